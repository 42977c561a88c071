/*
 * Base presenter that holds the view through a SoftReference, registers itself with the default
 * EventBus, and joins the view's Lifecycle when the view is a LifecycleOwner. It tracks refresh
 * progress in mRefreshState. The handleResult overloads turn BaseNetworkEvents into state changes
 * and success, error or network-error callbacks. onDestroy drops the view and unregisters from
 * EventBus.
 */
package com.selvirel.video.qkdbase.load;

import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.support.annotation.NonNull;

import com.selvirel.sdk.Response;
import com.selvirel.sdk.network.BaseNetworkEvent;

import java.lang.ref.SoftReference;

import org.greenrobot.eventbus.EventBus;

public abstract class BasePresenter<T> implements LifecycleObserver, IBasePresenter {

    protected static final int STATE_REFRESHING = 0;
    protected static final int STATE_REFRESHING_SUCCESS = 1;
    protected static final int STATE_REFRESHING_ERROR = 2;

    protected static final int STATE_REFRESHING_ERROR_NETWORK = 3;

    /**
     * Starts at -1, which matches no state constant, so isRefreshing() and subclass checks are
     * false before the first request.
     */
    protected int mRefreshState = -1;

    /**
     * The referent can be cleared by garbage collection, so getView() may return null even before
     * onDestroy.
     */
    protected SoftReference<T> mViewRef;

    /**
     * getEventBusSubscriber() and isNeedEventBus() run inside the constructor, so overrides must
     * not rely on subclass fields, which are not yet initialised.
     */
    public BasePresenter() {
        if (getEventBusSubscriber() != null && isNeedEventBus()) {
            EventBus.getDefault().register(getEventBusSubscriber());
        }
    }

    public BasePresenter(T view) {
        mViewRef = new SoftReference<>(view);
        // Registering as an observer lets the ON_DESTROY annotation on IBasePresenter.onDestroy
        // fire automatically.
        if (mViewRef.get() instanceof LifecycleOwner && ((LifecycleOwner) mViewRef.get()).getLifecycle() != null) {
            ((LifecycleOwner) mViewRef.get()).getLifecycle().addObserver(this);
        }
        // The isRegistered check avoids registering the same subscriber twice with EventBus.
        if (getEventBusSubscriber() != null && !EventBus.getDefault().isRegistered(getEventBusSubscriber()) && isNeedEventBus()) {
            EventBus.getDefault().register(getEventBusSubscriber());
        }
    }

    protected T getView() {
        return mViewRef == null ? null : mViewRef.get();
    }

    @Override
    public void onDestroy() {
        // Clearing the reference makes getView() return null, so view-based handlers ignore late
        // events.
        mViewRef = null;
        if (getEventBusSubscriber() != null && isNeedEventBus()) {
            EventBus.getDefault().unregister(getEventBusSubscriber());
        }
    }

    @Override
    public boolean isRefreshing() {
        return mRefreshState == STATE_REFRESHING;
    }

    protected void setStateSucc() {
        mRefreshState = STATE_REFRESHING_SUCCESS;
    }

    protected void setStateErr() {
        mRefreshState = STATE_REFRESHING_ERROR;
    }

    protected void setStateNetWorkErr() {
        mRefreshState = STATE_REFRESHING_ERROR_NETWORK;
    }

    /**
     * Skips the callback while a refresh is already running, so duplicate refresh requests are
     * dropped.
     */
    protected void handleRefresh(@NonNull OnReqRefreshCallBack callBack) {
        if (!isRefreshing()) {
            mRefreshState = STATE_REFRESHING;
            callBack.onRefresh();
        }
    }

    protected void handleResult(@NonNull int type, @NonNull BaseNetworkEvent event, @NonNull ResultCallback callback) {
        if (event.type != type) {
            return;
        }
        handleResult(event, callback);
    }

    /**
     * A response counts as success only when it is non-null and success() returns true; a null
     * response goes to onError.
     */
    protected void handleResult(@NonNull BaseNetworkEvent event, @NonNull ResultCallback callback) {
        if (event.success) {
            Response response = (Response) event.data;
            if (response != null && response.success()) {
                setStateSucc();
                callback.onSuccess(response);
            } else {
                setStateErr();
                callback.onError(response);
            }
        } else {
            setStateNetWorkErr();
            callback.onNetworkError();
        }
    }

    /**
     * Ignores events of another type, and events that arrive after the view is gone, without
     * changing state.
     */
    protected <R extends Response> void handleResult(@NonNull int type, @NonNull BaseNetworkEvent event, @NonNull ResultViewCallback<R, T> callback) {
        if (event.type != type) {
            return;
        }
        T view = getView();
        if (view == null) {
            return;
        }
        if (event.success) {
            R response = (R) event.data;
            if (response != null && response.success()) {
                setStateSucc();
                callback.onSuccess(response, view);
            } else {
                setStateErr();
                callback.onError(response, view);
            }
        } else {
            setStateNetWorkErr();
            callback.onNetworkError(view);
        }
    }

    /**
     * Passes event.ext through unchanged to every callback branch; this overload does no type
     * filtering.
     */
    protected <R extends Response> void handleResult(@NonNull BaseNetworkEvent event, @NonNull ResultViewWithExtCallback<R, T> callback) {
        T view = getView();
        if (view == null) {
            return;
        }
        if (event.success) {
            R response = (R) event.data;
            if (response != null && response.success()) {
                setStateSucc();
                callback.onSuccess(response, event.ext, view);
            } else {
                setStateErr();
                callback.onError(response, event.ext, view);
            }
        } else {
            setStateNetWorkErr();
            callback.onNetworkError(event.ext, view);
        }
    }

    /**
     * Defaults to the presenter itself; overrides may register another object with EventBus.
     */
    protected Object getEventBusSubscriber() {
        return this;
    }

    protected boolean isNeedEventBus() {
        return true;
    }

    public interface OnReqRefreshCallBack {
        void onRefresh();
    }

    public interface ResultCallback<R extends Response> {
        void onNetworkError();

        void onSuccess(R response);

        void onError(R response);
    }

    public interface ResultViewCallback<R extends Response, V> {
        void onSuccess(R response, V view);

        void onNetworkError(V view);

        void onError(R response, V viwe);
    }

    public interface ResultViewWithExtCallback<R extends Response, V> {
        void onSuccess(R response, Object extra, V view);

        void onNetworkError(Object extra, V view);

        void onError(R response, Object extra, V viwe);
    }
}
