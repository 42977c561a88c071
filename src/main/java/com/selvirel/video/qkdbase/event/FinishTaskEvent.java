package com.selvirel.video.qkdbase.event;

/**
 * Posted when a coin task was finished outside the task list.
 */
public class FinishTaskEvent {

    private final String finishTaskId;

    public FinishTaskEvent(String finishTaskId) {
        this.finishTaskId = finishTaskId;
    }

    public String getFinishTaskId() {
        return finishTaskId;
    }
}
