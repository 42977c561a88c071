/*
 * Carries the reply of a timer-task fetch as a task key plus two nested static types, one for the
 * task and one for its progress. CompleteTimerTaskModel also uses TimerTaskModel for the next
 * task, so a change to it alters both replies. Setters exist on the task, the progress and several
 * task fields, so a caller can swap in a new task or advance progress on the same object after the
 * reply is read.
 */
package com.selvirel.sdk.social.model;

/**
 * Reply data of POST user/timer_task/get: {"taskKey", "taskModel": {"taskId", "subTaskId",
 * "taskType", "duration" (s), "rewardTarget", "amountTxt", "doingTarget"}, "taskProgress":
 * {"process", "end"}}.
 */
public class GetTimerTaskModel {

    private String taskKey;
    /**
     * Same nested type that CompleteTimerTaskModel.getTaskModel returns, so that next task can be
     * set here directly through setTaskModel.
     */
    private TimerTaskModel taskModel;
    private TimerTaskProgress taskProgress;

    public String getTaskKey() {
        return taskKey;
    }

    public TimerTaskModel getTaskModel() {
        return taskModel;
    }

    public void setTaskModel(TimerTaskModel taskModel) {
        this.taskModel = taskModel;
    }

    public TimerTaskProgress getTaskProgress() {
        return taskProgress;
    }

    public void setTaskProgress(TimerTaskProgress taskProgress) {
        this.taskProgress = taskProgress;
    }

    /** The timer task. */
    public static class TimerTaskModel {
        private String taskId;
        private String subTaskId;
        private int taskType;
        private int duration;
        private int rewardTarget;
        private String amountTxt;
        private String doingTarget;

        public String getTaskId() {
            return taskId;
        }

        public String getSubTaskId() {
            return subTaskId;
        }

        public int getTaskType() {
            return taskType;
        }

        public void setTaskType(int taskType) {
            this.taskType = taskType;
        }

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public int getRewardTarget() {
            return rewardTarget;
        }

        public void setRewardTarget(int rewardTarget) {
            this.rewardTarget = rewardTarget;
        }

        public String getAmountTxt() {
            return amountTxt;
        }

        public String getDoingTarget() {
            return doingTarget;
        }
    }

    /** Progress of the timer task. */
    public static class TimerTaskProgress {
        /**
         * No check keeps process within end, and both setters accept any int, including negatives.
         */
        private int process;
        private int end;

        public int getProcess() {
            return process;
        }

        public void setProcess(int process) {
            this.process = process;
        }

        public int getEnd() {
            return end;
        }

        public void setEnd(int end) {
            this.end = end;
        }
    }
}
