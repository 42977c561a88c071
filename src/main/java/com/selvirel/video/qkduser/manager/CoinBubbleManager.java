/*
 * Three-slot bubble manager that takes the first three views as slots 1, 2 and 3. It places the
 * leading incomplete bubbles from the list into them, using only slots 2 and 3 when bubble 1 may
 * not show. After a reward it puts the next incomplete bubble into the clicked slot or hides that
 * slot. It can also auto-open the red-wallet dialog for the first visible completed bubble after a
 * short delay, with a Handler keeping at most one such open pending.
 */
package com.selvirel.video.qkduser.manager;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

import com.selvirel.sdk.user.model.Bubble;
import com.selvirel.util.SpUtil;
import com.selvirel.video.qkdbase.manager.PlayDurationManager;
import com.selvirel.video.qkdbase.widget.dialog.base.DialogManager;
import com.selvirel.video.qkduser.R;
import com.selvirel.video.qkduser.widget.CoinBubbleView;

public class CoinBubbleManager extends BaseCoinBubbleManager implements View.OnClickListener {

    private CoinBubbleView firstBubbleView;
    private CoinBubbleView secondBubbleView;
    private CoinBubbleView thirdBubbleView;
    private Bubble firstBubble;
    private Bubble secondBubble;
    private Bubble thirdBubble;
    private Handler handler;

    @Override
    public void setCoinBubbleViews(Activity activity, CoinBubbleView... bubbleViews) {
        super.setCoinBubbleViews(activity, bubbleViews);
        // With fewer than three views the slot fields keep their previous values (null at first),
        // and initBubbles then returns early through isNull.
        if (mCoinBubbleViews.size() < 3) {
            return;
        }
        firstBubbleView = mCoinBubbleViews.get(0);
        secondBubbleView = mCoinBubbleViews.get(1);
        thirdBubbleView = mCoinBubbleViews.get(2);
        if (firstBubbleView != null) {
            firstBubbleView.setBubbleType(!isRedWalletBubble());
        }
        if (secondBubbleView != null) {
            secondBubbleView.setBubbleType(!isRedWalletBubble());
        }
        if (thirdBubbleView != null) {
            thirdBubbleView.setBubbleType(!isRedWalletBubble());
        }
    }

    /**
     * mBubbleList must be non-null here. Example with flag true and list [done, A, B, C, D]: A, B
     * and C go to slots 1 to 3, D stops the loop, and mLastPosition is 3. With flag false, A and B
     * go to slots 2 and 3 and mLastPosition is 2.
     */
    @Override
    protected void initBubbles() {
        if (isNull(firstBubbleView, secondBubbleView, thirdBubbleView)) {
            return;
        }

        // 重置状态
        setGone(firstBubbleView, secondBubbleView, thirdBubbleView);

        int count = 0;
        for (int index = 0; index < mBubbleList.size(); index++) {
            Bubble bubble = mBubbleList.get(index);
            if (bubble.isComplete()) {
                continue;
            }
            // This check comes before mLastPosition is set, so mLastPosition always points at the
            // last bubble actually placed, not the one that ended the loop.
            if (count > (mIsBubble1CanShow ? 2 : 1)) {
                return;
            }
            mLastPosition = index;
            if (mIsBubble1CanShow) {
                switch (count) {
                    case 0:
                        this.firstBubble = bubble;
                        this.firstBubbleView.setVisibility(View.VISIBLE);
                        this.firstBubbleView.setOnClickListener(this);
                        break;
                    case 1:
                        this.secondBubble = bubble;
                        this.secondBubbleView.setVisibility(View.VISIBLE);
                        this.secondBubbleView.setOnClickListener(this);
                        break;
                    case 2:
                        this.thirdBubble = bubble;
                        this.thirdBubbleView.setVisibility(View.VISIBLE);
                        this.thirdBubbleView.setOnClickListener(this);
                        break;
                }
            } else {
                switch (count) {
                    case 0:
                        this.secondBubble = bubble;
                        this.secondBubbleView.setVisibility(View.VISIBLE);
                        this.secondBubbleView.setOnClickListener(this);
                        break;
                    case 1:
                        this.thirdBubble = bubble;
                        this.thirdBubbleView.setVisibility(View.VISIBLE);
                        this.thirdBubbleView.setOnClickListener(this);
                        break;
                }
            }
            count++;
        }
    }

    @Override
    public void updateBubbleStatus() {
        // One play-duration reading, in milliseconds, is shared by all three slots; null slot
        // bubbles are skipped inside setBubbleViewStatus.
        long myPlayMinute = PlayDurationManager.getInstance().getPlayDuration();
        setBubbleViewStatus(firstBubble, firstBubbleView, myPlayMinute);
        setBubbleViewStatus(secondBubble, secondBubbleView, myPlayMinute);
        setBubbleViewStatus(thirdBubble, thirdBubbleView, myPlayMinute);
    }

    @Override
    public void onClick(View view) {
        // Reset first so an unrecognized view id leaves -1 instead of a stale slot from an earlier
        // click.
        mClickIndex = -1;

        if (view.getId() == R.id.ll_bubble_1) {
            mClickIndex = 1;
            onBubbleClick(firstBubble, firstBubbleView);
        } else if (view.getId() == R.id.ll_bubble_2) {
            mClickIndex = 2;
            onBubbleClick(secondBubble, secondBubbleView);
        } else if (view.getId() == R.id.ll_bubble_3) {
            mClickIndex = 3;
            onBubbleClick(thirdBubble, thirdBubbleView);
        }
    }

    @Override
    public void showCurrentCompleteDialog(boolean forceFront) {
        // 如果在预加载后，弹窗列表被其他流程提前释放掉的情况下，则关闭弹窗状态
        if (DialogManager.getInstance().isCardListEmpty()) {
            mIsRedWalletDialogShowing = false;
        }

        if (mIsRedWalletDialogShowing) {
            return;
        }

        if (handler != null) {
            // Drops any pending auto-open, so repeated calls keep only the latest scheduled one.
            handler.removeCallbacksAndMessages(null);
        }

        Bubble bubble = null;
        CoinBubbleView bubbleView = null;
        int index = 0;

        // Slots are tried in order 1, 2, 3; the first one that is non-null, complete and visible
        // wins.
        if (firstBubble != null && firstBubbleView != null && firstBubbleView.isPlayComplete() && firstBubbleView.getVisibility() == View.VISIBLE) {
            index = 1;
            bubbleView = firstBubbleView;
            bubble = firstBubble;
        } else if (secondBubble != null && secondBubbleView != null && secondBubbleView.isPlayComplete() && secondBubbleView.getVisibility() == View.VISIBLE) {
            index = 2;
            bubbleView = secondBubbleView;
            bubble = secondBubble;
        } else if (thirdBubble != null && thirdBubbleView != null && thirdBubbleView.isPlayComplete() && thirdBubbleView.getVisibility() == View.VISIBLE) {
            index = 3;
            bubbleView = thirdBubbleView;
            bubble = thirdBubble;
        }

        if (bubble == null || bubbleView == null) {
            return;
        }

        String spKey = PlayDurationManager.getBubbleDialogKey(bubble.getId());
        // The flag stored when a complete bubble's dialog was opened makes each bubble auto-open
        // at most once.
        if (SpUtil.getBoolean(spKey, false)) {
            return;
        }

        if (handler == null) {
            // Created lazily on the calling thread, which needs a Looper.
            handler = new Handler();
        }

        Bubble finalBubble = bubble;
        CoinBubbleView finalBubbleView = bubbleView;
        int finalIndex = index;
        // Waits 1200 ms when forceFront is set and 200 ms otherwise. The activity is checked again
        // when the task runs, since it may have finished in between.
        handler.postDelayed(() -> {
            if (finalBubble == null || finalBubbleView == null) {
                return;
            }
            if (mActivity == null || mActivity.isFinishing()) return;

            // Sets the slot so a reward granted from this dialog refills the right slot.
            mClickIndex = finalIndex;
            onRedWalletBubbleClick(finalBubble, finalBubbleView);
        }, forceFront ? 1200 : 200);
    }

    @Override
    protected void onBubbleReward(int clickIndex, CoinBubbleView bubbleView) {
        // No bubbles exist after mLastPosition, so the slot is hidden; for example, in a 5-item
        // list with mLastPosition 4, 5 <= 5 hides it.
        if (mBubbleList == null || mBubbleList.size() <= mLastPosition + 1) {
            bubbleView.setVisibility(View.GONE);
            return;
        }
        boolean isShowNext = false;
        for (int index = mLastPosition + 1; index < mBubbleList.size(); index++) {
            Bubble bubble = mBubbleList.get(index);
            if (bubble.isComplete()) {
                continue;
            }
            mLastPosition = index;
            isShowNext = true;
            // Only slots 1 to 3 get their Bubble field replaced; with -1 the view is redrawn but
            // no slot field changes.
            switch (clickIndex){
                case 1:
                    firstBubble = bubble;
                    break;
                case 2:
                    secondBubble = bubble;
                    break;
                case 3:
                    thirdBubble = bubble;
                    break;
            }
            setBubbleViewStatus(bubble, bubbleView, PlayDurationManager.getInstance().getPlayDuration());
            break;
        }

        if (!isShowNext) {
            bubbleView.setVisibility(View.GONE);
        }
    }
}
