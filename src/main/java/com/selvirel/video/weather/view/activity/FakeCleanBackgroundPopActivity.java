/*
 * Routed pop-up activity that builds its own full-size FrameLayout container, hides the status bar
 * and adds a FakeCleanBackgroundPopFragment to it. The fragment reports clicks through
 * OnViewClickListener. The close and finish clicks end the activity, while the clean click does
 * nothing here.
 */
package com.selvirel.video.weather.view.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.norvarel.framework.annotation.Route;
import com.selvirel.video.qkdbase.activity.BaseActivity;
import com.selvirel.video.qkdbase.util.StatusBarUtil;
import com.selvirel.video.weather.R;
import com.selvirel.video.weather.view.fragment.FakeCleanBackgroundPopFragment;

@Route("qkan://app/fake_clean_activity_background_pop")
public class FakeCleanBackgroundPopActivity extends BaseActivity {

    private FakeCleanBackgroundPopFragment fragment;

    /**
     * Reuses the cached fragment when one exists and attaches the click listener again on every
     * call, so the listener always refers to this activity.
     */
    public Fragment createFragment() {
        if (fragment ==null) {
            fragment = new FakeCleanBackgroundPopFragment();
        }
        fragment.setViewClickListener(new FakeCleanBackgroundPopFragment.OnViewClickListener() {
            @Override
            public void onCleanClicked() {

            }

            @Override
            public void onCloseClicked() {
                finish();
            }

            @Override
            public void onFinishClicked() {
                finish();
            }
        });
        return fragment;
    }

    @Override
    protected void initStatusBar() {
        setStatusBarVisible(false);
        StatusBarUtil.setTransparent(this);
    }

    @Override
    public void initSystemBarStyle() {
        setLightMode(false);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The id lets findFragmentById and the transaction below address this container.
        container.setId(R.id.fragmentContainer);
        setContentView(container);
        setStatusBarVisible(false);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Replace any fragment already in the container
        Fragment fragment = fm.findFragmentById(R.id.fragmentContainer);
        if (fragment != null && fragment.isAdded()) {
            transaction.remove(fragment);
        }
        // commitAllowingStateLoss lets the add go through even after state has been saved, though
        // the change is then not kept for a later restore.
        transaction.add(R.id.fragmentContainer, createFragment()).commitAllowingStateLoss();
    }
}
