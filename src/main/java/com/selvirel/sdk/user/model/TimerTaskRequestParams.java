/*
 * Collects timer-task form fields in a Builder and then freezes them into a params object that
 * hands out a copy through toMap. Setters skip null values, so an unset or null field is left out
 * of the map rather than sent empty. Each setter writes one fixed key, and the last non-null value
 * for a key wins.
 */
package com.selvirel.sdk.user.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Form fields of the timer-task requests (user/timer_task/get and /complete), built with Builder.
 * Each setter names one field in snake case (setTaskSTime -> "task_s_time").
 */
public class TimerTaskRequestParams {

    private final Map<String, String> fields;

    private TimerTaskRequestParams(Map<String, String> fields) {
        this.fields = fields;
    }

    /**
     * Returns a new copy on each call, so a caller may change the map without touching these
     * params.
     */
    public Map<String, String> toMap() {
        return new HashMap<>(fields);
    }

    public static class Builder {
        private final Map<String, String> fields = new HashMap<>();

        /**
         * Every setter goes through here. A null value is dropped, and an earlier non-null value
         * for the same key is kept, not removed. Returns the builder so calls can be chained.
         */
        private Builder put(String key, String value) {
            if (value != null) {
                fields.put(key, value);
            }
            return this;
        }

        public Builder setVideoId(String videoId) {
            return put("video_id", videoId);
        }

        public Builder setTaskId(String taskId) {
            return put("task_id", taskId);
        }

        public Builder setSubTaskId(String subTaskId) {
            return put("sub_task_id", subTaskId);
        }

        public Builder setTaskType(String taskType) {
            return put("task_type", taskType);
        }

        public Builder setTaskKey(String taskKey) {
            return put("task_key", taskKey);
        }

        public Builder setTaskTime(String taskTime) {
            return put("task_time", taskTime);
        }

        public Builder setTaskRank(String taskRank) {
            return put("task_rank", taskRank);
        }

        public Builder setTaskSkey(String taskSkey) {
            return put("task_skey", taskSkey);
        }

        public Builder setTaskSTime(String taskSTime) {
            return put("task_s_time", taskSTime);
        }

        public Builder setRewardTarget(String rewardTarget) {
            return put("reward_target", rewardTarget);
        }

        public Builder setActType(String actType) {
            return put("act_type", actType);
        }

        public Builder setAccelerate(String accelerate) {
            return put("accelerate", accelerate);
        }

        public TimerTaskRequestParams build() {
            // Copies the map, so later setter calls on this builder do not change params that were
            // already built.
            return new TimerTaskRequestParams(new HashMap<>(fields));
        }
    }
}
