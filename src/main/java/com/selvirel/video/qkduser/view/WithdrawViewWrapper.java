package com.selvirel.video.qkduser.view;

import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.Toast;

import com.selvirel.sdk.user.model.WithdrawBindModel;
import com.selvirel.sdk.user.model.WithdrawModel;
import com.selvirel.sdk.user.model.WithdrawPayIndexModel;
import com.selvirel.sdk.user.model.WithdrawSkuResponse;

import java.lang.ref.WeakReference;

/**
 * The withdraw page as the presenter sees it. Each answer has an empty default, so a page overrides
 * only those it handles. The page is held weakly; answers stop once it is gone.
 */
public class WithdrawViewWrapper {

    private final WeakReference<Fragment> fragmentRef;

    public WithdrawViewWrapper(Fragment fragment) {
        fragmentRef = new WeakReference<>(fragment);
    }

    public boolean isAlive() {
        Fragment fragment = fragmentRef.get();
        return fragment != null && fragment.isAdded() && fragment.getActivity() != null
                && !fragment.getActivity().isFinishing();
    }

    public void loginSuccess() {
    }

    public void onPageInfoSuccess(WithdrawBindModel bindModel, WithdrawPayIndexModel payIndexModel, WithdrawSkuResponse response) {
    }

    /**
     * The page could not be loaded; the default shows the server's message.
     */
    public void onPageInfoFailed(String message, int code) {
        Fragment fragment = fragmentRef.get();
        if (fragment != null && fragment.getContext() != null && !TextUtils.isEmpty(message)) {
            Toast.makeText(fragment.getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    public void doWithdrawSuccess(WithdrawModel withdrawModel) {
    }

    public void doWithdrawFailed(String message, int code) {
    }

    public void doExchangeSuccess() {
    }

    public void doExchangeFailed(String message, int code) {
    }
}
