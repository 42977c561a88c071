/*
 * Presenter contract: destroy runs on the lifecycle ON_DESTROY event, plus a refresh-in-progress
 * query.
 */
package com.selvirel.video.qkdbase.load;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.OnLifecycleEvent;

public interface IBasePresenter {
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void onDestroy();

    boolean isRefreshing();
}
