/*
 * Index of weather-module subscribers for EventBus. A static block registers, once at class load,
 * each weather view, fragment, presenter and helper class together with its handler method names
 * and event types. getSubscriberInfo answers EventBus's per-class lookup from that map. Every
 * entry here asks for ThreadMode.MAIN, so handlers may touch views directly, and posts from
 * background threads are handed to the main thread. None of these classes appears in the music
 * index, so the order in which both indexes are added to the bus changes no lookup.
 */
package com.selvirel.video;

import com.selvirel.sdk.config.ColdStartEvent;
import com.selvirel.sdk.user.UserEvent;
import com.selvirel.sdk.weather.WeatherEvent;
import com.selvirel.sdk.weather.model.WeatherChargingEventModel;
import com.selvirel.video.qkdbase.event.LoginOrLogoutEvent;
import com.selvirel.video.qkdbase.event.ShowLockScreenTipEvent;
import com.selvirel.video.weather.feed.WeatherFeedHelper;
import com.selvirel.video.weather.presenter.ConcernedWeatherPresenter;
import com.selvirel.video.weather.presenter.WeatherPresenter;
import com.selvirel.video.weather.view.fragment.WeatherChargingFragment;
import com.selvirel.video.weather.view.fragment.WeatherFutureChildFragment;
import com.selvirel.video.weather.view.fragment.WeatherHomeFragment;
import com.selvirel.video.weather.widget.BlockLivingIndexView;
import com.selvirel.video.weather.widget.BlockWeatherView;
import com.selvirel.video.weather.widget.bubble.WeatherBubblePresenter;
import com.selvirel.video.weather.widget.bubble.WeatherHomeBubbleLayout;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class EvIndexWeather implements SubscriberInfoIndex {

  /**
   * Holds one SubscriberInfo per class; it is filled before any lookup can run, because static
   * initialization completes before getSubscriberInfo is callable.
   */
  private static final Map<Class<?>, SubscriberInfo> subscriberInfos = new HashMap<>();

  static {

    // ColdStartEvent has five subscriber classes in this index, and a post reaches every
    // registered instance of each of them.
    register(new SimpleSubscriberInfo(WeatherFeedHelper.class, true,

        new SubscriberMethodInfo[] {

            new SubscriberMethodInfo("onColdStartEvent", ColdStartEvent.class, ThreadMode.MAIN),

        }));

    register(new SimpleSubscriberInfo(WeatherHomeFragment.class, true,

        new SubscriberMethodInfo[] {

            new SubscriberMethodInfo("onLoginOrLogoutEvent", LoginOrLogoutEvent.class, ThreadMode.MAIN),

            new SubscriberMethodInfo("onShowLockScreenTipEvent", ShowLockScreenTipEvent.class, ThreadMode.MAIN),

        }));

    // The handler is matched by the posted object's class, here a model type, so only posts of
    // WeatherChargingEventModel instances (or subclasses) reach it.
    register(new SimpleSubscriberInfo(WeatherChargingFragment.class, true,

        new SubscriberMethodInfo[] {

            new SubscriberMethodInfo("onLockScreenPageShow", WeatherChargingEventModel.class, ThreadMode.MAIN),

        }));

    // WeatherEvent is handled by both this presenter and WeatherPresenter, each receiving the same
    // posted instance.
    register(new SimpleSubscriberInfo(ConcernedWeatherPresenter.class, true,

        new SubscriberMethodInfo[] {

            new SubscriberMethodInfo("onEvent", WeatherEvent.class, ThreadMode.MAIN),

        }));

    register(new SimpleSubscriberInfo(BlockWeatherView.class, true,

        new SubscriberMethodInfo[] {

            new SubscriberMethodInfo("onColdStartEvent", ColdStartEvent.class, ThreadMode.MAIN),

        }));

    register(new SimpleSubscriberInfo(WeatherFutureChildFragment.class, true,

        new SubscriberMethodInfo[] {

            new SubscriberMethodInfo("onColdStartEvent", ColdStartEvent.class, ThreadMode.MAIN),

        }));

    // The LoginOrLogoutEvent subscribers in this index are this presenter and WeatherHomeFragment.
    register(new SimpleSubscriberInfo(WeatherBubblePresenter.class, true,

        new SubscriberMethodInfo[] {

            new SubscriberMethodInfo("onUserEvent", UserEvent.class, ThreadMode.MAIN),

            new SubscriberMethodInfo("onLoginOrLogoutEvent", LoginOrLogoutEvent.class, ThreadMode.MAIN),

        }));

    register(new SimpleSubscriberInfo(BlockLivingIndexView.class, true,

        new SubscriberMethodInfo[] {

            new SubscriberMethodInfo("onColdStartEvent", ColdStartEvent.class, ThreadMode.MAIN),

        }));

    register(new SimpleSubscriberInfo(WeatherHomeBubbleLayout.class, true,

        new SubscriberMethodInfo[] {

            new SubscriberMethodInfo("onColdStartEvent", ColdStartEvent.class, ThreadMode.MAIN),

        }));

    register(new SimpleSubscriberInfo(WeatherPresenter.class, true,

        new SubscriberMethodInfo[] {

            new SubscriberMethodInfo("onEvent", WeatherEvent.class, ThreadMode.MAIN),

        }));

  }

  /**
   * Keyed by getSubscriberClass, so a duplicate class entry would silently replace the earlier
   * one.
   */
  private static void register(SubscriberInfo info) {
    subscriberInfos.put(info.getSubscriberClass(), info);
  }

  @Override
  public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
    // Returns null for unlisted classes, letting EventBus consult the next index or fall back to
    // reflection.
    SubscriberInfo info = subscriberInfos.get(subscriberClass);
    if (info != null) {
      return info;
    } else {
      return null;
    }
  }
}
