package com.selvirel.video.qkdbase.feed;

/**
 * A feed page embedded below a weather page's header: the host forwards its scrolling and the
 * header offset, pauses it, and hears when it refreshes.
 */
public interface IFeedFragment {

    interface OnFeedRefreshListener {
        void onRefresh();
    }

    /** Scrolls the feed back to its first row. */
    void scrollToTop();

    void setOnClickScrollAppbarListener(OnClickScrollAppbarListener listener);

    /** The host header's offset and its full range. */
    void onHeaderScroll(float offset, float range);

    default void onScrolled(int dx, int dy) {
    }

    default void pause() {
    }

    default void setOnRefreshListener(OnFeedRefreshListener listener) {
    }
}
