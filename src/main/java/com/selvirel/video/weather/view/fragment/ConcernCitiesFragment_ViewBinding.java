/*
 * Binds the fragment's ad view from the inflated layout and clears it on unbind; mAdView is the
 * only field bound here, and the fragment looks up its other views itself.
 */
package com.selvirel.video.weather.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvirel.video.qkdbase.widget.AdPersonalLayout;
import com.selvirel.video.weather.R;

public class ConcernCitiesFragment_ViewBinding implements Unbinder {

    private ConcernCitiesFragment fragment;

    @UiThread
    public ConcernCitiesFragment_ViewBinding(ConcernCitiesFragment fragment, View view) {
        this.fragment = fragment;
        fragment.mAdView = Utils.findRequiredViewAsType(view, R.id.ad_location_bottom, "field 'mAdView'", AdPersonalLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        ConcernCitiesFragment target = this.fragment;
        // A second unbind throws, because the first one nulls the fragment reference.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.fragment = null;
        target.mAdView = null;
    }
}
