/*
 * Declares the config requests: the cold-start call takes five filter and config strings, while
 * heartbeat, dynamic config and ad menus take none.
 */
package com.selvirel.video.qkdbase.presenter;

import com.selvirel.video.qkdbase.load.IBasePresenter;

/**
 * Cold-start config, heartbeat, dynamic config and ad menus.
 */
public interface IConfigPresenter extends IBasePresenter {

    void requestColdStart(String featureType, String filterMenu, String filterAd, String menuCountConfig, String heartBeatConfig);

    void requestHeart();

    void requestDynamicConfig();

    void requestAdMenus();
}
