/*
 * Callbacks a view implements to receive coin task outcomes: task start, coins added with or
 * without a message, loaded task list and extra coin data, errors with or without a code, task
 * failure, and a coin message to show.
 */
package com.selvirel.video.qkdbase.view;

import com.selvirel.sdk.user.model.CoinAddModel;
import com.selvirel.sdk.user.model.CoinTasksModel;
import com.selvirel.sdk.user.model.ExtraCoinResponse;

public interface ICoinTaskView {

    void onTaskStart();

    void onCoinAdded(CoinAddModel coinAddModel);

    void onCoinAddedWithMessage(CoinAddModel coinAddModel, String message);

    void onCoinTasksLoaded(CoinTasksModel coinTasksModel);

    void onExtraCoinLoaded(ExtraCoinResponse.ExtraCoinModel extraCoinModel);

    void onCoinError(String message);

    void onCoinErrorWithCode(String errorCode, String message);

    void onCoinAddedAlt(CoinAddModel coinAddModel, String message);

    void onCoinTaskFailed(String message);

    void onShowMessage(String coin, String message);
}
