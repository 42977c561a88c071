/*
 * Drives a countdown timer widget, through TimerManager, that rewards coins for completing a
 * server-issued timed task, and keeps the task in one lazily loaded LocalTimerTaskModel.
 * Activities call showTimerTask, startTaskTimer, pauseTaskTimerWithAction and the dismiss methods.
 * These share mActivity, the mRunningActivities name list and the mIsTimerRunning flag, which is
 * also the lock, and forward numbered operations that dispatchTimerOperation mirrors into
 * mTimerState. When a countdown cycle ends, onTimerOneCycleDone either completes the task through
 * the presenter or shows a reward and a tip; for logged-out users it rebuilds a local default task
 * instead. Presenter results come back through the ITimerTaskView callbacks, which sync the model,
 * show coin dialogs and tips, and request the next task, while mRequestState drops duplicate
 * completions until that next request. An empty task response, or error code -1806, marks the
 * daily limit and restarts the widget in that mode.
 */
package com.selvirel.video.qkdbase.util;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.norvarel.framework.router.Router;
import com.norvarel.framework.router.RouterUtil;
import com.selvirel.sdk.QkdDBApi;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.config.model.TomorrowCoin;
import com.selvirel.sdk.event.LocalEvent;
import com.selvirel.sdk.social.model.CompleteTimerTaskModel;
import com.selvirel.sdk.social.model.GetTimerTaskModel;
import com.selvirel.sdk.user.model.CoinTask;
import com.selvirel.sdk.user.model.CoinTasksModel;
import com.selvirel.sdk.user.model.TimerTaskRequestParams;
import com.selvirel.sdk.user.model.db.VideoTimerModelEntity;
import com.selvirel.sdk.util.ColdStartCacheManager;
import com.selvirel.sdk.util.DebugLoggerHelper;
import com.selvirel.sdk.util.HandleActionManager;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.share.util.MsgUtilsWrapper;
import com.selvirel.share.util.ToastUtil;
import com.selvirel.util.ActivityTaskManager;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.DLog;
import com.selvirel.util.DateAndTimeUtils;
import com.selvirel.util.ListUtils;
import com.selvirel.util.SpUtil;
import com.selvirel.video.qkdbase.activity.MainActivity;
import com.selvirel.video.qkdbase.ad.coin.CoinDialogManager;
import com.selvirel.video.qkdbase.ad.coin.CoinDialogUtil;
import com.selvirel.video.qkdbase.ad.coin.OnCoinListener;
import com.selvirel.video.qkdbase.event.TimerOneCycleDoneEvent;
import com.selvirel.video.qkdbase.manager.CoinTaskManager;
import com.selvirel.video.qkdbase.manager.ContinuePlayTimerManager;
import com.selvirel.video.qkdbase.model.LocalTimerTaskModel;
import com.selvirel.video.qkdbase.model.TimerShowTipsConfigModel;
import com.selvirel.video.qkdbase.presenter.ITimerTaskPresenter;
import com.selvirel.video.qkdbase.presenter.impl.TimerTaskPresenter;
import com.selvirel.video.qkdbase.video.PlayerViewManager;
import com.selvirel.video.qkdbase.view.ITimerTaskView;
import com.selvirel.video.qkdbase.widget.bottomtab.BottomTabManager;
import com.selvirel.video.qkdbase.widget.dialog.CoinAlertDialog;
import com.selvirel.video.qkdbase.widget.dialog.base.DialogManager;
import com.selvirel.video.qkdbase.widget.timer.TimerManager;
import com.selvirel.video.qkdbase.widget.timer.model.ReadTimerEvent;
import com.selvirel.video.qkdbase.widget.timercore.TimerCore;
import com.selvirel.video.qkdbase.widget.timercore.TimerViewConfig;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;

import statistic.report.ReportUtil;

/**
 * Implements ITimerTaskView so the TimerTaskPresenter built in the constructor can hand fetch and
 * completion results back to this singleton through the on...Success and on...Failed callbacks
 * below.
 */
public class TimerTaskManager implements ITimerTaskView {

    /**
     * Values held in mTimerState. showTimerTask sets SHOWING, and dispatchTimerOperation maps
     * operations to RUNNING, PAUSED or STOPPED. onScaleRatioChanged reads the state to decide
     * whether and how to rebuild the widget; INIT is only the starting value.
     */
    public static final int STATE_INIT = 1001;
    public static final int STATE_SHOWING = 1002;
    public static final int STATE_RUNNING = 1003;
    public static final int STATE_PAUSED = 1004;
    public static final int STATE_STOPPED = 1005;
    /**
     * Values held in mRequestState. COMPLETING and COMPLETED make completeTimerTask return without
     * sending, FAILED and IDLE let it send. Only reportTimerTaskProgress moves the state back to
     * IDLE, so after a successful completion the next progress request has to run before another
     * completion can go out.
     */
    private final int REQUEST_IDLE = 2001;
    private final int REQUEST_COMPLETING = 2002;
    private final int REQUEST_COMPLETED = 2003;
    private final int REQUEST_FAILED = 2004;

    /**
     * Simple class names for which show, start, pause and dismiss return before registering the
     * activity or dispatching any timer operation. The check compares getSimpleName(), so any
     * activity class with this simple name is matched, whatever its package.
     */
    private static List<String> sExcludedActivities = new ArrayList<>();

    static {
        sExcludedActivities.add("LockScreenVideoActivity");
    }

    /**
     * Simple names of activities that currently host the timer. The show and start paths add a
     * name, dismissTaskTimerForActivity removes it, and resetAllTimer clears the whole list. Being
     * copy-on-write, it can be read by isActivityRunning outside the synchronized blocks without a
     * ConcurrentModificationException.
     */
    private List<String> mRunningActivities = new CopyOnWriteArrayList<>();
    /**
     * Activity the widget is bound to. Each show or start call replaces it. Only
     * dismissTaskTimerForActivity with needReport true sets it back to null, and most public
     * methods return early while it is null.
     */
    private Activity mActivity;
    /**
     * Simple class name of mActivity. It is the key in mRunningActivities and the "from" field of
     * every timer report.
     */
    private String mActivityName;
    private ITimerTaskPresenter mPresenter;
    /**
     * Set only by loadTaskModelIfNeeded and never reset to null, so once loaded the same instance
     * is mutated in place for the rest of the process.
     */
    private LocalTimerTaskModel mTaskModel;
    private TimerEnableStatusCallBack mEnableStatusCallBack;
    /**
     * The no-argument Handler binds to the Looper of the thread that first calls getInstance. It
     * delays tips and the follow-up task request.
     */
    private Handler mHandler = new Handler();
    /**
     * True from a start request until a pause, a dismiss with pause, or resetAllTimer(true).
     * Besides being the flag, this object is the monitor for the blocks that check and change
     * mRunningActivities together with it.
     */
    private AtomicBoolean mIsTimerRunning = new AtomicBoolean(false);
    private AtomicInteger mTimerState = new AtomicInteger(STATE_INIT);
    private AtomicInteger mRequestState = new AtomicInteger(REQUEST_IDLE);

    /**
     * Private, so only the holder class creates the instance. The stale-model check is handed to
     * HandleActionManager rather than run inline here.
     */
    private TimerTaskManager() {
        mPresenter = new TimerTaskPresenter(this);
        checkTaskModelValidity();
    }

    /**
     * Initialization-on-demand holder: the instance is built on the first call, and the JVM's
     * class initialization makes that construction happen once.
     */
    public static TimerTaskManager getInstance() {
        return TimerTaskManagerHolder.INSTANCE;
    }

    public void setTimerEnableStatusCallBack(TimerEnableStatusCallBack timerEnableStatusCallBack) {
        this.mEnableStatusCallBack = timerEnableStatusCallBack;
    }

    public LocalTimerTaskModel getTaskModel() {
        loadTaskModelIfNeeded();
        return mTaskModel;
    }

    /**
     * Queues resetStaleTaskModel through HandleActionManager instead of running it on the
     * constructor's thread.
     */
    private void checkTaskModelValidity() {
        HandleActionManager.getInstance().execute(this::resetStaleTaskModel);
    }

    /**
     * The stored model counts as stale when its timestamp is not today's, when no user is logged
     * in, or when it belongs to another user id. Example: a model saved yesterday is read today by
     * the same logged-in user; the first check fails, so the timer DB drops models not stamped
     * today and the model resets itself.
     */
    private void resetStaleTaskModel() {
        loadTaskModelIfNeeded();
        if (!TextUtils.equals(TimeStampUtils.getInstance().getTodayTimeStamp(), mTaskModel.getTaskTimeStamp())
                || !AccountUtil.getInstance().isLogin()
                || !TextUtils.equals(mTaskModel.getTaskOwnerId(), AccountUtil.getInstance().getUserId())) {
            // 清除非当日的计时模型
            QkdDBApi.getVideoTimerApi().clearUselessModels(TimeStampUtils.getInstance().getTodayTimeStamp());
            resetTaskModelIfNeeded();
        }
    }

    /**
     * The validity check runs before the progress report, within the same queued task.
     */
    public void reloadTaskState() {
        HandleActionManager.getInstance().execute(() -> {
            resetStaleTaskModel();
            reportTimerTaskIfEnabled();
        });
    }

    /**
     * Sends operation 8, which moves mTimerState to STOPPED, and forgets every hosting activity,
     * so the next show or start path adds its name again and calls initTimerManager again.
     * isRunning true also clears the running flag; all callers in this class pass true.
     */
    public void resetAllTimer(boolean isRunning) {
        if (mActivity == null) {
            return;
        }
        if (AbTestManager.getInstance().isTimerTaskDisabled()) {
            return;
        }
        DebugLoggerHelper.log("resetAllTimer--" + mActivityName + "--mIsTimerRunning--" + mIsTimerRunning.get() + "--isRunning--" + isRunning);
        if (isRunning) {
            mIsTimerRunning.set(false);
        }
        dispatchTimerOperation(8);
        mRunningActivities.clear();
    }

    public boolean isActivityRunning(String activityName) {
        return !ListUtils.isEmpty(mRunningActivities) && mRunningActivities.contains(activityName);
    }

    /**
     * The model's own resetModelIfNeeded decides what to clear; this method only makes sure the
     * model is loaded first.
     */
    public void resetTaskModelIfNeeded() {
        loadTaskModelIfNeeded();
        if (mTaskModel != null) {
            mTaskModel.resetModelIfNeeded();
        }
    }

    /**
     * Reads from SharedPreferences on first need only. Later calls reuse the in-memory instance,
     * so preference values written elsewhere after that first load are not read again.
     */
    private void loadTaskModelIfNeeded() {
        if (mTaskModel == null) {
            mTaskModel = LocalTimerTaskModel.getModelFromSp();
        }
    }

    /**
     * No tip once the task status is 2, the value that handleTaskClick and startTaskTimer treat as
     * ready to complete. hasNext chooses the autoplay wording over the repeated-video wording, and
     * a click only dismisses the tip.
     */
    public void showWatchTooLongTip(boolean hasNext) {
        if (mActivity == null) {
            return;
        }
        loadTaskModelIfNeeded();
        if (mTaskModel.getTaskStatus() == 2) {
            return;
        }
        DebugLoggerHelper.log("--updateTaskPrgressByTimer--the video has watched too long");
        showTimerTip(hasNext ? "连续自动播放会降低收益\n手动点击其他视频试试！" : "您已经多次观看这个视频\n观看其他可获得更多奖励哦！", view -> MainTabIntroManager.getInstance().dismissTips());
    }

    /**
     * Shows a bubble anchored to the current timer view, only when that view is visible. The scale
     * is 0.8 while the in-player timer is enabled and the player is playing, and the A/B
     * configured scale otherwise. Both timer-task and timer-tips switches must allow it.
     */
    private void showTimerTip(String tip, View.OnClickListener listener) {
        if (AbTestManager.getInstance().isTimerTaskDisabled()) {
            return;
        }
        if(AbTestManager.getInstance().isTimerTipsDisabled()) return;

        // With no timer core or no view, it returns before the report at the end, so nothing is
        // logged.
        TimerCore timerCore = TimerManager.getInstance().getmCurrentTimerCore();
        if (timerCore == null || timerCore.getTimerView() == null) {
            return;
        }

        if (TimerManager.getInstance().getmCurrentTimerCore() != null
                && TimerManager.getInstance().getmCurrentTimerCore().getTimerView() != null
                && TimerManager.getInstance().getmCurrentTimerCore().getTimerView().getVisibility() == View.VISIBLE) {
            // The caller's listener runs first, and then the click is reported with action 1 and
            // the tip text as result.
            MainTabIntroManager.getInstance().showTimerTips(mActivity, timerCore.getTimerView(), tip, view -> {
                if (listener != null) {
                    listener.onClick(view);
                }
                ReportUtil.reportTimerTips(ReportInfo.newInstance().setAction("1").setResult(tip));
            }, AbTestManager.getInstance().isPlayerTimerEnabled() && PlayerViewManager.getInstance().isPlaying() ? 0.8F : AbTestManager.getInstance().getTimerTipsScale());
        }
        // The impression report (action 0) runs whenever a timer view exists, whether or not that
        // view was visible and the bubble was shown.
        ReportUtil.reportTimerTips(ReportInfo.newInstance().setAction("0").setResult(tip));
    }

    public void updateTaskProgress(int consumeTime) {
        loadTaskModelIfNeeded();
        mTaskModel.updateTaskPrgressByTimer(consumeTime);
    }

    /**
     * Handles a click on the timer widget. The click is reported first with login, task type,
     * accelerate type and status, and any open tip is dismissed before branching on login, task
     * type and status.
     */
    public void handleTaskClick() {
        if (mActivity == null) {
            return;
        }
        if (AbTestManager.getInstance().isTimerTaskDisabled()) {
            return;
        }

        loadTaskModelIfNeeded();
        ReportUtil.reportTimerTask(ReportInfo.newInstance().setAction("1").setFrom(mActivityName).setStatus(AccountUtil.getInstance().isLogin() ? "1" : "0").setType(mTaskModel.getTaskType() == 2 ? "1" : "0").setScene(mTaskModel.getAccelerateType() + "").setResult(mTaskModel.getTaskStatus() + ""));
        MainTabIntroManager.getInstance().dismissTips();
        if (AccountUtil.getInstance().isLogin()) {
            // Task type 1 at status 2: accelerate type 1 or 3 offers the speed-up dialog and stops
            // here. Any other accelerate type completes the task and then still falls through to
            // open the target page below.
            if (mTaskModel.getTaskType() == 1) {
                if (mTaskModel.getTaskStatus() == 2) {
                    if (mTaskModel.getAccelerateType() == 1
                            || mTaskModel.getAccelerateType() == 3) {
                        showSpeedUpDialog(mTaskModel);
                        return;
                    } else {
                        completeTimerTask(false);
                    }
                }
            } else {
                // Other task types at status 2 never open a page. Reward type 2 shows a toast with
                // the benefit and a reward-ad coin dialog, whose close callback completes the
                // task; other reward types complete at once.
                if (mTaskModel.getTaskStatus() == 2) {
                    if (mTaskModel.getTaskRewardType() == 2) {
                        MsgUtilsWrapper.showToastOnTopActivity(String.format("看视频奖励%s金币", mTaskModel.getTaskBenefit()));
                        showCoinDialog(CoinDialogManager.Type.REWARD_AD, null, null);
                    } else {
                        completeTimerTask(false);
                    }
                    return;
                }
            }
            // Reached when the task is not ready, or after a type 1 completion. Opens the task's
            // own target page, URL-decoded first, when one is set. Otherwise it opens a fixed
            // fallback route and asks for fresh progress.
            if (!TextUtils.isEmpty(mTaskModel.getTaskTargetPage())) {
                RouterUtil.openSpecifiedPage(mActivity, Uri.parse(Uri.decode(mTaskModel.getTaskTargetPage())));
            } else {
                RouterUtil.openSpecifiedPage(mActivity, Uri.parse(Uri.decode("qkd://video.app.example/jumphanhan?data={\"destClass\":\"web_activity\",\"version\":24003,\"needLogin\":false,\"params\":{\"extra_web_url\":\"https://h5.reader.example/#/read\"}}")));
                reportTimerTaskIfEnabled();
            }
        } else {
            // Logged-out click: playback is paused only when the in-player timer is enabled and
            // the player reports playing, then the login dialog route opens with from 64.
            if (AbTestManager.getInstance().isPlayerTimerEnabled() && PlayerViewManager.getInstance().isPlaying()) {
                PlayerViewManager.getInstance().pause();
            }
            Router.build("qkan://app/account_login").with("from", "64").with("extra_login_dialog_fragment_style", 0).with("extra_login_dialog_fragment_title", "登录后看视频赚金币").go(mActivity);
        }
    }

    public void dismissIntroTip() {
        MainTabIntroManager.getInstance().dismissTips();
    }

    /**
     * Reads mTaskModel without loading it. Every caller in this class has already called
     * loadTaskModelIfNeeded. Type is "1" for task type 2 and "0" for any other.
     */
    private void reportTimerEvent(String action) {
        ReportUtil.reportTimerState(ReportInfo.newInstance().setAction(action).setFrom(mActivityName).setStatus(AccountUtil.getInstance().isLogin() ? "1" : "0").setType(mTaskModel.getTaskType() == 2 ? "1" : "0").setScene(mTaskModel.getAccelerateType() + "").setResult(mTaskModel.getTaskStatus() + ""));
    }

    /**
     * Forwards the operation to TimerManager for mActivity, then mirrors it in mTimerState: 2, 6
     * and 9 give RUNNING, 3 gives PAUSED, and 4 and 8 give STOPPED. Any other code leaves the
     * state as it was.
     */
    private void dispatchTimerOperation(int operationType) {
        TimerManager.getInstance().dealwithTimerEvent(ReadTimerEvent.newInstance(mActivity).setmOperationType(operationType));
        switch (operationType) {
            case 2:
            case 6:
            case 9:
                mTimerState.set(STATE_RUNNING);
                break;
            case 3:
                mTimerState.set(STATE_PAUSED);
                break;
            case 4:
            case 8:
                mTimerState.set(STATE_STOPPED);
                break;
            default:
                break;
        }
    }

    /**
     * Rebinds TimerManager to mActivity. The show and start paths call it before their first
     * dispatch on a newly registered activity.
     */
    private void initTimerManager() {
        TimerManager.getInstance().init(mActivity);
    }

    /**
     * Runs the dismiss path for the tracked activity with pause false and needReport false. The
     * running flag and the mActivity reference are kept, while a registered activity is still
     * stopped and removed.
     */
    public void resumeTimer() {
        if (AbTestManager.getInstance().isTimerTaskDisabled()) {
            return;
        }
        if (mActivity != null) {
            dismissTaskTimerForActivity(mActivity, false, false);
        }
    }

    /**
     * Dismisses with pause true. needReport true also drops the mActivity reference once the timer
     * is stopped.
     */
    public void dismissTaskTimer(Activity activity, boolean needReport) {
        dismissTaskTimerForActivity(activity, true, needReport);
    }

    /**
     * Only an activity in mRunningActivities gets its consumed time recorded, operation 4 sent
     * (STOPPED), its name removed and action 5 reported; otherwise only tips are dismissed and, if
     * pause is set, the flag cleared. needReport sends no report here: it only nulls mActivity,
     * even when the given activity is not the tracked one.
     */
    public void dismissTaskTimerForActivity(Activity activity, boolean pause, boolean needReport) {
        if (AbTestManager.getInstance().isTimerTaskDisabled()) {
            return;
        }
        if (activity == null) {
            DebugLoggerHelper.log("dismissTaskTimer--activity is null");
            return;
        }
        String activityName = activity.getClass().getSimpleName();
        if (sExcludedActivities.contains(activityName)) {
            return;
        }
        // Holding the same monitor as the show and start blocks keeps this membership check and
        // removal from interleaving with their synchronized adds.
        synchronized (mIsTimerRunning) {
            if (pause) {
                mIsTimerRunning.set(false);
            }
            DebugLoggerHelper.log("dismissTaskTimer--" + activityName);
            MainTabIntroManager.getInstance().dismissTips();
            if (activity != null && isActivityRunning(activityName)) {
                loadTaskModelIfNeeded();
                mTaskModel.calculateConsumeTime();
                dispatchTimerOperation(4);
                mRunningActivities.remove(activityName);
                reportTimerEvent("5");
            }
        }
        if (needReport) {
            mActivity = null;
        }
    }

    public void refreshTimerVisibility2() {
        TimerManager.getInstance().refreshTimerVisibility();
    }

    /**
     * Rebuilds the widget when the A/B scale ratio differs from the one stored at the last
     * rebuild. Example: stored 1.0 (the default), config 1.2, state RUNNING, so it dismisses,
     * restarts with the bound video and stores 1.2; the next call then returns at the first check.
     */
    public void onScaleRatioChanged() {
        float scaleRatio = SpUtil.getFloat("key_app_timer_scale_ratio", 1.0f);
        if (scaleRatio == AbTestManager.getInstance().getTimerScaleRatio()) {
            return;
        }

        // A timer that was never shown or is stopped is left alone, and the ratio is not stored,
        // so the comparison repeats on the next call.
        if (mTimerState.get() == STATE_INIT || mTimerState.get() == STATE_STOPPED) {
            return;
        }

        // A showing or paused timer is re-shown with no video, and a running one is restarted with
        // its bound video. The ratio is stored afterwards even when mActivity is null and nothing
        // was rebuilt.
        if (mTimerState.get() == STATE_SHOWING || mTimerState.get() == STATE_PAUSED) {
            if (mActivity != null) {
                dismissTaskTimer(mActivity, false);
                showTimerTask(mActivity, null);
            }
        } else if (mTimerState.get() == STATE_RUNNING) {
            if (mActivity != null && mTaskModel != null && mTaskModel.getmTimerBindModel() != null) {
                dismissTaskTimer(mActivity, false);
                startTaskTimer(mActivity, mTaskModel.getmTimerBindModel());
            }
        }

        SpUtil.putFloat("key_app_timer_scale_ratio", AbTestManager.getInstance().getTimerScaleRatio());
    }

    /**
     * Attaches the widget to activity without starting a countdown; it dispatches no start or
     * pause operation of its own. With no entity, it binds a placeholder video and registers the
     * activity once. With an entity, it binds it, then either handles the daily limit or registers
     * when allowed.
     */
    public void showTimerTask(Activity activity, VideoTimerModelEntity videoTimerModelEntity) {
        if (AbTestManager.getInstance().isTimerTaskDisabled()) {
            return;
        }
        if (activity == null) {
            DebugLoggerHelper.log("showTimerTask--activity is null");
            return;
        }
        // The timer is suppressed on the main screen while its "person" tab is selected.
        if (activity instanceof MainActivity && BottomTabManager.getInstance().isTab("person")) {
            DebugLoggerHelper.log("showTimerTask--MainActivity,tab is task");
            return;
        }

        // A different activity takes over: the previous host is dismissed, which clears
        // mIsTimerRunning and removes its name. The same simple name counts as the same host.
        if (mActivity != null && !TextUtils.equals(mActivityName, activity.getClass().getSimpleName())) {
            dismissTaskTimer(mActivity, false);
        }

        mActivity = activity;
        mActivityName = mActivity.getClass().getSimpleName();
        // An excluded activity still becomes mActivity before this return, so later calls that use
        // mActivity see it.
        if (sExcludedActivities.contains(mActivityName)) {
            return;
        }
        DebugLoggerHelper.log("showTimerTask--" + mActivityName + "--mIsTimerRunning--" + mIsTimerRunning.get());
        loadTaskModelIfNeeded();
        if (videoTimerModelEntity == null) {
            initDefaultTaskModel();

            // Binds a placeholder entity with video id "0" and type 1, so later reads such as
            // getVideoType in onTimerOneCycleDone find a non-null entity.
            VideoTimerModelEntity.Build builder = new VideoTimerModelEntity.Build();
            builder.setVideoId("0");
            builder.setVideoType(1);
            mTaskModel.setmTimerBindModel(builder.build());

            synchronized (mIsTimerRunning) {
                if (!isActivityRunning(mActivityName)) {
                    mRunningActivities.add(mActivityName);
                    initTimerManager();
                    reportTimerEvent("0");
                    mTimerState.set(STATE_SHOWING);
                }
            }
            return;
        }
        if (videoTimerModelEntity != null) {
            mTaskModel.setmTimerBindModel(videoTimerModelEntity);
            // At the daily limit, the show report and the limit tip run on every call, not only
            // when the activity is first registered; showDailyLimitTip limits itself.
            if (mTaskModel.isHasReachLimit()) {
                if (!isActivityRunning(mActivityName)) {
                    mRunningActivities.add(mActivityName);
                    initTimerManager();
                    mTimerState.set(STATE_SHOWING);
                }

                reportTimerEvent("0");
                showDailyLimitTip();
                return;
            }

            boolean shouldShowTimer = true;
            // Logged-in users need isVideoValid on the bound video, while logged-out users pass.
            // initTimerManager and the show report run on every qualifying call, even for an
            // activity that is already registered.
            synchronized (mIsTimerRunning) {
                if (AccountUtil.getInstance().isLogin()) {
                    mTaskModel.setmTimerBindModel(videoTimerModelEntity);
                    shouldShowTimer = mTaskModel.getmTimerBindModel().isVideoValid();
                }

                if (canStartTimer() && shouldShowTimer) {
                    if (!isActivityRunning(mActivityName)) {
                        mRunningActivities.add(mActivityName);
                    }
                    initTimerManager();
                    reportTimerEvent("0");
                    mTimerState.set(STATE_SHOWING);
                }
            }
        }
    }

    /**
     * The tomorrow-profit bubble takes priority, and when it is shown the limit tip is skipped.
     * Otherwise the limit tip appears at most once per user per day. Today's stamp is written only
     * when the delayed tip runs, one second later, even if showTimerTip then suppresses the
     * bubble.
     */
    private void showDailyLimitTip() {
        if (showTomorrowProfitTip()) {
            return;
        }

        String uid = AccountUtil.getInstance().getUserId();
        String doneTipsDay = SpUtil.getString("key_timer_task_today_done_" + uid, "");
        // Example: a stored stamp from yesterday differs from today's, so the tip is shown. An
        // empty value also shows it. Today's stamp skips it.
        Boolean needShowDailyLimitTips = TextUtils.isEmpty(doneTipsDay) || !TextUtils.equals(TimeStampUtils.getInstance().getTodayTimeStamp(), doneTipsDay);
        if (needShowDailyLimitTips) {
            mHandler.postDelayed(() -> {
                showTimerTip("今日收益已达上限", view -> MainTabIntroManager.getInstance().dismissTips());
                SpUtil.putString("key_timer_task_today_done_" + uid, TimeStampUtils.getInstance().getTodayTimeStamp());
            }, 1000);
        }
    }

    /**
     * Only when the stored task time is 0, it builds a local GetTimerTaskModel and syncs it as if
     * fetched: progress 0 with end 0, task type 1, reward target 1, and the duration configured
     * for logged-out users.
     */
    private void initDefaultTaskModel() {
        loadTaskModelIfNeeded();
        if (mTaskModel.getTaskTime() == 0) {
            GetTimerTaskModel model = new GetTimerTaskModel();
            GetTimerTaskModel.TimerTaskProgress progress = new GetTimerTaskModel.TimerTaskProgress();
            progress.setProcess(0);
            progress.setEnd(0);
            GetTimerTaskModel.TimerTaskModel taskModel = new GetTimerTaskModel.TimerTaskModel();
            taskModel.setDuration(ColdStartCacheManager.getInstance().getTimerTipsConfig().getUnloginTimerduration());
            taskModel.setTaskType(1);
            taskModel.setRewardTarget(1);
            model.setTaskModel(taskModel);
            model.setTaskProgress(progress);
            mTaskModel.syncTaskModel(model);
        }
    }

    /**
     * Starts the countdown when content plays. The flag is set to wanted-running before the task
     * is checked, so a later onGetTimerTaskSuccess calls realStartTaskTimer. Logged-out users get
     * the default task and start directly. Logged-in users below the limit with an invalid model
     * only trigger a progress request; at status 2 on a type 1 task with no speed-up accelerate
     * type, they complete instead of starting.
     */
    public void startTaskTimer(Activity activity, VideoTimerModelEntity videoTimerModelEntity) {
        if (AbTestManager.getInstance().isTimerTaskDisabled()) {
            return;
        }
        if (activity == null) {
            DebugLoggerHelper.log("startTaskTimer--activity is null");
            return;
        }
        if (sExcludedActivities.contains(activity.getClass().getSimpleName())) {
            return;
        }
        if (activity instanceof MainActivity && BottomTabManager.getInstance().isTab("person")) {
            DebugLoggerHelper.log("startTaskTimer--MainActivity,tab is task");
            return;
        }
        if (mActivity != null && !TextUtils.equals(mActivityName, activity.getClass().getSimpleName())) {
            dismissTaskTimer(mActivity, false);
        }

        mActivity = activity;
        mActivityName = mActivity.getClass().getSimpleName();
        loadTaskModelIfNeeded();
        mTaskModel.setmTimerBindModel(videoTimerModelEntity);
        DebugLoggerHelper.log("startTaskTimer--" + mActivityName + "--mIsTimerRunning--" + mIsTimerRunning.get());
        synchronized (mIsTimerRunning) {
            mIsTimerRunning.set(true);
            if (!AccountUtil.getInstance().isLogin()) {
                initDefaultTaskModel();
                realStartTaskTimer(activity, videoTimerModelEntity);
            } else {
                if (!mTaskModel.isHasReachLimit()) {
                    if (!mTaskModel.isValid()) {
                        reportTimerTaskIfEnabled();
                        return;
                    }
                    if (mTaskModel.getTaskStatus() == 2
                            && mTaskModel.getAccelerateType() != 1
                            && mTaskModel.getAccelerateType() != 3
                            && mTaskModel.getTaskType() == 1) {
                        completeTimerTask(false);
                        return;
                    }
                }
                realStartTaskTimer(activity, videoTimerModelEntity);
            }
        }
    }

    /**
     * Does not load the model, so it returns false until some other call has loaded it.
     */
    public boolean hasReachLimit() {
        return mTaskModel != null && mTaskModel.isHasReachLimit();
    }

    /**
     * Does the binding and dispatch. At the daily limit, the activity is registered, reported and
     * given the limit tip without any countdown operation. Otherwise, for a logged-out user or a
     * valid video, it may show a first-run tip. It then dispatches a start for status other than
     * 2, or only registers and reports at status 2.
     */
    private void realStartTaskTimer(Activity activity, VideoTimerModelEntity videoTimerModelEntity) {
        if (AbTestManager.getInstance().isTimerTaskDisabled()) {
            return;
        }
        if (activity == null) {
            DebugLoggerHelper.log("realStartTaskTimer--activity is null");
            return;
        }
        if (activity instanceof MainActivity && BottomTabManager.getInstance().isTab("person")) {
            DebugLoggerHelper.log("realStartTaskTimer--MainActivity,tab is task");
            return;
        }

        mActivity = activity;
        mActivityName = mActivity.getClass().getSimpleName();
        DebugLoggerHelper.log("realStartTaskTimer--" + mActivityName + "--mIsTimerRunning--" + mIsTimerRunning.get());
        if (sExcludedActivities.contains(mActivityName)) {
            return;
        }
        loadTaskModelIfNeeded();
        mTaskModel.setmTimerBindModel(videoTimerModelEntity);

        if (mTaskModel.isHasReachLimit()) {
            if (!isActivityRunning(mActivityName)) {
                mRunningActivities.add(mActivityName);
            }
            initTimerManager();
            reportTimerEvent("1");

            showDailyLimitTip();
            return;
        }

        synchronized (mIsTimerRunning) {
            boolean shouldShowTimer = true;
            if (AccountUtil.getInstance().isLogin()) {
                mTaskModel.setmTimerBindModel(videoTimerModelEntity);
                shouldShowTimer = mTaskModel.getmTimerBindModel().isVideoValid();
            }

            if (canStartTimer() && shouldShowTimer) {
                mIsTimerRunning.set(true);

                // Both first-run tips need the consumed time to be 0; the guest tip also needs a
                // guest login and its own A/B switch.
                if (!AccountUtil.getInstance().isLogin() && mTaskModel.getTaskConsumeTime() == 0) {
                    showUnloginStartTip();
                }
                if (AccountUtil.getInstance().isLogin() && AccountUtil.getInstance().isGuestLogin() && mTaskModel.getTaskConsumeTime() == 0 && AbTestManager.getInstance().isGuestTimerTipsEnabled()) {
                    showGuestLoginStartTip();
                }

                if (mTaskModel.getTaskStatus() != 2) {
                    // The start time is recorded before either branch, including the branches that
                    // return on a too-long video.
                    mTaskModel.recordStartTime();

                    if (!isActivityRunning(mActivityName)) {
                        mRunningActivities.add(mActivityName);
                        initTimerManager();
                        reportTimerEvent("1");
                        // A video watched too long keeps the activity registered and the start
                        // report sent, but no start operation is dispatched.
                        if (mTaskModel.hasVideoWatchedTooLong()) {
                            DebugLoggerHelper.log("realStartTaskTimer--video has watcher too long--" + mActivityName + "--mIsTimerRunning--" + mIsTimerRunning.get());
                            return;
                        }

                        dispatchTimerOperation(6);
                    } else {
                        if (mTaskModel.hasVideoWatchedTooLong()) {
                            DebugLoggerHelper.log("realStartTaskTimer--video has watcher too long-1--" + mActivityName + "--mIsTimerRunning--" + mIsTimerRunning.get());
                            return;
                        }

                        initTimerManager();
                        // For an activity already hosting the timer, status 0 uses operation 9 and
                        // any other non-2 status uses operation 2; both set STATE_RUNNING. A newly
                        // registered activity uses operation 6 instead.
                        if (mTaskModel.getTaskStatus() == 0) {
                            dispatchTimerOperation(9);
                        } else {
                            dispatchTimerOperation(2);
                        }

                        reportTimerEvent("1");
                    }
                } else {
                    // At status 2 the activity is registered and reported with no operation
                    // dispatched, leaving the click in handleTaskClick to complete the task.
                    if (!isActivityRunning(mActivityName)) {
                        mRunningActivities.add(mActivityName);
                    }
                    initTimerManager();
                    reportTimerEvent("1");
                }
            }
        }
    }

    /**
     * Pause that reports action "2".
     */
    public void pauseTaskTimerForVideo() {
        pauseTaskTimerWithAction("2");
    }

    /**
     * If the timer is not wanted running, this only reports action and returns. Otherwise it
     * clears the flag and, for a registered, non-excluded activity, records consumed time and
     * dispatches operation 3 (PAUSED). The name stays in mRunningActivities, so the next
     * realStartTaskTimer takes the already-registered branch with operation 9 or 2.
     */
    public void pauseTaskTimerWithAction(String action) {
        if (AbTestManager.getInstance().isTimerTaskDisabled()) {
            return;
        }
        if (mActivity == null) {
            DebugLoggerHelper.log("pauseTaskTimer--activity is null");
            return;
        }
        mActivityName = mActivity.getClass().getSimpleName();
        loadTaskModelIfNeeded();
        synchronized (mIsTimerRunning) {
            if (!mIsTimerRunning.get()) {
                reportTimerEvent(action);
                return;
            }

            mIsTimerRunning.set(false);
            if (sExcludedActivities.contains(mActivityName)) {
                return;
            }

            DebugLoggerHelper.log("pauseTaskTimer--" + mActivityName + "--mIsTimerRunning--" + mIsTimerRunning.get());
            if (canStartTimer() && isActivityRunning(mActivityName)) {
                mTaskModel.calculateConsumeTime();
                dispatchTimerOperation(3);

                reportTimerEvent(action);
            }
        }
    }

    /**
     * Called when a countdown cycle ends. Posts TimerOneCycleDoneEvent, reports action 0, and
     * records consumed time with the true argument before choosing the reward path.
     */
    public void onTimerOneCycleDone() {
        if (AbTestManager.getInstance().isTimerTaskDisabled()) {
            return;
        }
        DebugLoggerHelper.log("--timerOneCycleDone--");
        if (mActivity == null) {
            return;
        }

        loadTaskModelIfNeeded();
        EventBus.getDefault().post(TimerOneCycleDoneEvent.newInstance());
        ReportUtil.reportTimerTask(ReportInfo.newInstance().setAction("0").setFrom(mActivityName).setStatus(AccountUtil.getInstance().isLogin() ? "1" : "0").setType(mTaskModel.getTaskType() == 2 ? "1" : "0").setScene(mTaskModel.getAccelerateType() + "").setResult(mTaskModel.getTaskStatus() + ""));
        mTaskModel.calculateConsumeTime(true);

        if (AccountUtil.getInstance().isLogin()) {
            // Type 1 with accelerate type 1 or 3 only shows a zero reward on the widget;
            // completion then comes from the speed-up dialog that handleTaskClick opens. Other
            // type 1 tasks complete right away.
            if (mTaskModel.getTaskType() == 1) {
                if (mTaskModel.getAccelerateType() == 1
                        || mTaskModel.getAccelerateType() == 3) {
                    TimerManager.getInstance().showTaskReward(0);
                } else {
                    completeTimerTask(false);
                }
            } else {
                // Other task types show a zero reward and then at most one tip. A done coin task
                // for the bound type (1 checks isVideoTaskDone, 2 checks isNovelTaskDone) posts
                // LocalEvent type 6, code 0 or 1, or shows the task-done tip. Otherwise the task's
                // own tip is shown, and failing that the click-egg guide tip.
                TimerManager.getInstance().showTaskReward(0);
                if ((mTaskModel.getmTimerBindModel().getVideoType() == 1 && CoinTaskManager.getInstance().isVideoTaskDone())
                        || (mTaskModel.getmTimerBindModel().getVideoType() == 2 && CoinTaskManager.getInstance().isNovelTaskDone())) {
                    if (AbTestManager.getInstance().isTaskDoneEventEnabled()) {
                        EventBus.getDefault().post((new LocalEvent()).type(6).code(mTaskModel.getmTimerBindModel().getVideoType() == 1 ? 0 : 1));
                    } else {
                        showTimerTip("您有任务完成，点击查看", view -> {
                            jumpToTaskPage();
                            MainTabIntroManager.getInstance().dismissTips();
                        });
                    }
                } else if (!TextUtils.isEmpty(mTaskModel.getTimerTips())) {
                    this.showTimerTip(mTaskModel.getTimerTips(), view -> MainTabIntroManager.getInstance().dismissTips());
                } else {
                    showClickEggGuideTip();
                }
            }
        } else {
            // Logged out: shows the configured logged-out coin amount. 1.2 s later it replaces the
            // model with a fresh default task, built like initDefaultTaskModel but without its
            // task-time check. It restarts with operation 9 and the start tip only if the timer is
            // still wanted running, then shows the logged-out done tip.
            TimerManager.getInstance().showTaskReward(CoinTaskManager.getRewardCoin(ColdStartCacheManager.getInstance().getTimerTipsConfig().getUnloginTimerReward()));
            mHandler.postDelayed(() -> {
                GetTimerTaskModel model = new GetTimerTaskModel();
                GetTimerTaskModel.TimerTaskProgress progress = new GetTimerTaskModel.TimerTaskProgress();
                progress.setProcess(0);
                progress.setEnd(0);
                GetTimerTaskModel.TimerTaskModel taskModel = new GetTimerTaskModel.TimerTaskModel();
                taskModel.setDuration(ColdStartCacheManager.getInstance().getTimerTipsConfig().getUnloginTimerduration());
                taskModel.setTaskType(1);
                taskModel.setRewardTarget(1);
                model.setTaskModel(taskModel);
                model.setTaskProgress(progress);
                mTaskModel.syncTaskModel(model);

                synchronized (mIsTimerRunning) {
                    if (mIsTimerRunning.get()) {
                        dispatchTimerOperation(9);
                        showUnloginStartTip();
                    }
                }
                showUnloginDoneTip();
            }, 1200L);
        }
    }

    /**
     * Every call counts a trigger under its preference key. The tip shows and a use is counted
     * only when isUsedExceedLimit returns true for the config read before this trigger was added.
     * Its click opens login with from 63.
     */
    private void showUnloginDoneTip() {
        TimerShowTipsConfigModel configModel = TimerShowTipsConfigModel.getModelFromSp("key_timer_unlogin_done_config");
        configModel.increaseTriggerAmountAndSave("key_timer_unlogin_done_config");

        if (configModel.isUsedExceedLimit()) {
            this.showTimerTip(ColdStartCacheManager.getInstance().getTimerTipsConfig().getUnloginTimerTips(), view -> {
                Router.build("qkan://app/account_login").with("from", "63").with("extra_login_dialog_fragment_style", 0).with("extra_login_dialog_fragment_title", "登录后看视频赚金币").go(mActivity);
                MainTabIntroManager.getInstance().dismissTips();
            });
            configModel.increaseUsedAmountAndSave("key_timer_unlogin_done_config");
        }
    }

    /**
     * Same trigger and use counting under its own key. The tip is posted 500 ms later, but the use
     * is saved at once, even if the delayed tip is then suppressed.
     */
    private void showUnloginStartTip() {
        TimerShowTipsConfigModel configModel = TimerShowTipsConfigModel.getModelFromSp("key_timer_unlogin_start_config");
        configModel.increaseTriggerAmountAndSave("key_timer_unlogin_start_config");

        if (configModel.isUsedExceedLimit()) {
            mHandler.postDelayed(() -> this.showTimerTip(ColdStartCacheManager.getInstance().getTimerTipsConfig().getUnloginShowTimerTips(), view -> {
                Router.build("qkan://app/account_login").with("from", "63").with("extra_login_dialog_fragment_style", 0).with("extra_login_dialog_fragment_title", "登录后看视频赚金币").go(mActivity);
                MainTabIntroManager.getInstance().dismissTips();
            }), 500);
            configModel.increaseUsedAmountAndSave("key_timer_unlogin_start_config");
        }
    }

    /**
     * Guest-login variant of the start tip, with its own key and tip text, the same 500 ms delay
     * and the same login route.
     */
    private void showGuestLoginStartTip() {
        TimerShowTipsConfigModel configModel = TimerShowTipsConfigModel.getModelFromSp("key_timer_guest_login_start_config");
        configModel.increaseTriggerAmountAndSave("key_timer_guest_login_start_config");

        if (configModel.isUsedExceedLimit()) {
            mHandler.postDelayed(() -> this.showTimerTip(ColdStartCacheManager.getInstance().getTimerTipsConfig().getGuestLoginShowTimerTips(), view -> {
                Router.build("qkan://app/account_login").with("from", "63").with("extra_login_dialog_fragment_style", 0).with("extra_login_dialog_fragment_title", "登录后看视频赚金币").go(mActivity);
                MainTabIntroManager.getInstance().dismissTips();
            }), 500);
            configModel.increaseUsedAmountAndSave("key_timer_guest_login_start_config");
        }
    }

    /**
     * Last-choice tip after a cycle for task types other than 1, counted under its own key; a
     * click only dismisses it.
     */
    private void showClickEggGuideTip() {
        TimerShowTipsConfigModel configModel = TimerShowTipsConfigModel.getModelFromSp("key_click_egg_timer_guide_tips_config");
        configModel.increaseTriggerAmountAndSave("key_click_egg_timer_guide_tips_config");

        if (configModel.isUsedExceedLimit()) {
            this.showTimerTip(ColdStartCacheManager.getInstance().getTimerTipsConfig().getClickEggTimerGuideTips(), view -> MainTabIntroManager.getInstance().dismissTips());
            configModel.increaseUsedAmountAndSave("key_click_egg_timer_guide_tips_config");
        }
    }

    /**
     * Sends the completion request only for a logged-in user below the limit, at status 2, and
     * when no completion is in flight or already succeeded. Task time is sent as
     * getTaskTime()/1000 with integer division, e.g. 30000 becomes "30". isSpeedUp becomes act
     * type "1".
     */
    public void completeTimerTask(boolean isSpeedUp) {
        if (AbTestManager.getInstance().isTimerTaskDisabled()) {
            return;
        }
        if (!AccountUtil.getInstance().isLogin()) {
            return;
        }

        loadTaskModelIfNeeded();
        if (mTaskModel.isHasReachLimit()) {
            DebugLoggerHelper.log("completeTimerTask- isHasReachLimit ");
            return;
        }

        DebugLoggerHelper.log("completeTimerTask- duplicate --" + mTaskModel.getSubTaskId() + "--" + mRequestState.get());
        // The duplicate guard: the state becomes COMPLETING only when a request is actually built,
        // so a call at any status other than 2 leaves it untouched.
        if (mRequestState.get() == REQUEST_COMPLETING || mRequestState.get() == REQUEST_COMPLETED) {
            DebugLoggerHelper.log("completeTimerTask- duplicate --" + mTaskModel.getSubTaskId());
            return;
        }

        int taskRank;
        // Continuous play is checked first, so it gives rank 2 even for a video that is not
        // isVideoValuable (rank 1); rank 0 otherwise.
        if (ContinuePlayTimerManager.getInstance().isContinuePlaying()) {
            taskRank = 2;
        } else if (!mTaskModel.getmTimerBindModel().isVideoValuable()) {
            taskRank = 1;
        } else {
            taskRank = 0;
        }

        DebugLoggerHelper.log("completeTimerTask--getTaskStatus = " + mTaskModel.getTaskStatus() + "--taskRank--" + taskRank);
        if (mTaskModel.getTaskStatus() == 2) {
            mRequestState.set(REQUEST_COMPLETING);
            TimerTaskRequestParams.Builder builder = new TimerTaskRequestParams.Builder();
            builder.setVideoId(mTaskModel.getmTimerBindModel().getVideoId())
                    .setTaskId(mTaskModel.getTaskId())
                    .setSubTaskId(mTaskModel.getSubTaskId())
                    .setTaskType(mTaskModel.getTaskType() + "")
                    .setTaskKey(mTaskModel.getTaskKey())
                    .setTaskTime((mTaskModel.getTaskTime() / 1000) + "")
                    .setTaskRank(taskRank + "")
                    .setTaskSkey(mTaskModel.getTaskSkey())
                    .setTaskSTime(mTaskModel.getTaskStime())
                    .setRewardTarget(mTaskModel.getTaskRewardType() + "")
                    .setActType(isSpeedUp ? "1" : "0");
            mPresenter.completeTimerTask(builder.build());
        }
    }

    /**
     * Requests task state for model, which may be a fresh copy rather than mTaskModel. The
     * completion guard is reset to IDLE before any early return, so even a disabled or logged-out
     * call re-enables completion. The limit check reads mTaskModel, not model. An empty task id
     * becomes "2" and an empty sub-task id becomes "", both before generateSparams runs.
     */
    public void reportTimerTaskProgress(LocalTimerTaskModel model) {
        mRequestState.set(REQUEST_IDLE);
        if (AbTestManager.getInstance().isTimerTaskDisabled()) {
            return;
        }
        if (!AccountUtil.getInstance().isLogin()) {
            return;
        }

        loadTaskModelIfNeeded();
        if (mTaskModel.isHasReachLimit()) {
            return;
        }

        if (TextUtils.isEmpty(model.getTaskId())) {
            model.setTaskId("2");
        }

        if (TextUtils.isEmpty(model.getSubTaskId())) {
            model.setSubTaskId("");
        }

        model.generateSparams();
        TimerTaskRequestParams.Builder builder = new TimerTaskRequestParams.Builder();
        if (model.getmTimerBindModel() != null) {
            builder.setVideoId(model.getmTimerBindModel().getVideoId());
        }
        builder.setTaskId(TextUtils.isEmpty(model.getTaskId()) ? "2" : model.getTaskId())
                .setSubTaskId(TextUtils.isEmpty(model.getSubTaskId()) ? "" : model.getSubTaskId())
                .setTaskType(model.getTaskType() + "")
                .setTaskSkey(model.getTaskSkey())
                .setTaskSTime(model.getTaskStime())
                .setAccelerate(model.isAccelerateForRequest() ? "1" : "0");
        mPresenter.getTimerTask(builder.build());
    }

    /**
     * Progress request gated by both the task switch and the request switch; it always reports
     * mTaskModel itself.
     */
    public void reportTimerTaskIfEnabled() {
        if (AbTestManager.getInstance().isTimerTaskDisabled()) {
            return;
        }
        if (!AbTestManager.getInstance().isTimerTaskRequestEnabled()) {
            return;
        }

        loadTaskModelIfNeeded();
        reportTimerTaskProgress(mTaskModel);
    }

    @Override
    public void onGetTimerTaskSuccess(GetTimerTaskModel model) {
        loadTaskModelIfNeeded();
        resetStaleTaskModel();
        DebugLoggerHelper.log("onGetTimerTaskSuccess--" + mActivityName + "--mIsTimerRunning--" + mIsTimerRunning.get());
        if (!AccountUtil.getInstance().isLogin()) {
            return;
        }

        // A response with no task, sub-task id or task key is handled as the daily limit. All
        // timers stop, and the model becomes a finished placeholder (time 10, consumed 10000,
        // status 2, limit flag) and is saved. The timer then restarts, and realStartTaskTimer's
        // limit branch shows it.
        if (model.getTaskModel() == null || TextUtils.isEmpty(model.getTaskModel().getSubTaskId()) || TextUtils.isEmpty(model.getTaskKey())) {
            resetAllTimer(true);

            mTaskModel.resetTimerTaskModel();
            mTaskModel.setTaskTime(10);
            mTaskModel.setTaskConsumeTime(10 * 1000);
            mTaskModel.setTaskStatus(2);
            mTaskModel.setHasReachLimit(true);
            mTaskModel.saveModelToSp();

            if (mActivity == null) {
                DebugLoggerHelper.log("onGetTimerTaskSuccess--activity is null");
                return;
            }
            startTaskTimer(mActivity, mTaskModel.getmTimerBindModel());
            return;
        }

        // A response for the sub-task already held is dropped without syncing or touching the
        // widget.
        if (TextUtils.equals(model.getTaskModel().getSubTaskId(), mTaskModel.getSubTaskId())) {
            return;
        }

        mTaskModel.syncTaskModel(model);

        // After syncing: a wanted-running timer restarts through realStartTaskTimer, and an
        // existing timer core is shown again with the bound video. Both may then show an egg tip.
        // With no core, the timer is shown empty only while the "video" tab is selected.
        synchronized (mIsTimerRunning) {
            if (mActivity == null) {
                DebugLoggerHelper.log("onGetTimerTaskSuccess--activity is null");
                return;
            }
            if (mIsTimerRunning.get()) {
                realStartTaskTimer(mActivity, mTaskModel.getmTimerBindModel());

                showProgressEggTip();
            } else if (TimerManager.getInstance().getmCurrentTimerCore() != null) {
                showTimerTask(mActivity, mTaskModel.getmTimerBindModel());

                showProgressEggTip();
            } else if (BottomTabManager.getInstance().isTab("video")) {
                showTimerTask(mActivity, null);
            }
        }
    }

    /**
     * Type 1 shows the egg guide tip only when progress equals half the total, rounded. Total 5
     * gives Math.round(2.5f) = 3, so only progress 3 qualifies; total 4 gives 2. Other types get
     * the show-egg tip, subject to its counters.
     */
    private void showProgressEggTip() {
        if (mTaskModel.getTaskType() == 1) {
            if ((mTaskModel.getTaskProgressLab() == Math.round(Float.valueOf(mTaskModel.getTaskTotalLab()) / 2f))) {
                showEggTimerGuideTip(mTaskModel.getTaskTotalLab() + "");
            }
        } else {
            showShowEggGuideTip();
        }
    }

    /**
     * The template is passed through String.format with the total only when it contains '%';
     * otherwise it is shown as is.
     */
    private void showEggTimerGuideTip(String totalLab) {
        TimerShowTipsConfigModel configModel = TimerShowTipsConfigModel.getModelFromSp("key_egg_timer_guide_tips_config");
        configModel.increaseTriggerAmountAndSave("key_egg_timer_guide_tips_config");

        if (configModel.isUsedExceedLimit()) {
            String tipsTemplate = ColdStartCacheManager.getInstance().getTimerTipsConfig().getEggTimerGuideTips();
            String tipsMsg = tipsTemplate.contains("%") ? String.format(tipsTemplate, totalLab) : tipsTemplate;
            this.showTimerTip(tipsMsg, view -> MainTabIntroManager.getInstance().dismissTips());
            configModel.increaseUsedAmountAndSave("key_egg_timer_guide_tips_config");
        }
    }

    private void showShowEggGuideTip() {
        TimerShowTipsConfigModel configModel = TimerShowTipsConfigModel.getModelFromSp("key_show_egg_timer_guide_tips_config");
        configModel.increaseTriggerAmountAndSave("key_show_egg_timer_guide_tips_config");

        if (configModel.isUsedExceedLimit()) {
            this.showTimerTip(ColdStartCacheManager.getInstance().getTimerTipsConfig().getShowEggTimerGuideTips(), view -> MainTabIntroManager.getInstance().dismissTips());
            configModel.increaseUsedAmountAndSave("key_show_egg_timer_guide_tips_config");
        }
    }

    @Override
    public void onGetTimerTaskFailed(int errCode, String msg) {
        DebugLoggerHelper.log("onGetTimerTaskFailed--" + mActivityName + "--mIsTimerRunning--" + mIsTimerRunning.get());
        loadTaskModelIfNeeded();

        mTaskModel.resetTimerTaskModel();
        if (errCode == -1806) {
            resetAllTimer(true);

            mTaskModel.setTaskTime(10);
            mTaskModel.setTaskConsumeTime(10 * 1000);
            mTaskModel.setTaskStatus(2);
            mTaskModel.setHasReachLimit(true);
            mTaskModel.saveModelToSp();

            if (mActivity == null) {
                DebugLoggerHelper.log("onGetTimerTaskFailed--activity is null");
                return;
            }
            startTaskTimer(mActivity, mTaskModel.getmTimerBindModel());
        }
    }

    @Override
    public void onCompleteTimerTaskSuccess(CompleteTimerTaskModel model) {
        mRequestState.set(REQUEST_COMPLETED);

        DebugLoggerHelper.log("onCompleteTimerTaskSuccess--" + mActivityName + "--mIsTimerRunning--" + mIsTimerRunning.get());
        if (model.getTaskModel() == null || TextUtils.isEmpty(model.getTaskModel().getSubTaskId())) {
            resetAllTimer(true);

            mTaskModel.resetTimerTaskModel();
            mTaskModel.setTaskTime(10);
            mTaskModel.setTaskConsumeTime(10 * 1000);
            mTaskModel.setTaskStatus(2);
            mTaskModel.setHasReachLimit(true);
            mTaskModel.saveModelToSp();

            if (mActivity == null) {
                DebugLoggerHelper.log("onCompleteTimerTaskSuccess--activity is null");
                return;
            }
            startTaskTimer(mActivity, mTaskModel.getmTimerBindModel());
            return;
        }

        // The reward shown depends on the reward type of the task just completed. Types 2 and 3
        // show the coin dialog only for a positive coin count, and type 3 shows a toast otherwise.
        // Type 1 always shows the dialog with a reward ad. Any other type puts the coin count on
        // the widget and raises the delay from 50 ms to 1200 ms.
        long delayTime = 50;

        if (mTaskModel.getTaskRewardType() == 2) {
            if (model.getCoin() > 0) {
                showCoinDialog(CoinDialogManager.Type.COIN, mTaskModel, model);
            }
        } else if (mTaskModel.getTaskRewardType() == 1) {
            showCoinDialog(CoinDialogManager.Type.COIN_REWARD_AD, mTaskModel, model);
        } else if (mTaskModel.getTaskRewardType() == 3) {
            if (model.getCoin() > 0) {
                showCoinDialog(CoinDialogManager.Type.COIN, mTaskModel, model);
            } else {
                ToastUtil.showToast("很遗憾什么都没砸到");
            }
        } else {
            TimerManager.getInstance().showTaskReward(model.getCoin());
            delayTime = 1200;
        }

        // After the delay, at most one tip: the task-done handling, then the task's own tip, then
        // a first-ever-done tip, then for under 10 coins the tomorrow-profit tip. Next comes a
        // progress request built from the new task in the response, keeping the current bound
        // video and accelerate settings. mTaskModel itself is not changed here.
        mHandler.postDelayed(() -> {
            if ((mTaskModel.getmTimerBindModel().getVideoType() == 1 && CoinTaskManager.getInstance().isVideoTaskDone())
                    || (mTaskModel.getmTimerBindModel().getVideoType() == 2 && CoinTaskManager.getInstance().isNovelTaskDone())) {
                if (AbTestManager.getInstance().isTaskDoneEventEnabled()) {
                    EventBus.getDefault().post((new LocalEvent()).type(6).code(mTaskModel.getmTimerBindModel().getVideoType() == 1 ? 0 : 1));
                } else {
                    showTimerTip("您有任务完成，点击查看", view -> {
                        jumpToTaskPage();
                        MainTabIntroManager.getInstance().dismissTips();
                    });
                }
            } else if (!TextUtils.isEmpty(mTaskModel.getTimerTips())) {
                this.showTimerTip(mTaskModel.getTimerTips(), view -> MainTabIntroManager.getInstance().dismissTips());
            } else if (!showFirstDoneTip(model.getCoin() + "")) {
                if (model.getCoin() < 10) {
                    showTomorrowProfitTip();
                }
            }

            loadTaskModelIfNeeded();
            LocalTimerTaskModel currentModel = new LocalTimerTaskModel();
            currentModel.setmTimerBindModel(mTaskModel.getmTimerBindModel());
            currentModel.setTaskType(model.getTaskModel().getTaskType());
            currentModel.setTaskId(model.getTaskModel().getTaskId());
            currentModel.setSubTaskId(model.getTaskModel().getSubTaskId());
            currentModel.setTaskTime(model.getTaskModel().getDuration());
            currentModel.setTaskRewardType(model.getTaskModel().getRewardTarget());
            currentModel.setTaskBenefit(model.getTaskModel().getAmountTxt());
            currentModel.setTaskTargetPage(model.getTaskModel().getDoingTarget());
            currentModel.setAccelerate(mTaskModel.getAccelerate());
            currentModel.setAccelerateForRequest(mTaskModel.isAccelerateForRequest());
            reportTimerTaskProgress(currentModel);
            DebugLoggerHelper.log("onCompleteTimerTaskSuccess--getTimerTask--" + mActivityName + "--mIsTimerRunning--" + mIsTimerRunning.get());
        }, delayTime);
        // Coins are added to CoinTaskManager straight away, before the delayed tip and request
        // run.
        CoinTaskManager.getInstance().addCoin(model.getCoin());
    }

    /**
     * Shows once per user ever, not once per day: "1" is stored after the first show, and any
     * non-empty value blocks it. Returns whether it showed, so the caller falls back to the
     * tomorrow-profit tip only when it did not.
     */
    private boolean showFirstDoneTip(String coin) {
        String uid = AccountUtil.getInstance().getUserId();
        String doneTipsDay = SpUtil.getString("key_timer_task_first_done_" + uid, "");
        Boolean isFirstTime = TextUtils.isEmpty(doneTipsDay);
        if (isFirstTime) {
            String tipsTemplate = ColdStartCacheManager.getInstance().getTimerTipsConfig().getLoginTimerFirstDoneTips();
            String tipsMsg = tipsTemplate.contains("%") ? String.format(tipsTemplate, coin) : tipsTemplate;
            this.showTimerTip(tipsMsg, view -> MainTabIntroManager.getInstance().dismissTips());
            SpUtil.putString("key_timer_task_first_done_" + uid, "1");
        }
        return isFirstTime;
    }

    @Override
    public void onCompleteTimerFailed(int errCode, String msg) {
        mRequestState.set(REQUEST_FAILED);
        loadTaskModelIfNeeded();
        if (mTaskModel.getTaskType() == 2) {
            resetAllTimer(true);
        }
        mTaskModel.resetTimerTaskModel();

        if (errCode == -1806) {
            resetAllTimer(true);
            mTaskModel.setTaskTime(10);
            mTaskModel.setTaskConsumeTime(10 * 1000);
            mTaskModel.setTaskStatus(2);
            mTaskModel.setHasReachLimit(true);
            mTaskModel.saveModelToSp();

            if (mActivity == null) {
                DebugLoggerHelper.log("onCompleteTimerFailed--activity is null");
                return;
            }
            startTaskTimer(mActivity, mTaskModel.getmTimerBindModel());
        }
    }

    /**
     * Does nothing while mActivity is null or finishing; otherwise it pauses playback first. With
     * null models, as on the click path, it uses empty ids, zero coins and the default reward
     * text, and doubling is enabled only for REWARD_AD. Closing the ad calls
     * completeTimerTask(!rewardAdSuccess), so act type "1" is sent when the ad did not succeed.
     */
    private void showCoinDialog(CoinDialogManager.Type type, LocalTimerTaskModel taskModel, CompleteTimerTaskModel model) {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        PlayerViewManager.getInstance().pause();
        CoinDialogManager coinDialogManager = new CoinDialogManager.Builder()
                .setActivity(mActivity)
                .setType(type)
                .setFrom(CoinDialogManager.From.GOLD_EGG)
                .setTaskId(taskModel != null ? taskModel.getTaskId() : "")
                .setExtraId(taskModel != null ? taskModel.getSubTaskId() : "")
                .setCount(model != null ? model.getCoin() : 0)
                .setCoinAmount(model != null ? model.getExtraCoin() : 0)
                .setEnableDouble(type == CoinDialogManager.Type.REWARD_AD)
                .setRewardText(model != null ? CoinDialogUtil.multiplyCoinText(model.getExtraCoinTxt()) : "金币翻倍")
                .setTitle(CoinDialogUtil.congratsCoinSpan(model != null ? model.getCoin() : 0))
                .build();
        coinDialogManager.setCoinListener(new OnCoinListener() {
            @Override
            public void onReward(boolean isUnLock, int coin, int from, String id) {
                DLog.debug("CoinDialog", "timer onReward ");
            }

            @Override
            public void onRewardAdClose(String id, boolean rewardAdSuccess) {
                DLog.debug("CoinDialog", "timer onRewardAdClose  rewardAdSuccess = " + rewardAdSuccess);
                DebugLoggerHelper.log("onRewardAdClose- rewardAd = " + rewardAdSuccess);
                completeTimerTask(!rewardAdSuccess);
            }
        });
        coinDialogManager.show();
    }

    /**
     * Offered before completing a type 1 task with accelerate type 1 or 3. With the with-ad award
     * type, confirming plays a reward ad and the accelerate flag follows its success. Without the
     * ad, confirming sets the flag true, and cancelling sets it false. Both buttons end in
     * completeTimerTask(false), and the flag is read by the next progress request through
     * isAccelerateForRequest.
     */
    private void showSpeedUpDialog(LocalTimerTaskModel model) {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        if (model == null) {
            return;
        }
        boolean withAd = model.getAccelerateAward() == TimerViewConfig.ACCELERATE_AWARD_TYPE_WITH_AD;
        // Impression is reported with action 0, a button press with action 1, and type "1" for
        // confirm or "0" for cancel; from is "1" when the ad is required.
        ReportUtil.reportSpeedUpDialog(ReportInfo.newInstance().setAction("0").setFrom(withAd ? "1" : "0"));
        CoinAlertDialog dialog = new CoinAlertDialog(mActivity).setLogoImage(ColdStartCacheManager.getInstance().getResourceConfig().getTimerSpeedUpDialog()).setTitle("恭喜获得转圈加速机会").setContent(withAd ? "看视频就可获得计时器加速效果" : "是否立即获得计时器加速效果").setConfirmText("立即加速").setConfirmClickListener(d -> {
            ReportUtil.reportSpeedUpDialog(ReportInfo.newInstance().setAction("1").setFrom(withAd ? "1" : "0").setType("1"));
            if (withAd) {
                CoinDialogManager coinDialogManager = new CoinDialogManager.Builder().setActivity(mActivity).setType(CoinDialogManager.Type.REWARD_AD).setFrom(CoinDialogManager.From.TIMER_SPEED_UP).setEnableDouble(true).build();
                coinDialogManager.setCoinListener(new OnCoinListener() {
                    @Override
                    public void onRewardAdClose(String id, boolean rewardAdSuccess) {
                        if (!rewardAdSuccess) {
                            Toast.makeText(mActivity, "很遗憾加速失败了", Toast.LENGTH_LONG).show();
                        }
                        mTaskModel.setAccelerateForRequest(rewardAdSuccess);
                        completeTimerTask(false);
                    }
                });
                coinDialogManager.show();
            } else {
                mTaskModel.setAccelerateForRequest(true);
                completeTimerTask(false);
            }
        }).setCancelText("不加速").setCancelClickListener(d -> {
            ReportUtil.reportSpeedUpDialog(ReportInfo.newInstance().setAction("1").setFrom(withAd ? "1" : "0").setType("0"));
            mTaskModel.setAccelerateForRequest(false);
            completeTimerTask(false);
        });
        DialogManager.showDialog(mActivity, dialog);
    }

    /**
     * When the coin task for the bound type is missing ("5002" for type 1, "5003" for type 2), it
     * opens task "5009"'s jump URL on the top activity, provided both exist. Otherwise it opens
     * the main screen on the "person" tab, and any bound type other than 1 or 2 takes that branch.
     */
    private void jumpToTaskPage() {
        if ((mTaskModel.getmTimerBindModel().getVideoType() == 1 && CoinTaskManager.getInstance().getCoinTask("5002") == null)
                || (mTaskModel.getmTimerBindModel().getVideoType() == 2 && CoinTaskManager.getInstance().getCoinTask("5003") == null)) {
            CoinTask task = CoinTaskManager.getInstance().getCoinTask("5009");
            if (task != null) {
                Activity currentActivity = ActivityTaskManager.getTopActivity();
                if (currentActivity != null) {
                    RouterUtil.openSpecifiedPage(currentActivity, Uri.parse(task.getJumpUrl()));
                }
            }
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("type", "person");
            RouterUtil.startMain(ContextUtil.getContext(), bundle);
        }
    }

    /**
     * Needs a tasks model with tomorrow profit and the A/B bubble switch. The day index is saved
     * before the tip is shown, so a bubble suppressed by showTimerTip still uses up the day.
     * Returns true whenever it got that far, which makes showDailyLimitTip skip its own tip.
     */
    private boolean showTomorrowProfitTip() {
        CoinTasksModel taskModel = CoinTaskManager.getInstance().getCoinTasksModel();
        TomorrowCoin tomorrowCoin = AbTestManager.getInstance().getTomorrowCoin();
        if (taskModel == null || !taskModel.hasTomorrowProfit() || tomorrowCoin == null || !tomorrowCoin.shouldShowTimerBubble()) {
            return false;
        }
        // Just show Once a day
        final String keyBase = "key_timer_tip_tomorrow_coin_timestamp";
        int lastShowAt = SpUtil.getInt(keyBase, 0);
        int now = DateAndTimeUtils.getDayIndex(Calendar.getInstance());
        if (now == lastShowAt) {
            return false;
        }
        SpUtil.putInt(keyBase, now);

        showTimerTip("明日可领" + taskModel.getTomorrowProfit().getCoin() + "金币", view -> {
            Router.build("qkan://app/tomorrow_profit").with("extra_tomorrow_profit_from", "1").go(mActivity);
            MainTabIntroManager.getInstance().dismissTips();
        });
        return true;
    }

    private boolean canStartTimer() {
        return true;
    }

    public void release() {
    }

    /**
     * Loaded on the first getInstance call, which runs the private constructor and queues its
     * stale-model check.
     */
    private static class TimerTaskManagerHolder {
        private static final TimerTaskManager INSTANCE = new TimerTaskManager();
    }

    public interface TimerEnableStatusCallBack {
        boolean isTimerEnabled();
    }
}
