package com.selvirel.video.qkdbase.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.norvarel.framework.router.Router;
import com.selvirel.video.qkdbase.keyevent.IKeyEventChain;
import com.selvirel.video.qkdbase.keyevent.IKeyEventObserver;
import com.selvirel.video.qkdbase.keyevent.KeyEventSource;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the fragment whose route comes in the extra "fragment_route"; the other extras become the
 * fragment's arguments. Finishes when the route gives no fragment. Like the main screen it keeps a
 * key-event chain, so a page's back arrow and the back key first scroll or refresh the page.
 */
public class FragmentContainerActivity extends BaseActivity implements IKeyEventObserver {

    public static final String EXTRA_FRAGMENT_ROUTE = "fragment_route";

    private final List<IKeyEventChain> keyEventChains = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentManager fm = getSupportFragmentManager();
        if (fm.findFragmentById(android.R.id.content) != null) {
            return;
        }
        Bundle extras = getIntent().getExtras();
        String route = extras != null ? extras.getString(EXTRA_FRAGMENT_ROUTE) : null;
        Fragment fragment = null;
        if (!TextUtils.isEmpty(route)) {
            Object created = Router.build(route).with(extras).getFragment(this);
            if (created instanceof Fragment) {
                fragment = (Fragment) created;
            }
        }
        if (fragment == null) {
            finish();
            return;
        }
        fm.beginTransaction().add(android.R.id.content, fragment).commitAllowingStateLoss();
    }

    @Override
    public void attachChain(IKeyEventChain chain) {
        if (chain != null && !keyEventChains.contains(chain)) {
            keyEventChains.add(chain);
        }
    }

    @Override
    public void detachChain(IKeyEventChain chain) {
        keyEventChains.remove(chain);
    }

    /** Runs a back event down the chain, latest link first; true when a link consumed it. */
    @Override
    public boolean interceptKeyEvent() {
        KeyEventSource source = KeyEventSource.back();
        for (int i = keyEventChains.size() - 1; i >= 0; i--) {
            IKeyEventChain chain = keyEventChains.get(i);
            if (chain.canHandle(source) && chain.process(source)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        if (!interceptKeyEvent()) {
            super.onBackPressed();
        }
    }
}
