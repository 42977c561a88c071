/*
 * Shows coin reward bubbles on the weather home screen once cold start allows it. The constructor
 * registers on the default EventBus, then either sets up at once or waits for a ColdStartEvent
 * with status 0. Setup inflates the bubble views, sizes them and hands them to a
 * WeatherCoinBubbleManager, while a WeatherBubblePresenter fetches coin tasks and answers through
 * onGetCoinTasksSuccess or onGetCoinTasksFailed. Bubble callbacks feed back into the presenter and
 * the shared WeatherBubbleObservable, and detaching unregisters, releases the presenter and clears
 * all observers.
 */
package com.selvirel.video.weather.widget.bubble;

import android.app.Activity;
import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.ButterKnife;

import com.selvirel.product.ProductUtil;
import com.selvirel.sdk.config.ColdStartEvent;
import com.selvirel.sdk.user.model.Bubble;
import com.selvirel.sdk.user.model.CoinTasksModel;
import com.selvirel.share.util.MsgUtilsWrapper;
import com.selvirel.util.ScreenUtil;
import com.selvirel.video.qkdbase.config.ColdStartManager;
import com.selvirel.video.qkdbase.manager.CoinTaskManager;
import com.selvirel.video.qkdbase.widget.bottomtab.BottomTabManager;
import com.selvirel.video.qkduser.manager.ICoinBubbleManager;
import com.selvirel.video.qkduser.manager.OnBubbleTaskListener;
import com.selvirel.video.qkduser.widget.CoinBubbleView;
import com.selvirel.video.weather.R;
import com.selvirel.video.weather.observer.WeatherBubbleObservable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WeatherHomeBubbleLayout extends ConstraintLayout implements IBubbleView {
    /**
     * Becomes true after the first task list is applied on the weather_home tab; while false,
     * onResume replays the cached model.
     */
    private boolean mFirstCoinTasksSet = false;
    /**
     * Stays null until init runs, so code outside init must check it first.
     */
    private WeatherBubblePresenter mCoinTaskPresenter;
    private ICoinBubbleManager mBubbleManager;
    /**
     * Cached list of CoinBubbleView children, rebuilt or patched by getChildren.
     */
    private List<View> mChildren;
    public WeatherHomeBubbleLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Registering first means a ColdStartEvent posted later still reaches this view.
        register();
        beforeInit();
    }

    public WeatherHomeBubbleLayout(@NonNull Context context) {
        this(context, null);
    }

    public WeatherHomeBubbleLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void register() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void unregister() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void beforeInit() {
        // If cold start is done, a synthetic status-0 event reuses the event path; if it was
        // skipped, init runs directly; otherwise nothing happens until the event arrives.
        if (ColdStartManager.getInstance().isColdStartDone()) {
            onColdStartEvent(ColdStartEvent.create(0));
        } else if (ColdStartManager.getInstance().isColdStartSkipped()) {
            init();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onColdStartEvent(ColdStartEvent coldStartEvent) {
        if (getContext() == null) {
            return;
        }
        // Only status 0 starts setup; other statuses are ignored.
        if (coldStartEvent.status != 0) {
            return;
        }
        init();
    }

    private void init() {
        // With bubbles disabled, the layout is hidden and nothing is inflated, leaving presenter
        // and manager null.
        if (!CoinTaskManager.getInstance().isBubbleEnabled()) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        inflate(getContext(), R.layout.weather_view_home_bubble, this);
        ButterKnife.bind(this);
        mCoinTaskPresenter = new WeatherBubblePresenter(this);
        mBubbleManager = new WeatherCoinBubbleManager();
        // 62dp in pixels, used as both width and height, so every bubble is square.
        int bubbleSize = ScreenUtil.dp2px(62f);
        List<View> views = getChildren();
        for (View view : views) {
            // The cast relies on getChildren keeping only CoinBubbleView instances.
            CoinBubbleView coinBubbleView = (CoinBubbleView) view;
            coinBubbleView.changeBubbleSize(bubbleSize, bubbleSize);
            coinBubbleView.setBubbleType(!mBubbleManager.isRedWalletBubble());
        }
        // The context is cast to Activity, so this layout must be created with an Activity
        // context.
        mBubbleManager.setCoinBubbleViews((Activity) getContext(), views.toArray(new CoinBubbleView[views.size()]));
        mBubbleManager.setOnBubbleTaskListener(new OnBubbleTaskListener() {
            @Override
            public void onFinish(boolean isH5Task, int coin, Bubble bubble) {
                // Reports the finished task with its coin amount, then fetches tasks again so the
                // bubbles refresh.
                CoinTaskManager.getInstance().finishBubbleTask(bubble.getTaskId(), bubble.getTaskKey(), bubble.getId(), coin);
                mCoinTaskPresenter.getCoinTasks();
            }

            @Override
            public void onAllBubbleTaskDone() {
                if (getVisibility() != GONE) {
                    setVisibility(GONE);
                }
                // Hiding happens before observers are told; onStartShowBubble notifies first and
                // then makes the layout visible.
                WeatherBubbleObservable.getInstance().notifyBubbleHide();
            }

            @Override
            public void onStartShowBubble() {
                WeatherBubbleObservable.getInstance().notifyBubbleShow();
                if (getVisibility() != VISIBLE) {
                    setVisibility(VISIBLE);
                }
            }
        });
        mCoinTaskPresenter.getCoinTasks();
    }

    @Override
    public void onResume() {
        // Does nothing unless ProductUtil.isQcWeatherTools returns true.
        if (!ProductUtil.isQcWeatherTools()) {
            return;
        }
        if (!mFirstCoinTasksSet) {
            // Before the first successful load, the cached model is applied so bubbles appear
            // without waiting for the network.
            CoinTasksModel cacheModel = CoinTaskManager.getInstance().getCoinTasksModel();
            if (cacheModel != null) {
                onGetCoinTasksSuccess(cacheModel);
            }
        }
        updateBubbleStatus();     //恢复悬浮球动画
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unregister();
        if (mCoinTaskPresenter != null) {
            mCoinTaskPresenter.release();
        }
        WeatherBubbleObservable.getInstance().unregisterAll(); //释放观察者
    }

    @Override
    public void onGetCoinTasksSuccess(CoinTasksModel coinTasksModel) {
        // Results are dropped off the weather_home tab, and the flag stays false, so the next
        // onResume retries from the cache.
        if (!BottomTabManager.getInstance().isTab("weather_home")) {
            return;
        }
        if (mBubbleManager != null && coinTasksModel != null) {
            mBubbleManager.updateBubbles(coinTasksModel.getBubbles());
        }
        if (!mFirstCoinTasksSet) {
            mFirstCoinTasksSet = true;
        }
    }

    @Override
    public void onGetCoinTasksFailed(String msg) {
        // The failure message is shown to the user as a toast.
        MsgUtilsWrapper.showToast(getContext(), msg);
    }

    @Override
    public List<View> getChildren() {
        // With no children, mChildren is returned as is, which is null if it was never built.
        if (getChildCount() > 0) {
            if (mChildren == null) {
                mChildren = new ArrayList<>();
            }
            // A count mismatch, such as three children against an empty list, rebuilds the list
            // with bubble views only.
            if (getChildCount() != mChildren.size()) {
                mChildren.clear();
                for (int i = 0; i < getChildCount(); i++) {
                    View view = getChildAt(i);
                    if (view instanceof CoinBubbleView) {
                        mChildren.add(view);
                    }
                }
            } else {
                for (int i = 0; i < getChildCount(); i++) {
                    View view = getChildAt(i);
                    // With equal counts, child i is compared to list entry i and swapped in when
                    // it differs.
                    if (view instanceof CoinBubbleView && view != mChildren.get(i)) {
                        mChildren.remove(i);
                        mChildren.add(i, view);
                    }
                }
            }
        }
        return mChildren;
    }

    @Override
    public void updateBubbleStatus() {
        if (mBubbleManager != null) {
            mBubbleManager.updateBubbleStatus();
        }
    }

    @Override
    public int getMeasureHeight() {
        return getMeasuredHeight();
    }
}
