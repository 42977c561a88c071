package com.selvirel.video.qkdbase.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.norvarel.framework.router.Router;
import com.selvirel.util.R;
import com.selvirel.video.qkdbase.flavor.BaseAppFlavor;
import com.selvirel.video.qkdbase.keyevent.IKeyEventChain;
import com.selvirel.video.qkdbase.keyevent.IKeyEventObserver;
import com.selvirel.video.qkdbase.keyevent.KeyEventSource;
import com.selvirel.video.qkdbase.util.PushHelperWrapper;
import com.selvirel.video.qkdbase.view.ISwitchToDetail;
import com.selvirel.video.qkdbase.widget.bottomtab.BottomTabItem;
import com.selvirel.video.qkdbase.widget.bottomtab.BottomTabManager;
import com.selvirel.video.qkdbase.widget.bottomtab.BottomTabType;
import com.selvirel.video.utils.ApplicationInitializeHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher: a fragment area above the bottom tabs that the flavour's tab provider lists. Each
 * tab's fragment comes from its fragment route and is created on first selection. A "type" extra
 * (a tab key) selects its tab and hands the extras to that tab's fragment as arguments; else the
 * routes main_video, main_small_video and main_person select their tab, and main and jump keep the
 * current (first) one. Back and a click on the current tab go down the key-event chain first; a back
 * nobody takes opens the flavour's exit dialog.
 */
public class MainActivity extends BaseActivity implements IKeyEventObserver, ISwitchToDetail {

    /** Takes the back key while set (a feed video in detail mode). */
    public interface BackPressedCallback {
        void onBackPressed();
    }

    private static final String STATE_TAB = "main_current_tab";

    private final List<BottomTabType> tabs = new ArrayList<>();
    private final List<IKeyEventChain> keyEventChains = new ArrayList<>();
    private LinearLayout bottomBar;
    private BottomTabType currentTab;
    private BackPressedCallback backPressedCallback;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseAppFlavor flavor = BaseAppFlavor.getInstance();
        flavor.initData();
        flavor.initAds();

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.main_fragment_container);
        root.addView(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        bottomBar = new LinearLayout(this);
        bottomBar.setOrientation(LinearLayout.HORIZONTAL);
        bottomBar.setBackgroundColor(Color.WHITE);
        int barHeight = (int) (50 * getResources().getDisplayMetrics().density + 0.5f);
        root.addView(bottomBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, barHeight));
        setContentView(root);

        BaseAppFlavor.IBottomTabProvider provider = flavor.getBottomTabProvider();
        List<BottomTabType> provided = provider != null ? provider.getBottomTabs() : null;
        if (provided != null) {
            tabs.addAll(provided);
        }
        for (BottomTabType type : tabs) {
            BottomTabItem item = new BottomTabItem(this, type, BottomTabManager.keyOf(type));
            item.setOnClickListener(v -> onTabClick(type));
            bottomBar.addView(item, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        }
        BottomTabManager.getInstance().attach(bottomBar);

        BottomTabType target = tabFromIntent(getIntent());
        if (target == null && savedInstanceState != null) {
            target = tabFromKey(savedInstanceState.getString(STATE_TAB));
        }
        if (target == null && !tabs.isEmpty()) {
            target = tabs.get(0);
        }
        if (target != null) {
            switchTab(target, getIntent().getExtras());
        }
        flavor.preload(this);
        // Once the first screen is up: the third init stage, and push registration (the SDK, its
        // receiver, launch with this activity, then the guest's or the member's alias).
        ApplicationInitializeHelper.getInstance().startThirdStageAsync();
        PushHelperWrapper push = PushHelperWrapper.getInstance();
        push.initPushSdk();
        push.initPush(this, false);
        push.registerEventBus();
        push.launchPush(this);
        push.bindAlias();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        BottomTabType target = tabFromIntent(intent);
        if (target != null) {
            switchTab(target, intent.getExtras());
        }
    }

    /** The tab a "type" extra or a route asks for, or null for main, jump and anything else. */
    private BottomTabType tabFromIntent(Intent intent) {
        String key = intent != null ? intent.getStringExtra("type") : null;
        if (key != null) {
            return tabFromKey(key);
        }
        Uri uri = intent != null ? intent.getData() : null;
        if (uri == null || uri.getLastPathSegment() == null) {
            return null;
        }
        BottomTabType type;
        switch (uri.getLastPathSegment()) {
            case "main_video":
                type = BottomTabType.VIDEO;
                break;
            case "main_small_video":
                type = BottomTabType.SMALL_VIDEO;
                break;
            case "main_person":
                type = BottomTabType.TASK;
                break;
            default:
                return null;
        }
        return tabs.contains(type) ? type : null;
    }

    private BottomTabType tabFromKey(String key) {
        for (BottomTabType type : tabs) {
            if (BottomTabManager.keyOf(type).equals(key)) {
                return type;
            }
        }
        return null;
    }

    /** The fragment route that shows a tab's page. */
    private static String routeOf(BottomTabType type) {
        switch (type) {
            case WEATHER_HOME:
                return "qkan://app/fragment/weather_fragment_home";
            case WEATHER_FUTURE:
                return "qkan://app/fragment/weather_fragment_more";
            case WEATHER_AQI:
                return "qkan://app/fragment/weather_fragment_aqi";
            case VIDEO:
                return "qkan://app/fragment/news_feed_fragment";
            case SMALL_VIDEO:
                return "qkan://app/fragment/small_video_fragment";
            case CAREFULLY:
                return "qkan://app/fragment/carefully_video_fragment";
            case TASK:
            default:
                return "qkan://app/fragment/person_fragment";
        }
    }

    private void onTabClick(BottomTabType type) {
        boolean reselected = type == currentTab;
        BaseAppFlavor.IBottomTabClickListener listener = BaseAppFlavor.getInstance().getBottomTabClickListener();
        if (listener != null && listener.onTabClick(this, type, reselected)) {
            return;
        }
        if (reselected) {
            offerKeyEvent(KeyEventSource.tab(BottomTabManager.keyOf(type)));
        } else {
            switchTab(type);
        }
    }

    public BottomTabType getCurrentTab() {
        return currentTab;
    }

    public void switchTab(BottomTabType type) {
        switchTab(type, null);
    }

    /** Shows the tab's fragment (created on first use) with the extras added to its arguments, and hides the others. */
    private void switchTab(BottomTabType type, @Nullable Bundle extras) {
        FragmentManager fm = getSupportFragmentManager();
        String key = BottomTabManager.keyOf(type);
        Fragment fragment = fm.findFragmentByTag(key);
        FragmentTransaction transaction = fm.beginTransaction();
        if (fragment == null) {
            fragment = createTabFragment(type);
            if (fragment == null) {
                return;
            }
            transaction.add(R.id.main_fragment_container, fragment, key);
        }
        if (extras != null && fragment.getArguments() != null) {
            fragment.getArguments().putAll(extras);
        }
        for (BottomTabType other : tabs) {
            Fragment otherFragment = fm.findFragmentByTag(BottomTabManager.keyOf(other));
            if (otherFragment != null && otherFragment != fragment) {
                transaction.hide(otherFragment);
                otherFragment.setUserVisibleHint(false);
            }
        }
        transaction.show(fragment);
        fragment.setUserVisibleHint(true);
        transaction.commitAllowingStateLoss();
        currentTab = type;
        BottomTabManager.getInstance().setCurrentTab(key);
    }

    private Fragment createTabFragment(BottomTabType type) {
        Object fragment = Router.build(routeOf(type)).with(new Bundle()).getFragment(this);
        return fragment instanceof Fragment ? (Fragment) fragment : null;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (currentTab != null) {
            outState.putString(STATE_TAB, BottomTabManager.keyOf(currentTab));
        }
    }

    public void addKeyEventChain(IKeyEventChain chain) {
        if (chain != null && !keyEventChains.contains(chain)) {
            keyEventChains.add(chain);
        }
    }

    public void removeKeyEventChain(IKeyEventChain chain) {
        keyEventChains.remove(chain);
    }

    @Override
    public void attachChain(IKeyEventChain chain) {
        addKeyEventChain(chain);
    }

    @Override
    public void detachChain(IKeyEventChain chain) {
        removeKeyEventChain(chain);
    }

    /** Runs a back event down the chain (as the back key does); true when a link consumed it. */
    @Override
    public boolean interceptKeyEvent() {
        return offerKeyEvent(KeyEventSource.back());
    }

    /** Offers the event to the chain links, latest first; true when one consumed it. */
    private boolean offerKeyEvent(KeyEventSource source) {
        for (int i = keyEventChains.size() - 1; i >= 0; i--) {
            IKeyEventChain chain = keyEventChains.get(i);
            if (chain.canHandle(source) && chain.process(source)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setBackPressedCallback(BackPressedCallback callback) {
        backPressedCallback = callback;
    }

    @Override
    public void onBackPressed() {
        if (backPressedCallback != null) {
            backPressedCallback.onBackPressed();
            return;
        }
        if (interceptKeyEvent()) {
            return;
        }
        BaseAppFlavor.getInstance().showExitDialog(this);
    }

    @Override
    protected void onDestroy() {
        BottomTabManager.getInstance().detach(bottomBar);
        BaseAppFlavor.getInstance().releaseAds();
        super.onDestroy();
    }
}
