/*
 * Maps each subscriber class of the music screens to the event handler methods EventBus should
 * call on it, so registration can skip scanning those classes by reflection. The static block
 * fills one shared map once, at class load. getSubscriberInfo is the per-class lookup EventBus
 * performs when an object registers. Handler names are plain strings resolved later by reflection,
 * so renaming a handler without editing its entry here breaks registration of that class.
 */
package com.selvirel.video;

import com.selvirel.sdk.music.MusicEvent;
import com.selvirel.sdk.user.UserEvent;
import com.selvirel.video.music.presenter.MusicActionPresenter;
import com.selvirel.video.music.presenter.impl.MusicDetailPresenter;
import com.selvirel.video.music.presenter.impl.MusicMenuPresenter;
import com.selvirel.video.music.presenter.impl.MusicPresenter;
import com.selvirel.video.music.view.activity.MusicDetailActivity;
import com.selvirel.video.music.view.fragment.MusicFragment;
import com.selvirel.video.music.view.fragment.MusicMenuFragment;
import com.selvirel.video.qkdbase.event.CheckTabEvent;
import com.selvirel.video.qkdbase.event.LoadTabEvent;
import com.selvirel.video.qkdbase.event.LoginOrLogoutEvent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class EvIndexMusic implements SubscriberInfoIndex {

  /**
   * Keyed by subscriber class; written only by register during static initialization and read-only
   * afterwards.
   */
  private static final Map<Class<?>, SubscriberInfo> subscriberInfos = new HashMap<>();

  static {

    // No thread mode is given, so EventBus uses its default POSTING mode and runs the handler on
    // the posting thread.
    register(new SimpleSubscriberInfo(MusicPresenter.class, true,

        new SubscriberMethodInfo[] {

            new SubscriberMethodInfo("onMusicEvent", MusicEvent.class),

        }));

    register(new SimpleSubscriberInfo(MusicFragment.class, true,

        new SubscriberMethodInfo[] {

            new SubscriberMethodInfo("onEventMainThread", MusicEvent.class, ThreadMode.MAIN),

        }));

    register(new SimpleSubscriberInfo(MusicActionPresenter.class, true,

        new SubscriberMethodInfo[] {

            new SubscriberMethodInfo("onUserEvent", UserEvent.class),

        }));

    // Both handlers take MusicEvent, so each posted MusicEvent is delivered to both methods of the
    // same presenter.
    register(new SimpleSubscriberInfo(MusicMenuPresenter.class, true,

        new SubscriberMethodInfo[] {

            new SubscriberMethodInfo("onMusicEvent", MusicEvent.class),

            new SubscriberMethodInfo("onMusicBannerEvent", MusicEvent.class),

        }));

    register(new SimpleSubscriberInfo(MusicMenuFragment.class, true,

        new SubscriberMethodInfo[] {

            new SubscriberMethodInfo("onEventMainThread", LoadTabEvent.class, ThreadMode.MAIN),

            new SubscriberMethodInfo("onCheckTabEvent", CheckTabEvent.class, ThreadMode.MAIN),

        }));

    register(new SimpleSubscriberInfo(MusicDetailActivity.class, true,

        new SubscriberMethodInfo[] {

            new SubscriberMethodInfo("onEventMainThread", MusicEvent.class, ThreadMode.MAIN),

        }));

    register(new SimpleSubscriberInfo(MusicDetailPresenter.class, true,

        new SubscriberMethodInfo[] {

            new SubscriberMethodInfo("onLoginOrLogoutEvent", LoginOrLogoutEvent.class, ThreadMode.MAIN),

        }));

  }

  /**
   * A second entry for the same class would replace the first, since put overwrites by key.
   */
  private static void register(SubscriberInfo info) {
    subscriberInfos.put(info.getSubscriberClass(), info);
  }

  @Override
  public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
    // Null for any class not listed above, which leaves EventBus to try its other indexes or fall
    // back to reflection.
    SubscriberInfo info = subscriberInfos.get(subscriberClass);
    if (info != null) {
      return info;
    } else {
      return null;
    }
  }
}
