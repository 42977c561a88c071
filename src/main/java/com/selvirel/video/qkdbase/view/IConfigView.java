package com.selvirel.video.qkdbase.view;

import java.util.List;

/**
 * Receives ConfigPresenter's results: cold start, heartbeat, dynamic config, ad menus.
 */
public interface IConfigView {

    void getColdStartSuccess(Object coldStart);

    void getColdStartFailed(int code, String message);

    void getHeartSuccess(Object heart);

    void getHeartFailed(int code, String message);

    void getDynaminConfigSuccess(Object dynamicConfig);

    void getDynaminConfigFailed(int code, String message);

    void getAdMenusSuccess(List<?> adMenus);

    void getAdMenusFailed(int code, String message);
}
