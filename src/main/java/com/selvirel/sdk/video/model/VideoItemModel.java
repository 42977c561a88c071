/*
 * Holds one entry of a small-video feed as read-only fields. The only setter is for the comment
 * count, so that count can be changed in place after the entry is loaded. isValidVideoModel
 * decides whether an entry can be used, and it treats ads differently from ordinary videos.
 */
package com.selvirel.sdk.video.model;

import com.selvirel.sdk.user.model.Author;

/**
 * A small video: {"id", "title", "itemType" (4 ad), "adFrom", "author": Author, "coverImgUrl",
 * "firstCoverImgUrl", "videoInfo", "shareUrl", "commentNum", "likesNum", "thumbsNum", "hasFollow"
 * ("0" not followed), "like", "favorite"}.
 */
public class VideoItemModel {

    private String id;
    private String title;
    /**
     * The value 4 marks an ad; isValidVideoModel accepts an entry of that type without checking
     * its id or video data.
     */
    private int itemType;
    private int adFrom;
    private Author author;
    private String coverImgUrl;
    private String firstCoverImgUrl;
    private String videoInfo;
    private String shareUrl;
    /**
     * The counts are kept as strings, so whatever text the server sends is shown as it is and is
     * never parsed as a number here.
     */
    private String commentNum;
    private String likesNum;
    private String thumbsNum;
    private String hasFollow;
    private boolean like;
    private boolean favorite;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getItemType() {
        return itemType;
    }

    public int getAdFrom() {
        return adFrom;
    }

    public Author getAuthor() {
        return author;
    }

    public String getCoverImgUrl() {
        return coverImgUrl;
    }

    public String getFirstCoverImgUrl() {
        return firstCoverImgUrl;
    }

    public String getVideoInfo() {
        return videoInfo;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(String commentNum) {
        this.commentNum = commentNum;
    }

    public String getLikesNum() {
        return likesNum;
    }

    public String getThumbsNum() {
        return thumbsNum;
    }

    public String getHasFollow() {
        return hasFollow;
    }

    public boolean isLike() {
        return like;
    }

    public boolean isFavorite() {
        return favorite;
    }

    /** An ad, or a video with an id and something to play. */
    public boolean isValidVideoModel() {
        // An ad passes on its type alone, even with a null id. Any other entry needs both a
        // non-empty id and non-empty videoInfo; for example, itemType 1 with id "7" and an empty
        // videoInfo is rejected.
        return itemType == 4 || (id != null && id.length() > 0 && videoInfo != null && videoInfo.length() > 0);
    }
}
