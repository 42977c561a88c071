// Stand-in for the MobTech SDK (com.mob.MobSDK): the vendor service is not served here. The
// privacy-grant call is accepted and does nothing.
package com.mob;

public class MobSDK {
    public static void a(boolean granted, Object callback) {
    }
}
