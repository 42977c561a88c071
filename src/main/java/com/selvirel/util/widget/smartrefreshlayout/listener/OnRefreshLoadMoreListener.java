package com.selvirel.util.widget.smartrefreshlayout.listener;

import android.support.annotation.NonNull;

import com.selvirel.util.widget.smartrefreshlayout.api.RefreshLayout;

/**
 * Hears both a refresh (onRefresh) and a load-more (onLoadMore).
 */
public interface OnRefreshLoadMoreListener extends OnRefreshListener {
    /**
     * A load-more was started by pulling up at the end of the content; end it with the layout's
     * finishLoadMore.
     */
    void onLoadMore(@NonNull RefreshLayout refreshLayout);
}
