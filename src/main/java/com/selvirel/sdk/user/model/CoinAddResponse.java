package com.selvirel.sdk.user.model;

import com.selvirel.sdk.http.QResponse;

/**
 * Reply of the coin-giving task calls: data CoinAddModel.
 */
public class CoinAddResponse extends QResponse<CoinAddModel> {
}
