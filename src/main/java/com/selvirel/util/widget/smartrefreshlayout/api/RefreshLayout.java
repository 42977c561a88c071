package com.selvirel.util.widget.smartrefreshlayout.api;

/**
 * A pull-to-refresh / pull-to-load-more container, as its listeners see it.
 */
public interface RefreshLayout {
    /**
     * Starts a refresh as if pulled: shows the header and calls the refresh listener. False when
     * refresh is disabled or a refresh or load is already running.
     */
    boolean autoRefresh();

    /**
     * Ends the running refresh and hides the header.
     */
    void finishRefresh();
}
