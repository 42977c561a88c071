package com.selvirel.video.qkdbase.service;

import android.content.Context;

import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.config.ConfigEvent;
import com.selvirel.sdk.config.model.HeartResponse;
import com.selvirel.sdk.network.EMRequest;
import com.selvirel.video.qkdbase.event.PersonDotEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Heartbeat request: its answer (ConfigEvent 6) is handed to the Me tab as a PersonDotEvent.
 */
public class HeartUtil {

    private static volatile HeartUtil instance;

    private EMRequest heartRequest;

    public static HeartUtil getInstance() {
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
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        heartRequest = QkdApi.configApi().requestHeart();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConfigEvent(ConfigEvent event) {
        if (event.type != 6 || heartRequest == null || heartRequest.requestId != event.requestId) {
            return;
        }
        HeartResponse response = (HeartResponse) event.data;
        if (response != null && response.success() && response.getData() != null) {
            EventBus.getDefault().post(new PersonDotEvent(response.getData()));
        }
    }
}
