package com.selvirel.video.qkduser.view.activity;

import android.os.Bundle;

import com.selvirel.video.qkdbase.activity.BaseActivity;
import com.selvirel.video.qkduser.view.fragment.WithdrawFragment;

/**
 * Route target of qkan://app/withdraw_laotie: hosts WithdrawFragment. The intent extras are
 * handed to the fragment as its arguments (extra_news_from). A BaseActivity: the fragment takes
 * its content view through it.
 */
public class WithdrawActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            WithdrawFragment fragment = new WithdrawFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, fragment)
                    .commit();
        }
    }
}
