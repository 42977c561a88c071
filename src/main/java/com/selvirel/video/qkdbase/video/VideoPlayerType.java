/*
 * Integer codes for player types, plus checks on which codes count as preload, detail, coin and
 * enabled types. The enabled set is built on the first isEnabledType call from the coin task and
 * A/B flags at that moment, so later flag changes are not seen.
 */
package com.selvirel.video.qkdbase.video;

import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.video.qkdbase.manager.CoinTaskManager;

import java.util.ArrayList;
import java.util.List;

public class VideoPlayerType {

    public static final int typeFeed = 1001;
    public static final int typeDetail = 1002;
    public static final int typeAd = 1003;
    public static final int typeSmall = 1004;
    public static final int typeList = 1005;
    public static final int typeAutoNext = 1006;
    public static final int typeLoop = 1007;

    public static final int typeLive = 10012;
    public static final int typeTask = 10014;

    public static final int typeExtra = 10015;

    public static final int typeCoin = 10016;
    public static final int typeCoinAlt = 10017;

    /**
     * Null until the first isEnabledType call; it stays empty when coin tasks are off, so every
     * type is then reported disabled.
     */
    private static List<Integer> enabledTypes;

    private static void initEnabledTypes() {
        enabledTypes = new ArrayList<>();
        if (CoinTaskManager.getInstance().isCoinTaskEnabled()) {
            enabledTypes.add(typeFeed);
            enabledTypes.add(typeDetail);
            enabledTypes.add(typeAd);
            enabledTypes.add(typeSmall);
            enabledTypes.add(typeAutoNext);
            enabledTypes.add(typeLoop);
            enabledTypes.add(typeTask);
            if (AbTestManager.getInstance().isExtraCoinTypeEnabled()) {
                enabledTypes.add(typeExtra);
            }
            enabledTypes.add(typeCoin);
        }
    }

    /**
     * Example: with coin tasks on, isEnabledType(typeList) is false because 1005 is never added,
     * and typeExtra counts only when the extra-coin flag was on at first use.
     */
    public static boolean isEnabledType(int type) {
        if (enabledTypes == null) {
            initEnabledTypes();
        }
        return enabledTypes.contains(type);
    }


    public static boolean isPreloadType(int type) {
        return type == VideoPlayerType.typeFeed
                || type == VideoPlayerType.typeDetail
                || type == VideoPlayerType.typeLoop
                || type == VideoPlayerType.typeSmall
                || type == VideoPlayerType.typeAutoNext;
    }

    /**
     * Same set as isPreloadType minus typeFeed.
     */
    public static boolean isDetailType(int type) {
        return type == VideoPlayerType.typeDetail
                || type == VideoPlayerType.typeSmall
                || type == VideoPlayerType.typeAutoNext
                || type == VideoPlayerType.typeLoop;
    }

    public static boolean isCoinType(int type) {
        return type == typeCoin || type == typeCoinAlt;
    }
}
