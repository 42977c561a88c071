package com.selvirel.sdk.user.model;

import java.io.Serializable;

/**
 * The signed-in (or guest) user: {"memberId", "memberName", "avatar", "token", "guest",
 * "registerTime" (ms), "loginUserName"}.
 */
public class UserModel implements Serializable {

    private String memberId;
    private String memberName;
    private String avatar;
    private String token;
    private boolean guest;
    private long registerTime;
    private String loginUserName;

    public String getMemberId() {
        return memberId;
    }

    public String getMemberName() {
        return memberName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public boolean isGuest() {
        return guest;
    }

    public long getRegisterTime() {
        return registerTime;
    }

    /** Name the user signed in with, kept across member-info refreshes. */
    public void setLoginUserName(String loginUserName) {
        this.loginUserName = loginUserName;
    }
}
