package com.selvirel.video.qkdbase.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.selvirel.video.qkdbase.activity.BaseActivity;

/**
 * An activity that shows the one fragment createFragment() gives, filling the content view. A
 * fragment restored after recreation is kept.
 */
public abstract class SingleFragmentActivity extends BaseActivity {

    public abstract Fragment createFragment();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentById(android.R.id.content);
        if (fragment == null) {
            fragment = createFragment();
            if (fragment != null) {
                fm.beginTransaction().add(android.R.id.content, fragment).commitAllowingStateLoss();
            }
        }
    }
}
