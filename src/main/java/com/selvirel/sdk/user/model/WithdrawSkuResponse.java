/*
 * Reply wrapper for a list of withdraw items, with getItemMap indexing them by activity id.
 */
package com.selvirel.sdk.user.model;

import com.selvirel.sdk.http.QResponse;
import java.util.HashMap;
import java.util.List;

/**
 * Reply of GET withdraw/sku_list: data [WithdrawSkuModel].
 */
public class WithdrawSkuResponse extends QResponse<List<WithdrawSkuModel>> {


    /** The items by their activity id. */
    public HashMap<Integer, WithdrawSkuModel> getItemMap() {
        // Builds a new map on each call. Null items are skipped, and when two items share an actId
        // the later one wins. A null list gives an empty map.
        HashMap<Integer, WithdrawSkuModel> map = new HashMap<>();
        if (data != null) {
            for (WithdrawSkuModel item : data) {
                if (item != null) {
                    map.put(item.getActId(), item);
                }
            }
        }
        return map;
    }
}
