/*
 * Drives a row of reward bubbles whose rewards unlock with accumulated video play time.
 * setCoinBubbleViews must run first; updateBubbles then stores the server list and calls the
 * subclass's initBubbles to fill slots before updateBubbleStatus draws them. Each slot's finished
 * state and tip text come from play duration in milliseconds. A click reports an event, then goes
 * to a red-wallet dialog or a coin dialog depending on an A/B flag. A successful reward marks the
 * bubble done in the shared list, lets the subclass refill the clicked slot (found through
 * mClickIndex), and notifies the listener.
 */
package com.selvirel.video.qkduser.manager;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.norvarel.framework.router.RouterUtil;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.user.model.Bubble;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.share.util.ToastUtil;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.SpUtil;
import com.selvirel.video.qkdbase.ad.coin.CoinDialogManager;
import com.selvirel.video.qkdbase.ad.coin.CoinDialogUtil;
import com.selvirel.video.qkdbase.ad.coin.OnCoinListener;
import com.selvirel.video.qkdbase.manager.CoinTaskManager;
import com.selvirel.video.qkdbase.manager.PlayDurationManager;
import com.selvirel.video.qkdbase.widget.dialog.RedWalletBubbleDialog;
import com.selvirel.video.qkdbase.widget.dialog.base.DialogManager;
import com.selvirel.video.qkduser.widget.CoinBubbleView;

import java.util.ArrayList;
import java.util.List;

import statistic.report.ReportUtil;

public abstract class BaseCoinBubbleManager implements ICoinBubbleManager {

    protected Activity mActivity;
    /**
     * Filled in argument order by setCoinBubbleViews; subclasses address slots by position in this
     * list.
     */
    protected List<CoinBubbleView> mCoinBubbleViews;
    /**
     * Only the two-argument updateBubbles changes this, so the one-argument form keeps the last
     * value (false until first set).
     */
    protected boolean mIsBubble1CanShow;
    /**
     * Guards against stacking a second red-wallet dialog; set when one opens and cleared by each
     * of its three button callbacks.
     */
    protected boolean mIsRedWalletDialogShowing;
    /**
     * Held by reference, not copied; finishBubbleStatus mutates its items and hands the same list
     * to CoinTaskManager.
     */
    protected List<Bubble> mBubbleList;
    /**
     * Index in mBubbleList of the last bubble placed into a slot; the search for a replacement
     * bubble starts just after it.
     */
    protected int mLastPosition;

    /**
     * 在UI上点击的是哪一个bubble（1 / 2 / 3）
     * 没有时候，值为-1
     */
    protected int mClickIndex;

    protected OnBubbleTaskListener mListener;

    @Override
    public void setCoinBubbleViews(Activity activity, CoinBubbleView... bubbleViews) {
        // The activity and a fresh empty list are assigned before the null checks, so a throw
        // leaves the old views already dropped and the list partly filled.
        mActivity = activity;
        mCoinBubbleViews = new ArrayList<>();

        if (bubbleViews == null) {
            throw new IllegalStateException("the bubbleViews is null");
        }

        for (int index = 0; index < bubbleViews.length; index++) {
            CoinBubbleView bubbleView = bubbleViews[index];
            if (bubbleView == null) {
                throw new IllegalStateException("the bubbleViews is null");
            }
            mCoinBubbleViews.add(bubbleViews[index]);
        }
    }

    /**
     * initBubbles must run before updateBubbleStatus, because status is drawn for whichever
     * bubbles initBubbles just placed in the slots.
     */
    @Override
    public void updateBubbles(List<Bubble> data, boolean isBubble1CanShow) {
        mBubbleList = data;
        mIsBubble1CanShow = isBubble1CanShow;
        initBubbles();
        updateBubbleStatus();
    }

    /**
     * Same as the two-argument form but reuses the stored mIsBubble1CanShow.
     */
    @Override
    public void updateBubbles(List<Bubble> data) {
        mBubbleList = data;
        initBubbles();
        updateBubbleStatus();
    }

    /**
     * Returns true for a null or empty array or if any element is null, so callers can bail out
     * before touching any slot.
     */
    protected boolean isNull(View... views) {
        if (views == null || views.length <= 0) {
            return true;
        }

        for (int index = 0; index < views.length; index++) {
            if (views[index] == null) {
                return true;
            }
        }

        return false;
    }

    protected void setGone(View... views) {
        if (views == null || views.length <= 0) {
            return;
        }

        for (int index = 0; index < views.length; index++) {
            View view = views[index];
            if (view == null) {
                continue;
            }
            view.setVisibility(View.GONE);
        }
    }

    /**
     * passBubbleMinute is play time in milliseconds while bubble.getTime() is in seconds. Finished
     * if the remaining time is under one second: time 60, pass 59500 gives 60000-59500=500<1000,
     * so finished.
     */
    protected void setBubbleViewStatus(Bubble bubble, CoinBubbleView bubbleView, long passBubbleMinute) {
        if (bubble == null || bubbleView == null) {
            return;
        }

        // 时长达标
        boolean finished = bubble.getTime() <= passBubbleMinute / 1000 || bubble.getTime() * 1000 - passBubbleMinute < 1000;

        bubbleView.setBubbleStatus(finished);

        if (isRedWalletBubble()) {
            bubbleView.setTips(finished ? "领红包" : String.format("看视频 %s", PlayDurationManager.formatDuration(bubble.getTime() * 1000 - passBubbleMinute)));
        } else {
            bubbleView.setCoinCount(bubble.getCoin());
            if (finished) {
                bubbleView.setTips("领金币");
            } else {
                // Coin mode countdown floors to whole minutes: time 300 s, pass 90000 ms leaves
                // 210 s, shown as 3 minutes; 45 s left is shown in seconds.
                long totalSec = (long) bubble.getTime();
                long shouldPlaySec = totalSec - passBubbleMinute / 1000;
                if (shouldPlaySec < 60) {
                    bubbleView.setTips(String.format("再观看%s秒", shouldPlaySec));
                } else {
                    bubbleView.setTips(String.format("再观看%s分钟", shouldPlaySec / 60));
                }
            }
        }

        // 完成状态与记录不一致时上报
        if (finished != bubble.isComplete()) {
            // Action "1" reports a mismatch between the play-time result and the server's complete
            // flag; status "1" means finished, "2" not, type "1" red wallet, "0" coin.
            ReportUtil.reportBubble(ReportInfo.newInstance()
                    .setTaskId(bubble.getTaskId())
                    .setId(bubble.getId())
                    .setType(isRedWalletBubble() ? "1" : "0")
                    .setAction("1")
                    .setStatus(finished ? "1" : "2")
                    .setValue(String.valueOf(bubble.getCoin()))
                    .setDuration(String.valueOf(bubble.getTime()))
            );
        }
    }

    /**
     * Every click is reported first with action "2", using the view's own completion state rather
     * than recomputing it, then routed by mode.
     */
    protected void onBubbleClick(Bubble bubble, CoinBubbleView bubbleView) {
        if (bubble == null || bubbleView == null) {
            return;
        }

        ReportUtil.reportBubble(ReportInfo.newInstance()
                .setTaskId(bubble.getTaskId())
                .setId(bubble.getId())
                .setType(isRedWalletBubble() ? "1" : "0")
                .setAction("2")
                .setStatus(bubbleView.isPlayComplete() ? "1" : "2")
                .setValue(String.valueOf(bubble.getCoin()))
                .setDuration(String.valueOf(bubble.getTime()))
        );

        if (isRedWalletBubble()) {
            onRedWalletBubbleClick(bubble, bubbleView);
        } else {
            onCoinBubbleClick(bubble, bubbleView);
        }
    }

    /**
     * The dialog opens in its not-yet-complete form when the view is not complete and then shows
     * the remaining time. For a complete bubble it stores a per-bubble flag that stops
     * showCurrentCompleteDialog from opening it again.
     */
    protected void onRedWalletBubbleClick(Bubble bubble, CoinBubbleView bubbleView) {
        if (mIsRedWalletDialogShowing) {
            return;
        }
        mIsRedWalletDialogShowing = true;
        RedWalletBubbleDialog dialog = new RedWalletBubbleDialog(mActivity, !bubbleView.isPlayComplete());
        if (!bubbleView.isPlayComplete()) {
            dialog.setDuration(PlayDurationManager.formatDuration(bubble.getTime() * 1000 - PlayDurationManager.getInstance().getPlayDuration()));
        } else {
            SpUtil.putBoolean(PlayDurationManager.getBubbleDialogKey(bubble.getId()), true);
        }
        dialog.setOnItemClickListener(new RedWalletBubbleDialog.OnItemClickListener() {
            @Override
            public void onDialogCloseClick() {
                mIsRedWalletDialogShowing = false;
            }

            @Override
            public void onOpenRedWalletClick() {
                // Opening the wallet reuses the coin path, which checks completion again before
                // granting anything.
                mIsRedWalletDialogShowing = false;
                onCoinBubbleClick(bubble, bubbleView);
            }

            @Override
            public void onOpenVideoTabClick() {
                mIsRedWalletDialogShowing = false;
                Bundle bundle = new Bundle();
                bundle.putString("type", "video");
                bundle.putBoolean("extra_task_video", true);
                RouterUtil.startMain(ContextUtil.getContext(), bundle);
            }
        });
        DialogManager.showDialog(mActivity, dialog);
        /*同步时长*/
        PlayDurationManager.getInstance().syncPlayDuration(mBubbleList);
    }

    /**
     * Only a completed bubble gets the coin dialog; otherwise the current tip, such as the
     * seconds-left text, is toasted with a suffix.
     */
    protected void onCoinBubbleClick(Bubble bubble, CoinBubbleView bubbleView) {
        if (bubbleView.isPlayComplete()) {
            CoinDialogManager coinDialogManager = new CoinDialogManager.Builder()
                    .setActivity(mActivity)
                    .setType(CoinDialogUtil.toCoinType(bubble.getAwardType(), CoinDialogManager.From.BUBBLE))
                    .setFrom(CoinDialogManager.From.BUBBLE)
                    .setTaskId(bubble.getTaskId())
                    .setCount(bubble.getCoin())
                    .setExtraId(bubble.getId())
                    .setCoinAmount(bubble.getAwardExtraCoin())
                    .setTitle(CoinDialogUtil.congratsCoinSpan(bubble.getCoin()))
                    .build();
            coinDialogManager.setCoinListener(new OnCoinListener() {

                @Override
                public void onReward(boolean isH5Task, int coin, int doubleType, String phoneNum) {
                    // Order matters: the bubble is marked done before onBubbleReward scans for a
                    // replacement, and mClickIndex must still hold the slot set by the click or
                    // auto-open.
                    finishBubbleStatus(bubble);
                    onBubbleReward(mClickIndex, bubbleView);
                    if (mListener != null) {
                        mListener.onFinish(isH5Task, coin, bubble);
                    }
                }

            });
            coinDialogManager.show();
        } else {
            ToastUtil.showToast(String.format("%s视频领取", bubbleView.getTipsText()));
        }
    }

    /**
     * Marks the first list item with the same id as status 1 and pushes the whole list into the
     * shared task model. Duration is synced even when no id matched, but not when the list is null
     * or empty.
     */
    private void finishBubbleStatus(Bubble bubble) {
        if (bubble == null || mBubbleList == null || mBubbleList.size() == 0) {
            return;
        }
        for (Bubble item : mBubbleList) {
            if (TextUtils.equals(item.getId(), bubble.getId())) {
                item.setStatus(1);
                CoinTaskManager.getInstance().getCoinTasksModel().setBubbles(mBubbleList);
                break;
            }
        }
        /*同步时长*/
        PlayDurationManager.getInstance().syncPlayDuration(mBubbleList);
    }

    /**
     * clickIndex is the slot number 1 to 3 (or -1 if the click id was unknown); the implementation
     * must fill or hide that slot.
     */
    protected abstract void onBubbleReward(int clickIndex, CoinBubbleView bubbleView);

    /**
     * Must pick bubbles from mBubbleList into slots and update mLastPosition; called on every
     * updateBubbles.
     */
    protected abstract void initBubbles();

    @Override
    public void showCurrentCompleteDialog(boolean forceFront) {
    }

    @Override
    public boolean isRedWalletBubble() {
        // Read from AbTestManager on each call, not cached, so click routing and tip text follow
        // the current flag value.
        return AbTestManager.getInstance().isRedWalletBubbleEnabled();
    }

    @Override
    public void setOnBubbleTaskListener(OnBubbleTaskListener listener) {
        this.mListener = listener;
    }
}
