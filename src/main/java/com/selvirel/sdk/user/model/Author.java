/*
 * Holds a video author's nickname, avatar and whether following earns coins; with no setters,
 * callers can only read these values.
 */
package com.selvirel.sdk.user.model;

/**
 * Author of a video: {"id", "nickname", "avatar", "followAddCoin"}.
 */
public class Author {

    private String id;
    private String nickname;
    private String avatar;
    private boolean followAddCoin;

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public boolean isFollowAddCoin() {
        return followAddCoin;
    }
}
