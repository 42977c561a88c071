package com.selvirel.sdk.user.model;

import com.selvirel.sdk.http.QResponse;

/**
 * Reply of GET user/coin_task: data CoinTask.
 */
public class CoinTaskResponse extends QResponse<CoinTask> {
}
