/*
 * Sends cold start, heartbeat, dynamic config and ad menu requests through QkdApi.configApi() and
 * delivers the ConfigEvent replies to IConfigView. Each request stores its EMRequest, and
 * onConfigEvent passes on only events whose requestId equals the stored one for that type. Cold
 * start and heartbeat share configRequest, so only the latest of the two is matched. A successful
 * cold start that includes ad config data also hands the event's ext string to AdManager2.
 */
package com.selvirel.video.qkdbase.presenter.impl;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.OnLifecycleEvent;

import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.config.ConfigEvent;
import com.selvirel.sdk.config.model.AdMenusResponse;
import com.selvirel.sdk.config.model.ColdStartResponse;
import com.selvirel.sdk.config.model.DynamicConfigResponse;
import com.selvirel.sdk.config.model.HeartResponse;
import com.selvirel.sdk.network.EMRequest;
import com.selvirel.sdk.util.OSUtil;
import com.selvirel.util.ContextUtil;
import com.selvirel.video.qkdbase.ad.AdManager2;
import com.selvirel.video.qkdbase.load.BasePresenter;
import com.selvirel.video.qkdbase.presenter.IConfigPresenter;
import com.selvirel.video.qkdbase.view.IConfigView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ConfigPresenter extends BasePresenter<IConfigView> implements IConfigPresenter {

    /**
     * Written by both requestColdStart and requestHeart, and read by event types 5 and 6.
     */
    private EMRequest configRequest;
    private EMRequest dynamicConfigRequest;
    private EMRequest adMenusRequest;

    public ConfigPresenter(IConfigView view) {
        super(view);
    }

    @Override
    public void requestColdStart(String featureType, String filterMenu, String filterAd, String menuCountConfig, String heartBeatConfig) {
        // refresh the cached OS values before the cold start request; failures are ignored
        try {
            // The cached values are static fields on OSUtil. If the second query throws, the first
            // value has already been updated; any Throwable leaves the rest unchanged.
            OSUtil.cachedOsInfo = OSUtil.queryOsInfo(ContextUtil.getContext());
            OSUtil.cachedOsDetail = OSUtil.queryOsDetail(ContextUtil.getContext());
        } catch (Throwable throwable) {

        }

        configRequest = QkdApi.configApi().requestColdStart(featureType, filterMenu, filterAd, menuCountConfig, heartBeatConfig);
    }

    @Override
    public void requestHeart() {
        configRequest = QkdApi.configApi().requestHeart();
    }

    @Override
    public void requestDynamicConfig() {
        dynamicConfigRequest = QkdApi.configApi().requestDynamicConfig();
    }

    @Override
    public void requestAdMenus() {
        adMenusRequest = QkdApi.configApi().requestAdMenus();
    }

    /**
     * Runs on the posting thread and returns before any matching when there is no view.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onConfigEvent(ConfigEvent event) {
        IConfigView iConfigView = getView();
        if (iConfigView == null) {
            return;
        }
        switch (event.type) {
            case 5:
                if (configRequest == null || configRequest.requestId != event.requestId) {
                    return;
                }
                ColdStartResponse coldStartResponse = (ColdStartResponse) event.data;
                if (coldStartResponse != null && coldStartResponse.success()) {
                    iConfigView.getColdStartSuccess(coldStartResponse.getData());

                    // What is passed to AdManager2 is the string in event.ext, not the parsed
                    // data; the parsed ad config only decides whether the call is made.
                    if (coldStartResponse != null && coldStartResponse.getData() != null && coldStartResponse.getData().getAdConfig() != null) {
                        AdManager2.getInstance().applyAdConfig((String)event.ext);
                    }
                } else {
                    iConfigView.getColdStartFailed(event.code, event.msg);
                }
                break;
            case 6:
                if (configRequest == null || configRequest.requestId != event.requestId) {
                    return;
                }
                HeartResponse heartResponse = (HeartResponse) event.data;
                if (heartResponse != null && heartResponse.success()) {
                    iConfigView.getHeartSuccess(heartResponse.getData());
                } else {
                    iConfigView.getHeartFailed(event.code, event.msg);
                }
                break;
            case 16:
                if (dynamicConfigRequest == null || dynamicConfigRequest.requestId != event.requestId) {
                    return;
                }
                DynamicConfigResponse response = (DynamicConfigResponse) event.data;
                if (response != null && response.success()) {
                    iConfigView.getDynaminConfigSuccess(response.getData());
                } else {
                    iConfigView.getDynaminConfigFailed(event.code, event.msg);
                }
                break;
            case 17:
                if (adMenusRequest == null || adMenusRequest.requestId != event.requestId) {
                    return;
                }
                AdMenusResponse adMenusResponse = (AdMenusResponse) event.data;
                // Success here needs only a non-null response; success() is not checked.
                if (adMenusResponse != null) {
                    iConfigView.getAdMenusSuccess(adMenusResponse.getData().getAdMenusList());
                } else {
                    iConfigView.getAdMenusFailed(event.code, event.msg);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Delegates to BasePresenter when the lifecycle reaches ON_DESTROY.
     */
    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        super.onDestroy();
    }
}
