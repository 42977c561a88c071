package com.selvirel.sdk.newsfeed.model;

/**
 * A news feed item: {"id", "title", "type": "article" | "video" | "ad", "cover", "videoUrl",
 * "reportType"}. Articles and videos are content.
 */
public class NewsItemModel {

    private String id;
    private String title;
    private String type;
    private String cover;
    private String videoUrl;
    private String reportType;
    private transient int reportPosition;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }


    public String getCover() {
        return cover;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getReportType() {
        return reportType;
    }

    public boolean isArticle() {
        return "article".equals(type);
    }

    public boolean isVideo() {
        return "video".equals(type);
    }

    public boolean isAd() {
        return "ad".equals(type);
    }

    public boolean isContent() {
        return isArticle() || isVideo();
    }

    /** 1-based position of the item on its page, for reports. */
    public int getReportPosition() {
        return reportPosition;
    }

    public void setReportPosition(int reportPosition) {
        this.reportPosition = reportPosition;
    }
}
