/*
 * Reply wrapper whose data holds the current treasure-box round in Info and the coin tasks in
 * taskList. Both are null when the reply omits them.
 */
package com.selvirel.sdk.user.model;

import com.selvirel.sdk.http.QResponse;
import java.util.List;

/**
 * Reply of the treasure-box calls: data {"info": {"round", "roundRemain" (s), "status", "coin",
 * "countDown" (s)}, "taskList": [CoinTask]}.
 */
public class TreasureBoxTasksResponse extends QResponse<TreasureBoxTasksResponse.Data> {


    public static class Data {
        private Info info;
        private List<CoinTask> taskList;

        public Info getInfo() {
            return info;
        }

        /**
         * Null when the reply has no taskList, so check it before iterating.
         */
        public List<CoinTask> getTaskList() {
            return taskList;
        }
    }

    public static class Info {
        private int round;
        /**
         * roundRemain and countDown are second counts kept as long; the other numbers are int.
         */
        private long roundRemain;
        private int status;
        private int coin;
        private long countDown;

        public int getRound() {
            return round;
        }

        public long getRoundRemain() {
            return roundRemain;
        }

        public int getStatus() {
            return status;
        }

        public int getCoin() {
            return coin;
        }

        /** Seconds until the round ends. */
        public long getCountDown() {
            return countDown;
        }
    }
}
