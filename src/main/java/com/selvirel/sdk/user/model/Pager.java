/*
 * Paging state of a list reply; hasMore() is true only when the raw flag equals 1, so 0, 2 or -1
 * all mean no more pages.
 */
package com.selvirel.sdk.user.model;

/**
 * Paging of a list: {"currentPage", "hasMore" (1 more pages)}.
 */
public class Pager {

    private int currentPage;
    private int hasMore;

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setHasMore(int hasMore) {
        this.hasMore = hasMore;
    }

    public boolean hasMore() {
        return hasMore == 1;
    }
}
