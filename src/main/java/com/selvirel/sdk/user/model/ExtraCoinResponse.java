/*
 * Wraps the extra-coin reply in QResponse, with the nested ExtraCoinModel as its data type holding
 * a single int.
 */
package com.selvirel.sdk.user.model;

import com.selvirel.sdk.http.QResponse;

/**
 * Reply of GET user/extra_coin: data {"extraCoin": 100}.
 */
public class ExtraCoinResponse extends QResponse<ExtraCoinResponse.ExtraCoinModel> {


    public static class ExtraCoinModel {
        private int extraCoin;

        public int getExtraCoin() {
            return extraCoin;
        }
    }
}
