/*
 * Hosts a feed fragment inside a container view supplied through a Callback, builds it once cold
 * start allows, and reports when the container first scrolls onto the screen. The constructor
 * registers the helper on the default EventBus. After that, a cold-start status 0 event or a call
 * to initFeedFragmentForColdStart triggers initFeedFragment, and release drops the fragment and
 * callback and unregisters. initFeedFragment replaces any fragment already in the container with
 * one that Router resolves from an A/B-chosen route, falling back to a news feed route. onScrolled
 * forwards scrolls to the fragment and tracks the container's vertical screen position, so that it
 * reports each time the container moves from below the screen into view.
 */
package com.selvirel.video.weather.feed;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.norvarel.framework.router.Router;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.config.ColdStartEvent;
import com.selvirel.util.ScreenUtil;
import com.selvirel.video.qkdbase.BaseConstants;
import com.selvirel.video.qkdbase.config.ColdStartManager;
import com.selvirel.video.qkdbase.feed.IFeedFragment;
import com.selvirel.video.qkdbase.util.VideoPlayerUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import statistic.report.ReportUtil;

public class WeatherFeedHelper {

    private static final String TAG = "WeatherFeedHelper";
    /**
     * Set only when a built fragment implements IFeedFragment; cleared by release.
     */
    private IFeedFragment feedFragment;
    public IFeedFragment getFeedFragment() {
        return feedFragment;
    }

    /**
     * Non-null from construction until release sets it to null, after which the guarded entry
     * points become no-ops.
     */
    private Callback callback;

    /**
     * Read lazily on the first onScrolled that reaches position tracking; zero or less means not
     * yet read.
     */
    private int screenHeight;
    /**
     * Reused buffer for getLocationOnScreen; index 1 holds the container's top y on screen.
     */
    private int[] location;
    /**
     * Null until the container has been seen below the screen bottom; afterwards true while its
     * top is above the screen bottom and false otherwise. Keeping it tri-state means no report
     * fires for a container that starts already on screen.
     */
    private Boolean aboveScreenState;

    /**
     * The callback is annotated Nullable but rejected with IllegalArgumentException. Registration
     * happens here, so the instance stays an EventBus subscriber until release is called.
     */
    public WeatherFeedHelper(@Nullable Callback callback) {
        if (callback == null) {
            throw new IllegalArgumentException("the callback can not be null");
        }
        this.callback = callback;
        registerEventBus();
    }

    /**
     * Checking isRegistered keeps release from failing when it is called twice.
     */
    private void unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * EventBus refuses to register the same subscriber twice, so the check avoids that error.
     */
    private void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void initFeedFragmentForColdStart() {
        Log.d("tuwa", "initFeedFragmentForColdStart: ");
        // While cold start is running, this acts as if status 0 had arrived, which also checks
        // isFeedEnabled(). Once cold start has finished it builds directly if isFeedEnabled()
        // allows. In any other state it waits for the event.
        if (ColdStartManager.getInstance().isColdStarting()) {
            onColdStartEvent(ColdStartEvent.create(0));
        } else if (ColdStartManager.getInstance().isColdStartFinished()
                && callback != null && callback.isFeedEnabled()) {
            initFeedFragment();
        }
    }

    /**
     * Runs on the main thread because it touches views and the FragmentManager. Only status 0
     * builds the feed; every other status is ignored, as is any event that arrives while the
     * callback is absent or reports the feed disabled.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onColdStartEvent(ColdStartEvent event) {
        if (callback == null || !callback.isFeedEnabled()) return;
        switch (event.status) {
        case 0:
            initFeedFragment();
            break;
        default:
            break;
        }
    }


    public void onScrolled(int dx, int dy) {
        if (feedFragment != null) {
            feedFragment.onScrolled(dx, dy);
        }

        if (callback == null) return;

        View container = callback.getFeedContainer();
        // Skips position tracking while the container is hidden, for example after
        // initFeedFragment set it GONE because the A/B switch is off.
        if (container.getVisibility() != View.VISIBLE) return;

        if (screenHeight <= 0) {
            screenHeight = ScreenUtil.getScreenHeight();
        }

        if (location == null) {
            location = new int[2];
        }

        container.getLocationOnScreen(location);
        // On first sighting, only a top below the screen bottom arms the tracker with false. A
        // container that starts on screen (say top y 800 on a 1920 px screen) returns here on
        // every scroll and never reports.
        if (aboveScreenState == null) {
            if (location[1] > screenHeight) {
                aboveScreenState = false;
            } else {
                return;
            }
        }

        // Example with screenHeight 1920: the top moves from 2000 to 1500, the state flips from
        // false to true and the report is sent. Scrolling back to 2100 flips it to false without a
        // report, and a later return reports again.
        boolean currentState = location[1] < screenHeight;
        if (aboveScreenState != currentState) {
            aboveScreenState = currentState;
            if (aboveScreenState) {
                String router = AbTestManager.getInstance().getWeatherFeedRouter();
                // The report type is "1" when the A/B route is the video fragment route, and "0"
                // otherwise.
                String type = "qkan://app/fragment/video_fragment".equals(router) ? "1" : "0";

                ReportUtil.create(4057)
                        .put("type", type)
                        .put("from", VideoPlayerUtils.getWeatherFromValue(callback.getWeatherFrom()))
                        .report();
            }
        }
    }

    public void pauseFeed() {
        if (feedFragment != null) {
            feedFragment.pause();
        }
    }

    /**
     * After this, onScrolled and initFeedFragment return early. The fragment itself is not removed
     * from the FragmentManager here.
     */
    public void release() {
        feedFragment = null;
        callback = null;
        unregisterEventBus();
    }

    private void initFeedFragment() {
        if (callback == null) {
            return;
        }

        // visibility由AB实验决定
        View feedContainer = callback.getFeedContainer();
        // The global A/B flag is checked here on top of the callback's isFeedEnabled, which the
        // callers have already checked.
        boolean isFeedEnabled = AbTestManager.getInstance().isWeatherFeedEnabled();
        feedContainer.setVisibility(isFeedEnabled ? View.VISIBLE : View.GONE);
        if (!isFeedEnabled) {
            // if disabled, do nothing
            return;
        }

        // All changes go into one transaction committed with commitNowAllowingStateLoss, so
        // removing the old fragment and adding the new one happen together and synchronously, even
        // after state has been saved.
        FragmentManager fragmentManager = callback.getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment fragmentById = fragmentManager.findFragmentById(feedContainer.getId());
        // Removing the previous occupant stops repeated initialisation, such as a cold-start event
        // plus a direct call, from stacking two fragments in the container.
        if (fragmentById != null && fragmentById.isAdded()) {
            fragmentTransaction.remove(fragmentById);
        }

        String router = AbTestManager.getInstance().getWeatherFeedRouter();
        Fragment fragment = buildFeedFragment(router);
        // Router can return null for a route it cannot resolve; the news feed route is the
        // fallback.
        if (fragment == null) {
            fragment = buildFeedFragment("qkan://app/fragment/news_feed_fragment");
        }
        // A fragment that does not implement IFeedFragment is discarded and the container hidden,
        // so feedFragment is only ever set to something that can be paused.
        if (fragment != null && fragment instanceof IFeedFragment) {
            feedFragment = (IFeedFragment) fragment;
            fragmentTransaction.add(feedContainer.getId(), fragment).commitNowAllowingStateLoss();
            // Refresh events from the feed go to onFeedRefresh, which pauses the feed while it is
            // both active and visible.
            feedFragment.setOnRefreshListener(this::onFeedRefresh);
        } else {
            Log.e("weather feed", "initFeedFragment: Feed fragment路径不匹配");
            feedContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Passes the callback's arguments Bundle and context to the route; the cast expects Router to
     * yield a Fragment or null.
     */
    private Fragment buildFeedFragment(String router) {
        Log.d(TAG, "getFeedFragment: " + router);

        return (Fragment) Router
                .build(router)
                .with(callback.getArguments())
                .getFragment(callback.getContext());
    }

    /**
     * Feed 处于激活状态且可见时，停止当前 Feed
     */
    public void onFeedRefresh() {
        if (!callback.isFeedActive()) {
            return;
        }

        if (callback.isFeedVisible()) {
            stopFeed();
        }
    }

    /**
     * Does the same thing as pauseFeed: the fragment is paused, not removed.
     */
    public void stopFeed() {
        if (feedFragment != null) {
            feedFragment.pause();
        }
    }

    /**
     * Implemented by the hosting screen. getFeedContainer must return a view with an id, because
     * that id is the slot the fragment is added to. isFeedEnabled gates building, and isFeedActive
     * and isFeedVisible gate pausing on refresh.
     */
    public interface Callback {

        boolean isFeedEnabled();

        boolean isFeedActive();

        ViewGroup getFeedContainer();

        FragmentManager getFragmentManager();

        Context getContext();

        Bundle getArguments();

        BaseConstants.WeatherFrom getWeatherFrom();

        boolean isFeedVisible();
    }
}
