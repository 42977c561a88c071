package com.selvirel.sdk.config.model;

/**
 * A guide shown in the coin dialog: {"key", "taskId", "text", "url"}.
 */
public class CoinDialogGuideModel {

    private String key;
    private String taskId;
    private String text;
    private String url;

    public String getKey() {
        return key;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getText() {
        return text;
    }

    public String getUrl() {
        return url;
    }
}
