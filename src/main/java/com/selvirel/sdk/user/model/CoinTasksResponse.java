package com.selvirel.sdk.user.model;

import com.selvirel.sdk.http.QResponse;

/**
 * Reply of GET user/coin_tasks: data CoinTasksModel.
 */
public class CoinTasksResponse extends QResponse<CoinTasksModel> {
}
