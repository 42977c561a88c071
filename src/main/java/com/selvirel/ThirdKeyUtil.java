package com.selvirel;

/**
 * App ids of the third-party sign-in and share platforms. The first commit holds no ids, so both
 * are empty: the share and WeChat stand-ins need none.
 */
public class ThirdKeyUtil {

    public static String getQqAppId() {
        return "";
    }

    public static String getWxAppId() {
        return "";
    }
}
