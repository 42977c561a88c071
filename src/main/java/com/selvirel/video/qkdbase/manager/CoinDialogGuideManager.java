/*
 * Shows a coin reward dialog after a share or a permission-related coin task is finished, and
 * answers whether given coin tasks are finished. onShareSuccess, onOpenPermission and
 * onPermissionActivityResult store the host activity, set awaitingReward and ask CoinTaskManager
 * to finish the task. The dialog then comes from onUserEvent, which reacts to a successful event
 * of type 84 only while awaitingReward is set and passes the event's task id to showCoinDialog. A
 * task that already reports isFinish skips that wait and gets its dialog at once. isTaskFinished
 * and isShowVideoFloat are separate read-only queries; the constructor registers with EventBus and
 * release unregisters.
 */
package com.selvirel.video.qkdbase.manager;

import android.app.Activity;
import android.text.TextUtils;

import com.norvarel.framework.core.utils.ClickUtil;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.config.AccountSPKey;
import com.selvirel.sdk.config.model.CheckInCalendar;
import com.selvirel.sdk.config.model.CoinDialogGuideModel;
import com.selvirel.sdk.user.UserEvent;
import com.selvirel.sdk.user.model.Bubble;
import com.selvirel.sdk.user.model.CoinTask;
import com.selvirel.sdk.user.model.CoinTasksModel;
import com.selvirel.share.util.ToastUtil;
import com.selvirel.util.DLog;
import com.selvirel.util.SpUtil;
import com.selvirel.video.qkdbase.activity.BaseActivity;
import com.selvirel.video.qkdbase.ad.coin.CoinDialogManager;
import com.selvirel.video.qkdbase.ad.coin.CoinDialogUtil;
import com.selvirel.video.qkdbase.common.utils.PermissionManager;
import com.selvirel.video.qkdbase.event.H5CheckRemindEvent;
import com.selvirel.video.qkdbase.util.AppSettingPermissionHelper;
import com.selvirel.video.qkdbase.util.OperationWriteCalendarManager;
import com.selvirel.video.qkdbase.util.TimerTaskManager;

import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 金币任务相关的弹窗
 */
public class CoinDialogGuideManager {

    public static final String TAG = "CoinDialogGuideManager";
    public static final String SHARE_ACTIVE_URL = "http://share.example/api/group/v1/native_active_share";

    /**
     * Set to true just before a finish request. onUserEvent acts only while it is true and clears
     * it first, so one pending request yields at most one dialog from the event path.
     */
    private boolean awaitingReward;
    /**
     * Activity that will host the next dialog. It is set when a share or permission flow starts,
     * and cleared after a dialog is built, on permission denial and in release.
     */
    private Activity mActivity;
    /**
     * Only stored by setGuideModels and returned by getGuideModels; nothing else here reads it.
     */
    private LinkedHashMap<String, List<CoinDialogGuideModel>> mCoinGuideModels;

    /**
     * Registering here lets onUserEvent receive events; the isRegistered check avoids registering
     * the same object twice.
     */
    public CoinDialogGuideManager() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * The holder class is loaded on first call, so the shared instance and its EventBus
     * registration are created lazily.
     */
    public static CoinDialogGuideManager getInstance() {
        return CoinDialogGuideManager.InstanceHolder.instance;
    }

    /**
     * An empty id and any id matched by no branch both count as finished. For example "3" with
     * bubbles [complete, incomplete] gives false, and "3" with no bubbles gives true.
     */
    public boolean isTaskFinished(String taskId) {
        if (TextUtils.isEmpty(taskId)) {
            return true;
        }
        DLog.debug(TAG, "isTaskFinished ~~taskId = " + taskId);

        // tasksModel is read only by case "3" and by the default branch.
        CoinTasksModel tasksModel = CoinTaskManager.getInstance().getCoinTasksModel();
        switch (taskId) {
            case "7001":
            case "7010":
                // Both ids follow the entrance task: finished exactly when it is no longer
                // available.
                return !CoinTaskManager.getInstance().getEntranceTask().isAvailable();
            case "1":
                // Task "1" is never reported as finished.
                return false;
            case "3":
                List<Bubble> bubbles = tasksModel.getBubbles();
                if (bubbles == null || bubbles.isEmpty()) {
                    return true;
                }
                // Stays true only if every bubble is complete; the first incomplete bubble stops
                // the loop.
                boolean isTimeArrive = true;
                for (Bubble bubble : bubbles) {
                    if (!bubble.isComplete()) {
                        isTimeArrive = false;
                        break;
                    }
                }
                return isTimeArrive;
            case "2":
                return TimerTaskManager.getInstance().hasReachLimit();
            default:
                // The newbie list is searched before the daily list, so if an id appears in both,
                // the newbie entry's isDone decides.
                List<CoinTask> greenHandTasks = tasksModel.getGreenHandTasks();
                if (greenHandTasks != null && !greenHandTasks.isEmpty()) {
                    for (CoinTask coinTask : greenHandTasks) {
                        if (TextUtils.equals(coinTask.getTaskId(), taskId)) {
                            DLog.debug(TAG, "isTaskFinished newbie ~~taskId = " + taskId +
                                    ", isDone = " + coinTask.isDone());
                            return coinTask.isDone();
                        }
                    }
                }

                List<CoinTask> dailyTasks = tasksModel.getDailyTasks();
                if (dailyTasks != null && !dailyTasks.isEmpty()) {
                    for (CoinTask coinTask : dailyTasks) {
                        if (TextUtils.equals(coinTask.getTaskId(), taskId)) {
                            DLog.debug(TAG, "isTaskFinished Daily ~~taskId = " + taskId +
                                    ", isDone = " + coinTask.isDone());
                            return coinTask.isDone();
                        }
                    }
                }
                // Reached when the id is in neither list, so the final return reports it as
                // finished.
                break;
        }
        return true;
    }

    public void setGuideModels(LinkedHashMap<String, List<CoinDialogGuideModel>> guideModels) {
        mCoinGuideModels = guideModels;
    }

    public LinkedHashMap<String, List<CoinDialogGuideModel>> getGuideModels() {
        return mCoinGuideModels;
    }

    /**
     * True only when the user is logged in, the A/B switch is on, and the task exists and is not
     * done.
     */
    public boolean isShowVideoFloat(String taskId) {
        if (!AccountUtil.getInstance().isLogin()) {
            return false;
        }

        if (!AbTestManager.getInstance().isVideoFloatEnabled()) {
            return false;
        }

        CoinTask videoTask = CoinTaskManager.getInstance().getCoinTask(taskId);
        if (videoTask == null) {
            DLog.debug(TAG, "isShowVideoFloat videoTask is null taskId = " + taskId);
            return false;
        }
        DLog.debug(TAG, "isShowVideoFloat videoTask is done = " + videoTask.isDone());
        return !videoTask.isDone();
    }

    /**
     * 分享不同渠道，奖励金币
     */
    public void shareAndRewardDialog(Activity activity, String sharePlatform, int taskType, int shareModel) {
        QInnerShareUtil.share(activity, sharePlatform, taskType, false, (resultCode, type) -> {
            // The reward flow starts only for result code 11001 together with shareModel 1; every
            // other combination does nothing.
            if (resultCode == 11001) {
                //分享成功后弹出获取红包成功弹窗
                if (shareModel == 1) {
                    onShareSuccess(activity);
                }
            }
        });
    }

    public void onShareSuccess(Activity activity) {
        // When ClickUtil flags this key as a fast double click, the call returns before it stores
        // the activity or requests a finish.
        if (ClickUtil.isFastDoubleClick(952700)) {
            return;
        }
        // The activity and flag are set before finishTask, so onUserEvent, if it runs in response,
        // has a host and sees the flag.
        mActivity = activity;
        DLog.debug(TAG, "onShareSuccess");
        awaitingReward = true;
        CoinTaskManager.getInstance().finishTask("8002");
    }

    /**
     * 进入授权设置页
     */
    public void onOpenPermission(BaseActivity activity, int code) {
        mActivity = activity;
        DLog.debug(TAG, "onOpenPermission type = " + code);
        // Codes 2 to 4 open a settings screen with a request code that comes back through
        // onPermissionActivityResult. Any other code does nothing but still leaves the activity
        // stored.
        switch (code) {
            case 0:
                activity.requestPermission(code, new PermissionManager.OnPermissionListener() {
                    @Override
                    public void onGranted() {

                    }

                    @Override
                    public void onDenied() {
                        // Only denial drops the activity; on grant it stays stored.
                        mActivity = null;
                    }
                });
                break;
            case 1:
                CheckInCalendar calendar = AbTestManager.getInstance().getCheckInCalendar();
                // Defaults to 6 days unless the config exists and gives a non-zero count; for
                // example getDays() 3 writes 3 days, while null or 0 keeps 6.
                int days = 6;

                if (null != calendar && calendar.getDays() != 0) {
                    days = calendar.getDays();
                }
                OperationWriteCalendarManager.getInstance().writeCalendar(activity, days, (result, rationaledDenied) -> {
                    if (result) {
                        ToastUtil.showToast("设置成功");
                        CoinTask task = CoinTaskManager.getInstance().getCoinTask("5008");
                        if (task != null) {
                            // isFinish shows the dialog at once; not done requests a finish and
                            // waits for the event; done but not finish shows nothing. A missing
                            // task still gets a finish request for "5008".
                            if (task.isFinish()) {
                                showCoinDialog("5008");
                            } else if (!task.isDone()) {
                                awaitingReward = true;
                                CoinTaskManager.getInstance().finishTask(task.getTaskId());
                            }
                        } else {
                            awaitingReward = true;
                            CoinTaskManager.getInstance().finishTask("5008");
                        }

                        // The page is told true on success. Failure posts false and also stores
                        // false under the calendar remind key.
                        EventBus.getDefault().post(new H5CheckRemindEvent(true));
                    } else {
                        ToastUtil.showToast("请去【手机-设置】开启日历权限");
                        EventBus.getDefault().post(new H5CheckRemindEvent(false));
                        SpUtil.putBoolean(AccountSPKey.calendarRemindKey(), false);
                    }
                });
                break;
            case 2: //通知类型
                AppSettingPermissionHelper.openNotificationSetting(activity, "5005", 11001);
                break;
            case 3://锁屏类型
                AppSettingPermissionHelper.openLockScreenSetting(activity, "5006", 11002);
                break;
            case 4: //悬浮窗
                AppSettingPermissionHelper.openFloatWindowSetting(activity, "5017", 11003);
                break;
        }
    }

    /**
     * 设置页返回处理方法
     */
    public void onPermissionActivityResult(int code) {
        // Request codes match onOpenPermission: 11001 is task "5005", 11002 is "5006" and 11003 is
        // "5017". Each case raises awaitingReward only when it requests finishing the task.
        switch (code) {
            // mActivity is not set here; showCoinDialog uses the activity stored earlier by
            // onOpenPermission.
            case 11001:
                DLog.debug(TAG, "onPermissionActivityResult notify , finish task");
                CoinTask task = CoinTaskManager.getInstance().getCoinTask("5005");
                if (task != null) {
                    if (task.isFinish()) {
                        showCoinDialog("5005");
                    } else if (!task.isDone()) {
                        DLog.debug(TAG, "onPermissionActivityResult notify , task is not done, gotoFinish~~");
                        awaitingReward = true;
                        AppSettingPermissionHelper.gotoFinish(1);
                    } else {
                        DLog.debug(TAG, "onPermissionActivityResult notify , task is done~~");
                    }

                } else {
                    awaitingReward = true;
                    AppSettingPermissionHelper.gotoFinish(1);
                }
                break;
            case 11002: //锁屏
                DLog.debug(TAG, "onPermissionActivityResult lockscreen , finish task");
                CoinTask taskLS = CoinTaskManager.getInstance().getCoinTask("5006");
                if (taskLS != null) {
                    if (taskLS.isFinish()) {
                        showCoinDialog("5006");
                    } else if (!taskLS.isDone()) {
                        DLog.debug(TAG, "onPermissionActivityResult lockscreen , task is not done, gotoFinish~~");
                        awaitingReward = true;
                        AppSettingPermissionHelper.gotoFinish(2);
                    } else {
                        DLog.debug(TAG, "onPermissionActivityResult lockscreen , task is done~~");
                    }

                } else {
                    awaitingReward = true;
                    AppSettingPermissionHelper.gotoFinish(2);
                }
                break;
            case 11003: //悬浮窗
                DLog.debug(TAG, "onPermissionActivityResult float , finish task");
                CoinTask taskf = CoinTaskManager.getInstance().getCoinTask("5017");
                if (taskf != null) {
                    if (taskf.isFinish()) {
                        showCoinDialog("5017");
                    } else if (!taskf.isDone()) {
                        DLog.debug(TAG, "onPermissionActivityResult float , task is not done, gotoFinish~~");
                        awaitingReward = true;
                        AppSettingPermissionHelper.gotoFinish(3);
                    } else {
                        DLog.debug(TAG, "onPermissionActivityResult float , task is done~~");
                    }

                } else {
                    awaitingReward = true;
                    AppSettingPermissionHelper.gotoFinish(3);
                }
                break;
        }
    }


    /**
     * Runs on the main thread. All three conditions must hold, so success events that no flow here
     * asked for are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(UserEvent userEvent) {

        if (userEvent.type == 84 && userEvent.success && awaitingReward) {
            awaitingReward = false;
            // ext is cast to String; an empty id makes showCoinDialog return after only clearing
            // the activity.
            String taskId = (String) userEvent.ext;
            DLog.debug(TAG, " FINISH_COIN_TASK~ try show coin dialog，" +
                    " taskId = " + taskId);
            showCoinDialog(taskId);
            mActivity = null;
        }
    }

    /**
     * For ids other than "8002" the task is marked rewarded before the lookup, so a missing task
     * is still marked but gets no dialog. "8002" is marked only when found and uses
     * From.TASK_DEFAULT instead of TASK_PERMISSION. A task with coin 100 gives count 100 and a
     * title span built from 100.
     */
    private void showCoinDialog(String taskId) {
        if (TextUtils.isEmpty(taskId)) {
            mActivity = null;
            return;
        }

        if (!"8002".equals(taskId)) {
            CoinTaskManager.getInstance().markTaskRewarded(taskId);
            CoinTask coinTask = CoinTaskManager.getInstance().getCoinTask(taskId);
            if (null != coinTask) {
                CoinDialogManager coinDialogManager = new CoinDialogManager.Builder()
                        .setActivity(mActivity)
                        .setType(CoinDialogManager.Type.COIN)
                        .setFrom(CoinDialogManager.From.TASK_PERMISSION)
                        .setTaskId(taskId)
                        .setCount(coinTask.getCoin())
                        .setTitle(CoinDialogUtil.congratsCoinSpan(coinTask.getCoin()))
                        .build();
                coinDialogManager.show();
            }
        } else {
            CoinTask shareTask = CoinTaskManager.getInstance().getCoinTask(taskId);
            if (shareTask == null) {
                DLog.debug(TAG, " FINISH_COIN_TASK~ shareTask is null");
            } else {
                CoinTaskManager.getInstance().markTaskRewarded(taskId);
                CoinDialogManager dialogManager = new CoinDialogManager.Builder()
                        .setActivity(mActivity)
                        .setType(CoinDialogManager.Type.COIN)
                        .setFrom(CoinDialogManager.From.TASK_DEFAULT)
                        .setTaskId(shareTask.getTaskId())
                        .setCount(shareTask.getCoin())
                        .setTitle(CoinDialogUtil.congratsCoinSpan(shareTask.getCoin()))
                        .build();
                dialogManager.show();
            }
        }

        // Cleared on both branches, so no activity reference is kept once the dialog has been
        // built.
        mActivity = null;
    }

    /**
     * After this, onUserEvent is no longer delivered to this instance.
     */
    public void release() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        mActivity = null;
    }

    private static class InstanceHolder {
        private static final CoinDialogGuideManager instance = new CoinDialogGuideManager();
    }

}
