/*
 * Tracks paged loading on top of the base refresh state: refresh, forceRefresh and loadMore start
 * requests through callbacks, and the success and error handlers then move pageIndex and
 * mRefreshState. pageIndex holds the next page to request, so success handlers advance it and
 * error handlers step it back. The handle* methods filter network events by type, update state,
 * and then call the result callbacks. Dedup handling records item keys from the first page and
 * removes those keys from later pages in place.
 */
package com.selvirel.video.qkdbase.load;

import android.support.annotation.NonNull;
import android.util.SparseIntArray;

import com.selvirel.sdk.Response;
import com.selvirel.sdk.network.BaseNetworkEvent;

import java.util.ArrayList;
import java.util.List;

public abstract class BasePagePresenter<T> extends BasePresenter<T> {

    /**
     * Shares value 1 with STATE_REFRESHING_SUCCESS, and STATE_PAGE_ERROR shares 2 with
     * STATE_REFRESHING_ERROR, so isRefreshState() stays true after a first-page result.
     */
    public static final int STATE_PAGE_LOADED = 1;
    public static final int STATE_PAGE_ERROR = 2;
    private static final int STATE_LOAD_MORE = 4;
    protected static final int STATE_LOAD_MORE_SUCCESS = 5;
    private static final int STATE_LOAD_MORE_ERROR = 6;
    private static final int STATE_LOAD_MORE_NETWORK_ERROR = 7;
    private static final int STATE_NO_MORE = 8;
    /**
     * 初始页码为1
     */
    private int pageIndex = 1;
    /**
     * 是否加载过缓存
     */
    private boolean cacheLoaded = false;

    /**
     * Maps each recorded item key to itself, so get() returns non-zero only for keys seen before.
     */
    private SparseIntArray dedupKeys;

    public BasePagePresenter() {
        super();
    }

    public BasePagePresenter(T view) {
        super(view);
    }

    public boolean isRefreshState() {
        return mRefreshState == STATE_REFRESHING
                || mRefreshState == STATE_REFRESHING_SUCCESS
                || mRefreshState == STATE_REFRESHING_ERROR
                || mRefreshState == STATE_REFRESHING_ERROR_NETWORK;
    }

    /**
     * True while a refresh or load-more is in flight; refresh() and isLoadMoreAvailable() use it
     * to avoid overlapping requests.
     */
    public boolean isIdleState() {
        return mRefreshState == STATE_REFRESHING || mRefreshState == STATE_LOAD_MORE;
    }

    public boolean isLoadMoreAvailable() {
        return !isIdleState() && !isNoMore();
    }

    public boolean isLoading(){
        return isLoadingOrDone();
    }

    /**
     * Covers every finished refresh or load-more state except STATE_NO_MORE; the initial -1 and
     * in-flight states return false.
     */
    public boolean isLoadingOrDone() {
        return mRefreshState == STATE_REFRESHING_SUCCESS
                || mRefreshState == STATE_REFRESHING_ERROR
                || mRefreshState == STATE_REFRESHING_ERROR_NETWORK
                || mRefreshState == STATE_LOAD_MORE_ERROR
                || mRefreshState == STATE_LOAD_MORE_NETWORK_ERROR
                || mRefreshState == STATE_LOAD_MORE_SUCCESS;
    }

    public boolean isRefreshSuccess() {
        return mRefreshState == STATE_REFRESHING_SUCCESS;
    }

    public boolean isNoMore() {
        return mRefreshState == STATE_NO_MORE;
    }

    /**
     * Always requests page 1 but leaves pageIndex alone; onPageSuccess(1) or onRefreshSuccess
     * later sets it to 2.
     */
    public void refresh(@NonNull OnReqRefreshCallBack callBack) {
        if (!isIdleState()) {
            mRefreshState = STATE_REFRESHING;
            callBack.onRefresh(1);
        }
    }

    /**
     * Advances pageIndex to 2 right after requesting page 1, so a later error handler steps it
     * back to 1.
     */
    public void forceRefresh(@NonNull OnReqRefreshCallBack callBack) {
        pageIndex = 1;
        callBack.onRefresh(pageIndex);
        mRefreshState = STATE_REFRESHING;
        pageIndex++;
    }

    public void loadMore(@NonNull OnReqLoadMoreCallBack callBack) {
        // pageIndex > 1 means a first page has been counted, so load-more can't run before a
        // refresh or forceRefresh.
        if (mRefreshState != STATE_LOAD_MORE && pageIndex > 1) {
            mRefreshState = STATE_LOAD_MORE;
            callBack.onLoadMore(pageIndex);
        }
    }

    /**
     * Advances from the stored pageIndex, not from index: pageIndex 3 becomes 4 whatever index was
     * loaded, except that index 1 always yields 2.
     */
    public void onPageSuccess(int index) {
        if (index == 1) {
            pageIndex = 1;
        }
        pageIndex++;
        if (isRefreshState()) {
            mRefreshState = STATE_PAGE_LOADED;
        } else {
            mRefreshState = STATE_LOAD_MORE_SUCCESS;
        }
    }

    /**
     * A refresh result always leaves the next page at 2; a load-more result moves one page on.
     */
    public void onRefreshSuccess() {
        if (isRefreshState()) {
            pageIndex = 2;
            mRefreshState = STATE_PAGE_LOADED;
        } else {
            pageIndex++;
            mRefreshState = STATE_LOAD_MORE_SUCCESS;
        }
    }

    /**
     * Leaves pageIndex unchanged; callers advance it separately if needed.
     */
    public void onLoadSuccess(boolean isNoMore) {
        if (!isRefreshState() && !isNoMore) {
            mRefreshState = STATE_LOAD_MORE_SUCCESS;
        } else {
            mRefreshState = STATE_PAGE_LOADED;
        }
    }

    /**
     * Only sets the flag. Nothing here clears it, so once any cached result arrives, later error
     * handlers step back at most one page.
     */
    public void markCacheLoaded(boolean isCache) {
        if (isCache) {
            cacheLoaded = true;
        }
    }

    public void setStateNoMore() {
        mRefreshState = STATE_NO_MORE;
    }

    public void onPageError(int index) {
        if (isRefreshState()) {
            mRefreshState = STATE_PAGE_ERROR;
        } else {
            mRefreshState = STATE_LOAD_MORE_ERROR;
        }
    }

    /**
     * Steps back the page that forceRefresh or a success had already counted, but never below 1.
     */
    public void onRefreshError() {
        if (pageIndex > 1) {
            pageIndex--;
        }
        if (isRefreshState()) {
            mRefreshState = STATE_PAGE_ERROR;
        } else {
            mRefreshState = STATE_LOAD_MORE_ERROR;
        }
    }

    /**
     * Steps back up to two pages. Example: pageIndex 4 without cache goes to 3, then 2; with cache
     * loaded it goes from 4 to 3; pageIndex 2 without cache stops at 1.
     */
    public void onRefreshErrorWithCache() {
        if (pageIndex > 1 && !cacheLoaded) {
            pageIndex--;
        }
        if (pageIndex > 2) {
            pageIndex--;
        }
        if (isRefreshState()) {
            mRefreshState = STATE_PAGE_ERROR;
        } else {
            mRefreshState = STATE_LOAD_MORE_ERROR;
        }
    }

    /**
     * Same page rollback as onRefreshErrorWithCache; a no-more state reports a load-more error
     * even during refresh.
     */
    public void onLoadErrorWithCache(boolean isNoMore) {
        if (pageIndex > 1 && !cacheLoaded) {
            pageIndex--;
        }
        if (pageIndex > 2) {
            pageIndex--;
        }
        if (isRefreshState() && !isNoMore) {
            mRefreshState = STATE_PAGE_ERROR;
        } else {
            mRefreshState = STATE_LOAD_MORE_ERROR;
        }
    }

    /**
     * Overrides the base setter, so every base handleResult network failure in this class also
     * rolls pageIndex back by one.
     */
    @Override
    public void setStateNetWorkErr() {
        if (pageIndex > 1) {
            pageIndex--;
        }
        if (isRefreshState()) {
            mRefreshState = STATE_REFRESHING_ERROR_NETWORK;
        } else {
            mRefreshState = STATE_LOAD_MORE_NETWORK_ERROR;
        }
    }

    public void onRefreshNetworkError() {
        if (pageIndex > 1 && !cacheLoaded) {
            pageIndex--;
        }
        if (pageIndex > 2) {
            pageIndex--;
        }
        if (isRefreshState()) {
            mRefreshState = STATE_REFRESHING_ERROR_NETWORK;
        } else {
            mRefreshState = STATE_LOAD_MORE_NETWORK_ERROR;
        }
    }

    /**
     * Here isNoMore pushes the state toward the refresh network error instead, unlike
     * onLoadErrorWithCache.
     */
    public void onLoadNetworkError(boolean isNoMore) {
        if (pageIndex > 1 && !cacheLoaded) {
            pageIndex--;
        }
        if (pageIndex > 2) {
            pageIndex--;
        }
        if (isRefreshState() || isNoMore) {
            mRefreshState = STATE_REFRESHING_ERROR_NETWORK;
        } else {
            mRefreshState = STATE_LOAD_MORE_NETWORK_ERROR;
        }
    }

    public void resetToSuccess() {
        mRefreshState = STATE_REFRESHING_SUCCESS;
    }

    /**
     * Marks the cache first so the error handlers below see the updated flag. A code of 0 counts
     * as success; a cached success ends paging with STATE_NO_MORE.
     */
    protected void handleResult2(@NonNull BaseNetworkEvent event, @NonNull ResultCallback callback) {
        markCacheLoaded(event.isCache());
        if (event.success) {
            Response response = (Response) event.data;
            if (response.getCode() == 0) {
                if (event.isCache()) {
                    setStateNoMore();
                } else {
                    onLoadSuccess(isNoMore());
                }
                callback.onSuccess(response);
            } else {
                onLoadErrorWithCache(isNoMore());
                callback.onError(response);
            }
        } else {
            onLoadNetworkError(isNoMore());
            callback.onNetworkError();
        }
    }

    protected void handleResultOfType(@NonNull int type, @NonNull BaseNetworkEvent event, @NonNull ResultCallback callback) {
        if (event.type != type) {
            return;
        }
        handleResult2(event, callback);
    }

    /**
     * If the view has been released, returns without touching mRefreshState, leaving any in-flight
     * state in place.
     */
    protected <R extends Response> void handleViewResultOfType(@NonNull int type, @NonNull BaseNetworkEvent event, @NonNull ResultViewCallback<R, T> callback) {
        if (event.type != type) {
            return;
        }
        T view = getView();
        if (view == null) {
            return;
        }
        if (event.success) {
            R response = (R) event.data;
            if (response != null && response.success()) {
                onRefreshSuccess();
                callback.onSuccess(response, view);
            } else {
                onRefreshError();
                callback.onError(response, view);
            }
        } else {
            setStateNetWorkErr();
            callback.onNetworkError(view);
        }
    }

    /**
     * Applies the state change before choosing dedup: a first page or a cached result (no-more)
     * resets the key set, and later pages are filtered against it before callback.onSuccess runs.
     */
    protected <R extends Response, K> void handleDedupResult(@NonNull int type, @NonNull BaseNetworkEvent event, @NonNull ResultCallback<R> callback, @NonNull RemoveDuplicateCallback<R, K> dedupCallback) {
        if (event.type != type) {
            return;
        }
        markCacheLoaded(event.isCache());
        if (event.success) {
            R response = (R) event.data;
            if (response.getCode() == 0) {
                if (event.isCache()) {
                    setStateNoMore();
                } else {
                    onLoadSuccess(isNoMore());
                }
                if (isRefreshState() || isNoMore()) {
                    recordDedupKeys(dedupCallback.getList(response), dedupCallback);
                } else {
                    removeDuplicates(dedupCallback.getList(response), dedupCallback);
                }
                callback.onSuccess(response);
            } else {
                onLoadErrorWithCache(isNoMore());
                callback.onError(response);
            }
        } else {
            onLoadNetworkError(isNoMore());
            callback.onNetworkError();
        }
    }

    /**
     * Uses the base success and error setters and skips markCacheLoaded; only the network branch
     * changes pageIndex, through the overridden setStateNetWorkErr.
     */
    protected <R extends Response, K> void handleDedupRefresh(@NonNull int type, @NonNull BaseNetworkEvent event, @NonNull ResultCallback<R> callback, @NonNull RemoveDuplicateCallback<R, K> dedupCallback) {
        if (event.type != type) {
            return;
        }
        if (event.success) {
            R response = (R) event.data;
            if (response.getCode() == 0) {
                setStateSucc();
                if (isRefreshState()) {
                    recordDedupKeys(dedupCallback.getList(response), dedupCallback);
                } else {
                    removeDuplicates(dedupCallback.getList(response), dedupCallback);
                }
                callback.onSuccess(response);
            } else {
                setStateErr();
                callback.onError(response);
            }
        } else {
            setStateNetWorkErr();
            callback.onNetworkError();
        }
    }

    /**
     * An empty or null list returns early and keeps the previous keys. A key of 0 is stored as 0,
     * which reads the same as an absent key.
     */
    private <R extends Response, K> void recordDedupKeys(List<K> data, @NonNull RemoveDuplicateCallback<R, K> dedupCallback) {
        if (data == null || data.size() <= 0) {
            return;
        }
        if (dedupKeys == null) {
            dedupKeys = new SparseIntArray();
        }
        if (dedupKeys.size() > 0) {
            dedupKeys.clear();
        }
        for (K info : data) {
            if (info != null) {
                dedupKeys.put(dedupCallback.getKey(info), dedupCallback.getKey(info));
            }
        }
    }

    /**
     * Keys not seen before are added, so each page is also checked against earlier pages. Example:
     * keys {10, 11} and page [11, 12] removes 11 and records 12. The list is edited with
     * removeAll, so it must support removal.
     */
    private <R extends Response, K> void removeDuplicates(List<K> data, @NonNull RemoveDuplicateCallback<R, K> dedupCallback) {
        if (data == null || data.size() <= 0) {
            return;
        }
        if (dedupKeys != null && dedupKeys.size() > 0) {
            List<K> removeItems = new ArrayList<>();
            for (int i = 0; i < data.size(); i++) {
                K info = data.get(i);
                if (info != null) {
                    if (dedupKeys.get(dedupCallback.getKey(info)) != 0) {
                        removeItems.add(info);
                    } else {
                        dedupKeys.put(dedupCallback.getKey(info), dedupCallback.getKey(info));
                    }
                }
            }
            if (removeItems.size() > 0) {
                data.removeAll(removeItems);
            }
        }
    }

    /**
     * getKey supplies the int used as the SparseIntArray key; getList extracts the items to record
     * or filter.
     */
    public interface RemoveDuplicateCallback<R extends Response, K> {
        int getKey(K info);

        List<K> getList(R response);
    }

    /**
     * Receives the current pageIndex, which is the next page still to load.
     */
    public interface OnReqLoadMoreCallBack {
        void onLoadMore(int pageIndex);
    }

    /**
     * Redeclares the base callback with a page argument; refresh() always passes 1.
     */
    public interface OnReqRefreshCallBack {
        void onRefresh(int pageIndex);
    }
}
