/*
 * Keeps the watch-to-earn timer task on the device as one JSON object in preferences:
 * getModelFromSp reads it, and the reset, sync and progress methods write the whole object back
 * through saveModelToSp. A typical run calls resetModelIfNeeded to drop a stale day or user, then
 * syncTaskModel to take the server's task. recordStartTime and calculateConsumeTime then bracket
 * each running period, and calculateConsumeTime(true) closes the cycle. isValid gates use of the
 * task, and generateSparams fills the signing fields before a request.
 */
package com.selvirel.video.qkdbase.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.norvarel.framework.core.security.MD5Utils;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.social.model.GetTimerTaskModel;
import com.selvirel.sdk.user.model.db.VideoTimerModelEntity;
import com.selvirel.util.SpUtil;
import com.selvirel.video.qkdbase.util.TimeStampUtils;


/**
 * The watch-to-earn timer task as kept on the device (in preferences): the server task it runs,
 * how much of it was consumed (milliseconds), and its state (0 not started, 1 running, 2 done).
 * It belongs to one user and one day.
 */
public class LocalTimerTaskModel {

    /**
     * Every instance uses this one key, so each save overwrites the stored object; if two
     * instances are saved in turn, only the later one's state remains.
     */
    private static final String KEY_MODEL = "key_local_timer_task_model";

    private String taskId;
    private String subTaskId;
    private int taskType;
    private String taskKey;
    private String taskSkey;
    private String taskStime;
    /** Length of the task as the server gives it. */
    private int taskTime;
    /** Consumed time in milliseconds. */
    private long taskConsumeTime;
    /**
     * Besides setTaskStatus, it moves from 0 to 1 in recordStartTime or updateTaskPrgressByTimer,
     * to 2 only in calculateConsumeTime(true), and back to 0 on sync or reset.
     */
    private int taskStatus;
    private int taskRewardType;
    private String taskTargetPage;
    private String taskBenefit;
    private int taskProgressLab;
    private int taskTotalLab;
    /**
     * This field and taskOwnerId tie the stored task to one day and one user; resetTimerTaskModel
     * leaves them alone, while resetModelIfNeeded and syncTaskModel set them to today and the
     * current user.
     */
    private String taskTimeStamp;
    private String taskOwnerId;
    /**
     * Survives resetTimerTaskModel; apart from the setter, only resetModelIfNeeded clears it, on a
     * new day or user.
     */
    private boolean hasReachLimit;
    private int accelerate;
    private boolean accelerateForRequest;
    private int accelerateType;
    private int accelerateAward;
    private String timerTips;
    /** Start of the running period (0 while paused). */
    private long startTime;
    /**
     * Gson skips transient fields, so this is neither written nor read back: after getModelFromSp
     * it is null until setmTimerBindModel is called, and hasVideoWatchedTooLong returns false
     * until then.
     */
    private transient VideoTimerModelEntity mTimerBindModel;

    /**
     * An empty stored string gives a fresh model with every field at its default: status 0, no
     * subTaskId, and isValid false.
     */
    public static LocalTimerTaskModel getModelFromSp() {
        String json = SpUtil.getString(KEY_MODEL, "");
        LocalTimerTaskModel model = null;
        if (!TextUtils.isEmpty(json)) {
            model = new Gson().fromJson(json, LocalTimerTaskModel.class);
        }
        return model != null ? model : new LocalTimerTaskModel();
    }

    public void saveModelToSp() {
        SpUtil.putString(KEY_MODEL, new Gson().toJson(this));
    }

    private static String currentUserId() {
        return AccountUtil.getInstance().getUserId();
    }

    /** Starts over when the model belongs to another day or another user. */
    public void resetModelIfNeeded() {
        // If the model was stored on another day or under another user id, it is wiped.
        // resetTimerTaskModel saves once with the old stamps, and the new stamps are saved again
        // just after.
        String today = TimeStampUtils.getInstance().getTodayTimeStamp();
        String uid = currentUserId();
        if (!TextUtils.equals(today, taskTimeStamp) || !TextUtils.equals(uid, taskOwnerId)) {
            resetTimerTaskModel();
            hasReachLimit = false;
            taskTimeStamp = today;
            taskOwnerId = uid;
            saveModelToSp();
        }
    }

    /** Forgets the current task and its progress; the bound video stays. */
    public void resetTimerTaskModel() {
        // Clears the task and progress fields but keeps taskTimeStamp, taskOwnerId, hasReachLimit
        // and accelerateForRequest.
        taskId = null;
        subTaskId = null;
        taskType = 0;
        taskKey = null;
        taskSkey = null;
        taskStime = null;
        taskTime = 0;
        taskConsumeTime = 0;
        taskStatus = 0;
        taskRewardType = 0;
        taskTargetPage = null;
        taskBenefit = null;
        taskProgressLab = 0;
        taskTotalLab = 0;
        accelerate = 0;
        accelerateType = 0;
        accelerateAward = 0;
        timerTips = null;
        startTime = 0;
        saveModelToSp();
    }

    /** Takes the task the server handed out; its progress starts from the server's. */
    public void syncTaskModel(GetTimerTaskModel model) {
        // A missing reply or task leaves the model untouched and unsaved.
        if (model == null || model.getTaskModel() == null) {
            return;
        }
        GetTimerTaskModel.TimerTaskModel task = model.getTaskModel();
        taskId = task.getTaskId();
        subTaskId = task.getSubTaskId();
        taskType = task.getTaskType();
        taskTime = task.getDuration();
        taskRewardType = task.getRewardTarget();
        taskBenefit = task.getAmountTxt();
        taskTargetPage = task.getDoingTarget();
        GetTimerTaskModel.TimerTaskProgress progress = model.getTaskProgress();
        taskProgressLab = progress != null ? progress.getProcess() : 0;
        taskTotalLab = progress != null ? progress.getEnd() : 0;
        // Local progress restarts at zero for each synced task, and the renewed stamps let isValid
        // hold as long as subTaskId is set and the duration is positive.
        taskConsumeTime = 0;
        taskStatus = 0;
        startTime = 0;
        taskTimeStamp = TimeStampUtils.getInstance().getTodayTimeStamp();
        taskOwnerId = currentUserId();
        saveModelToSp();
    }

    /** A server task of today for the current user. */
    public boolean isValid() {
        // All four conditions must hold, so a task kept from yesterday or from another account
        // fails until it is synced again.
        return !TextUtils.isEmpty(subTaskId) && taskTime > 0
                && TextUtils.equals(TimeStampUtils.getInstance().getTodayTimeStamp(), taskTimeStamp)
                && TextUtils.equals(currentUserId(), taskOwnerId);
    }

    /** Marks the start of a running period. */
    public void recordStartTime() {
        // Only memory changes here; startTime reaches preferences on the next save. A task already
        // at status 2 keeps that status.
        startTime = System.currentTimeMillis();
        if (taskStatus == 0) {
            taskStatus = 1;
        }
    }

    /** Adds the running period to the consumed time (the timer paused or left). */
    public void calculateConsumeTime() {
        calculateConsumeTime(false);
    }

    /**
     * @param cycleDone the timer finished the task's cycle: it is done
     */
    public void calculateConsumeTime(boolean cycleDone) {
        // Adds now minus startTime, clamped at zero if the clock went back, then restarts the
        // period at now unless the cycle is done. Example: startTime 10000 and now 13000 add 3000
        // ms and set startTime to 13000; with startTime 0, nothing is added.
        if (startTime > 0) {
            taskConsumeTime += Math.max(System.currentTimeMillis() - startTime, 0);
            startTime = cycleDone ? 0 : System.currentTimeMillis();
        }
        // Done applies even when no period was running. A later recordStartTime sets startTime
        // again but leaves status 2 in place.
        if (cycleDone) {
            taskStatus = 2;
            startTime = 0;
        }
        saveModelToSp();
    }

    /** The timer's own count of consumed milliseconds. */
    public void updateTaskPrgressByTimer(int consumeTime) {
        // Replaces the consumed time instead of adding to it; a count of 0 leaves the status as it
        // was.
        taskConsumeTime = consumeTime;
        if (taskStatus == 0 && consumeTime > 0) {
            taskStatus = 1;
        }
        saveModelToSp();
    }

    /** The bound video no longer earns (watched too long). */
    public boolean hasVideoWatchedTooLong() {
        return mTimerBindModel != null && !mTimerBindModel.isVideoValuable();
    }

    /** Signs the next request: the time of signing and a digest of task, sub task and time. */
    public void generateSparams() {
        // taskStime is seconds since the epoch, as text. The digest covers taskId, subTaskId and
        // that text joined by underscores, so ids a and b at 1700 hash "a_b_1700", and a null id
        // enters as the text null. Neither field is saved here.
        taskStime = String.valueOf(System.currentTimeMillis() / 1000);
        taskSkey = MD5Utils.getMD5Code(taskId + "_" + subTaskId + "_" + taskStime);
    }

    public String getTaskId() {
        return taskId;
    }

    /**
     * Setters change memory only; call saveModelToSp to keep a change.
     */
    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getSubTaskId() {
        return subTaskId;
    }

    public void setSubTaskId(String subTaskId) {
        this.subTaskId = subTaskId;
    }

    public int getTaskType() {
        return taskType;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    public String getTaskKey() {
        return taskKey;
    }

    public String getTaskSkey() {
        return taskSkey;
    }

    public String getTaskStime() {
        return taskStime;
    }

    public int getTaskTime() {
        return taskTime;
    }

    public void setTaskTime(int taskTime) {
        this.taskTime = taskTime;
    }

    public long getTaskConsumeTime() {
        return taskConsumeTime;
    }

    public void setTaskConsumeTime(long taskConsumeTime) {
        this.taskConsumeTime = taskConsumeTime;
    }

    public int getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(int taskStatus) {
        this.taskStatus = taskStatus;
    }

    public int getTaskRewardType() {
        return taskRewardType;
    }

    public void setTaskRewardType(int taskRewardType) {
        this.taskRewardType = taskRewardType;
    }

    public String getTaskTargetPage() {
        return taskTargetPage;
    }

    public void setTaskTargetPage(String taskTargetPage) {
        this.taskTargetPage = taskTargetPage;
    }

    public String getTaskBenefit() {
        return taskBenefit;
    }

    public void setTaskBenefit(String taskBenefit) {
        this.taskBenefit = taskBenefit;
    }

    public int getTaskProgressLab() {
        return taskProgressLab;
    }

    public int getTaskTotalLab() {
        return taskTotalLab;
    }

    public String getTaskTimeStamp() {
        return taskTimeStamp;
    }

    public String getTaskOwnerId() {
        return taskOwnerId;
    }

    public boolean isHasReachLimit() {
        return hasReachLimit;
    }

    public void setHasReachLimit(boolean hasReachLimit) {
        this.hasReachLimit = hasReachLimit;
    }

    public int getAccelerate() {
        return accelerate;
    }

    public void setAccelerate(int accelerate) {
        this.accelerate = accelerate;
    }

    public boolean isAccelerateForRequest() {
        return accelerateForRequest;
    }

    public void setAccelerateForRequest(boolean accelerateForRequest) {
        this.accelerateForRequest = accelerateForRequest;
    }

    public int getAccelerateType() {
        return accelerateType;
    }

    public int getAccelerateAward() {
        return accelerateAward;
    }

    public String getTimerTips() {
        return timerTips;
    }

    public VideoTimerModelEntity getmTimerBindModel() {
        return mTimerBindModel;
    }

    public void setmTimerBindModel(VideoTimerModelEntity mTimerBindModel) {
        this.mTimerBindModel = mTimerBindModel;
    }
}
