/*
 * Web fragment reached through its route that opens a fixed novel-reader page. newInstance builds
 * that URL from the device code, the app version code and fixed dtu, from and chanel values, and
 * stores it under "extra_web_url" for the base class. The progress bar is hidden, the page loads
 * automatically, and onLoadFinished refreshes and posts a LoadFinishEvent.
 */
package com.selvirel.video.qkdcontent.view.fragment;

import android.os.Bundle;
import android.view.View;

import com.norvarel.framework.annotation.Route;
import com.norvarel.framework.router.support.RouteParams;
import com.norvarel.qukan.web.fragment.BaseWebFragment;
import com.selvirel.sdk.util.OSUtil;
import com.selvirel.util.AppUtil;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.DeviceUtil;
import com.selvirel.video.qkdbase.event.LoadFinishEvent;

import org.greenrobot.eventbus.EventBus;

@Route(value = "qkan://app/fragment/novel_fragment")
public class NovelWebFragment extends BaseWebFragment {

    private String newsPvId;

    @Override
    protected void initView(View view) {
        super.initView(view);
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    public static NovelWebFragment newInstance() {
        String dc = DeviceUtil.getDeviceCode(ContextUtil.getContext());
        // When DeviceUtil gives an empty device code, the OSUtil device id is used instead.
        if (dc.equals("")) {
            dc = OSUtil.getDeviceId(ContextUtil.getContext());
        }

        // the reader page expects the version code multiplied by 3
        String url = "https://m.novel-reader.example/novel_reader/index.html?dc="
                + dc
                + "&dtu=laotieapp&v="
                + AppUtil.getVersionCode() * 3
                + "&from=0&chanel="
                + "3001";
        Bundle bundle = new Bundle();
        // Unlike H5WebFragment, no os_version parameter is added; the URL goes to the arguments as
        // built.
        bundle.putString("extra_web_url",url);
        NovelWebFragment novelWenFragment = new NovelWebFragment();
        novelWenFragment.setArguments(bundle);
        return novelWenFragment;
    }

    @Override
    protected void loadArguments() {
        super.loadArguments();
        // Reads the page-view id from the route arguments after the base class has loaded its own;
        // it may be absent.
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
        // Starts the refresh layout from the base class and lets other components know through the
        // default EventBus that loading finished.
        mSrlRefresh.autoRefresh();
        EventBus.getDefault().post(new LoadFinishEvent());
    }

    @Override
    protected boolean shouldAutoLoad() {
        return true;
    }
}
