package com.selvirel.video.qkdbase.view;

import java.util.List;

/**
 * Receives ConfigPresenter's results: cold start, heartbeat, dynamic config, ad menus. A view
 * overrides the results of the requests it makes.
 */
public interface IConfigView {

    void getColdStartSuccess(Object coldStart);

    void getColdStartFailed(int code, String message);

    default void getHeartSuccess(Object heart) {
    }

    default void getHeartFailed(int code, String message) {
    }

    default void getDynaminConfigSuccess(Object dynamicConfig) {
    }

    default void getDynaminConfigFailed(int code, String message) {
    }

    default void getAdMenusSuccess(List<?> adMenus) {
    }

    default void getAdMenusFailed(int code, String message) {
    }
}
