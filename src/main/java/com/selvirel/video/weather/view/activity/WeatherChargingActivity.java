/*
 * Full-screen charging page opened by the screen-on listener. Any touch or key press starts a 200
 * ms timer. If the charging fragment has not consumed a pending click by then, the page finishes.
 */
package com.selvirel.video.weather.view.activity;

import android.support.v4.app.Fragment;

import com.norvarel.framework.annotation.Route;
import com.selvirel.video.qkdbase.base.SingleFragmentActivity;
import com.selvirel.video.weather.view.fragment.WeatherChargingFragment;

import statistic.report.ReportUtil;

@Route("qkan://app/weather_activity_charging")
public class WeatherChargingActivity extends SingleFragmentActivity {

    /**
     * Kept so that onUserInteraction can ask this fragment whether it handled the interaction.
     */
    private WeatherChargingFragment chargingFragment;

    @Override
    public Fragment createFragment() {
        chargingFragment = new WeatherChargingFragment();
        return chargingFragment;
    }

    @Override
    public void initSystemBarStyle() {
        setLightMode(false);
    }

    @Override
    protected void initWindow() {
        super.initWindow();
        setFullScreen(true);
        setStatusBarVisible(false);
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // The delay gives the fragment time to handle the event before consumeClickPending is
        // checked; the check also finishes the page when no fragment was created.
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                // 如果点击事件未被消费，则关闭页面
                if (chargingFragment == null || !chargingFragment.consumeClickPending()) {
                    finish();
                }
            }
        }, 200);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Sends statistic event 4050 with action "5" after the normal back handling.
        ReportUtil.create(4050).put("action", "5").report();
    }
}
