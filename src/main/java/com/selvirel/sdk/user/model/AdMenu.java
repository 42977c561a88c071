/*
 * Describes one configurable menu entry: a key, a display name, an icon, a target link, an ad type
 * and two login flags. It is reused by AdExitIntercept and the coin-task center. It is
 * Serializable, and every field is a String, int or boolean, so instances can be written with Java
 * serialization as they are.
 */
package com.selvirel.sdk.user.model;

import java.io.Serializable;

/**
 * A configured menu entry (banner, check-in ad, notification ad...): {"key", "name", "icon",
 * "jumpUrl", "adType", "shouldLogin", "shouldLoginInGuestModel"}.
 */
public class AdMenu implements Serializable {

    private String key;
    private String name;
    private String icon;
    private String jumpUrl;
    private int adType;
    private boolean shouldLogin;
    private boolean shouldLoginInGuestModel;

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public int getAdType() {
        return adType;
    }

    public boolean shouldLogin() {
        return shouldLogin;
    }

    public boolean shouldLoginInGuestModel() {
        return shouldLoginInGuestModel;
    }

    @Override
    public String toString() {
        return "AdMenu{key=" + key + ", name=" + name + ", adType=" + adType + ", jumpUrl=" + jumpUrl + "}";
    }
}
