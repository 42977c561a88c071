package com.selvirel.sdk.config.model;

/**
 * Heartbeat data: {"redSpot": {"message": 0}}.
 */
public class HeartModel {

    private RedSpotEntity redSpot;

    public RedSpotEntity getRedSpot() {
        return redSpot;
    }

    public void setRedSpot(RedSpotEntity redSpot) {
        this.redSpot = redSpot;
    }

    /** Red dots of the Me tab. */
    public static class RedSpotEntity {
        private int message;

        public int getMessage() {
            return message;
        }
    }
}
