/*
 * Drives the hourly coin bubble views. Each bound CleanBubbleView carries a numeric string tag n,
 * which picks its data at index n-1 of CleanTasksModel's coin bubbles and its
 * CleanCoinBubbleManager countdown from CleanTaskManager. bindBubbleViews wires countdown
 * listeners and click handlers, registers for task updates and requests a refresh. Updates flow
 * through onTasksUpdated and setCoinBubbles to setCoinBubble, which redraws each view. A click on
 * a ready bubble opens a coin dialog whose reward callback finishes the clean task, and release
 * cancels the countdowns and unregisters.
 */
package com.selvirel.video.qkdbase.manager;

import android.app.Activity;
import android.view.View;

import com.norvarel.framework.router.Router;
import com.selvirel.product.AppProduct;
import com.selvirel.sdk.AppKeyConstants;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.user.model.CleanCoinBubble;
import com.selvirel.sdk.user.model.CleanTasksModel;
import com.selvirel.sdk.util.ColdStartCacheManager;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.share.util.ToastUtil;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.DLog;
import com.selvirel.util.DateAndTimeUtils;
import com.selvirel.util.ListUtils;
import com.selvirel.video.qkdbase.ad.coin.CoinDialogManager;
import com.selvirel.video.qkdbase.ad.coin.CoinDialogUtil;
import com.selvirel.video.qkdbase.ad.coin.OnCoinListener;
import com.selvirel.video.qkdbase.util.CacheVideoListUtil;
import com.selvirel.video.qkdbase.widget.CleanBubbleView;

import java.util.ArrayList;
import java.util.List;

import statistic.report.ReportUtil;

public class HourCoinBubbleManager implements CleanTaskManager.OnCleanTaskListener {

    /**
     * Every view bound so far. Views are appended without a duplicate check and removed only by
     * release.
     */
    private List<CleanBubbleView> bubbleViews = new ArrayList<>();

    public static HourCoinBubbleManager getInstance() {
        return InstanceHolder.instance;
    }

    public void bindBubbleViews(CleanBubbleView... bubbleViews) {

        for (int i = 0; i < bubbleViews.length; i++) {
            final CleanBubbleView bubbleView = bubbleViews[i];
            // The tag must be a String holding an integer. Tag "2" maps to list index 1 and to
            // bubble manager 2.
            int tag = Integer.parseInt((String) bubbleView.getTag());

            CleanCoinBubbleManager.CountDownListener mCountDownListener = new CleanCoinBubbleManager.CountDownListener() {
                @Override
                public void onTick(long millis) {
                    if (null == bubbleView) {
                        return;
                    }
                    bubbleView.setBubbleTipsText(DateAndTimeUtils.getInstance().formatCountDown(millis));
                }

                @Override
                public void onFinish() {
                    if (null == bubbleView) {
                        return;
                    }

                    // The model is read when the countdown ends, not at bind time, so the redraw
                    // uses the latest bubble list.
                    CleanTasksModel model = CleanTaskManager.getInstance().getCleanTasksModel();

                    if (null == model) {
                        return;
                    }

                    List<CleanCoinBubble> bubbles = model.getCoinBubbles();

                    // Guards tags past the list end; for example tag 3 with two bubbles gives
                    // index 2, which is invalid, so the view stays as it is.
                    if (ListUtils.isValidIndex(tag - 1, model.getCoinBubbles())) {
                        DLog.debug("CleanCoinBubble", "=== onFinish setCoinBubble tag = " + bubbleView.getTag());
                        final CleanCoinBubble bean = bubbles.get(tag - 1);
                        setCoinBubble(bean, bubbleView, CleanTaskManager.getInstance().getBubbleManager(tag));
                    }
                }
            };

            if (this.bubbleViews == null) {
                this.bubbleViews = new ArrayList<>();
            }

            this.bubbleViews.add(bubbleView);

            CleanTaskManager.getInstance().getBubbleManager(tag).setCountDownListener(mCountDownListener);

            bubbleView.setOnClickListener(v -> onBubbleClick(bubbleView, tag)
            );
        }

        // Registration comes after every view is in bubbleViews, so any onTasksUpdated call sees
        // the full set.
        CleanTaskManager.getInstance().addListener(this);

        // 刷新任务列表数据
        CleanTaskManager.getInstance().refreshTasks();
    }

    /**
     * Logged-out users are sent to login with from "77" and reported with action "1", type "1" and
     * an empty task id if no bubble exists. Logged-in clicks need both the bubble and its manager;
     * before the countdown ends they only get a toast.
     */
    private void onBubbleClick(CleanBubbleView bubbleView, int tag) {

        if (!AccountUtil.getInstance().isLogin()) {
            Router.build("qkan://app/account_login").with("from", "77")
                    .with("extra_login_dialog_fragment_style", 0)
                    .with("extra_login_dialog_fragment_title", ColdStartCacheManager.getInstance().getColdStartModel().getStrLoginTitleCleanCoin())
                    .go(ContextUtil.getContext());
            CleanCoinBubble bean = CleanTaskManager.getInstance().getCoinBubble(tag);
            ReportUtil.reportCleanCoinBubble(ReportInfo.newInstance().setTaskId(bean != null ? bean.getTaskId() : "").setAction("1").setType("1"));
            return;
        }

        final CleanCoinBubble bean = CleanTaskManager.getInstance().getCoinBubble(tag);
        final CleanCoinBubbleManager manager = CleanTaskManager.getInstance().getBubbleManager(tag);

        if (null != manager && null != bean) {
            // Reported type is "0" for a coin bubble and "1" otherwise, matching the red-envelope
            // flag setCoinBubble drew.
            ReportUtil.reportCleanCoinBubble(ReportInfo.newInstance().setTaskId(bean.getTaskId()).setAction("1").setType(bubbleView.isCoinBubble() ? "0" : "1"));
            if (!manager.isFinished()) {
                ToastUtil.showToast("未到领取时间");
            } else {
                // The dialog source depends on the product build, and the dialog type is derived
                // from the bubble's award type and that source.
                CoinDialogManager.From from = AppKeyConstants.product == AppProduct.BBXLLQ ? CoinDialogManager.From.BROWSER_COIN_BUBBLE : CoinDialogManager.From.CLEAN_COIN_BUBBLE;
                CoinDialogManager.Type type = CoinDialogUtil.toCoinType(bean.getAwardType(), from);
                CoinDialogManager coinDialogManager = new CoinDialogManager.Builder()
                        .setActivity((Activity) bubbleView.getContext())
                        .setType(type)
                        .setFrom(from)
                        .setTaskId(bean.getTaskId())
                        .setCount(bean.getCoin())
                        .setCoinAmount(bean.getAwardExtraCoin())
                        .setPending(bean.isAwardExtraAnima())
                        .setRewardText(CoinDialogUtil.multiplyCoinText(bean.getAwardExtraTxt()))
                        .setTitle(CoinDialogUtil.congratsCoinSpan(bean.getCoin()))
                        .build();
                // The clean task is finished from the dialog's reward callback, not when the
                // dialog is shown.
                coinDialogManager.setCoinListener(new OnCoinListener() {
                    @Override
                    public void onReward(boolean verify, int coin, int extraCoin, String msg) {
                        CleanTaskManager.getInstance().finishTask(bean.getTaskId());
                    }
                });
                coinDialogManager.show();
            }
        }
    }

    // 更新气泡数据，并绑定气泡tag
    @Override
    public void onTasksUpdated(CleanTasksModel model) {
        // A null model or list is ignored, so the views keep their last state.
        if (null == model || null == model.getCoinBubbles()) {
            return;
        }

        setCoinBubbles(model.getCoinBubbles());
    }

    /**
     * Returns early when no views are bound, the list is empty or the coin task switch is off.
     * Views whose tag has no matching index are left untouched.
     */
    public void setCoinBubbles(List<CleanCoinBubble> bubbles) {
        if (bubbleViews == null || bubbleViews.isEmpty()) {
            DLog.debug("CleanCoinBubble", " setCoinBubbles , mBubbleViews is empty");
            return;
        }
        if (null == bubbles || bubbles.isEmpty()) {
            DLog.debug("CleanCoinBubble", "setCoinBubbles , bubbles is empty");
            return;
        }

        // 任务开关
        if (!CoinTaskManager.getInstance().isCoinTaskEnabled()) {
            DLog.debug("CleanCoinBubble", "setCoinBubbles , not coin task");
            return;
        }


        DLog.debug("CleanCoinBubble", "=== setCoinBubbles");
        for (CleanBubbleView bubbleView : bubbleViews) {
            int tag = Integer.parseInt((String) bubbleView.getTag());
            if (ListUtils.isValidIndex(tag - 1, bubbles)) {
                DLog.info("CleanCoinBubble", "tag = " + tag);
                setCoinBubble(bubbles.get(tag - 1), bubbleView, CleanTaskManager.getInstance().getBubbleManager(tag));
            }
        }
    }

    // 设置小时气泡
    private void setCoinBubble(CleanCoinBubble bubble, CleanBubbleView bubbleView, CleanCoinBubbleManager manager) {
        // Made visible first; a bubble that should be gone is hidden again just below.
        bubbleView.setVisibility(View.VISIBLE);
        boolean firstRed = bubble.isFirstRed();
        int loop_num = bubble.getLoopNum();
        int coin = bubble.getCoin();
        int progress = bubble.getProgress();

        if (bubble.shouldGone()) {
            bubbleView.setVisibility(View.GONE);
            DLog.debug("CleanCoinBubble", " bubble is finish");
            return;
        }

        // 每 loop_num + 1 个气泡出现一个红包
        boolean isRedWallet = false;
        // With loop_num 2 and firstRed false, progress 0, 3 and 6 are red envelopes. With firstRed
        // true, count is progress-1, so progress 1, 4 and 7 are. A loop_num of 0 or less never
        // yields a red envelope by this rule.
        if (loop_num > 0) {
            int count = firstRed ? progress - 1 : progress;

            if (count % (loop_num + 1) == 0) {
                isRedWallet = true;
            }
        }

        // Logged-out users always see the red-envelope form.
        if (!AccountUtil.getInstance().isLogin()) {
            isRedWallet = true;
        }

        // Tips show for red envelopes or while counting down, so a ready coin bubble has none; a
        // ready red envelope gets fixed text instead of a time.
        bubbleView.setBubbleTipsVisibility(isRedWallet || !manager.isFinished());

        if (isRedWallet && manager.isFinished()) {
            bubbleView.setBubbleTipsText("找到一个红包");
        }


        // Receives false for red-envelope bubbles and true otherwise.
        bubbleView.setBubbleType(!isRedWallet);

        DLog.debug("CleanCoinBubble", String.format("----setCoinBubble, isFinished = %s, coin = %s, isRedWallet = %s, firstRed = %s, progress = %s, loopNum = %s",
                manager.isFinished(), coin, isRedWallet, firstRed, progress, loop_num));

        if (manager.isFinished()) {
            bubbleView.setCoinCount(coin);
        } else {
            bubbleView.setCoinCount(coin);

            // At zero remaining time the tips are hidden, though the formatted zero is still
            // written into them.
            if (manager.getRemainTime() == 0) {
                bubbleView.setBubbleTipsVisibility(false);
            }
            bubbleView.setBubbleTipsText(DateAndTimeUtils.getInstance().formatCountDown(manager.getRemainTime()));
        }

        // 上报进度
        if (!CacheVideoListUtil.hasReported(bubble.getTaskId(), bubble.getProgress())) {
            CacheVideoListUtil.markReported(bubble.getTaskId(), bubble.getProgress());
            ReportUtil.reportCleanCoinBubble(ReportInfo.newInstance().setTaskId(bubble.getTaskId()).setAction("0").setType(isRedWallet ? "1" : "0"));
        }
    }

    // 整点气泡解除绑定
    public void release() {
        // Only the managers for tags 1, 2 and 3 are cancelled.
        if (null != bubbleViews) {
            bubbleViews.clear();
        }

        if (null != CleanTaskManager.getInstance().getBubbleManager(1)) {
            CleanTaskManager.getInstance().getBubbleManager(1).cancel();
        }

        if (null != CleanTaskManager.getInstance().getBubbleManager(2)) {
            CleanTaskManager.getInstance().getBubbleManager(2).cancel();
        }

        if (null != CleanTaskManager.getInstance().getBubbleManager(3)) {
            CleanTaskManager.getInstance().getBubbleManager(3).cancel();
        }

        CleanTaskManager.getInstance().removeListener(this);
    }

    private static class InstanceHolder {
        private static final HourCoinBubbleManager instance = new HourCoinBubbleManager();
    }
}
