/*
 * Binds coin-bubble tasks to a fixed set of CoinBubbleView slots, where each view's tag holds its
 * Bubble, or null while the slot is free. initBubbles clears every slot and reports completion
 * when no incomplete bubble remains. Otherwise it refreshes or frees the slots already bound and
 * puts each unbound incomplete bubble into the first free slot. mHasTaskFinished records the last
 * state reported, so listener calls happen only on a change. Clicks resolve the view's index and
 * bubble for the base class, and updateBubbleStatus refreshes the bound slots from the play
 * duration.
 */
package com.selvirel.video.weather.widget.bubble;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.selvirel.sdk.user.model.Bubble;
import com.selvirel.video.qkdbase.manager.PlayDurationManager;
import com.selvirel.video.qkduser.manager.BaseCoinBubbleManager;
import com.selvirel.video.qkduser.widget.CoinBubbleView;

/**
 * 天气首页-金币气泡管理
 */
public class WeatherCoinBubbleManager extends BaseCoinBubbleManager implements View.OnClickListener {

    public static final String TAG = "WeatherCoinBubbleManager";

    /**
     * null 未初始化，true 气泡任务全部完成，false 有未完成的任务
     */
    private Boolean mHasTaskFinished;

    /**
     * Bind bubbles views
     */
    @Override
    public void setCoinBubbleViews(Activity activity, CoinBubbleView... coinBubbleViews) {
        super.setCoinBubbleViews(activity, coinBubbleViews);
        // Every slot starts hidden and is shown only when initBubbles binds a bubble to it.
        for (CoinBubbleView bubbleView: mCoinBubbleViews) {
            bubbleView.setOnClickListener(this);
            bubbleView.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化气泡
     */
    @Override
    protected void initBubbles() {
        // A null or empty bubble list also counts as finished, so all slots are freed.
        if (hasTaskFinished()) {
            for (int i = 0; i < mCoinBubbleViews.size(); i++) {
                onBubbleReward(i, mCoinBubbleViews.get(i));
            }
            notifyNoTask();
            return;
        }
        // Also fires on the first call that finds tasks, while the state is still null.
        if (mHasTaskFinished == null || mHasTaskFinished) {  // 从无任务变为有任务时通知
            if (mListener != null) {
                mListener.onStartShowBubble();
            }
        }
        mHasTaskFinished = false;
        for (int i = 0; i < mBubbleList.size(); i++) {
            Bubble bubble = mBubbleList.get(i);
            // Bubbles already bound, or complete, take no new slot.
            if (hasBindViewOrComplete(bubble)) {
                continue;
            }
            // 绑定到第一个空闲的气泡视图
            for (CoinBubbleView coinBubbleView: mCoinBubbleViews) {
                Bubble originTag = (Bubble) coinBubbleView.getTag();
                // With more incomplete bubbles than slots, the extras stay unbound; for example, 5
                // bubbles and 3 free slots bind the first 3 in list order.
                if (originTag == null) {
                    coinBubbleView.setTag(bubble);
                    if (coinBubbleView.getVisibility() != View.VISIBLE) {
                        coinBubbleView.setVisibility(View.VISIBLE);
                    }
                    break;
                }
            }
        }
    }

    private void notifyNoTask() {
        if (mHasTaskFinished == null || !mHasTaskFinished) {  // 从有任务变为全部完成时通知
            if (mListener != null) {
                mListener.onAllBubbleTaskDone();
            }
            mHasTaskFinished = true;
        }
    }

    private boolean hasTaskFinished() {
        if (mBubbleList != null && !mBubbleList.isEmpty()) {
            for (Bubble bubble: mBubbleList) {
                if (!bubble.isComplete()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Matches by bubble id. A bound bubble that is now complete frees its slot, while an
     * incomplete one replaces the stored tag with the newer object; both cases return true.
     */
    private boolean hasBindViewOrComplete(Bubble bubble) {
        for (int i = 0; i < mCoinBubbleViews.size(); i++) {
            CoinBubbleView coinBubbleView = mCoinBubbleViews.get(i);
            Bubble originBubble = (Bubble) coinBubbleView.getTag();
            if (originBubble != null && TextUtils.equals(bubble.getId(), originBubble.getId())) {
                if (bubble.isComplete()) {
                    onBubbleReward(i, coinBubbleView);
                } else {
                    coinBubbleView.setTag(bubble);
                }
                return true;
            }
        }
        // An unbound bubble is skipped only when it is complete.
        return bubble.isComplete();
    }

    /**
     * 更新状态
     */
    @Override
    protected void onBubbleReward(int clickIndex, CoinBubbleView coinBubbleView) {
        // Clearing the tag makes the slot free for the next initBubbles pass.
        coinBubbleView.setTag(null);
        coinBubbleView.setBubbleStatus(false);
        coinBubbleView.setVisibility(View.GONE);
    }

    /**
     * 按播放时长更新气泡状态
     */
    @Override
    public void updateBubbleStatus() {
        // The duration is read once, so every slot is compared with the same value.
        long duration = PlayDurationManager.getInstance().getPlayDuration();
        for (CoinBubbleView coinBubbleView: mCoinBubbleViews) {
            Bubble bubble = (Bubble) coinBubbleView.getTag();
            if (bubble != null) {
                setBubbleViewStatus(bubble, coinBubbleView, duration);
            }
        }
    }

    /**
     * 处理点击事件
     */
    @Override
    public void onClick(View v) {
        // The index stays in the base class field for later use; a view not in the list gives -1
        // and the click is ignored.
        mClickIndex = mCoinBubbleViews.indexOf(v);
        if (mClickIndex < 0) {
            Log.d(TAG, "onClick: the coinBubbleList does't contain the click view");
            return;
        }
        CoinBubbleView coinBubbleView = (CoinBubbleView) v;
        Bubble bubble = (Bubble) coinBubbleView.getTag();
        onBubbleClick(bubble, coinBubbleView);
    }
}
