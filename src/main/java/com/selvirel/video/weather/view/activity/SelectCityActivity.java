/*
 * Routed, login-guarded screen that hosts SelectCityFragment. Back works normally once
 * WeatherCityManager holds at least one city. With no city, the first press shows a hint toast,
 * and a second press within two seconds exits the app by killing its processes.
 */
package com.selvirel.video.weather.view.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.norvarel.framework.annotation.Route;
import com.selvirel.sdk.config.model.CityModel;
import com.selvirel.share.util.ToastUtil;
import com.selvirel.video.qkdbase.base.SingleFragmentActivity;
import com.selvirel.video.weather.datamanager.WeatherCityManager;
import com.selvirel.video.weather.view.fragment.SelectCityFragment;

import java.util.ArrayList;

@Route(interceptors = "qkan://appLoginInterceptor", value = "qkan://app/weather_activity_selectcity")
public class SelectCityActivity extends SingleFragmentActivity {

    private static final int BACK_CLICK_EXIT_INTERVAL_MILLS = 2000;

    private long lastBackPressTime = 0;

    @Override
    public Fragment createFragment() {
        return new SelectCityFragment();
    }

    @Override
    public void initSystemBarStyle() {
        setLightMode(false);
    }

    @Override
    public void onBackPressed() {
        ArrayList<CityModel> cities = WeatherCityManager.getInstance().getCityList();
        if (cities != null && cities.size() != 0) {
            super.onBackPressed();
            return;
        }

        // Example: a press at t=0 shows the toast and records 0; a press at t=1500 is within 2000
        // ms and exits; a press at t=2500 would instead show the toast again.
        if (System.currentTimeMillis() - lastBackPressTime > BACK_CLICK_EXIT_INTERVAL_MILLS) {
            lastBackPressTime = System.currentTimeMillis();
            ToastUtil.showToast("请选择城市");
        } else {
            exitApp();
        }
    }

    public void exitApp() {
        // Moves the task to the back first, then kills each listed process other than this one,
        // and last this process; System.exit runs only if killProcess returns.
        moveTaskToBack(true);
        //杀死该应用进程
        ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
            if (appProcess.pid != android.os.Process.myPid()) {
                android.os.Process.killProcess(appProcess.pid);
            }
        }
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }
}
