package com.selvirel.sdk.user.model;

import com.selvirel.sdk.http.QResponse;

/**
 * Reply of POST user/coin_task/start: data the started CoinTask (its coin is what the task gives).
 */
public class StartCoinTaskResponse extends QResponse<CoinTask> {
}
