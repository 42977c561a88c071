/*
 * Requests the coin-task list and passes the results to an IBubbleView, with events delivered on
 * the main thread. A successful task-list event runs in two steps through HandleActionManager: one
 * stores the response and notifies PlayDurationManager, the other hands the data to the view and
 * passes the bubbles on. A login or logout event of type 0 requests the list again, and release
 * unregisters from EventBus.
 */
package com.selvirel.video.weather.widget.bubble;

import com.selvirel.sdk.user.UserEvent;
import com.selvirel.sdk.user.model.CoinTasksResponse;
import com.selvirel.sdk.util.HandleActionManager;
import com.selvirel.video.qkdbase.event.LoginOrLogoutEvent;
import com.selvirel.video.qkdbase.load.BasePresenter;
import com.selvirel.video.qkdbase.manager.CoinTaskManager;
import com.selvirel.video.qkdbase.manager.PlayDurationManager;
import com.selvirel.video.qkdbase.widget.timer.ReferenceUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Presenter
 */
public class WeatherBubblePresenter extends BasePresenter<IBubbleView> {

    /**
     * The last successful response, replaced on every successful task-list event.
     */
    CoinTasksResponse mainTasksResponse;

    public WeatherBubblePresenter(IBubbleView iView) {
        super(iView);
    }

    @Override
    protected boolean isNeedEventBus() {
        return true;
    }

    public void release() {
        EventBus.getDefault().unregister(this);
    }

    public void getCoinTasks() {
        CoinTaskManager.getInstance().getCoinTasks(8);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(UserEvent event) {
        if (mViewRef == null || mViewRef.get() == null) {
            return;
        }

        // 81: 金币任务列表
        if (event.type == 81) {
            if (event.success) {
                // The first step stores the response, and the second builds the view update from
                // that stored response.
                HandleActionManager.getInstance().execute(
                        (HandleActionManager.Action) () -> {
                            // Each step checks the view reference again, since the view may be
                            // gone by the time the step runs.
                            if (ReferenceUtils.checkNull(mViewRef)) {
                                return;
                            }
                            PlayDurationManager.getInstance().onCoinTasksRefreshed();
                            mainTasksResponse = (CoinTasksResponse) event.data;
                        },
                        () -> {
                            // Called before the view check because it performs its own check.
                            insertGroupTaskAndNotify();
                            if (ReferenceUtils.checkNull(mViewRef)) {
                                return;
                            }
                            if (mainTasksResponse.getData() != null) {
                                PlayDurationManager.getInstance().setBubbles(mainTasksResponse.getData().getBubbles());
                            }
                        }
                );
            } else {
                // On failure, the event message goes straight to the view with no retry.
                mViewRef.get().onGetCoinTasksFailed(event.msg);
            }
        }
    }

    /**
     * LoginStateChangeEvent
     *
     * @param event {@link LoginOrLogoutEvent}
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginOrLogoutEvent(LoginOrLogoutEvent event) {
        // Only type 0 triggers a new request.
        if (event.type == 0) {
           getCoinTasks();
        }
    }

    /**
     * The view gets the data with its green-hand and daily lists swapped for fresh copies. The
     * originals are restored afterwards, so changes the view makes to those lists do not stay in
     * mainTasksResponse. An absent list is handed on as an empty one.
     */
    private void insertGroupTaskAndNotify() {
        if (mainTasksResponse == null || mainTasksResponse.getData() == null) {
            return;
        }
        List originGreen = mainTasksResponse.getData().getGreenHandTasks();
        List normalGreen = originGreen == null ? new ArrayList<>() : new ArrayList<>(originGreen);
        mainTasksResponse.getData().setGreenHandTasks(normalGreen);

        List originDaily = mainTasksResponse.getData().getDailyTasks();
        List normalDaily = originDaily == null ? new ArrayList<>() : new ArrayList<>(originDaily);
        mainTasksResponse.getData().setDailyTasks(normalDaily);
        if (!ReferenceUtils.checkNull(mViewRef)) {
            mViewRef.get().onGetCoinTasksSuccess(mainTasksResponse.getData());
        }
        // The view must read or copy the lists during onGetCoinTasksSuccess, because the same data
        // object holds the original lists again, null included, once the call returns.
        mainTasksResponse.getData().setGreenHandTasks(originGreen);
        mainTasksResponse.getData().setDailyTasks(originDaily);
    }
}
