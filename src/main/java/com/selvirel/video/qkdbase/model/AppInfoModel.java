package com.selvirel.video.qkdbase.model;

/**
 * An installed app (as listed by AppInfoManager).
 */
public class AppInfoModel {

    private final String packageName;

    public AppInfoModel(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }
}
