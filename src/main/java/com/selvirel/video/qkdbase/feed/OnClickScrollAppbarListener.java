package com.selvirel.video.qkdbase.feed;

/**
 * Told when the feed's "read more" strip is clicked, so the host scrolls its app bar.
 */
public interface OnClickScrollAppbarListener {
    void onClickScrollAppbar();
}
