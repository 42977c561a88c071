/*
 * A fragment base that inflates getLayoutId, binds views and calls the setup hooks in a fixed
 * order. It then runs the load hooks once per view: at once when lazy loading is off, otherwise on
 * the first resume, visible hint or unhide while the page is resumed and shown. It registers with
 * EventBus when a flag asks for it or subscriber methods exist. It posts main-thread tasks that
 * run only while the page is alive, and it keeps a loading dialog and a storage-permission helper.
 * onDestroyView resets the load flags, so a recreated view loads again.
 */
package com.selvirel.video.qkdbase.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selvirel.video.qkdbase.common.utils.PermissionManager;

import org.greenrobot.eventbus.EventBus;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.lang.ref.WeakReference;

/**
 * Base of the app's fragments: inflates getLayoutId(), then runs the view and data hooks, and
 * runs the load hooks either at once or, with lazy loading, the first time the page is visible.
 * The hooks come under the names the pages override; each has an empty default body.
 */
public abstract class BaseFragment extends Fragment {

    protected View rootView;
    protected Context mContext;
    private Unbinder unbinder;
    protected Activity mActivity;
    protected WeakReference<Activity> mActivityRef;

    /**
     * Bound to the main looper, so posted tasks run on the UI thread whatever thread posts them;
     * onDestroy empties its queue.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ProgressDialog loadingDialog;

    private PermissionManager permissionManager;
    /**
     * viewCreated and loaded together gate runLoad: loading needs a view and happens at most once
     * until onDestroyView clears both.
     */
    private boolean viewCreated;
    private boolean loaded;
    private boolean eventBusRegistered;

    protected int getLayoutId() {
        return 0;
    }

    protected void initView(View view) {
    }

    protected void initViews(View view) {
    }

    protected void initListeners() {
    }

    protected void initPresenter() {
    }

    protected void initData() {
    }

    protected void loadData() {
    }

    protected void onLazyLoad() {
    }

    protected void onFragmentShow() {
    }

    protected void reportPageShow() {
    }

    /** Lazy loading waits for the first visible moment; any of the three flags false turns it off. */
    protected boolean isLazyLoadEnabled() {
        return true;
    }

    protected boolean isLazyLoad() {
        return true;
    }

    protected boolean shouldUseLazyLoad() {
        return true;
    }

    protected boolean useEventBus() {
        return false;
    }

    protected boolean needEventBus() {
        return false;
    }

    protected boolean isStatusBarTransparent() {
        return false;
    }

    protected boolean isImmersive() {
        return false;
    }

    protected boolean isSwipeEnabled() {
        return false;
    }

    protected boolean shouldHideTitle() {
        return false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        if (context instanceof Activity) {
            mActivity = (Activity) context;
            mActivityRef = new WeakReference<>(mActivity);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Either flag, or an @Subscribe method on the class chain, triggers registration. The
        // isRegistered check keeps a page registered elsewhere from being registered twice, which
        // EventBus rejects with an exception.
        if ((useEventBus() || needEventBus() || hasSubscriberMethods())
                && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
            eventBusRegistered = true;
        }
    }

    /** Pages that declare @Subscribe methods (and no flag) are registered as well. */
    private boolean hasSubscriberMethods() {
        // Walks from the runtime class up to, but not including, BaseFragment. getDeclaredMethods
        // returns private methods but no inherited ones, hence the loop over superclasses.
        for (Class<?> c = getClass(); c != BaseFragment.class; c = c.getSuperclass()) {
            for (java.lang.reflect.Method method : c.getDeclaredMethods()) {
                if (method.isAnnotationPresent(org.greenrobot.eventbus.Subscribe.class)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        int layoutId = getLayoutId();
        // A layout id of 0 leaves rootView as it is (null on first creation), and a null view
        // tells the framework the fragment has no UI, so onViewCreated is then skipped.
        if (layoutId != 0) {
            rootView = inflater.inflate(layoutId, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        unbinder = ButterKnife.bind(this, view);
        initView(view);
        initViews(view);
        initListeners();
        initPresenter();
        initData();
        // Set after the init hooks, so a runLoad reached from inside them returns early.
        viewCreated = true;
        // With lazy loading off, the hooks run here; with it on, the first visible moment below
        // runs them.
        if (!isLazyEnabled()) {
            runLoad();
        }
    }

    private boolean isLazyEnabled() {
        return isLazyLoadEnabled() && isLazyLoad() && shouldUseLazyLoad();
    }

    /** Runs the load hooks once per view. */
    protected void runLoad() {
        // Example with lazy loading on and a pager page added off-screen: onResume sees the hint
        // is false and skips. A later setUserVisibleHint(true) runs loadData and onLazyLoad.
        // Swiping back again finds loaded true and only calls onFragmentShow.
        if (loaded || !viewCreated) {
            return;
        }
        loaded = true;
        loadData();
        onLazyLoad();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both checks are needed, since pager pages use the hint and transaction-hidden pages use
        // isHidden. onFragmentShow runs on every such resume, unlike the load.
        if (getUserVisibleHint() && !isHidden()) {
            runLoad();
            onFragmentShow();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can change before the fragment is resumed; isResumed leaves those cases to
        // onResume.
        if (isVisibleToUser && isResumed()) {
            runLoad();
            onFragmentShow();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && isResumed()) {
            runLoad();
            onFragmentShow();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        // Clearing both lets a view rebuilt from the back stack load its data again.
        viewCreated = false;
        loaded = false;
    }

    /** The page is hidden from the user (called by the page itself or on visibility changes). */
    public void onInvisible() {
    }

    /** Added to a live activity. */
    public boolean isAlive() {
        Activity activity = getActivity();
        return isAdded() && activity != null && !activity.isFinishing();
    }

    /** Alive and shown to the user. */
    public boolean canShowDialog() {
        return isAlive() && !isHidden() && getUserVisibleHint();
    }

    /** Runs the task on the main thread if the page is still alive by then. */
    public void postSafely(Runnable task) {
        // Liveness is checked when the task runs, not when it is posted, so a page torn down in
        // between skips it.
        mainHandler.post(() -> {
            if (isAlive()) {
                task.run();
            }
        });
    }

    public void post(Runnable task) {
        postSafely(task);
    }

    public void postTask(Runnable task) {
        postSafely(task);
    }

    public void postRunnable(Runnable task) {
        postSafely(task);
    }

    public void showLoading() {
        showLoadingDialog(null, true);
    }

    public void showLoadingDialog(String message, boolean cancelable) {
        if (!isAlive()) {
            return;
        }
        // The dialog is created once and reused. Message and cancelable are applied again on each
        // call, and show is skipped if the dialog is already showing.
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(getActivity());
        }
        loadingDialog.setMessage(message);
        loadingDialog.setCancelable(cancelable);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        // Pending posted tasks are dropped first so none runs against a destroyed page.
        mainHandler.removeCallbacksAndMessages(null);
        hideLoading();
        if (eventBusRegistered) {
            EventBus.getDefault().unregister(this);
            eventBusRegistered = false;
        }
        super.onDestroy();
    }

    /** Asks for the storage permission and answers through the listener. */
    public void requestPermission(PermissionManager.OnPermissionListener listener) {
        if (permissionManager == null) {
            permissionManager = new PermissionManager(this);
        }
        permissionManager.requestPermissions(PermissionManager.STORAGE_PERMISSIONS,
                PermissionManager.REQUEST_CODE_STORAGE, listener);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the storage request code is forwarded, and only if this page has made a permission
        // request.
        if (permissionManager != null && requestCode == PermissionManager.REQUEST_CODE_STORAGE) {
            permissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults, true, true);
        }
    }
}
