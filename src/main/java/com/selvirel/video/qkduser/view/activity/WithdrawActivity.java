package com.selvirel.video.qkduser.view.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.selvirel.video.qkduser.view.fragment.WithdrawFragment;

/**
 * Route target of qkan://app/withdraw_laotie: hosts WithdrawFragment. The intent extras are
 * handed to the fragment as its arguments (extra_news_from).
 */
public class WithdrawActivity extends AppCompatActivity {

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
