package com.selvirel.video.qkdbase.manager;

import android.app.Activity;

import com.selvirel.sdk.config.model.AdListModel2;
import com.selvirel.sdk.user.model.WithdrawSkuModel;
import com.selvirel.util.SpUtil;
import com.selvirel.video.qkdbase.ad.AdConstants;
import com.selvirel.video.qkdbase.ad.AdManager2;
import com.selvirel.video.qkdbase.ad.listener.OnRewardAdListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Withdraw items that unlock after watching reward videos ("KA" items): counts the videos
 * watched per item, plays the next one and hands the count to the exchange request.
 */
public class WithdrawAdManager {

    private static final String KEY_FINISHED = "key_withdraw_ka_finished_";
    private static final String AD_SOURCE = "withdraw_incentive_video_ad";

    private static volatile WithdrawAdManager instance;

    private OnAdResultListener pendingListener;

    public interface OnAdResultListener {
        void onAdFinish(String source, int taskLockNum, boolean doubleEnable);

        void onAdFailed();

        void onAdCancel();
    }

    public static WithdrawAdManager getInstance() {
        if (instance == null) {
            synchronized (WithdrawAdManager.class) {
                if (instance == null) {
                    instance = new WithdrawAdManager();
                }
            }
        }
        return instance;
    }

    /** The withdraw reward video is configured and switched on. */
    public boolean isAdEnable() {
        AdListModel2 model = AdManager2.getInstance().getAdListModel(AdConstants.AdPlot.REWARD_WITHDRAW_CASH);
        return model != null && model.isAdUseable();
    }

    public boolean isKaTask(WithdrawSkuModel sku) {
        return sku != null && sku.isActKa() && sku.getKaCount() > 0;
    }

    /** Videos watched for this item so far. */
    public int getFinishedCount(long skuId) {
        return SpUtil.getInt(KEY_FINISHED + skuId, 0);
    }

    /** Clamps a stored count to the item's current requirement. */
    public void checkSkuStatus(WithdrawSkuModel sku) {
        if (!isKaTask(sku)) {
            return;
        }
        if (getFinishedCount(sku.getSkuId()) > sku.getKaCount()) {
            SpUtil.putInt(KEY_FINISHED + sku.getSkuId(), sku.getKaCount());
        }
    }

    /** A video is still needed before this item can be withdrawn. */
    public boolean needPlayAd(WithdrawSkuModel sku, boolean checkEnable) {
        if (!isKaTask(sku)) {
            return false;
        }
        if (checkEnable && !isAdEnable()) {
            return false;
        }
        return getFinishedCount(sku.getSkuId()) < sku.getKaCount();
    }

    public void playAd(Activity activity, WithdrawSkuModel sku, OnAdResultListener listener) {
        pendingListener = listener;
        AdManager2.getInstance().showRewardAd(activity, AdConstants.AdPlot.REWARD_WITHDRAW_CASH, new OnRewardAdListener() {
            @Override
            public void onAdClose(boolean rewardAdSuccess) {
                OnAdResultListener l = pendingListener;
                if (l == null) {
                    return;
                }
                if (rewardAdSuccess) {
                    int count = getFinishedCount(sku.getSkuId()) + 1;
                    SpUtil.putInt(KEY_FINISHED + sku.getSkuId(), count);
                    l.onAdFinish(AD_SOURCE, count, false);
                } else {
                    l.onAdCancel();
                }
            }

            @Override
            public void onAdVideoError() {
                if (pendingListener != null) {
                    pendingListener.onAdFailed();
                }
            }

            @Override
            public void onAdLoadError() {
                if (pendingListener != null) {
                    pendingListener.onAdFailed();
                }
            }
        });
    }

    /** Parameters of the exchange request: how many videos were watched for the item. */
    public Map<String, String> getTaskParams(String actId) {
        Map<String, String> params = new HashMap<>();
        params.put("ka_num", String.valueOf(SpUtil.getInt(KEY_FINISHED + actId, 0)));
        return params;
    }

    /** The item was withdrawn: its count starts over. */
    public void onWithdrawSuccess(String skuId) {
        SpUtil.remove(KEY_FINISHED + skuId);
    }

    public void release() {
        pendingListener = null;
    }
}
