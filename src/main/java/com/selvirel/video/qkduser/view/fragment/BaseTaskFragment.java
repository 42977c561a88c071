/*
 * Routes a tapped coin-task row to the action that task needs: a login prompt, a router page, a
 * permission request, a WX mini program launch, or a reward dialog whose callback tells the
 * presenter to claim or finish the task. handleTaskClick is the central dispatcher: it drops null
 * tasks, forces login (and a real account for tasks flagged for guests), then branches on sub
 * type, task id and status. Subclasses plug in through the presenter field and the empty hooks
 * (initHeader, initAdapter, getFrom, getTaskAnchorView, onTaskStart, onToggleChanged). State that
 * spans calls: the three request codes tie handlePermissionTask to onActivityResult, and
 * awaitingReturn with pendingTaskId tie handleAppInstallTask to onResume.
 */
package com.selvirel.video.qkduser.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;

import com.norvarel.framework.router.Router;
import com.norvarel.framework.router.RouterUtil;
import com.selvirel.ThirdKeyUtil;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.user.model.CoinTask;
import com.selvirel.sdk.util.ColdStartCacheManager;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.share.util.ToastUtil;
import com.selvirel.util.ContextUtil;
import com.selvirel.video.qkdbase.ad.coin.CoinDialogManager;
import com.selvirel.video.qkdbase.ad.coin.CoinDialogUtil;
import com.selvirel.video.qkdbase.ad.coin.OnCoinListener;
import com.selvirel.video.qkdbase.base.BaseFragment;
import com.selvirel.video.qkdbase.common.utils.PermissionManager;
import com.selvirel.video.qkdbase.dialog.AppPermissionDialog;
import com.selvirel.video.qkdbase.manager.AppInfoManager;
import com.selvirel.video.qkdbase.manager.CleanTaskManager;
import com.selvirel.video.qkdbase.manager.CoinTaskManager;
import com.selvirel.video.qkdbase.manager.coin.CoinTabGuideManager;
import com.selvirel.video.qkdbase.presenter.ICoinTaskPresenter;
import com.selvirel.video.qkdbase.util.AppSettingPermissionHelper;
import com.selvirel.video.qkdbase.util.CleanUtil;
import com.selvirel.video.qkdbase.view.ICoinTaskView;
import com.selvirel.video.qkdbase.widget.CoinTaskView;
import com.selvirel.video.qkdbase.widget.dialog.StoragePermissionDialog;
import com.selvirel.video.qkdbase.widget.dialog.base.CoinUserInterestDialog;
import com.selvirel.video.qkdbase.widget.dialog.base.DialogManager;
import com.selvirel.video.qkduser.widget.AwardTaskDialog;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import statistic.report.ReportUtil;

public abstract class BaseTaskFragment extends BaseFragment implements ICoinTaskView {

    /**
     * Request codes sent by handlePermissionTask; onActivityResult maps each one back to helper
     * result type 1, 2 or 3, so the three values must stay distinct and match both switches.
     */
    private final int firstPermissionRequest = 11001;
    private final int secondPermissionRequest = 11002;
    private final int thirdPermissionRequest = 11003;

    /**
     * Used without a null check wherever a task is finished or claimed (click handling, reward
     * callback, login task, permission and usage-access paths), so it has to be non-null before
     * any of those run.
     */
    protected ICoinTaskPresenter presenter;
    /**
     * Set to true only in the usage-access dialog's confirm handler; onResume clears it before
     * checking, so one request leads to at most one completion attempt.
     */
    protected boolean awaitingReturn = false;
    /**
     * Id of the task to finish after returning from the usage-access settings; it is not cleared
     * in onResume, but awaitingReturn gates whether it is read.
     */
    protected String pendingTaskId = null;

    /**
     * The task pages build their list header before the base fragment's view hooks run, and
     * their adapters after them.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Both hooks are empty here, so a subclass that overrides neither gets only the base
        // fragment's behaviour.
        initHeader(view);
        super.onViewCreated(view, savedInstanceState);
        initAdapter();
    }

    /**
     * Receives the root view so a subclass can find its header views before super.onViewCreated
     * runs.
     */
    protected void initHeader(View rootView) {
    }

    protected void initAdapter() {
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on the first resume after handleAppInstallTask sent the user to the usage-access
        // settings; an empty id skips the check but leaves the flag as it was.
        if (awaitingReturn && !TextUtils.isEmpty(pendingTaskId)) {
            // Cleared before the permission check, so a user who comes back without granting
            // access is not checked again on later resumes and has to tap the task again.
            awaitingReturn = false;

            // Finishes the pending task through the presenter only when usage access is now
            // granted; otherwise nothing is reported.
            if (AppInfoManager.getInstance().hasUsagePermission(ContextUtil.getContext())) {
                presenter.finishTask(pendingTaskId);
            }
        }
    }

    /**
     * Uses "0" as the activity id; returns true when logged in, otherwise opens the login dialog
     * (style 0) and returns false.
     */
    public boolean requireLogin(String value) {
        return checkLogin(value, "0");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A detached fragment has no context, and then the permission helper is not told about the
        // result at all.
        if (getContext() == null) {
            return;
        }

        // Only the three codes from handlePermissionTask are mapped; any other request code, such
        // as the -1 passed when opening the permission page for task 6005, is ignored here.
        switch (requestCode) {
            case firstPermissionRequest:
                AppSettingPermissionHelper.onPermissionResult(1);
                break;
            case secondPermissionRequest:
                AppSettingPermissionHelper.onPermissionResult(2);
                break;
            case thirdPermissionRequest:
                AppSettingPermissionHelper.onPermissionResult(3);
                break;
        }
    }

    /**
     * Guards run in a fixed order: null task, login check, guest check, done-and-no-jump check;
     * only then does it branch on sub type 4, and after that on task id and status.
     */
    protected void handleTaskClick(CoinTaskView view) {
        CoinTask task = view.getTask();

        if (task == null) {
            return;
        }

        // getFrom returns null in this class, so unless a subclass overrides it the empty-tag
        // fallback below supplies the login source.
        String from = getFrom();
        if (TextUtils.isEmpty(from)) {
            if (task.isDailyTask()) {
                from = "";
            } else {
                from = "";
            }
        }
        // The task id is sent as the activity id; when not logged in the login dialog opens and
        // the click stops here.
        if (!checkLogin(from, task.getTaskId()))
            return;
        // A guest on a task flagged for guest login is sent to login dialog style 1; tasks 6012
        // and 5004 take the withdraw title from the cold-start config, every other task the
        // default title.
        if (task.getShouldLoginInGuestModel() && AccountUtil.getInstance().isGuest()) {
            Router.build("qkan://app/account_login")
                    .with("from", from)
                    .with("extra_login_dialog_fragment_style", 1)
                    .with("extra_login_dialog_fragment_title", TextUtils.equals(task.getTaskId(), "6012") ||
                            TextUtils.equals(task.getTaskId(), "5004") ?
                            ColdStartCacheManager.getInstance().getConfig().getStrLoginTitleWithdrawInGuestModel() :
                            ColdStartCacheManager.getInstance().getConfig().getStrLoginTitleDefault())
                    .go(mContext);
            return;
        }

        // Done tasks whose getDoneNotJump() is 1 ignore the click; done tasks with any other value
        // still reach the branches below.
        if (task.isDone() && task.getDoneNotJump() == 1) {
            return;
        }

        // Sub type 4 ends at the return below and never reaches the id switch, so a sub type 4
        // task with an id other than the three here does nothing.
        if (task.getSubType() == 4) {
            switch (task.getTaskId()) {
                case "6003":
                    switch (task.getStatus()) {
                        case 1:
                            // The jump-only flag is progress < total, e.g. progress 2 of total 5
                            // gives true, 5 of 5 gives false; the task is also finished through
                            // the presenter on this status.
                            showRewardDialog(task, task.getProgress() < task.getTotalProgress(), CoinDialogManager.From.TASK_LOTTERY);
                            if ("6003".equals(task.getTaskId())) {
                                presenter.finishTask(task.getTaskId());
                            }
                            break;
                        case 2:
                            showRewardDialog(task, CoinDialogManager.From.TASK_LOTTERY);
                            break;
                        case 4:
                            // Status 4 always opens the lottery dialog in jump-only mode, whatever
                            // the progress.
                            showRewardDialog(task, true, CoinDialogManager.From.TASK_LOTTERY);
                            break;
                    }

                    break;
                case "6049":
                    switch (task.getStatus()) {
                        case 1:
                            // Status 1 launches the WX mini program, status 2 shows the default
                            // reward dialog; other statuses do nothing.
                            openMiniProgramService();
                            break;
                        case 2:
                            showRewardDialog(task, CoinDialogManager.From.TASK_DEFAULT);
                            break;
                    }

                    break;
                case "6029": {
                    switch (task.getStatus()) {
                        case 1:
                            // Same lottery handling as 6003 but without finishing the task on
                            // status 1.
                            showRewardDialog(task, task.getProgress() < task.getTotalProgress(), CoinDialogManager.From.TASK_LOTTERY);
                            break;
                        case 2:
                            showRewardDialog(task, CoinDialogManager.From.TASK_LOTTERY);
                            break;
                        case 4:
                            showRewardDialog(task, true, CoinDialogManager.From.TASK_LOTTERY);
                            break;
                    }
                    break;
                }
            }
            return;
        }

        switch (task.getTaskId()) {
            case "5001":
                // handleLoginTask reads task 5001 from CoinTaskManager instead of using the
                // clicked task object.
                handleLoginTask();
                break;
            case "6004":
                switch (task.getStatus()) {
                    case 1:
                        // The dialog opens only when view.getCD() returns 0; any other value
                        // ignores the click. Status 4 is listed but does nothing.
                        if (view.getCD() == 0) {
                            showRewardDialog(task, CoinDialogManager.From.TASK_REWARD);
                        }
                        break;
                    case 2:
                        // With TASK_REWARD, isCoin true picks the COIN dialog type and the
                        // callback claims through the presenter; the status 1 path passes false,
                        // giving REWARD_AD and a callback that finishes through CoinTaskManager.
                        showRewardDialogDetailed(task, false, true, CoinDialogManager.From.TASK_REWARD);
                        break;
                    case 4:
                        break;
                }
                break;
            case "5002":
                if (task.getStatus() == 1) {
                    // openVideoTask records the start with CoinTaskManager before navigating.
                    openVideoTask(task.getTaskId(), task.getJumpUrl());
                } else if (task.getStatus() == 2) {
                    showRewardDialog(task, CoinDialogManager.From.TASK_VIDEO);
                }
                break;
            case "5003":
                if (task.getStatus() == 1) {
                    // openTaskPage records a small-video start and opens the jump URL.
                    openTaskPage(task.getTaskId(), task.getJumpUrl());
                } else if (task.getStatus() == 2) {
                    showRewardDialog(task, CoinDialogManager.From.TASK_SMALL_VIDEO);
                }
                break;
            case "5004":
                // No activity means no page to open, so the click is dropped before checking
                // status.
                if (getActivity() == null) {
                    return;
                }
                if (task.getStatus() == 1) {
                    RouterUtil.openSpecifiedPage(getActivity(), Uri.parse(task.getJumpUrl()));
                    // The withdraw report is sent right after opening the page, with from "2" and
                    // action "0".
                    ReportUtil.reportWithdraw(ReportInfo.newInstance().setFrom("2").setAction("0"));
                } else if (task.getStatus() == 2) {
                    showRewardDialog(task, CoinDialogManager.From.TASK_WITHDRAW);
                }
                break;
            case "5005":
                // Tasks 5005, 5006 and 5017 map to permission types 1, 2 and 3, which choose the
                // helper request and request code in handlePermissionTask.
                handleDefaultPermissionTask(task);
                break;
            case "5006":
                handlePermissionTask(2, task);
                break;
            case "5017":
                handlePermissionTask(3, task);
                break;
            case "5008":
                if (task.getStatus() == 1) {
                    // onTaskStart is an empty hook here, so status 1 does nothing unless a
                    // subclass overrides it.
                    onTaskStart(task.getTaskId());
                } else if (task.getStatus() == 2) {
                    showRewardDialog(task, CoinDialogManager.From.TASK_CHECK_IN_REMIND);
                }
                break;
            case "5011":
            case "5012":
                if (task.getStatus() == 1) {
                    // Tasks 5011 and 5012 share one branch; status 1 opens the jump URL, status 2
                    // shows the check-in-remind reward dialog.
                    RouterUtil.openSpecifiedPage(getActivity(), Uri.parse(task.getJumpUrl()));
                } else if (task.getStatus() == 2) {
                    showRewardDialog(task, CoinDialogManager.From.TASK_CHECK_IN_REMIND);
                }
                break;
            case "5016":
                switch (task.getStatus()) {
                    case 1:
                        // Status 1 finishes the task right away only when the task allows
                        // tomorrow's red packet; otherwise a toast is shown and nothing is
                        // reported.
                        if (task.canGetTomorrowRedPacket()) {
                            presenter.finishTask(task.getTaskId());
                        } else {
                            ToastUtil.showToast("");
                        }
                        break;
                    case 2:
                        showRewardDialog(task, CoinDialogManager.From.TASK_DEFAULT);
                        break;
                }
                break;
            case "9020":
            case "9022":
            case "9023":
                if (task.getStatus() == 1) {
                    // Maps the id to a screen type: 9020 gives 1, 9022 gives 2, 9023 gives 3.
                    int type = 1;
                    if (!"9020".equals(task.getTaskId())) {
                        if ("9022".equals(task.getTaskId())) {
                            type = 2;
                        } else {
                            type = 3;
                        }
                    }
                    // Copied into finalType because the anonymous listener can only capture an
                    // effectively final local.
                    int finalType = type;
                    // On grant the task id goes as task_id to the route for the type: 1
                    // remove_junk, 2 wechat_cleanup, 3 app_management_activity.
                    requestPermission(new PermissionManager.OnPermissionListener() {
                        @Override
                        public void onGranted() {
                            switch (finalType) {
                                case 3:
                                    Router.build("qkan://app/app_management_activity")
                                            .with("task_id", task.getTaskId())
                                            .go(mContext);
                                    break;
                                case 2:
                                    Router.build("qkan://app/wechat_cleanup")
                                            .with("task_id", task.getTaskId())
                                            .go(mContext);
                                    break;
                                case 1:
                                    Router.build("qkan://app/remove_junk")
                                            .with("task_id", task.getTaskId())
                                            .go(mContext);
                                    break;
                            }
                        }

                        @Override
                        public void onDenied(boolean canAskAgain) {
                            // No dialog once the activity is gone.
                            if (getActivity() == null || getActivity().isFinishing()) {
                                return;
                            }
                            // While the system can still ask again nothing is shown, so the
                            // settings dialog only appears after a denial that cannot be asked
                            // again.
                            if (canAskAgain) {
                                return;
                            }
                            StoragePermissionDialog dialog = new StoragePermissionDialog(getActivity());
                            switch (finalType) {
                                case 3:
                                    dialog.setTips("");
                                    break;
                                case 2:
                                    dialog.setTips("");
                                    break;
                                default:
                                    dialog.setTips("");
                                    break;
                            }
                            // Confirm opens the system permission settings and posts the guide
                            // text on a new Handler 500 ms later; the guide is skipped if the
                            // activity has finished by then.
                            dialog.setConfirmClickListener(dialog1 -> {
                                PermissionManager.openPermissionSetting();
                                new Handler().postDelayed(() -> {
                                    if (getActivity() == null || getActivity().isFinishing()) {
                                        return;
                                    }
                                    CleanUtil.showPermissionGuide(ContextUtil.getContext(), "",
                                            "1.找到【权限管理】\n2.开启【读写手机存储卡】对应的开关");
                                }, 500);
                            });
                            DialogManager.showDialog(getActivity(), dialog);
                        }
                    });
                } else if (task.getStatus() == 2) {
                    showRewardDialog(task, CoinDialogManager.From.CLEAN_TASK);
                }
                break;
            // 9021, 5022, 9024 and 9027 share one pattern: status 1 opens the dedicated screen
            // with task_id when CleanTaskManager says it is available, otherwise remove_junk with
            // a from code (2, 9, 4, 6) and extra_has_jump; status 2 shows the clean-task reward
            // dialog.
            case "9021":
                if (task.getStatus() == 1) {
                    if (CleanTaskManager.getInstance().canSpeedUp()) {
                        Router.build("qkan://app/speed_up")
                                .with("task_id", task.getTaskId())
                                .go(this);
                    } else {
                        Router.build("qkan://app/remove_junk")
                                .with("from", 2)
                                .with("extra_has_jump", true)
                                .with("task_id", task.getTaskId())
                                .go(mContext);
                    }
                } else if (task.getStatus() == 2) {
                    showRewardDialog(task, CoinDialogManager.From.CLEAN_TASK);
                }
                break;
            case "5022":
                if (task.getStatus() == 1) {
                    if (CleanTaskManager.getInstance().canSavePower()) {
                        Router.build("qkan://app/save_power")
                                .with("task_id", task.getTaskId())
                                .go(this);
                    } else {
                        Router.build("qkan://app/remove_junk")
                                .with("from", 9)
                                .with("extra_has_jump", true)
                                .with("task_id", task.getTaskId())
                                .go(this);
                    }
                } else if (task.getStatus() == 2) {
                    showRewardDialog(task, CoinDialogManager.From.CLEAN_TASK);
                }
                break;
            case "9024":
                if (task.getStatus() == 1) {
                    if (CleanTaskManager.getInstance().canCoolCpu()) {
                        Router.build("qkan://app/cpu_cool")
                                .with("task_id", task.getTaskId())
                                .go(this);
                    } else {
                        Router.build("qkan://app/remove_junk")
                                .with("from", 4)
                                .with("extra_has_jump", true)
                                .with("task_id", task.getTaskId())
                                .go(mContext);
                    }
                } else if (task.getStatus() == 2) {
                    showRewardDialog(task, CoinDialogManager.From.CLEAN_TASK);
                }
                break;
            case "9027":
                if (task.getStatus() == 1) {
                    if (CleanTaskManager.getInstance().canCleanVideo()) {
                        Router.build("qkan://app/video_clean")
                                .with("task_id", task.getTaskId())
                                .go(this);
                    } else {
                        Router.build("qkan://app/remove_junk")
                                .with("from", 6)
                                .with("extra_has_jump", true)
                                .with("task_id", task.getTaskId())
                                .go(mContext);
                    }
                } else if (task.getStatus() == 2) {
                    showRewardDialog(task, CoinDialogManager.From.CLEAN_TASK);
                }
                break;
            case "9031":
                // Runs the same storage-permission flow as 9020 to 9023 whatever the status, but
                // on grant opens remove_junk with no task id or from code.
                requestPermission(new PermissionManager.OnPermissionListener() {
                    @Override
                    public void onGranted() {
                        Router.build("qkan://app/remove_junk")
                                .go(mContext);
                    }

                    @Override
                    public void onDenied(boolean canAskAgain) {
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        if (canAskAgain) {
                            return;
                        }
                        StoragePermissionDialog dialog = new StoragePermissionDialog(getActivity());
                        dialog.setTips("");
                        dialog.setConfirmClickListener(dialog1 -> {
                            PermissionManager.openPermissionSetting();
                            new Handler().postDelayed(() -> {
                                if (getActivity() == null || getActivity().isFinishing()) {
                                    return;
                                }
                                CleanUtil.showPermissionGuide(ContextUtil.getContext(), "",
                                        "1.找到【权限管理】\n2.开启【读写手机存储卡】对应的开关");
                            }, 500);
                        });
                        DialogManager.showDialog(getActivity(), dialog);
                    }
                });
                break;
            case "9032":
                // 9032, 9036 and 9034 repeat the dedicated-screen-or-remove_junk choice of 9021,
                // 5022 and 9027 without checking status and without sending a task id.
                if (CleanTaskManager.getInstance().canSpeedUp()) {
                    Router.build("qkan://app/speed_up")
                            .go(this);
                } else {
                    Router.build("qkan://app/remove_junk")
                            .with("from", 2)
                            .with("extra_has_jump", true)
                            .go(mContext);
                }
                break;
            case "9036":
                if (CleanTaskManager.getInstance().canSavePower()) {
                    Router.build("qkan://app/save_power")
                            .go(this);
                } else {
                    Router.build("qkan://app/remove_junk")
                            .with("from", 9)
                            .with("extra_has_jump", true)
                            .go(this);
                }
                break;
            case "9034":
                if (CleanTaskManager.getInstance().canCleanVideo()) {
                    Router.build("qkan://app/video_clean")
                            .go(this);
                } else {
                    Router.build("qkan://app/remove_junk")
                            .with("from", 6)
                            .with("extra_has_jump", true)
                            .go(mContext);
                }
                break;
            case "6047":
                switch (task.getStatus()) {
                    // Status 4 opens the jump URL; status 1 or 2 opens it once progress reaches
                    // total and otherwise shows the award dialog, e.g. progress 3 of 7 shows it
                    // with 4 remaining.
                    case 4:
                        RouterUtil.openSpecifiedPage(getActivity(), Uri.parse(task.getJumpUrl()));
                        break;
                    case 1:
                    case 2:
                        if (task.getProgress() >= task.getTotalProgress()) {
                            RouterUtil.openSpecifiedPage(getActivity(), Uri.parse(task.getJumpUrl()));
                        } else {
                            showAwardTaskDialog(task);
                        }
                        break;
                }
                break;
            case "6005":
                // Opens the permission page for any status with request code -1, which
                // onActivityResult does not map.
                AppSettingPermissionHelper.openPermissionPage(this, "", -1);
                break;
            case "6049":
                switch (task.getStatus()) {
                    case 1:
                        openMiniProgramService();
                        break;
                    case 2:
                        // With TASK_DEFAULT the isCoin flag changes neither the dialog type nor
                        // the reward callback, so this ends up like showRewardDialog.
                        showRewardDialogDetailed(task, false, true, CoinDialogManager.From.TASK_DEFAULT);
                        break;
                }
                break;
            default:
                // Unlisted ids are classified in order (user interest, permission, app info) and
                // the first match wins; anything else falls to the plain jump handling.
                if (CoinTaskManager.getInstance().isUserInterestTask(task)) {
                    switch (task.getStatus()) {
                        case 1:
                            showUserInterestDialog(task);
                            break;
                        case 2:
                            showRewardDialog(task, CoinDialogManager.From.TASK_USER_INTEREST);
                            break;
                    }
                } else if (CoinTaskManager.getInstance().isPermissionTask(task)) {
                    switch (task.getStatus()) {
                        case 1:
                            // Status 1 asks for the permission and finishes the task through the
                            // presenter only on grant.
                            executeTaskWithPermission(task.getTaskId());
                            break;
                        case 2:
                            showRewardDialog(task, CoinDialogManager.From.TASK_DEFAULT);
                            break;
                    }
                } else if (CoinTaskManager.getInstance().isAppInfoTask(task)) {
                    switch (task.getStatus()) {
                        case 1:
                            // Status 1 finishes at once if usage access is already granted,
                            // otherwise asks for it and finishes on the next resume.
                            handleAppInstallTask(task.getTaskId());
                            break;
                        case 2:
                            showRewardDialog(task, CoinDialogManager.From.TASK_DEFAULT);
                            break;
                    }
                } else if (CoinTaskManager.getInstance().isAppInfoTask(task)) {
                    switch (task.getStatus()) {
                        case 1:
                            handleAppInstallTask(task.getTaskId());
                            break;
                        case 2:
                            showRewardDialog(task, CoinDialogManager.From.TASK_DEFAULT);
                            break;
                    }
                } else {
                    // Tasks that click by status jump only on status 1 and show the reward dialog
                    // on status 2; other tasks always jump and never auto-finish.
                    if (task.clickByStatus()) {
                        switch (task.getStatus()) {
                            case 1:
                                Uri uri = Uri.parse(task.getJumpUrl());
                                if (AbTestManager.getInstance().isTaskVideoFloatEnabled()) {
                                    if (TextUtils.equals(task.getTaskId(), "5002")) {
                                        uri = RouterUtil.insertParam(uri, "extra_task_video_float", true);
                                    } else if (TextUtils.equals(task.getTaskId(), "5002")) {
                                        uri = RouterUtil.insertParam(uri, "extra_task_video_float", true);
                                    }

                                }
                                // With the main-video test on, the video params are appended to
                                // uri; otherwise the jump URL is parsed afresh. task_id is
                                // appended last in both cases.
                                Uri resultUri = AbTestManager.getInstance().isMainVideoEnabled() ?
                                        RouterUtil.insertParam(uri, "type", "video", "extra_task_video", true, "main_video", "main") :
                                        Uri.parse(task.getJumpUrl());
                                RouterUtil.openSpecifiedPage(getActivity(),
                                        RouterUtil.insertParam(resultUri, "task_id", task.getTaskId()));
                                // Auto-finish goes through CoinTaskManager, not the presenter.
                                if (task.isClickAutoFinish()) {
                                    CoinTaskManager.getInstance().finishTask(task.getTaskId());
                                }
                                break;

                            case 2:
                                showRewardDialog(task, CoinDialogManager.From.TASK_DEFAULT);
                                break;
                        }
                    } else {
                        Uri uri = Uri.parse(task.getJumpUrl());
                        if (AbTestManager.getInstance().isTaskVideoFloatEnabled()) {
                            if (TextUtils.equals(task.getTaskId(), "5002")) {
                                uri = RouterUtil.insertParam(uri, "extra_task_video_float", true);
                            } else if (TextUtils.equals(task.getTaskId(), "5002")) {
                                uri = RouterUtil.insertParam(uri, "extra_task_video_float", true);
                            }

                        }
                        // Same URL building as the status 1 path above, used for every status of
                        // tasks that do not click by status.
                        Uri resultUri = AbTestManager.getInstance().isMainVideoEnabled() ?
                                RouterUtil.insertParam(uri, "type", "video", "extra_task_video", true, "main_video", "main") :
                                Uri.parse(task.getJumpUrl());
                        RouterUtil.openSpecifiedPage(getActivity(),
                                RouterUtil.insertParam(resultUri, "task_id", task.getTaskId()));
                    }

                }
                break;
        }
    }

    /**
     * Opens the login dialog in style 0 with the source and activity id; a false return tells the
     * caller to stop.
     */
    protected boolean checkLogin(String from, String activityId) {
        if (!AccountUtil.getInstance().isLogin()) {
            Router.build("qkan://app/account_login")
                    .with("from", from)
                    .with("activity_id", activityId)
                    .with("extra_login_dialog_fragment_style", 0)
                    .go(mContext);
            return false;
        }
        return true;
    }

    protected void showRewardDialog(CoinTask task, CoinDialogManager.From from) {
        // Both short overloads end in showRewardDialogDetailed with isCoin false.
        showRewardDialog(task, false, from);
    }

    protected void showRewardDialog(CoinTask task, boolean cannotCollect, CoinDialogManager.From from) {
        showRewardDialogDetailed(task, cannotCollect, false, from);
    }

    protected void showRewardDialogDetailed(CoinTask task, boolean cannotCollect, boolean isCoin, CoinDialogManager.From
            from) {
        // 非抽奖任务不支持cannotCollect状态
        if (from != CoinDialogManager.From.TASK_LOTTERY) {
            cannotCollect = false;
        }
        // With no live activity the method returns without showing a dialog, so no reward callback
        // can fire.
        if (mActivityRef == null || mActivityRef.get() == null || mActivityRef.get().isFinishing()) {
            return;
        }
        // The dialog type comes from the task's award type and the source; only TASK_REWARD
        // overrides it, from isCoin.
        CoinDialogManager.Type type = CoinDialogUtil.toCoinType(task.getAwardType(), from);
        int balance = task.getCoin();
        if (from == CoinDialogManager.From.TASK_REWARD) {
            type = isCoin ? CoinDialogManager.Type.COIN : CoinDialogManager.Type.REWARD_AD;
        }
        // When a subclass supplies an anchor view, its on-screen rect becomes the dialog's click
        // area; otherwise the area is null.
        Rect viewRect = null;
        View view = getTaskAnchorView();
        if (view != null) {
            viewRect = new Rect();
            view.getGlobalVisibleRect(viewRect);
        }
        // Copies for the anonymous listener, which captures only effectively final locals.
        final CoinDialogManager.From finalFrom = from;
        final boolean finalIsCoin = isCoin;
        CoinTask finalTask = task;
        CoinDialogManager manager = new CoinDialogManager.Builder()
                .setActivity(mActivityRef.get())
                .setJumpOnly(cannotCollect)
                .setType(type)
                .setFrom(from)
                .setTaskId(task.getTaskId())
                .setCoin(balance)
                .setDoubleCoinAmount(task.getAwardExtraCoin())
                .setTitle(CoinDialogUtil.congratsCoinSpan(task.getCoin()))
                .setClickArea(viewRect)
                .build();
        // The reward path depends only on the source: most sources claim through the presenter,
        // TASK_REWARD and TASK_COIN_5000 claim or finish by isCoin, and withdraw and
        // check-in-remind also notify the coin tab guide. A source not listed does nothing.
        manager.setCoinListener(new OnCoinListener() {
            @Override
            public void onReward(boolean expand, int reward, int total, String token) {
                // The expand, reward, total and token arguments are not read.
                switch (finalFrom) {
                    case TASK_LOTTERY:
                    case TASK_SMALL_VIDEO:
                    case TASK_VIDEO:
                    case TASK_PERMISSION:
                    case TASK_USER_INTEREST:
                    case CLEAN_TASK:
                    case TASK_DEFAULT:
                        presenter.receiveReward(finalTask.getTaskId());
                        break;
                    case TASK_COIN_5000:
                    case TASK_REWARD:
                        if (finalIsCoin) {
                            presenter.receiveReward(finalTask.getTaskId());
                        } else {
                            CoinTaskManager.getInstance().finishTask(finalTask.getTaskId());
                        }
                        break;
                    case TASK_WITHDRAW:
                    case TASK_CHECK_IN_REMIND:
                        presenter.receiveReward(finalTask.getTaskId());
                        CoinTabGuideManager.getInstance().onRewardReceived();
                        break;
                }
            }
        });
        manager.show();
    }

    /**
     * Does nothing for logged-out users or when task 5001 is missing; status 1 finishes it, status
     * 2 claims it, any other status is ignored.
     */
    protected void handleLoginTask() {
        if (!AccountUtil.getInstance().isLogin()) {
            return;
        }
        CoinTask task = CoinTaskManager.getInstance().getCoinTask("5001");
        if (task == null) {
            return;
        }
        switch (task.getStatus()) {
            case 1:
                presenter.finishTask(task.getTaskId());
                break;
            case 2:
                presenter.receiveReward(task.getTaskId());
                break;
        }
    }

    /**
     * Skipped when the activity is gone.
     */
    protected void openMiniProgramService() {
        if (isActivityUnavailable()) {
            return;
        }

        // The WX API gets the app id from ThirdKeyUtil; the request opens the release mini program
        // at a fixed path with the current user id appended.
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, ThirdKeyUtil.getWxAppId());
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "";
        req.path = "pages/kefu/kefu?pid=stark&cid=hhjs&uid=" + AccountUtil.getInstance().getUserId();
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }

    /**
     * Marks the video task started, adds the float flag when that test is on, and adds the
     * main-video params when that test is on before opening the page.
     */
    protected void openVideoTask(String taskId, String openVideoUrl) {
        CoinTaskManager.getInstance().startVideoTask(taskId);

        Uri uri = Uri.parse(openVideoUrl);
        if (AbTestManager.getInstance().isTaskVideoFloatEnabled()) {
            uri = RouterUtil.insertParam(uri, "extra_task_video_float", true);
        }
        Uri resultUri = AbTestManager.getInstance().isMainVideoEnabled() ?
                RouterUtil.insertParam(uri, "type", "video", "extra_task_video", true, "main_video", "main") :
                Uri.parse(openVideoUrl);
        RouterUtil.openSpecifiedPage(getActivity(), resultUri);
    }

    /**
     * Same start-then-open flow for small videos, with only the float-flag test applied.
     */
    protected void openTaskPage(String taskId, String openVideoUrl) {
        CoinTaskManager.getInstance().startSmallVideoTask(taskId);
        Uri uri = Uri.parse(openVideoUrl);
        if (AbTestManager.getInstance().isTaskVideoFloatEnabled()) {
            uri = RouterUtil.insertParam(uri, "extra_task_video_float", true);
        }
        RouterUtil.openSpecifiedPage(getActivity(), uri);
    }

    protected void handleDefaultPermissionTask(CoinTask task) {
        handlePermissionTask(1, task);
    }

    /**
     * Without a context or task nothing happens. Status 1 requests the permission for type 1, 2 or
     * 3 with its request code (other types do nothing); status 2 shows the permission reward
     * dialog for any type.
     */
    protected void handlePermissionTask(int type, CoinTask task) {
        if (getContext() == null || task == null) {
            return;
        }

        if (task.getStatus() == 1) {
            switch (type) {
                case 1:
                    AppSettingPermissionHelper.requestDefaultPermission(this, "", task.getTaskId(), firstPermissionRequest);
                    break;
                case 2:
                    AppSettingPermissionHelper.requestNotificationPermission(this, "", task.getTaskId(), secondPermissionRequest);
                    break;
                case 3:
                    AppSettingPermissionHelper.requestFloatWindowPermission(this, "", task.getTaskId(), thirdPermissionRequest);
                    break;
            }
        } else if (task.getStatus() == 2) {
            showRewardDialog(task, CoinDialogManager.From.TASK_PERMISSION);
        }
    }

    /**
     * Remaining count is total minus progress, e.g. total 7 and progress 3 pass 4; toggle changes
     * go to onToggleChanged with fixed ids "72" and "4".
     */
    protected void showAwardTaskDialog(CoinTask task) {
        CompoundButton.OnCheckedChangeListener listener = (buttonView, isChecked) ->
                onToggleChanged("72", buttonView, isChecked, "4");
        AwardTaskDialog dialog = new AwardTaskDialog(getContext(), task.getTaskId(), task.getStatus() == 1,
                task.getTotalProgress() - task.getProgress(), task.getAwardDayCoin(), listener);
        DialogManager.showDialog(getContext(), dialog);
    }

    /**
     * Shown with mode 1 through DialogManager on the fragment's context.
     */
    protected void showUserInterestDialog(CoinTask task) {
        CoinUserInterestDialog dialog = CoinUserInterestDialog.newInstance(mContext, task, 1);

        DialogManager.showDialog(mContext, dialog);
    }

    /**
     * Only the grant callback is implemented; the task is finished through the presenter if the
     * activity is still alive at that point.
     */
    protected void executeTaskWithPermission(String taskId) {
        requestPermission(new PermissionManager.OnPermissionListener() {
            @Override
            public void onGranted() {
                if (isActivityUnavailable()) {
                    return;
                }
                presenter.finishTask(taskId);
            }
        });
    }

    /**
     * Drops the request without a live activity. With usage access already granted the task
     * finishes at once; otherwise a dialog asks first.
     */
    protected void handleAppInstallTask(String taskId) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        if (AppInfoManager.getInstance().hasUsagePermission(ContextUtil.getContext())) {
            presenter.finishTask(taskId);
            return;
        }

        AppPermissionDialog dialog = new AppPermissionDialog(getActivity()).setConfirmListener(dialog1 -> {
            // Below API 21 confirming does nothing; from 21 on it opens the usage-access request
            // and records the pending task that onResume finishes.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                AppInfoManager.getInstance().requestUsagePermission(getActivity());
                awaitingReturn = true;
                pendingTaskId = taskId;
            }
        });
        DialogManager.showDialog(getActivity(), dialog);
    }

    /**
     * True when the fragment has no activity or it is finishing; callers use it to skip UI or
     * presenter work.
     */
    protected boolean isActivityUnavailable() {
        Activity activity = getActivity();
        return activity == null || activity.isFinishing();
    }

    /**
     * Null here, which makes handleTaskClick fall back to an empty login source.
     */
    protected String getFrom() {
        return null;
    }

    /**
     * Null here, so reward dialogs get no click area unless a subclass supplies a view.
     */
    protected View getTaskAnchorView() {
        return null;
    }

    /**
     * Called for task 5008 on status 1; empty here.
     */
    protected void onTaskStart(String taskId) {

    }

    /**
     * Receives toggle changes from the award task dialog; empty here.
     */
    protected void onToggleChanged(String taskId, CompoundButton buttonView, boolean isChecked, String fromType) {

    }
}
