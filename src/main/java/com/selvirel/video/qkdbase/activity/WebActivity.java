/*
 * Hosts a routed fragment as the whole content view: onCreate skips setup when a fragment already
 * fills the content area, then checks the url, builds the fragment through the router and adds it.
 */
package com.selvirel.video.qkdbase.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.norvarel.framework.router.Router;

/**
 * Opens the page at the extra "extra_web_url" in the app's web fragment (route
 * qkan://app/fragment/qkd_web_fragment); all extras go to the fragment. Finishes without a url.
 */
public class WebActivity extends BaseActivity {

    public static final String EXTRA_WEB_URL = "extra_web_url";
    private static final String WEB_FRAGMENT_ROUTE = "qkan://app/fragment/qkd_web_fragment";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentManager fm = getSupportFragmentManager();
        // After recreation the system restores the earlier fragment into android.R.id.content, so
        // adding another here would stack a duplicate.
        if (fm.findFragmentById(android.R.id.content) != null) {
            return;
        }
        Bundle extras = getIntent().getExtras();
        String url = extras != null ? extras.getString(EXTRA_WEB_URL) : null;
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        // The router returns an Object; anything that is not a support Fragment, null included,
        // ends the activity just as a missing url does.
        Object created = Router.build(WEB_FRAGMENT_ROUTE).with(extras).getFragment(this);
        if (!(created instanceof Fragment)) {
            finish();
            return;
        }
        // commitAllowingStateLoss does not throw if state was already saved, but the added
        // fragment may then be lost.
        fm.beginTransaction().add(android.R.id.content, (Fragment) created).commitAllowingStateLoss();
    }

}
