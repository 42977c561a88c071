package com.selvirel.video.qkduser.presenter;

import com.selvirel.sdk.user.model.WithdrawBindModel;
import com.selvirel.sdk.user.model.WithdrawPayIndexModel;

import java.util.Map;

/**
 * The withdraw page's presenter: loads the page (binding, pay index, goods), withdraws cash for a
 * goods item, exchanges an activity item, and refreshes the binding after the bind screen.
 */
public interface IWithdrawPresenter {

    void loadPageInfo();

    void refreshBindInfo();

    void withdraw(String skuId);

    void exchange(String actId, Map<String, String> params, boolean normal);

    /**
     * The page sent the user to sign in; the next login reloads it through loginSuccess.
     */
    void onGoLogin();

    WithdrawBindModel getBindModel();

    WithdrawPayIndexModel getPayIndexModel();
}
