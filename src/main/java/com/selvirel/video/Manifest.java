/*
 * Holds the app's custom permission names as string constants, nested in a permission class so
 * callers write Manifest.permission.<name>. Permission checks compare names as exact strings, so
 * editing a value changes which permission the constant refers to.
 */
package com.selvirel.video;

public final class Manifest {
  public static final class permission {
    public static final String c2dMessagePermission="com.jt.qcweather.tools.permission.C2D_MESSAGE";
    public static final String jpushMessagePermission="com.jt.qcweather.tools.permission.JPUSH_MESSAGE";
    public static final String pushMessagePermission="com.jt.qcweather.tools.push.permission.MESSAGE";
    public static final String mipushReceivePermission="com.jt.qcweather.tools.permission.MIPUSH_RECEIVE";
    public static final String processPushMsgPermission="com.jt.qcweather.tools.permission.PROCESS_PUSH_MSG";
    public static final String pushProviderPermission="com.jt.qcweather.tools.permission.PUSH_PROVIDER";
    public static final String pushWriteProviderPermission="com.jt.qcweather.tools.permission.PUSH_WRITE_PROVIDER";
    public static final String getuiServicePermission="getui.permission.GetuiService.com.jt.qcweather.tools";
  }
}
