/*
 * Fills the window's content area with a FollowingAuthorsVideoListFragment built from the
 * launching intent.
 */
package com.selvirel.video.qkdcontent.view.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.selvirel.video.qkdcontent.view.fragment.FollowingAuthorsVideoListFragment;

/**
 * Route target of qkan://app/following_authors_video_list: hosts
 * FollowingAuthorsVideoListFragment, built from this activity's intent
 * (extra_following_author_index).
 */
public class FollowingAuthorsVideoListActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs only on a fresh start. After recreation the fragment manager restores the fragment
        // it already holds, and replacing it would rebuild the page and lose its saved state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, FollowingAuthorsVideoListFragment.newInstance(getIntent()))
                    .commit();
        }
    }
}
