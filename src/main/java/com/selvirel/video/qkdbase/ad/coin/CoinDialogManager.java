/*
 * Runs the coin-reward flow. A caller fills a Builder, calls build() and then show(), and the
 * manager chooses one of four outcomes: a native coin dialog, an H5 dialog activity, a rewarded
 * video, or a plain page jump. show() first rewrites the type: a zero amount or an ad-free user
 * turns video types into a plain coin dialog. After that, showCoinDialog and showRewardAd call
 * each other, so a dialog button can launch a video and a finished video can reopen a doubled
 * dialog. The same Builder is edited between rounds, showCount tracks the round, and release()
 * nulls the builder so late callbacks stop.
 */
package com.selvirel.video.qkdbase.ad.coin;

import android.app.Activity;
import android.graphics.Rect;
import android.net.Uri;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.norvarel.bridge.base.model.ApiRequest;
import com.norvarel.bridge.util.AppUtils;
import com.norvarel.framework.router.RouterUtil;
import com.selvirel.cache.util.JsonUtil;
import com.selvirel.sdk.H5UrlBody;
import com.selvirel.sdk.TestEnvironmentUtil;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.config.AccountSPKey;
import com.selvirel.sdk.config.model.AdListModel2;
import com.selvirel.sdk.config.model.CheckInCalendar;
import com.selvirel.sdk.config.model.CoinDialogAnimaConfig;
import com.selvirel.sdk.config.model.CoinDialogGuideAb;
import com.selvirel.sdk.config.model.CoinDialogGuideModel;
import com.selvirel.sdk.user.model.CoinTask;
import com.selvirel.sdk.user.model.StartCoinTaskResponse;
import com.selvirel.sdk.user.service.UserService;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.share.util.ToastUtil;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.DLog;
import com.selvirel.util.DeviceUtil;
import com.selvirel.util.NetworkUtil;
import com.selvirel.util.SpUtil;
import com.selvirel.video.qkdbase.ad.AdConstants;
import com.selvirel.video.qkdbase.ad.AdManager2;
import com.selvirel.video.qkdbase.ad.coin.dialog.BaseCoinAdDialog;
import com.selvirel.video.qkdbase.ad.coin.dialog.CoinAdDialogFactory;
import com.selvirel.video.qkdbase.ad.coin.reward.OnReAdTaskListener;
import com.selvirel.video.qkdbase.ad.coin.reward.ReAdManager;
import com.selvirel.video.qkdbase.ad.listener.OnRewardAdListener;
import com.selvirel.video.qkdbase.common.lifecycle.AppLifeBroker;
import com.selvirel.video.qkdbase.config.H5PathUtil;
import com.selvirel.video.qkdbase.manager.CoinDialogGuideManager;
import com.selvirel.video.qkdbase.manager.CoinTaskManager;
import com.selvirel.video.qkdbase.manager.qwebtrans.QWebTransActivity;
import com.selvirel.video.qkdbase.manager.qwebtrans.QWebTransOptions;
import com.selvirel.video.qkdbase.util.TimeStampUtils;
import com.selvirel.video.qkdbase.video.PlayerViewManager;
import com.selvirel.video.qkdbase.widget.dialog.base.DialogManager;

import java.util.LinkedHashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import statistic.report.ReportUtil;

/**
 * Implements OnReAdTaskListener so that ReAdManager can push a re-watch coin amount. The
 * registration happens in showRewardAd, just before each video.
 */
public class CoinDialogManager implements OnReAdTaskListener {

    /**
     * Used only by the debug logging in getGuideModel.
     */
    private static final String TAG = "CoinDialogGuideManager";
    /**
     * Shared request state that the flow edits as it advances. release() sets it to null, and the
     * dialog and ad callbacks check for that before doing any work.
     */
    private Builder builder;
    /**
     * Optional. Every call on it is guarded by a null check, so with no listener set the flow
     * still shows dialogs and videos but reports nothing.
     */
    private OnCoinListener coinListener;
    /**
     * Created lazily the first time it is needed and reset before each fetch or start. Every
     * startExtraTask call here that is not inside a fetchExtra callback depends on a non-empty
     * getExtra() value from it.
     */
    private ExtraCoinManager extraCoinManager;
    /**
     * Round counter that starts at 1. It grows only when a multi-round dialog shows its
     * second-round text. Once it is above 1, titles use doubleCoinAmount and CHECK_IN uses the
     * CHECK_IN_MORE reward plot.
     */
    private int showCount = 1;
    /**
     * Coin amount set by onReAdTaskCoin. A positive value splits the next dialog title in
     * applyReAdTitle, and each dialog dismissal resets it to -1.
     */
    private int reAdTaskCoin;

    /**
     * Keeps the Builder instance itself, so setter calls made on it after build() are still seen
     * by show().
     */
    public CoinDialogManager(Builder builder) {
        this.builder = builder;
    }

    public Builder getBuilder() {
        return builder;
    }

    public void setCoinListener(OnCoinListener coinListener) {
        this.coinListener = coinListener;
    }

    /**
     * Entry point. The checks run in this order: network (with a toast), then a missing builder,
     * from or type (silent return). TASK_LOTTERY then skips all type rewriting and goes to
     * dispatch. Example: COIN_REWARD_AD with coinAmount 0 from a non-clean source becomes COIN, so
     * the user gets the plain dialog with no video button.
     */
    public void show() {
        if (!NetworkUtil.isNetworkAvailable(ContextUtil.getContext())) {
            ToastUtil.showToast("当前无网络，请检查网络");
            return;
        }
        if (builder == null) {
            return;
        }
        if (builder.from == null || builder.type == null) {
            return;
        }
        if (builder.from == From.TASK_LOTTERY) {
            dispatch(builder);
            return;
        }
        //如果金额为0并且类型为看广告得金币，则类型改为直接领金币
        if (builder.coinAmount <= 0 && builder.type == Type.COIN_REWARD_AD
                && !CoinDialogUtil.isCleanReward(builder.from)) {
            builder.setType(Type.COIN);
        }
        // For ad-free users, every video type is resolved here before the final switch. It either
        // becomes a plain COIN dialog or is paid out without a video.
        if (CoinTaskManager.getInstance().isAdFree()) {
            switch (builder.type) {
                case COIN_REWARD_AD:
                    // The VIP immediate path keeps COIN_REWARD_AD but turns both button texts into
                    // claim texts and sets extraTask. onReward then opens a doubled dialog
                    // directly instead of calling showRewardAd.
                    if (CoinTaskManager.getInstance().isVipGetCoinImmediately()) {
                        DLog.debug("CoinDialog", "=== isVipGetCoinImmediately ~ skip ad");
                        builder.setRewardText(CoinDialogUtil.clickToClaimText(builder.rewardText));
                        builder.setSecondRewardText(CoinDialogUtil.clickToClaimText(builder.secondRewardText));
                        builder.setExtraTask(true);
                    } else {
                        builder.setType(Type.COIN);
                    }
                    break;
                case REWARD_AD:
                    // skipAd with a listener reports the reward and a successful close at once,
                    // then returns, so no dialog or video appears. The last two calls match what
                    // onAdClose sends after a granted video.
                    if (builder.skipAd) {
                        //跳过视频，直接回调奖励
                        if (coinListener != null) {
                            coinListener.onReward(true, builder.count, builder.coinAmount, builder.taskId);
                            coinListener.onReward(true, false, builder.count, builder.coinAmount, builder.taskId);
                            coinListener.onRewardAdClose(builder.taskId, true);
                            coinListener.onRewardAdCloseOnly(1);
                            return;
                        }
                        // Reached only when no listener is set. The type stays REWARD_AD, so the
                        // final switch still shows the video.
                        break;
                    } else {
                        // Check-in sources start an asynchronous extra fetch. Its callback starts
                        // the extra task only if a non-empty extra arrives and the builder has not
                        // yet been released.
                        if (builder.from == From.CHECK_IN || builder.from == From.CHECK_IN_MORE) {
                            if (extraCoinManager == null) {
                                extraCoinManager = new ExtraCoinManager();
                            }
                            extraCoinManager.reset();
                            extraCoinManager.fetchExtra(builder.taskId,
                                    extra -> {
                                        if (TextUtils.isEmpty(extra) || builder == null) {
                                            return;
                                        }
                                        CoinTaskManager.getInstance().startExtraTask(builder.taskId, builder.extraId, extra, builder.coinAmount);
                                    });
                        }
                        // Without skipAd, every REWARD_AD for an ad-free user becomes a plain COIN
                        // dialog.
                        builder.setType(Type.COIN);
                        break;
                    }
                case COIN:
                default:
                    break;
            }
        }
        // All three calls start as a first round, with doubleAmount and lastCoinAmount false.
        // COIN_REWARD_AD gets the video button, REWARD_AD plays the video first, and COIN gets
        // neither.
        switch (builder.type) {
            case COIN_REWARD_AD:
                showCoinDialog(builder, true, false, false);
                break;
            case REWARD_AD:
                showRewardAd(builder, false);
                break;
            case COIN:
                showCoinDialog(builder, false, false, false);
                break;
        }
    }

    /**
     * Builds and shows one round of the coin dialog. withRewardAd means the button leads to a
     * video. doubleAmount marks a round shown after a reward and changes the ad plot, the report
     * type and what closing does. lastCoinAmount together with doubleAmount allows the extra task
     * to start. Returns without any UI if the activity is null or finishing.
     */
    private void showCoinDialog(Builder builder, boolean withRewardAd, boolean doubleAmount, boolean lastCoinAmount) {
        Activity activity = builder.activity;
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Playback is paused before either dialog path, including the H5 one that returns early.
        PlayerViewManager.getInstance().pause();
        // A reward with coin above 1 still has rounds left while showCount is below coin. Example:
        // coin 2 gives decide true on the first call (showCount 1) and false after the
        // second-round text has raised showCount to 2.
        boolean multiple = builder.coin > 1;
        boolean decide = multiple && showCount < builder.coin;
        H5UrlBody h5UrlBody = H5PathUtil.getH5UrlBody(ContextUtil.getContext());
        //有广告配置走H5弹窗样式
        AdListModel2 adListModel2 = AdManager2.getInstance().getAdListModel(CoinDialogUtil.checkInPlotOf(builder.from));
        int rewardTypeCode = CoinDialogUtil.getRewardTypeCode(builder.from);
        // The H5 dialog is used only when all of these hold: a usable ad config flagged for the
        // interactive style, a positive reward type code for the source, and a non-empty H5 coin
        // dialog URL. Otherwise the native dialog below is built.
        if (adListModel2 != null && adListModel2.isAdUseable() && adListModel2.isCoinDialogInteractiveAd() && rewardTypeCode > 0 &&
                h5UrlBody != null && !TextUtils.isEmpty(h5UrlBody.getCoinDialog())) {
            String extra = extraCoinManager != null ? extraCoinManager.getExtra() : null;
            // Same extra-task gate as near the end of this method. It is repeated here because the
            // H5 path returns before reaching that point.
            if (doubleAmount && lastCoinAmount && (builder.type == Type.COIN_REWARD_AD
                    || builder.from == From.CHECK_IN || (builder.from == From.CHECK_IN_MORE && builder.type == Type.REWARD_AD)) && !TextUtils.isEmpty(extra) && !TextUtils.isEmpty(builder.taskId)) {
                CoinTaskManager.getInstance().startExtraTask(builder.taskId, builder.extraId, extra, builder.coinAmount);
            }
            // decide also counts as double2, so the H5 page receives button and coin texts
            // whenever more rounds remain.
            showH5Dialog(rewardTypeCode, withRewardAd || decide, h5UrlBody.getCoinDialog());
            return;
        }
        // The button appears for a video round, for a multi-round reward with rounds left, or for
        // a finishOnClose dialog, whose button calls onCenterOtherTypeButtonClick instead of
        // paying out.
        boolean withButton = withRewardAd || decide || builder.finishOnClose;
        CoinDialogGuideModel guide = null;
        // A guide is looked up for button-less dialogs, and always for task id 99001. A found
        // guide turns the button on, clears finishOnClose and makes the dialog cancelable, so the
        // button can open the guided page.
        if (!withButton || TextUtils.equals(builder.taskId, "99001")) {
            guide = getGuideModel();
            if (guide != null) {
                //去完成任务
                builder.setFinishOnClose(false);
                builder.setCancelable(true);
                withButton = true;
            }
        }
        // Runs before toOptions so that a pending re-watch coin value reaches this dialog's title
        // and subtitle.
        applyReAdTitle(builder);
        // Runs after applyReAdTitle, so on a plain round that has a guide, the source title
        // replaces any subtitle that call set.
        if (guide != null && !withRewardAd && !decide) {
            String title = CoinDialogUtil.getFromTitle(builder.from);
            if (!TextUtils.isEmpty(title)) {
                builder.setSubTitle(new SpannableString(title));
            }
        }
        // toOptions copies the builder fields at this moment. Later builder setters do not reach
        // this dialog. Only the setRewardText and setTitleText calls on the dialog change it
        // afterwards.
        BaseCoinAdDialog dialog = CoinAdDialogFactory.create(activity, withButton,
                doubleAmount, builder.toOptions());
        // Clears the re-watch coin when the dialog is dismissed, so the next dialog does not split
        // its title with an old value.
        dialog.addOnDismissListener(dismissed -> reAdTaskCoin = -1);
        // Chooses the button text. Video rounds and finishOnClose dialogs use rewardText. A
        // multi-round reward with rounds left uses secondRewardText and advances showCount. A
        // plain round shows the guide text, if there is a guide. Only the plain-round guide
        // reaches curGuide, so the other branches clear it.
        if (!withRewardAd && !builder.finishOnClose) {
            if (!decide) {
                if (guide != null) {
                    factoryHideTips(dialog);
                    String text = guide.getText();
                    //替换占位符为任务金币数
                    if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(guide.getTaskId()) && text.contains("#@#")) {
                        CoinTask model = CoinTaskManager.getInstance().getCoinTask(guide.getTaskId());
                        if (model != null) {
                            text = text.replace("#@#", String.valueOf(model.getCoin()));
                        }
                    }
                    dialog.setRewardText(text);
                    // Action 0 reports that the guide was shown. Action 2 is reported later, when
                    // the dialog is closed or the guide is followed.
                    ReportUtil.reportCoinDialogGuide(ReportInfo.newInstance().setTaskId(builder.taskId).setId(guide.getTaskId()).setAction("0"));
                }
            } else {
                dialog.setRewardText(builder.secondRewardText);
                showCount++;
                guide = null;
            }
        } else {
            dialog.setRewardText(builder.rewardText);
            guide = null;
        }
        // Effectively final copy, so the anonymous listener can capture the guide chosen above.
        CoinDialogGuideModel curGuide = guide;
        dialog.setListener(new BaseCoinAdDialog.CoinAdDialogListener() {
            @Override
            public void onClose() {
                if (builder == null) {
                    return;
                }
                // Example: a COIN dialog opened after a granted video (doubleAmount true) reports
                // onReward with true. A first-round COIN dialog reports it with false.
                if (coinListener != null && (builder.type != Type.COIN_REWARD_AD || !doubleAmount)) {
                    coinListener.onReward(doubleAmount, builder.count, builder.coinAmount, builder.taskId);
                    coinListener.onReward(true, false, builder.count, builder.coinAmount, builder.taskId);
                } else if (coinListener != null) {
                    DLog.debug("CoinDialog", "---  last onDialogClose ");
                    coinListener.onLastCoinDialogClose();
                }
                // The type code receives !doubleAmount, so first and later rounds report different
                // type codes.
                ReportUtil.reportCoinDialog(ReportInfo.newInstance().setAction("2").setFrom(CoinDialogUtil.getFromCode(builder.from))
                        .setType(CoinDialogUtil.getTypeCode(builder.type, !doubleAmount)));
                if (curGuide != null) {
                    ReportUtil.reportCoinDialogGuide(ReportInfo.newInstance().setTaskId(builder.taskId).setId(curGuide.getTaskId()).setAction("2"));
                }
                release();
            }

            @Override
            public void onReward() {
                if (builder == null) {
                    return;
                }
                if (curGuide != null) {
                    //去完成
                    Uri uri = Uri.parse(curGuide.getUrl());
                    // With the video-float experiment on, two specific guide task ids are marked
                    // in CoinTaskManager. Their target URI also gains the extra_task_video_float
                    // flag before navigation.
                    if (AbTestManager.getInstance().isTaskVideoFloatEnabled()) {
                        if (TextUtils.equals(curGuide.getTaskId(), "5002")) {
                            CoinTaskManager.getInstance().markVideoFloatTask("5002");
                            uri = RouterUtil.insertParam(uri, "extra_task_video_float", true);

                        } else if (TextUtils.equals(curGuide.getTaskId(), "5003")) {
                            CoinTaskManager.getInstance().markRewardFloatTask("5003");
                            uri = RouterUtil.insertParam(uri, "extra_task_video_float", true);
                        }
                    }
                    RouterUtil.openSpecifiedPage(activity, uri);
                    ReportUtil.reportCoinDialogGuide(ReportInfo.newInstance().setTaskId(builder.taskId).setId(curGuide.getTaskId()).setAction("2"));
                    return;
                }
                if (builder.finishOnClose) {
                    if (coinListener != null) {
                        coinListener.onCenterOtherTypeButtonClick();
                    }
                    return;
                }
                String extra = null;
                if (extraCoinManager != null) {
                    extra = extraCoinManager.getExtra();
                }
                // A check-in click, or a CHECK_IN_MORE reward-video click after the first round,
                // starts the extra task with the extra fetched earlier. An empty extra or empty
                // task id skips it.
                if ((builder.from == From.CHECK_IN
                        || (builder.from == From.CHECK_IN_MORE && builder.type == Type.REWARD_AD && showCount > 1))
                        && !TextUtils.isEmpty(extra) && !TextUtils.isEmpty(builder.taskId)) {
                    CoinTaskManager.getInstance().startExtraTask(builder.taskId, builder.extraId, extra, builder.coinAmount);
                }
                // COIN_REWARD_AD pays out on the click itself, before any video plays.
                // doubleAmount tells the listener whether this is a later round.
                if (builder.type == Type.COIN_REWARD_AD) {
                    //观看广告即有奖励
                    if (coinListener != null) {
                        coinListener.onReward(doubleAmount, builder.count, builder.coinAmount, builder.taskId);
                        coinListener.onReward(true, true, builder.count, builder.coinAmount, builder.taskId);
                    }
                }
                ReportUtil.reportCoinDialog(ReportInfo.newInstance().setAction("1").setFrom(CoinDialogUtil.getFromCode(builder.from))
                        .setType(CoinDialogUtil.getTypeCode(builder.type, false)));
                // extraTask skips the video. It resets the extra manager, starts a new fetch,
                // retitles with this round's amount and opens a doubled, last-amount dialog
                // straight away.
                if (builder.extraTask) {
                    if (extraCoinManager == null) {
                        extraCoinManager = new ExtraCoinManager();
                    }
                    extraCoinManager.reset();
                    extraCoinManager.fetchExtra(builder.taskId,
                            result -> {
                                if (TextUtils.isEmpty(result) || builder == null) {
                                    return;
                                }
                                //去开启任务
                                CoinTaskManager.getInstance().startExtraTask(builder.taskId, builder.extraId, result, builder.coinAmount);
                            });
                    // Example: showCount 1 with coinAmount 100 titles the next dialog with 100.
                    // Once showCount is 2, doubleCoinAmount is used instead.
                    builder.setTitle(CoinDialogUtil.earnedAgainSpan(showCount > 1 ? builder.doubleCoinAmount : builder.coinAmount));
                    showCoinDialog(builder, false, true, true);
                } else {
                    // rewardAc true makes showRewardAd restart the extra manager whatever the
                    // source.
                    showRewardAd(builder, true);
                }
            }
        });
        // Plot choice in priority order: the medal H5 source first, then the doubled check-in
        // round, then the general mapping by source and round.
        AdConstants.AdPlot adPlot;
        if (builder.from == From.TASK_H5 && TextUtils.equals(builder.h5Source, "medal_incentive_video_ad")) {
            adPlot = AdConstants.AdPlot.COIN_MEDAL;
        } else if (builder.from == From.CHECK_IN && doubleAmount) {
            adPlot = AdConstants.AdPlot.COIN_CHECK_IN_LAST;
        } else {
            adPlot = CoinDialogUtil.coinPlotOf(builder.from, doubleAmount);
        }
        // The dialog's ad is requested here, before the dialog is displayed by DialogManager,
        // either directly below or after the task response.
        dialog.showAd(adPlot);
        ReportUtil.reportCoinDialog(ReportInfo.newInstance().setAction("0").setFrom(CoinDialogUtil.getFromCode(builder.from))
                .setType(CoinDialogUtil.getTypeCode(builder.type, !doubleAmount)));
        String extra = null;
        if (extraCoinManager != null) {
            extra = extraCoinManager.getExtra();
        }
        // Starts the extra task for a doubled last round, using the same gate as the H5 path.
        // Clean-reward sources wait for the server so the title can show the coin it returns.
        // Other sources start the task and show the dialog at once.
        if (doubleAmount && lastCoinAmount && (builder.type == Type.COIN_REWARD_AD
                || builder.from == From.CHECK_IN || (builder.from == From.CHECK_IN_MORE && builder.type == Type.REWARD_AD)) && !TextUtils.isEmpty(extra) && !TextUtils.isEmpty(builder.taskId)) {
            if (CoinDialogUtil.isCleanReward(builder.from)) {
                //先开启任务，拿到金币数后再显示弹窗
                showDialogAfterTask(builder.taskId, builder.extraId, extra, activity, dialog);
                return;
            } else {
                CoinTaskManager.getInstance().startExtraTask(builder.taskId, builder.extraId, extra, builder.coinAmount);
            }
        }
        if (activity != null && !activity.isFinishing()) {
            DialogManager.showDialog(activity, dialog);
        }
    }

    private static void factoryHideTips(BaseCoinAdDialog dialog) {
        dialog.setHideTips(true);
    }

    /**
     * Starts the coin task on the server and shows the dialog whether the call succeeds or fails.
     * Nothing is shown if the activity is gone by the time the response arrives.
     */
    private void showDialogAfterTask(String taskId, String extraId, String extra, Activity activity, BaseCoinAdDialog dialog) {
        UserService.startCoinTask(taskId, extraId, extra)
                .enqueue(new Callback<StartCoinTaskResponse>() {
                    @Override
                    public void onResponse(Call<StartCoinTaskResponse> call, Response<StartCoinTaskResponse> response) {
                        if (activity == null || activity.isFinishing()) {
                            return;
                        }
                        if (dialog == null) {
                            return;
                        }
                        StartCoinTaskResponse body = response.body();
                        // Only a positive coin in the response replaces the title. Example: a coin
                        // of 0 or a missing body keeps the title built from the builder values.
                        if (body != null && body.getData() != null && body.getData().getCoin() > 0) {
                            dialog.setTitleText(CoinDialogUtil.earnedAgainSpan(body.getData().getCoin()));
                        }
                        DialogManager.showDialog(activity, dialog);
                    }

                    @Override
                    public void onFailure(Call<StartCoinTaskResponse> call, Throwable t) {
                        if (activity == null || activity.isFinishing()) {
                            return;
                        }
                        if (dialog == null) {
                            return;
                        }
                        DialogManager.showDialog(activity, dialog);
                    }
                });
    }

    /**
     * Launches a rewarded video. When called from a dialog button (rewardAc) or for check-in
     * sources, it first resets the extra manager and calls start. A granted close reports to the
     * listener, retitles and opens a doubled dialog. Load and video errors show toasts that depend
     * on type and source.
     */
    private void showRewardAd(Builder builder, boolean rewardAc) {
        if (rewardAc || builder.from == From.CHECK_IN
                || builder.from == From.CHECK_IN_MORE) {
            if (extraCoinManager == null) {
                extraCoinManager = new ExtraCoinManager();
            }
            extraCoinManager.reset();
            extraCoinManager.start(builder.taskId);
        }
        Activity activity = builder.activity;
        AdConstants.AdPlot rewardPlot = CoinDialogUtil.rewardPlotOf(builder.from);
        // The second check-in round uses the CHECK_IN_MORE reward plot. Example: from CHECK_IN
        // with showCount 2.
        if (builder.from == From.CHECK_IN && showCount > 1) {
            rewardPlot = CoinDialogUtil.rewardPlotOf(From.CHECK_IN_MORE);
        }
        OnRewardAdListener adListener = new OnRewardAdListener() {
            @Override
            public void onAdClose(boolean rewardAdSuccess) {
                if (TestEnvironmentUtil.isDebug) {
                    Log.d("CoinDialog", "onAdClose rewardAdSuccess = " + rewardAdSuccess + ", ");
                }
                // A close without a granted reward does nothing, not even a listener call.
                if (!rewardAdSuccess) {
                    return;
                }
                CoinTaskManager.getInstance().onRewardAdFinished();
                if (coinListener != null) {
                    coinListener.onRewardAdClose(builder.taskId, true);
                    coinListener.onRewardAdCloseOnly(1);
                    // skipAd stops here only when a listener exists. With no listener, the doubled
                    // dialog below still opens.
                    if (builder.skipAd) {
                        return;
                    }
                }
                // COIN_REWARD_AD is retitled on every round. REWARD_AD keeps its original title on
                // the first round and shows doubleCoinAmount only once showCount is above 1.
                if (builder.type == Type.COIN_REWARD_AD) {
                    builder.setTitle(CoinDialogUtil.earnedAgainSpan(showCount > 1 ? builder.doubleCoinAmount : builder.coinAmount));
                } else if (builder.type == Type.REWARD_AD && showCount > 1) {
                    //不是直接看视频得金币的类型，只在第二次弹窗做修改
                    builder.setTitle(CoinDialogUtil.earnedAgainSpan(builder.doubleCoinAmount));
                }
                // Reopens as a doubled, last-amount round, which lets showCoinDialog start the
                // extra task for eligible sources.
                showCoinDialog(builder, false, true, true);
            }

            @Override
            public void onAdShow() {

            }

            @Override
            public void onAdClick() {
            }

            @Override
            public void onAdVideoError() {
                if (TestEnvironmentUtil.isDebug) {
                    Log.d("CoinDialog", "onAdVideoError type = " + builder.type);
                }
                if (builder == null || builder.activity == null || builder.activity.isFinishing()) {
                    return;
                }
                // If the top activity has this class name, a toast is shown and that activity is
                // finished, so the user lands back in the calling screen.
                Activity latestActivity = AppLifeBroker.getInstance().getTopActivity();
                if (latestActivity != null && !latestActivity.isFinishing() &&
                        TextUtils.equals(latestActivity.getLocalClassName(), "com.iclicash.advlib.ui.front.InciteADActivity")) {
                    Toast.makeText(builder.activity, "出错了，请重新尝试~", Toast.LENGTH_LONG).show();
                    latestActivity.finish();
                }
                // Codes passed to onRewardAdCloseOnly: 1 after a granted close, 2 on a video
                // error, 0 on a load error.
                if (coinListener != null) {
                    coinListener.onRewardAdCloseOnly(2);
                }
                switch (builder.type) {
                    case REWARD_AD:
                        // Only GOLD_EGG reward videos give feedback on a video error. A skipAd
                        // caller is also told that the close failed.
                        if (builder.from == From.GOLD_EGG) {
                            Toast.makeText(builder.activity, "很遗憾没有砸中奖励", Toast.LENGTH_LONG).show();
                            if (coinListener != null && builder.skipAd) {
                                coinListener.onRewardAdClose(builder.taskId, false);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onAdLoadError() {
                if (TestEnvironmentUtil.isDebug) {
                    Log.d("CoinDialog", "onAdLoadError type = " + builder.type);
                }
                if (builder == null || builder.activity == null || builder.activity.isFinishing()) {
                    return;
                }
                if (coinListener != null) {
                    coinListener.onRewardAdCloseOnly(0);
                }
                // Load errors show a toast for COIN_REWARD_AD and for REWARD_AD, except for
                // WITHDRAW_REWARD, which stays silent. GOLD_EGG gets its own message and, with
                // skipAd, a failed-close callback.
                switch (builder.type) {
                    case COIN_REWARD_AD:
                        Toast.makeText(builder.activity, "出错了，请重新尝试！", Toast.LENGTH_LONG).show();
                        break;
                    case REWARD_AD:
                        if (builder.from == From.GOLD_EGG) {
                            Toast.makeText(builder.activity, "很遗憾没有砸中奖励！", Toast.LENGTH_LONG).show();
                            if (coinListener != null && builder.skipAd) {
                                coinListener.onRewardAdClose(builder.taskId, false);
                            }
                        } else if (builder.from != From.WITHDRAW_REWARD) {
                            Toast.makeText(builder.activity, "出错了，请重新尝试!", Toast.LENGTH_LONG).show();
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onAdVideoComplete() {

            }

            @Override
            public void onAdSkip() {
            }
        };
        // Registered before each video, so re-watch coin updates reach onReAdTaskCoin while this
        // manager is active.
        ReAdManager.getInstance().setReAdTaskListener(this);
        // TASK_H5 videos are chosen by the page's source and extraKey. All other sources use the
        // reward plot and task id.
        if (builder.from == From.TASK_H5) {
            AdManager2.getInstance().showRewardAdBySource(activity, builder.h5Source,
                    builder.extraKey, adListener);
        } else {
            AdManager2.getInstance().showRewardAd(activity, rewardPlot,
                    builder.taskId, adListener);
        }
    }

    /**
     * Used only for TASK_LOTTERY, so none of show()'s amount or ad-free rewriting applies.
     * jumpOnly opens a page instead of a dialog. Task 6003 opens a web view built from the lottery
     * slot id and the device code. Any other task opens its configured jump URL with task_id
     * added, or nothing if the task is unknown.
     */
    private void dispatch(Builder builder) {
        if (builder.jumpOnly) {
            if ("6003".equals(builder.taskId)) {
                String lotteryId = AdManager2.getInstance().getSlotId(AdConstants.AdPlot.LOTTERY_TASK, 1);
                // Falls back to a fixed slot value when the config has none.
                if (TextUtils.isEmpty(lotteryId)) {
                    lotteryId = "YOUR_LOTTERY_AD_SLOT_ID";
                }
                ApiRequest.WebViewOptions options = new ApiRequest.WebViewOptions();
                options.translucentStatusBarEnable = false;
                options.url = String.format("https://cfg.adserver.example/hdjump?iclicashid=%s&dc=%s", lotteryId, DeviceUtil.getDeviceCode(ContextUtil.getContext()));
                options.engine = 1;
                AppUtils.openWebView(builder.activity, options);
            } else {
                CoinTask model = CoinTaskManager.getInstance().getCoinTask(builder.taskId);
                if (model != null) {
                    RouterUtil.openSpecifiedPage(builder.activity, RouterUtil.insertParam(Uri.parse(model.getJumpUrl()), "task_id", model.getTaskId()));
                }
            }
        } else {
            // Without jumpOnly, this is the same type switch as at the end of show(), but on the
            // unrewritten type.
            switch (builder.type) {
                case COIN_REWARD_AD:
                    showCoinDialog(builder, true, false, false);
                    break;
                case REWARD_AD:
                    showRewardAd(builder, false);
                    break;
                case COIN:
                    showCoinDialog(builder, false, false, false);
                    break;
            }
        }
    }

    /**
     * Opens the H5 coin dialog activity and passes all state through QWebTransOptions. Reward
     * types 2 and 3 get the check-in reminder fields and check-in ad slots. Type 4 gets the hourly
     * slot. Any other code gets only the title, check-in state and URL. The dialog is never
     * cancelable.
     */
    private void showH5Dialog(int rewardType, boolean double2, String taskUrl) {
        QWebTransOptions options = new QWebTransOptions();
        options.rewardType = rewardType;
        options.cancelable = false;
        // Needs a non-null builder.title, because toString is called on it here.
        options.title = builder.title.toString();
        options.checkInState = CoinTaskManager.getInstance().getCheckInState();
        if (coinListener != null) {
            coinListener.onJumpToH5Dialog(builder.taskId);
        }
        CheckInCalendar calendar = AbTestManager.getInstance().getCheckInCalendar();
        CoinDialogAnimaConfig config = AbTestManager.getInstance().getCoinDialogAnimaConfig();
        switch (rewardType) {
            case 2:
            case 3:
                if (calendar != null && calendar.isShowWithCoinDialog()) {
                    // Uses the configured start time when it is positive. Otherwise it uses a
                    // fixed 20:00 reminder text.
                    options.remindText = calendar.getStartTime() > 0 ? TimeStampUtils.getInstance().formatTime(calendar.getStartTime()) + "点提醒我签到" : "20:00点提醒我签到";
                    options.showRemind = 1;
                    // 1 only when the user is logged in and the stored reminder flag is true, else
                    // 2. showRemind uses 1 when the calendar is shown and 2 when it is not.
                    options.remindState = AccountUtil.getInstance().isLogin() && SpUtil.getBoolean(AccountSPKey.getCheckInRemindKey(), false) ? 1 : 2;
                } else {
                    options.showRemind = 2;
                }
                // double2 adds the button and coin texts: type 2 uses rewardText and type 3 uses
                // secondRewardText. Example: showCount 2 with doubleCoinAmount 200 gives a coin
                // text built from 200.
                if (double2) {
                    options.buttonText = rewardType == 2 ? builder.rewardText : builder.secondRewardText;
                    options.coinText = CoinDialogUtil.earnedAgainSpan(showCount > 1 ? builder.doubleCoinAmount : builder.coinAmount).toString();
                    if (config != null && config.enable()) {
                        options.showAnima = 1;
                        options.animaTips = config.getCheckInTips();
                    } else {
                        options.showAnima = 2;
                    }
                    options.adSource = "signin_incentive_video_ad";
                }
                // Set whether or not double2 holds: type 2 gets the check-in slot and type 3 the
                // last check-in slot.
                options.adSlot = AdManager2.getInstance().getAdSlot(rewardType == 2 ? AdConstants.AdPlot.COIN_CHECK_IN : AdConstants.AdPlot.COIN_CHECK_IN_LAST);
                break;
            case 4:
                // The hourly reward shows a button and coin text only for COIN_REWARD_AD. Other
                // types get a null button text and no coin text.
                options.buttonText = builder.type == Type.COIN_REWARD_AD ? builder.rewardText : null;
                if (builder.type == Type.COIN_REWARD_AD) {
                    options.coinText = CoinDialogUtil.earnedAgainSpan(builder.coinAmount).toString();
                }
                options.adSlot = AdManager2.getInstance().getAdSlot(AdConstants.AdPlot.COIN_HOUR);
                options.adSource = "time_to_reward_incentive_video_ad";
                options.showRemind = 2;
                break;
        }
        options.url = taskUrl;
        DLog.debug("CoinDialog", "--- H5Dialog >>= " + JsonUtil.toJson(options));
        QWebTransActivity.start(builder.activity, options);
    }

    //有再次看广告任务金币时，拆分标题为主标题和副标题
    private void applyReAdTitle(Builder builder) {
        // Positive only between an onReAdTaskCoin call and the next dialog dismissal. Example: 0
        // or -1 leaves the title and subtitle unchanged. Otherwise the first span of the split
        // becomes the title and the second the subtitle.
        if (reAdTaskCoin > 0) {
            SpannableString[] pair = CoinDialogUtil.splitAdCoinSpans(builder.title, reAdTaskCoin);
            DLog.debug("ReAdManager", "setReAdTaskTitle---- mReAdTaskCoin = " + reAdTaskCoin + ", before title = "
                    + String.valueOf(builder.title) + ", new title = " + pair[0] + ", subTitle" + pair[1]);
            builder.setTitle(pair[0]);
            builder.setSubTitle(pair[1]);
        }
    }

    /**
     * Called by ReAdManager after registration in showRewardAd. The value is read when the next
     * showCoinDialog runs.
     */
    @Override
    public void onReAdTaskCoin(int taskCoin) {
        this.reAdTaskCoin = taskCoin;
    }

    /**
     * Picks the guide for the current dialog, or returns null. Continuous mode takes precedence
     * over normal mode. Both resolve the chosen entry by looking up the guide map by task id and
     * matching the entry key, then write the task id onto the matched map entry.
     */
    private CoinDialogGuideModel getGuideModel() {
        CoinDialogGuideModel model = null;
        LinkedHashMap<String, List<CoinDialogGuideModel>> mapList = CoinDialogGuideManager.getInstance().getGuideModels();
        DLog.debug(TAG, "111 getCenterBtnGuide config is null = " + (mapList == null));
        // Continuous mode: find the current task in the AB list, then take the first later entry
        // whose task is not finished. Example: list A, B, C with current A and B finished yields
        // C. If the current task is not in the list, nothing is picked.
        if (AbTestManager.getInstance().isContinuousGuideEnabled()) {
            DLog.debug(TAG, "222 连续引导 curDialog taskId =" + builder.taskId);
            CoinDialogGuideAb ab = AbTestManager.getInstance().getContinuousGuideAb();
            CoinDialogGuideModel guide = null;
            if (ab != null && ab.getGuideList() != null && !ab.getGuideList().isEmpty()) {
                DLog.debug(TAG, "333 连续引导");
                CoinDialogGuideModel guideModel = null;
                int j = -1;
                List<CoinDialogGuideModel> guideList = ab.getGuideList();
                //取当前任务之后第一个未完成的引导
                for (int k = 0; k < guideList.size(); k++) {
                    CoinDialogGuideModel item = guideList.get(k);
                    DLog.debug(TAG, "444 连续引导 getTaskId = " + item.getTaskId());
                    if (TextUtils.equals(item.getTaskId(), builder.taskId)) {
                        j = k + 1;
                        DLog.debug(TAG, "444---11 连续引导 j = " + j);
                        continue;
                    }
                    // j only marks that the current task has been passed. Its value is never used
                    // as an index into the list.
                    if (j <= 0) {
                        continue;
                    }
                    DLog.debug(TAG, "444---22 连续引导 j = " + j);
                    if (CoinDialogGuideManager.getInstance().isTaskFinished(item.getTaskId())) {
                        //看下一个
                        j += 1;
                        continue;
                    }
                    guideModel = item;
                    break;
                }
                if (guideModel != null && mapList != null) {
                    List<CoinDialogGuideModel> list = mapList.get(guideModel.getTaskId());
                    if (list != null && !list.isEmpty()) {
                        for (CoinDialogGuideModel model1 : list) {
                            String key = model1.getKey();
                            if (TextUtils.equals(guideModel.getKey(), key)) {
                                guide = model1;
                                guide.setTaskId(guideModel.getTaskId());
                                break;
                            }
                        }
                    }
                }
            }
            if (guide != null) {
                DLog.debug(TAG, "555 连续引导 getModel" + guide.getText() + "， taskid = " + guide.getTaskId());
                return guide;
            }
            return null;
        } else if (AbTestManager.getInstance().isCoinDialogGuideEnabled()) {
            DLog.debug(TAG, "--- 普通引导");
            CoinDialogGuideAb ab = AbTestManager.getInstance().getCoinDialogGuideAb();
            // The withdraw variant applies only to task 99001 and to users registered for at least
            // ab.getDay() days. It takes the first unfinished guide in list order.
            if (ab.isWithdraw()) {
                if (!TextUtils.equals(builder.taskId, "99001")) {
                    return null;
                }
                if (mapList == null) {
                    return null;
                }
                if (AccountUtil.getInstance().getRegisterDays() < ab.getDay()) {
                    return model;
                }
                CoinDialogGuideModel guide = null;
                List<CoinDialogGuideModel> guideList = ab.getGuideList();
                if (guideList == null || guideList.isEmpty()) {
                    return null;
                }
                // Read before the loop; the list is known to be non-empty at this point.
                CoinDialogGuideModel finallyModel = guideList.get(guideList.size() - 1);
                CoinDialogGuideModel guideModel = null;
                //取第一个未完成的引导
                for (CoinDialogGuideModel item : guideList) {
                    if (!CoinDialogGuideManager.getInstance().isTaskFinished(item.getTaskId())) {
                        DLog.debug(TAG, "--- 提现完成引导 showTask， getTaskId = " + item.getTaskId());
                        guideModel = item;
                        break;
                    }
                }
                if (guideModel != null && mapList != null) {
                    List<CoinDialogGuideModel> list = mapList.get(guideModel.getTaskId());
                    if (list != null && !list.isEmpty()) {
                        for (CoinDialogGuideModel model1 : list) {
                            String key = model1.getKey();
                            DLog.debug(TAG, "--- 提现完成引导 guide.getKey = " + guideModel.getKey() + ", key = " + key);
                            if (TextUtils.equals(guideModel.getKey(), key)) {
                                guide = model1;
                                guide.setTaskId(guideModel.getTaskId());
                                break;
                            }
                        }
                    }
                }
                // The last entry is the fallback when no guide matched, whether because every task
                // is finished or because no map entry has the key. It is used only if its task id
                // is empty.
                if (guide == null && TextUtils.isEmpty(finallyModel.getTaskId())) {
                    DLog.debug(TAG, "--- 提现完成引导 all finished showLast ");
                    guide = finallyModel;
                }
                return guide;
            }
            // Non-withdraw variant: the loop does not break, so the last list entry whose task id
            // equals the current task wins.
            CoinDialogGuideModel guide = null;
            if (ab != null && ab.getGuideList() != null && !ab.getGuideList().isEmpty()) {
                CoinDialogGuideModel temp = null;
                for (CoinDialogGuideModel model1 : ab.getGuideList()) {
                    DLog.debug(TAG, "--- 普通引导 getTaskId = " + model1.getTaskId() + ", mBuilder.taskId = " + builder.taskId);
                    if (TextUtils.equals(model1.getTaskId(), builder.taskId)) {
                        temp = model1;
                    }
                }
                if (temp != null && mapList != null) {
                    DLog.debug(TAG, "---111 普通引导 getTaskId = " + temp.getTaskId() + ", guide.getKey() = " + temp.getKey());
                    List<CoinDialogGuideModel> list = mapList.get(temp.getTaskId());
                    if (list != null && !list.isEmpty()) {
                        for (CoinDialogGuideModel model1 : list) {
                            String key = model1.getKey();
                            DLog.debug(TAG, "---=== 普通引导 guide.getKey = " + temp.getKey() + ", key = " + key);
                            if (TextUtils.equals(temp.getKey(), key)) {
                                guide = model1;
                                guide.setTaskId(temp.getTaskId());
                                break;
                            }
                        }
                    }
                }
            }
            if (guide != null) {
                DLog.debug(TAG, "---222 普通引导 getModel ");
                return guide;
            }
        }
        // model is never assigned, so this returns null when neither mode produced a guide.
        return model;
    }

    /**
     * Clears the activity reference and drops the builder. After this, show() returns immediately
     * and any callback that checks for a null builder stops. A second call does nothing.
     */
    public void release() {
        if (builder != null) {
            builder.setActivity(null);
            builder = null;
        }
    }

    /**
     * COIN is a plain dialog. REWARD_AD plays a video first. COIN_REWARD_AD shows a dialog whose
     * button pays out and then leads to a video.
     */
    public enum Type {
        COIN,
        REWARD_AD,
        COIN_REWARD_AD
    }

    /**
     * Where the request comes from. It selects ad plots, report codes and the H5 reward type, plus
     * the special check-in, lottery, gold egg, H5 and withdraw branches.
     */
    public enum From {
        TIMER_SPEED_UP,
        GOLD_EGG,
        CHECK_IN,
        CHECK_IN_MORE,
        BUBBLE,
        TASK_LOTTERY,
        TASK_REWARD,
        TASK_HOUR,
        TASK_VIDEO,
        TASK_SMALL_VIDEO,
        TASK_WITHDRAW,
        TASK_PERMISSION,
        TASK_PUSH,
        TASK_H5,
        TASK_CHECK_IN_REMIND,
        TASK_COIN_5000,
        TASK_CHARGE,
        TASK_CHARGE_BUBBLE,
        TASK_USER_INTEREST,
        TASK_DEFAULT,
        FEED_STRIPE,
        WITHDRAW_GO_TASK,
        WITHDRAW_GO_VIDEO,
        WITHDRAW_REWARD,
        WITHDRAW_CASH_REWARD,
        CLEAN_COIN_BUBBLE,
        BROWSER_COIN_BUBBLE,
        CLEAN_TASK_JUNK,
        CLEAN_TASK_SPEED_UP,
        CLEAN_TASK_CPU_COOL,
        CLEAN_TASK_SAVE_POWER,
        CLEAN_TASK_VIDEO,
        CLEAN_TASK_WEACHAT,
        CLEAN_TASK
    }

    /**
     * Mutable request object. The manager keeps and edits this same instance across rounds, so
     * reusing a Builder after build() shares state with the manager.
     */
    public static class Builder {
        /**
         * Default button texts, used unless a caller or the VIP claim path overrides them.
         */
        private String rewardText = "金币翻倍";
        private String secondRewardText = "金币再翻倍";
        /**
         * Number of dialog rounds. Values above 1 enable the second-round text in showCoinDialog.
         */
        private int coin;
        private SpannableString title;
        private SpannableString subTitle;
        /**
         * First-round amount. Zero or less turns COIN_REWARD_AD into COIN in show() for non-clean
         * sources.
         */
        private int coinAmount;
        /**
         * Amount shown in titles and H5 coin text after the first round.
         */
        private int doubleCoinAmount;
        private Type type;
        private From from;
        private Activity activity;
        private String taskId;
        /**
         * Passed with h5Source to choose a TASK_H5 video.
         */
        private String extraKey;
        /**
         * Only checked in dispatch, so it affects TASK_LOTTERY requests only.
         */
        private boolean jumpOnly;
        private boolean cancelable;
        private boolean enableDouble = true;
        private int count;
        /**
         * Has no setter, so it keeps its default of 0 when copied into DialogOptions.
         */
        private int index;
        /**
         * Pays out without a video: immediately for ad-free users with a listener, and after the
         * close callbacks in onAdClose.
         */
        private boolean skipAd;
        private String extraId;
        private Rect clickArea;
        /**
         * Shows the button, which then calls onCenterOtherTypeButtonClick instead of paying out. A
         * found guide clears this flag.
         */
        private boolean finishOnClose;
        private CompoundButton.OnCheckedChangeListener checkedListener;
        private boolean pending;
        /**
         * Picks the TASK_H5 video source, and selects the medal plot when it equals
         * medal_incentive_video_ad.
         */
        private String h5Source;
        /**
         * Set for VIP immediate claims. It makes the dialog button open a doubled dialog instead
         * of a video.
         */
        private boolean extraTask;

        public Builder setTitle(SpannableString title) {
            this.title = title;
            return this;
        }

        public Builder setCount(int count) {
            this.count = count;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public int getIndex() {
            return index;
        }

        public Builder setEnableDouble(boolean enableDouble) {
            this.enableDouble = enableDouble;
            return this;
        }

        public Builder setSubTitle(SpannableString subTitle) {
            this.subTitle = subTitle;
            return this;
        }

        public Builder setCoinAmount(int coinAmount) {
            this.coinAmount = coinAmount;
            return this;
        }

        public Builder setFrom(From from) {
            this.from = from;
            return this;
        }

        public Builder setType(Type type) {
            this.type = type;
            return this;
        }

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setTaskId(String taskId) {
            this.taskId = taskId;
            return this;
        }

        public Builder setExtraKey(String extraKey) {
            this.extraKey = extraKey;
            return this;
        }

        public Builder setJumpOnly(boolean jumpOnly) {
            this.jumpOnly = jumpOnly;
            return this;
        }

        public Builder setSkipAd(boolean skipAd) {
            this.skipAd = skipAd;
            return this;
        }

        public Builder setRewardText(String rewardText) {
            this.rewardText = rewardText;
            return this;
        }

        public Builder setSecondRewardText(String secondRewardText) {
            this.secondRewardText = secondRewardText;
            return this;
        }

        public Builder setCoin(int coin) {
            this.coin = coin;
            return this;
        }

        public Builder setDoubleCoinAmount(int doubleCoinAmount) {
            this.doubleCoinAmount = doubleCoinAmount;
            return this;
        }

        public Builder setExtraId(String extraId) {
            this.extraId = extraId;
            return this;
        }

        public Builder setH5Source(String h5Source) {
            this.h5Source = h5Source;
            return this;
        }

        public Builder setClickArea(Rect clickArea) {
            this.clickArea = clickArea;
            return this;
        }

        public Builder setFinishOnClose(boolean finishOnClose) {
            this.finishOnClose = finishOnClose;
            return this;
        }


        public Builder setCheckedListener(CompoundButton.OnCheckedChangeListener checkedListener) {
            this.checkedListener = checkedListener;
            return this;
        }

        public Builder setPending(boolean isPending) {
            this.pending = isPending;
            return this;
        }

        public Builder setExtraTask(boolean extraTask) {
            this.extraTask = extraTask;
            return this;
        }

        /**
         * Copies the current field values for the dialog factory.
         */
        private DialogOptions toOptions() {
            return new DialogOptions(this);
        }

        public CoinDialogManager build() {
            return new CoinDialogManager(this);
        }
    }

    /**
     * Per-dialog copy of a Builder's values. Its field initialisers are always overwritten by the
     * constructor.
     */
    public static class DialogOptions {
        private SpannableString title;
        private SpannableString subTitle;

        private String rewardText = "金币翻倍";
        private String secondRewardText = "金币再翻倍";
        private int coin;
        private boolean enableDouble = true;
        private boolean extraTask;

        private int coinAmount;
        private int count;
        private int index;
        private int doubleCoinAmount;

        private From from;
        private Type type;

        private Activity activity;
        private String taskId;
        private String extraId;

        private boolean jumpOnly;
        private boolean cancelable;
        private boolean skipAd;

        private Rect clickArea;
        private boolean finishOnClose;
        private CompoundButton.OnCheckedChangeListener checkedListener;

        private boolean pending;
        private String h5Source;

        /**
         * Copies every Builder field except extraKey, including the activity reference.
         */
        public DialogOptions(Builder builder) {
            this.title = builder.title;
            this.subTitle = builder.subTitle;
            this.rewardText = builder.rewardText;
            this.secondRewardText = builder.secondRewardText;
            this.coin = builder.coin;
            this.taskId = builder.taskId;
            this.extraId = builder.extraId;
            this.count = builder.count;
            this.index = builder.index;
            this.cancelable = builder.cancelable;
            this.enableDouble = builder.enableDouble;
            this.coinAmount = builder.coinAmount;
            this.doubleCoinAmount = builder.doubleCoinAmount;
            this.from = builder.from;
            this.type = builder.type;
            this.activity = builder.activity;
            this.jumpOnly = builder.jumpOnly;
            this.skipAd = builder.skipAd;
            this.finishOnClose = builder.finishOnClose;
            this.clickArea = builder.clickArea;
            this.pending = builder.pending;
            this.extraTask = builder.extraTask;
            this.h5Source = builder.h5Source;
            this.checkedListener = builder.checkedListener;
        }

        public SpannableString getTitle() {
            return title;
        }

        public SpannableString getSubTitle() {
            return subTitle;
        }

        public String getRewardText() {
            return rewardText;
        }

        public String getSecondRewardText() {
            return secondRewardText;
        }

        public int getCoin() {
            return coin;
        }

        public String getTaskId() {
            return taskId;
        }

        public String getExtraId() {
            return extraId;
        }

        public int getCount() {
            return count;
        }

        public int getIndex() {
            return index;
        }

        public boolean isCancelable() {
            return cancelable;
        }

        public boolean isEnableDouble() {
            return enableDouble;
        }

        public int getCoinAmount() {
            return coinAmount;
        }

        public int getDoubleCoinAmount() {
            return doubleCoinAmount;
        }

        public From getFrom() {
            return from;
        }

        public Type getType() {
            return type;
        }

        /**
         * Still returns the activity after release(), since release only clears the Builder's
         * field.
         */
        public Activity getActivity() {
            return activity;
        }

        public boolean isJumpOnly() {
            return jumpOnly;
        }

        public boolean isSkipAd() {
            return skipAd;
        }

        public boolean isFinishOnClose() {
            return finishOnClose;
        }

        public Rect getClickArea() {
            return clickArea;
        }

        public boolean isPending() {
            return pending;
        }

        public boolean isExtraTask() {
            return extraTask;
        }

        public String getH5Source() {
            return h5Source;
        }

        public  CompoundButton.OnCheckedChangeListener getCheckedListener() {
            return checkedListener;
        }
    }
}
