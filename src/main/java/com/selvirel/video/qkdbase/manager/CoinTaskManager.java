package com.selvirel.video.qkdbase.manager;

import android.text.TextUtils;

import com.selvirel.sdk.event.LocalEvent;
import com.selvirel.sdk.user.UserEvent;
import com.selvirel.sdk.user.model.CoinAddResponse;
import com.selvirel.sdk.user.model.CoinCompensate;
import com.selvirel.sdk.user.model.CoinTask;
import com.selvirel.sdk.user.model.CoinTasksModel;
import com.selvirel.sdk.user.model.CoinTasksResponse;
import com.selvirel.sdk.user.model.ExtraCoinResponse;
import com.selvirel.sdk.user.model.HourTask;
import com.selvirel.sdk.user.model.MyCoin;
import com.selvirel.sdk.user.model.StartCoinTaskResponse;
import com.selvirel.sdk.user.service.UserService;
import com.selvirel.util.SpUtil;
import com.selvirel.video.qkdbase.manager.coin.ChargeTaskManager;
import com.selvirel.video.qkdbase.manager.coin.HourTaskManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Keeps the user's coin tasks and coins as the server last sent them (UserEvent 81), and runs the
 * task actions against the server through UserService. Every answer is posted as a UserEvent:
 * 81 task list, 83 task started, 84 task finished (ext: task id), 85 task coin claimed (ext: task
 * id), 88 extra task started, 110 extra coin.
 */
public class CoinTaskManager {

    public static final String TAG = "CoinTaskManager";
    /** Verbose task logs. */
    public static boolean verbose = false;
    public static boolean isTestDevice = false;

    private static final Set<String> PERMISSION_TASKS = new HashSet<>(Arrays.asList("5005", "5006", "5017"));
    private static final String KEY_VIDEO_FLOAT_TASK = "key_task_video_float_";
    private static final String KEY_REWARD_FLOAT_TASK = "key_task_reward_float_";
    private static final String KEY_SHOW_WITHDRAW_INTRO = "key_show_withdraw_intro";
    private static final String KEY_CHECK_IN_EXTRA_IGNORE = "key_check_in_extra_limit_ignore";

    private static volatile CoinTaskManager instance;

    private volatile CoinTasksModel coinTasksModel;
    private volatile ExtraCoinResponse.ExtraCoinModel extraCoinModel;
    /** Coins earned since the last task list, not yet in its balance. */
    private int addedCoin;
    private boolean coinCompensateShown;
    private int rewardAdCount;
    private final HourTaskManager hourTaskManager = new HourTaskManager();
    private final ChargeTaskManager chargeTaskManager = new ChargeTaskManager();
    private final EntranceTask entranceTask = new EntranceTask();
    /** Bubble finishes sent and not answered yet. */
    private int bubblesFinishing;
    /** A task list asked while a bubble finish was unanswered (its from), or -1. */
    private int listAfterBubbles = -1;

    /**
     * The hour-task entrance (tasks 7001 / 7010) on the Me tab.
     */
    public class EntranceTask {
        public boolean isAvailable() {
            return hourTaskManager.canReceive();
        }
    }

    public static CoinTaskManager getInstance() {
        if (instance == null) {
            synchronized (CoinTaskManager.class) {
                if (instance == null) {
                    instance = new CoinTaskManager();
                }
            }
        }
        return instance;
    }

    private CoinTaskManager() {
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onUserEvent(UserEvent event) {
        if (event.type == 81 && event.success && event.data instanceof CoinTasksResponse) {
            setCoinTasksModel(((CoinTasksResponse) event.data).getData());
        }
    }

    /** Action 1001 (HandleActionManager.handleAction, the lock screen's tap): collects the current hour task. */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onLocalEvent(LocalEvent event) {
        HourTask task = event.type == 1001 ? HourTaskManager.getCurrentTask(coinTasksModel) : null;
        if (task != null) {
            // The list is asked again after the answer, so the next hour counts down.
            UserService.finishCoinTask(task.getTaskId()).enqueue(coinCallback(84, task.getTaskId(), () -> getCoinTasks(0)));
        }
    }

    private void setCoinTasksModel(CoinTasksModel model) {
        if (model == null) {
            return;
        }
        coinTasksModel = model;
        addedCoin = 0;
        hourTaskManager.setHourTasks(model.getHourTasks());
    }

    // ---- the task list ----

    public CoinTasksModel getCoinTasksModel() {
        return coinTasksModel;
    }

    /**
     * Asks the server for the task list; the answer is posted as UserEvent 81. Asked while a
     * bubble finish is unanswered, it is sent after that answer, so it no longer lists the bubble.
     *
     * @param from where the request comes from (reported with the request)
     */
    public void getCoinTasks(int from) {
        if (bubblesFinishing > 0) {
            listAfterBubbles = from;
            return;
        }
        UserService.getCoinTasks(from).enqueue(new Callback<CoinTasksResponse>() {
            @Override
            public void onResponse(Call<CoinTasksResponse> call, Response<CoinTasksResponse> response) {
                CoinTasksResponse body = response.body();
                boolean success = body != null && body.success();
                if (success) {
                    setCoinTasksModel(body.getData());
                }
                post(81, null, success, body, body != null ? body.getMessage() : null);
            }

            @Override
            public void onFailure(Call<CoinTasksResponse> call, Throwable t) {
                post(81, null, false, null, t.getMessage());
            }
        });
    }

    private List<CoinTask> allTasks() {
        List<CoinTask> tasks = new ArrayList<>();
        CoinTasksModel model = coinTasksModel;
        if (model == null) {
            return tasks;
        }
        if (model.getGreenHandTasks() != null) {
            tasks.addAll(model.getGreenHandTasks());
        }
        if (model.getDailyTasks() != null) {
            tasks.addAll(model.getDailyTasks());
        }
        return tasks;
    }

    /** The task with this id among the new-user and daily tasks, or null. */
    public CoinTask getCoinTask(String taskId) {
        if (TextUtils.isEmpty(taskId)) {
            return null;
        }
        for (CoinTask task : allTasks()) {
            if (TextUtils.equals(taskId, task.getTaskId())) {
                return task;
            }
        }
        return null;
    }

    /** The newbie (red wallet) task. */
    public CoinTask getCoinTask() {
        CoinTasksModel model = coinTasksModel;
        return model != null ? model.getNewBieTask() : null;
    }

    public static boolean isTreasureBoxTask(String taskId) {
        return taskId != null && taskId.length() == 5 && taskId.startsWith("1000");
    }

    public boolean isPermissionTask(CoinTask task) {
        return task != null && PERMISSION_TASKS.contains(task.getTaskId());
    }

    /** No user-interest task id is known to this build. */
    public boolean isUserInterestTask(CoinTask task) {
        return false;
    }

    /** No app-info task id is known to this build. */
    public boolean isAppInfoTask(CoinTask task) {
        return false;
    }

    public boolean isVideoTaskDone() {
        return isTaskDone("5002");
    }

    public boolean isNovelTaskDone() {
        return isTaskDone("5003");
    }

    private boolean isTaskDone(String taskId) {
        CoinTask task = getCoinTask(taskId);
        return task == null || task.isDone();
    }

    public boolean hasCleanTask() {
        for (CoinTask task : allTasks()) {
            if (CleanTaskManager.isCleanTask(task.getTaskId())) {
                return true;
            }
        }
        return false;
    }

    // ---- switches ----

    public boolean isCoinTaskEnabled() {
        return true;
    }

    public boolean isCoinTaskHidden() {
        return !isCoinTaskEnabled();
    }

    /** Bubbles go with the coin tasks; which ones show comes with the task list. */
    public boolean isBubbleEnabled() {
        return isCoinTaskEnabled();
    }

    /** VIP membership: no source for it in this build, so the user is never a VIP. */
    public boolean isVip() {
        return false;
    }

    public boolean isVipExpired() {
        return false;
    }

    public boolean isVipDisabled() {
        return !isVip();
    }

    public boolean isVipGetCoinImmediately() {
        return isVip() && !isVipDisabled();
    }

    /** Ads are skipped for a VIP. */
    public boolean isAdFree() {
        return isVip() && !isVipDisabled();
    }

    public boolean isCheckInExtraLimit() {
        return rewardAdCount >= 1 && !ignoreCheckInExtraLimit();
    }

    public boolean ignoreCheckInExtraLimit() {
        return SpUtil.getBoolean(KEY_CHECK_IN_EXTRA_IGNORE, false);
    }

    public void onRewardAdFinished() {
        rewardAdCount++;
    }

    public int getCheckInState() {
        CoinTasksModel model = coinTasksModel;
        return model != null && model.getCheckin() != null && model.getCheckin().isTodayCheck() ? 1 : 0;
    }

    public boolean isShowWithdrawIntro() {
        return SpUtil.getBoolean(KEY_SHOW_WITHDRAW_INTRO, true);
    }

    public void setShowWithdrawIntro(boolean show) {
        SpUtil.putBoolean(KEY_SHOW_WITHDRAW_INTRO, show);
    }

    public void markVideoFloatTask(String taskId) {
        SpUtil.putBoolean(KEY_VIDEO_FLOAT_TASK + taskId, true);
    }

    public void markRewardFloatTask(String taskId) {
        SpUtil.putBoolean(KEY_REWARD_FLOAT_TASK + taskId, true);
    }

    // ---- coins ----

    public int getTotalCoin() {
        CoinTasksModel model = coinTasksModel;
        MyCoin myCoin = model != null ? model.getMyCoin() : null;
        return (myCoin != null ? myCoin.getCoins() : 0) + addedCoin;
    }

    /** The cash balance, as the server sent it. */
    public String getBalance() {
        CoinTasksModel model = coinTasksModel;
        MyCoin myCoin = model != null ? model.getMyCoin() : null;
        return myCoin != null ? String.valueOf(myCoin.getBalance()) : "0";
    }

    public void addCoin(int coin) {
        addedCoin += coin;
    }

    /** Coins shown for an unlogged timer reward: the configured amount, or 0 when unset. */
    public static int getRewardCoin(int configured) {
        return Math.max(configured, 0);
    }

    public CoinCompensate getCoinCompensate() {
        CoinTasksModel model = coinTasksModel;
        return model != null && !coinCompensateShown ? model.getCoinCompensate() : null;
    }

    public void markCoinCompensateShown() {
        coinCompensateShown = true;
    }

    public ExtraCoinResponse.ExtraCoinModel getExtraCoinModel() {
        return extraCoinModel;
    }

    // ---- sub managers ----

    public HourTaskManager getHourTaskManager() {
        return hourTaskManager;
    }

    public ChargeTaskManager getChargeTaskManager() {
        return chargeTaskManager;
    }

    public EntranceTask getEntranceTask() {
        return entranceTask;
    }

    // ---- task actions (server) ----

    /** Finishes a task; the answer is UserEvent 84 with the task id as ext. */
    public void finishTask(String taskId) {
        UserService.finishCoinTask(taskId).enqueue(coinCallback(84, taskId));
    }

    /** Marks a finished task's reward as received locally, so it shows as done. */
    public void markTaskRewarded(String taskId) {
        CoinTask task = getCoinTask(taskId);
        if (task != null) {
            task.setStatus(4);
        }
    }

    /** Claims the coins of a finished task; the answer is UserEvent 85 with the task id as ext. */
    public void getCoinTaskCoin(String taskId) {
        UserService.getCoinTaskCoin(taskId).enqueue(coinCallback(85, taskId));
    }

    /** Treasure-box task reward after its ad; same answer as claiming a task's coins. */
    public void applyInviteCode(String code) {
        getCoinTaskCoin(code);
    }

    /** Binds an invite code; a failure is UserEvent 83 with the code as ext. */
    public void bindInviteCode(String code) {
        UserService.bindInviteCode(code).enqueue(coinCallback(83, code));
    }

    public void startVideoTask(String taskId) {
        startTask(taskId);
    }

    public void startSmallVideoTask(String taskId) {
        startTask(taskId);
    }

    private void startTask(String taskId) {
        UserService.startCoinTask(taskId, null, null).enqueue(startCallback(83, taskId));
    }

    /** Starts the extra (double) task of a reward; the answer is UserEvent 88. */
    public void startExtraTask(String taskId, String extraId, String extra, int coin) {
        UserService.startCoinTask(taskId, extraId, extra).enqueue(startCallback(88, taskId));
    }

    /** Reports a task's reward step to the server and refreshes the extra coin (UserEvent 110). */
    public void reportTaskReward(int type) {
        UserService.getExtraCoin(type).enqueue(new Callback<ExtraCoinResponse>() {
            @Override
            public void onResponse(Call<ExtraCoinResponse> call, Response<ExtraCoinResponse> response) {
                ExtraCoinResponse body = response.body();
                if (body != null && body.success()) {
                    extraCoinModel = body.getData();
                }
                post(110, null, body != null && body.success(), body, body != null ? body.getMessage() : null);
            }

            @Override
            public void onFailure(Call<ExtraCoinResponse> call, Throwable t) {
                post(110, null, false, null, t.getMessage());
            }
        });
    }

    /** Reports a watch-time bubble as collected; the coins come back as UserEvent 82. */
    public void reportBubbleTask(String taskId, String taskKey, String bubbleId, int coin) {
        finishBubbleTask(taskId, taskKey, bubbleId, 0);
    }

    public void finishBubbleTask(String taskId, String taskKey, String bubbleId, int reward) {
        bubblesFinishing++;
        UserService.finishBubbleTask(taskId, taskKey, bubbleId).enqueue(coinCallback(82, taskId, () -> {
            if (--bubblesFinishing == 0 && listAfterBubbles >= 0) {
                int from = listAfterBubbles;
                listAfterBubbles = -1;
                getCoinTasks(from);
            }
        }));
    }

    private Callback<CoinAddResponse> coinCallback(int type, String ext) {
        return coinCallback(type, ext, null);
    }

    /** then runs after the answer is posted. */
    private Callback<CoinAddResponse> coinCallback(int type, String ext, Runnable then) {
        return new Callback<CoinAddResponse>() {
            @Override
            public void onResponse(Call<CoinAddResponse> call, Response<CoinAddResponse> response) {
                CoinAddResponse body = response.body();
                boolean success = body != null && body.success();
                if (success && body.getData() != null) {
                    addCoin(body.getData().getCoinAdd());
                }
                post(type, ext, success, body, body != null ? body.getMessage() : null);
                if (then != null) {
                    then.run();
                }
            }

            @Override
            public void onFailure(Call<CoinAddResponse> call, Throwable t) {
                post(type, ext, false, null, t.getMessage());
                if (then != null) {
                    then.run();
                }
            }
        };
    }

    private Callback<StartCoinTaskResponse> startCallback(int type, String ext) {
        return new Callback<StartCoinTaskResponse>() {
            @Override
            public void onResponse(Call<StartCoinTaskResponse> call, Response<StartCoinTaskResponse> response) {
                StartCoinTaskResponse body = response.body();
                post(type, ext, body != null && body.success(), body, body != null ? body.getMessage() : null);
            }

            @Override
            public void onFailure(Call<StartCoinTaskResponse> call, Throwable t) {
                post(type, ext, false, null, t.getMessage());
            }
        };
    }

    private static void post(int type, String ext, boolean success, Object data, String msg) {
        UserEvent event = new UserEvent(type, ext);
        event.success = success;
        event.data = data;
        event.msg = msg;
        EventBus.getDefault().post(event);
    }
}
