package com.selvirel.sdk.video.model;

/**
 * A comment shown before the comment list opens: {"vid", "nickname", "avatar", "content"}.
 */
public class CommentItemModel {

    private String vid;
    private String nickname;
    private String avatar;
    private String content;
}
