/*
 * Holds member info: a top-level avatar, a nested UserModel and the banner list, whose items
 * compare by value through LoopPicItem.equals.
 */
package com.selvirel.sdk.user.model;

import java.util.List;

/**
 * Member info: {"avatar", "userModel": UserModel, "loopPic": [LoopPicItem]}.
 */
public class MemberInfo {

    private String avatar;
    private UserModel userModel;
    private List<LoopPicItem> loopPic;

    public String getAvatar() {
        return avatar;
    }

    public UserModel getUserModel() {
        return userModel;
    }

    public List<LoopPicItem> getLoopPic() {
        return loopPic;
    }
}
