/*
 * Handles a key event from a tab click or the back key on a screen with a collapsing app bar;
 * subclasses supply the app bar, the scroll-to-top action and the refresh layout. When the app bar
 * is at offset 0, a tab click always refreshes. A back press refreshes only when more than the
 * A/B-configured number of seconds has passed since the last back-triggered refresh, and otherwise
 * returns false. When the app bar is scrolled, it scrolls to the top, resets the back timer and
 * returns true.
 */
package com.selvirel.video.weather.view.adapter;

import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.util.DLog;
import com.selvirel.util.widget.smartrefreshlayout.api.RefreshLayout;
import com.selvirel.video.qkdbase.keyevent.IKeyEventChain;
import com.selvirel.video.qkdbase.keyevent.KeyEventSource;
import com.selvirel.video.weather.appbar.WeatherAppBarLayout;

public abstract class SimpleKeyEventChain implements IKeyEventChain {

    private static final String TAG = "SimpleKeyEventChain";

    /**
     * Starts at 0, so the first back press at the top always refreshes; reset to 0 after each
     * scroll-to-top.
     */
    private long lastBackTime;


    @Override
    public boolean process(KeyEventSource source) {
        DLog.debug(TAG,"process " + source );
        final float offset = getCurrentOffset();
        DLog.debug(TAG,"watchAppbarOffset " + offset);

        // A missing app bar gives -1, which is not 0, so it takes the scroll-to-top branch.
        if (offset == 0) {
            if (source.isFromTab()) {
                refreshAppBar();
                DLog.debug(TAG, "click tab doAutoRefreshAppBar ");
                return true;
            }else {

                long now = System.currentTimeMillis();
                long duration = now - lastBackTime;
                // The setting is in seconds; with 5 the interval is 5000 ms, so a back press 3 s
                // after the last back refresh returns false and one 6 s after refreshes.
                long interval = AbTestManager.getInstance().getBackRefreshInterval() * 1000L;
                if (duration > interval) {
                    lastBackTime = now;
                    refreshAppBar();
                    DLog.debug(TAG, "click back doAutoRefreshAppBar ");
                    return true;
                } else {
                    DLog.debug(TAG, "has to top " + source);
                    return false;
                }
            }
        }else {
            //需要滑动到顶部
            float height = getScrollRange();
            // The range is only logged and does not affect the outcome.
            DLog.debug(TAG,"getTotalScrollRange " + height);
            scrollAppBarToTop();
            // Resetting means the next back press, once at the top, refreshes instead of being
            // held back by the interval.
            lastBackTime = 0;
            DLog.debug(TAG, "has to top doScrollAppBarToTop ");

            return true;
        }
    }



    /**
     * app bar 内容偏移量
     * @return 偏移量，失败返回-1
     */
    private float getCurrentOffset(){
        WeatherAppBarLayout appbar = getAppBarLayout();
        if (appbar != null){
            return appbar.getCurOffset();
        }
        // Returns -1 rather than 0 so a missing app bar is never taken as "already at top".
        return -1;
    }

    /**
     * 获取appbar的滑动范围
     * @return 滑动范围，失败返回0
     */
    private float getScrollRange(){
        WeatherAppBarLayout appbar = getAppBarLayout();
        if (appbar != null){
            return appbar.getTotalScrollRange();
        }
        return 0;
    }

    /**
     * 刷新appbar内容
     */
    private void refreshAppBar(){
        RefreshLayout refreshLayout = getRefreshLayout();
        if (refreshLayout != null ){
            // With no refresh layout this does nothing, yet process still returns true.
            refreshLayout.autoRefresh();
        }
    }



    /**
     * May return null; the private helpers fall back to -1, 0 or no refresh in that case.
     */
    public abstract WeatherAppBarLayout getAppBarLayout();
    public abstract void scrollAppBarToTop();
    public abstract RefreshLayout getRefreshLayout();

}
