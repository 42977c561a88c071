/*
 * A process-wide holder of one ConfigPresenter and its listening view: getHeart creates both on
 * first use, keeps them for later calls, and then asks for a heartbeat.
 */
package com.selvirel.video.qkdbase.service;

import android.content.Context;

import com.selvirel.sdk.config.model.HeartModel;
import com.selvirel.video.qkdbase.event.PersonDotEvent;
import com.selvirel.video.qkdbase.presenter.impl.ConfigPresenter;
import com.selvirel.video.qkdbase.view.IConfigView;

import org.greenrobot.eventbus.EventBus;

/**
 * Heartbeat request through ConfigPresenter (its own one, so a heartbeat never drops the start's
 * cold-start reply): the answer is handed to the Me tab as a PersonDotEvent.
 */
public class HeartUtil {

    private static volatile HeartUtil instance;

    private IConfigView configView;
    private ConfigPresenter configPresenter;

    public static HeartUtil getInstance() {
        // Double-checked locking: the volatile field lets the unlocked first read see a fully
        // built instance, and the second check inside the lock stops two threads from each
        // creating one.
        if (instance == null) {
            synchronized (HeartUtil.class) {
                if (instance == null) {
                    instance = new HeartUtil();
                }
            }
        }
        return instance;
    }

    public void getHeart(Context context) {
        if (configPresenter == null) {
            configView = new IConfigView() {
                @Override
                public void getColdStartSuccess(Object coldStart) {
                }

                @Override
                public void getColdStartFailed(int code, String message) {
                }

                @Override
                public void getHeartSuccess(Object heart) {
                    // Replies of any other type are dropped, as are cold-start results, which this
                    // view never acts on.
                    if (heart instanceof HeartModel) {
                        EventBus.getDefault().post(new PersonDotEvent((HeartModel) heart));
                    }
                }
            };
            configPresenter = new ConfigPresenter(configView);
        }
        configPresenter.requestHeart();
    }
}
