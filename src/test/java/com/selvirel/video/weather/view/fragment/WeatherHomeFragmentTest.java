/*
 * Tests the weather home inside MainActivity with Pudong and Chaoyang followed, in that order. Two
 * tests cover one pager page per city, with a refresh that keeps the shown temperature, and the
 * home's check-in prompt for a freshly signed-in account. The helpers pageView and
 * temperatureOnPage reach a page's fragment view through the pager adapter. They return null until
 * that view and its weather block exist, so they can be polled.
 */
package com.selvirel.video.weather.view.fragment;

import static com.selvirel.test.Views.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.config.model.CityModel;
import com.selvirel.sdk.user.model.Checkin;
import com.selvirel.test.EarlierHomes;
import com.selvirel.test.Wait;
import com.selvirel.util.R;
import com.selvirel.util.widget.smartrefreshlayout.SmartRefreshLayout;
import com.selvirel.video.qkdbase.activity.MainActivity;
import com.selvirel.video.qkdbase.manager.CoinTaskManager;
import com.selvirel.video.qkdbase.presenter.impl.AccountPresenterTest;
import com.selvirel.video.qkdbase.widget.CashCheckInView;
import com.selvirel.video.weather.datamanager.WeatherCityManager;
import com.selvirel.video.weather.view.adapter.WeatherHomePagerAdapter;
import com.selvirel.video.weather.widget.BlockWeatherView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WeatherHomeFragmentTest {

    @Before
    public void setUp() {
        WeatherCityManager cities = WeatherCityManager.getInstance();
        // The manager is a process-wide singleton: reload it from this test's empty storage.
        cities.getConcernCities();
        cities.loadFocusCity();
        cities.addCity(new CityModel("浦东新区", "310115"));
        // Added second, so Chaoyang is page 1 with -1 and Pudong is page 0 with 11.
        cities.addCity(new CityModel("朝阳区", "110105"));
    }

    @Test
    public void showsEachFollowedCitysWeatherSwipesAndRefreshes() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewPager);
        // tvTemperature holds the bare number, without the degree sign that the followed-cities
        // list shows.
        Wait.until(() -> "11".equals(temperatureOnPage(pager, 0)));

        pager.setCurrentItem(1);
        Wait.until(() -> "-1".equals(temperatureOnPage(pager, 1)));

        SmartRefreshLayout refresh = pageView(pager, 1).findViewById(R.id.weatherRefreshLayout);
        // autoRefresh has to return true, which means a refresh started. Once it finishes, page 1
        // must still show -1.
        assertTrue(refresh.autoRefresh());
        Wait.until(() -> !refresh.isRefreshing());
        assertEquals("-1", temperatureOnPage(pager, 1));
    }

    /** From the home: its check-in prompt checks in, pays the day's coins and shows them; a second check-in that day is refused. */
    @Test
    public void checkInPromptPaysTheDaysCoinsOnce() {
        EarlierHomes.forget();
        // A new phone number gives an account with no earlier check-in, so the day's coins are its
        // whole balance.
        AccountPresenterTest.signIn(AccountPresenterTest.newPhone());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        CashCheckInView[] prompt = new CashCheckInView[1];
        // The assignment inside the condition keeps the prompt found on the poll that succeeds.
        Wait.until(() -> (prompt[0] = find(activity.getWindow().getDecorView(), CashCheckInView.class)) != null);
        Checkin checkin = prompt[0].getCheckin();
        // The day's reward is read from the check-in's day list at todayPosition, and both the
        // prompt text and the balance are checked against it.
        int dayCoin = checkin.getDayList().get(checkin.getTodayPosition()).getCoin();
        // The list the home asks after the check-in.
        Wait.until(() -> CoinTaskManager.getInstance().getCoinTasksModel().getCheckin().isTodayCheck());
        // The prompt's first child must read the success text followed by the day's coins.
        assertEquals("签到成功 +" + dayCoin, ((TextView) prompt[0].getChildAt(0)).getText().toString());
        // A new account's balance: the day's coins.
        assertEquals(dayCoin, CoinTaskManager.getInstance().getCoinTasksModel().getMyCoin().getCoins());

        // The Me tab's check-in the same day is refused, and the home tells it.
        QkdApi.getTaskApi().checkIn();
        // The second check-in goes straight through the task API; only the refusal toast is
        // awaited.
        Wait.until(() -> "今天已经签到过了".equals(ShadowToast.getTextOfLatestToast()));
    }

    private static View pageView(ViewPager pager, int position) {
        // getView is null until the page's fragment has created its view.
        return ((WeatherHomePagerAdapter) pager.getAdapter()).getItem(position).getView();
    }

    private static String temperatureOnPage(ViewPager pager, int position) {
        View page = pageView(pager, position);
        BlockWeatherView block = page == null ? null : find(page, BlockWeatherView.class);
        // Null until the weather block is in the page, so an equals check inside a wait keeps
        // polling.
        return block == null ? null : ((TextView) block.findViewById(R.id.tvTemperature)).getText().toString();
    }
}
