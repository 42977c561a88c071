/*
 * Web fragment reached through its route that loads a page URL handed to the base class under
 * "extra_web_url". newInstance first adds device-code and OS-version query parameters to that URL
 * unless they are already present. The view hides the base progress bar, the page loads
 * automatically, and onLoadFinished triggers the refresh layout and broadcasts a LoadFinishEvent.
 */
package com.selvirel.video.qkdcontent.view.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.norvarel.framework.annotation.Route;
import com.norvarel.framework.router.support.RouteParams;
import com.norvarel.qukan.web.fragment.BaseWebFragment;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.DeviceUtil;
import com.selvirel.video.qkdbase.event.LoadFinishEvent;

import java.util.Set;

import org.greenrobot.eventbus.EventBus;

@Route(value = "qkan://app/fragment/h5_web_fragment")
public class H5WebFragment extends BaseWebFragment {

    private String newsPvId;

    @Override
    protected void initView(View view) {
        super.initView(view);
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    public static H5WebFragment newInstance(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("extra_web_url", appendCommonParams(url));
        H5WebFragment h5WebFragment = new H5WebFragment();
        h5WebFragment.setArguments(bundle);
        return h5WebFragment;
    }

    private static String  appendCommonParams(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        Uri uri = Uri.parse(url);
        if (uri == null) {
            return "";
        }
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(url);
        Set<String> params = uri.getQueryParameterNames();
        if (params == null || params.isEmpty()) {
            appendQueryParam("dc", DeviceUtil.getDeviceCode(ContextUtil.getContext()), urlBuilder, url.contains("?"));
            appendParam("os_version", DeviceUtil.getOsVersion(), urlBuilder);
        } else {
            if (!params.contains("dc")) {
                appendParam("dc", DeviceUtil.getDeviceCode(ContextUtil.getContext()), urlBuilder);
            }
            if (!params.contains("os_version")) {
                appendParam("os_version", DeviceUtil.getOsVersion(), urlBuilder);
            }
        }
        return urlBuilder.toString();
    }

    private static void appendParam(@NonNull String key, Object value, StringBuilder urlBuilder) {
        appendQueryParam(key, value, urlBuilder, true);
    }

    /**
     * When isQueryParam is true, "&" goes before the pair; when it is false, "?" does.
     */
    private static void appendQueryParam(@NonNull String key, Object value, @NonNull StringBuilder urlBuilder,
                                         boolean isQueryParam) {
        urlBuilder.append(isQueryParam ? "&" : "?");
        urlBuilder.append(key);
        urlBuilder.append("=");
        urlBuilder.append(value);
    }

    @Override
    protected void loadArguments() {
        super.loadArguments();
        // Runs after the base class has read its own arguments. It takes the page-view id from the
        // route parameters, which may be absent.
        newsPvId = RouteParams.getInstance(getArguments()).getString("extra_news_pv_id");
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void onLoadFinished() {
        // mSrlRefresh belongs to the base class. Other components learn that loading finished
        // through the default EventBus.
        mSrlRefresh.autoRefresh();
        EventBus.getDefault().post(new LoadFinishEvent());
    }

    @Override
    protected boolean shouldAutoLoad() {
        return true;
    }
}
