/*
 * Runs a staged cleanup animation in a popup. A three-second scan counts a junk size up from zero,
 * then offers a one-tap clean, plays a bubble removal animation, offers a deeper clean behind a
 * reward ad and ends on a finish screen. The total is not measured: the constructor picks it at
 * random, and the scanned package names are drawn at random from the installed-app list. Each
 * stage swaps views by visibility inside nested callbacks, which check that the ButterKnife fields
 * are non-null first. Close, clean and finish taps go to an optional OnViewClickListener, and each
 * stage reports an action code chosen by the launch source.
 */
package com.selvirel.video.weather.view.fragment;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.selvirel.util.ResourcesUtils;
import com.selvirel.util.StringUtils;
import com.selvirel.util.anim.SimpleAnimatorListener;
import com.selvirel.video.qkdbase.ad.AdConstants;
import com.selvirel.video.qkdbase.ad.AdManager2;
import com.selvirel.video.qkdbase.ad.listener.OnRewardAdListener;
import com.selvirel.video.qkdbase.base.BaseFragment;
import com.selvirel.video.qkdbase.manager.AppInfoManager;
import com.selvirel.video.qkdbase.model.AppInfoModel;
import com.selvirel.video.weather.R;
import com.selvirel.video.weather.view.widget.RemoveJunkBubbleView;

import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import statistic.report.ReportUtil;

public class FakeCleanBackgroundPopFragment extends BaseFragment {
    /**
     * Argument key for the launch source; the two FROM_ constants are the values it is compared
     * with, and they decide the report action and isFromBackgroundActivity.
     */
    public static final String ARG_FROM = "arg_from";
    public static final String FROM_WEATHER_BACKGROUND_ACTIVITY = "from_weather_background_activity";
    public static final String FROM_WEATHER_LIVE_INDEX = "from_weather_live_index";
    @BindView(R.id.fileJunkSize) TextView fileJunkSize;
    @BindView(R.id.cacheJunkSize) TextView cacheJunkSize;
    @BindView(R.id.junkSizeTextView) TextView junkSizeTextView;
    @BindView(R.id.junkSizeBackground) View junkSizeBackground;
    @BindView(R.id.junkSizeUnitTextView) TextView junkSizeUnitTextView;
    @BindView(R.id.scanJunkLayout) View scanJunkLayout;
    @BindView(R.id.scanJunkTextView) TextView scanJunkTextView;
    @BindView(R.id.scanJunkProgressBar) ProgressBar scanJunkProgressBar;
    @BindView(R.id.tipJunkScanTextView) TextView tipJunkScanTextView;
    @BindView(R.id.tipRemoveTextView) TextView tipRemoveTextView;
    @BindView(R.id.removeJunkTextView) TextView removeJunkTextView;
    @BindView(R.id.removedJunkTextView) TextView removedJunkTextView;
    @BindView(R.id.cleanAnimLayout) View cleanAnimLayout;
    @BindView(R.id.cleanAnimJunkSize) TextView cleanAnimJunkSize;
    @BindView(R.id.cleanAnimJunkSizeUnit) TextView cleanAnimJunkSizeUnit;
    @BindView(R.id.cleanAnimBubbleView) RemoveJunkBubbleView cleanAnimBubbleView;
    @BindView(R.id.toDeepCleanJunkTextView) TextView toDeepCleanJunkTextView;
    @BindView(R.id.deepCleanJunkBtn) View deepCleanJunkBtn;
    @BindView(R.id.deepCleanJunkLayout) View deepCleanJunkLayout;
    @BindView(R.id.cleanFinishLayout) View cleanFinishLayout;
    @BindView(R.id.cleanFinishTextView) TextView cleanFinishTextView;
    @BindView(R.id.cleanFinishBtn) TextView cleanFinishBtn;

    /**
     * Lower bound of the random total and the threshold for the gradient: the background animates
     * only once the counted size passes 200 MB, taking 1 MB as 1024*1024 bytes.
     */
    private final long baseJunkSize = 1024L * 1024L * 200;  // 200M
    /**
     * Set once per instance in the constructor, so a recreated fragment gets a new random total.
     */
    private final long totalJunkSize;
    /**
     * RGB start points of the two gradient colors; the delta arrays give how far each channel
     * moves by the end of the gradient animation.
     */
    private final int[] startColor = new int[]{74, 207, 121};
    private final int[] endColor = new int[]{30, 198, 148};
    /**
     * Start color ends at (74+142, 207-63, 121-46) = (216, 144, 75); end color ends at (30+216,
     * 198-127, 148-78) = (246, 71, 70).
     */
    private final int[] startColorDelta = new int[]{216 - 74, 144 - 207, 75 - 121};
    private final int[] endColorDelta = new int[]{216, -127, -78};
    private ValueAnimator scanAnimator;
    private ValueAnimator gradientAnimator;
    /**
     * Shared by the scan and the clean flow: scan updates write the counted size, the scan end
     * sets it to the total, and applyGradientBackground compares it with baseJunkSize.
     */
    private long removedJunkSize;
    /**
     * Latches the gradient so it starts at most once, even though both the scan updates and the
     * scan end call applyGradientBackground.
     */
    private boolean gradientApplied = false;
    private final int scanDuration = 200;
    private final int removeDuration = 2000;
    private String fromSource;
    private OnViewClickListener viewClickListener;

    public FakeCleanBackgroundPopFragment() {
        // The bound of nextInt is exclusive, so the total ranges from 200 MB up to just below 2000
        // MB.
        totalJunkSize = baseJunkSize + new Random().nextInt(1024 * 1024 * 1800);
    }

    public interface OnViewClickListener {
        void onCloseClicked();

        void onCleanClicked();

        void onFinishClicked();
    }

    public void setViewClickListener(OnViewClickListener listener) {
        viewClickListener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_fake_clean;
    }

    @Override
    protected boolean isStatusBarTransparent() {
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // With no arguments fromSource stays null, which gives report action 4058 and
            // isFromBackgroundActivity false; with arguments but no key it defaults to the
            // background-activity source.
            fromSource = arguments.getString(ARG_FROM, FROM_WEATHER_BACKGROUND_ACTIVITY);
        }
    }

    @Override
    protected void initViews(View parentView) {
        // show scan animation
        scanAnimator = ValueAnimator.ofInt(0, 100);
        // Progress runs linearly from 0 to 100 over three seconds, and the update listener runs on
        // each animation frame.
        scanAnimator.setDuration(3000);
        scanAnimator.setInterpolator(new LinearInterpolator());
        scanAnimator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // If any needed view is null, the flow stops here and no clean button is offered.
                if (hasNullView(tipJunkScanTextView, tipRemoveTextView, removeJunkTextView)) {
                    return;
                }
                // Snaps the counted size to the full total and retries the gradient, which starts
                // now if no update had yet passed 200 MB.
                removedJunkSize = totalJunkSize;
                applyGradientBackground();
                tipJunkScanTextView.setVisibility(View.GONE);
                tipJunkScanTextView.setVisibility(View.GONE);
                tipRemoveTextView.setVisibility(View.VISIBLE);
                removeJunkTextView.setVisibility(View.VISIBLE);
                removeJunkTextView.setText("一键清理" + StringUtils.formatSize(removedJunkSize));
                // The clean is split 75/25: e.g. a 1000 MB total shows 750 MB removed by the
                // bubble stage and 250 MB left for the deep clean. Both values are fixed here so
                // the nested callbacks below share them.
                final long finalHaveCleanedSize = (long) (removedJunkSize * 0.75F);
                final long finalRemainingNeedCleanedSize = (long) (removedJunkSize * 0.25F);

                removeJunkTextView.setOnClickListener(v -> { // start clean
                    if (viewClickListener != null) {
                        viewClickListener.onCleanClicked();
                    }
                    // The listener hears the tap before the view check, so it is told even when
                    // the animation cannot run.
                    if (hasNullView(scanJunkLayout, cleanAnimLayout, cleanAnimBubbleView)) {
                        return;
                    }

                    scanJunkLayout.setVisibility(View.GONE);
                    cleanAnimLayout.setVisibility(View.VISIBLE);
                    cleanAnimBubbleView.startRemoveAnim(new RemoveJunkBubbleView.RemoveJunkListener() {
                        @Override
                        public void onRemoveProgress(int progress) {
                            // Scales the 75% share by the bubble view's progress; e.g. progress 40
                            // of a 750 MB share shows 300 MB, split into number and unit.
                            // Multiplying before dividing keeps small progress values from
                            // rounding to zero in long arithmetic.
                            String[] unitStr = StringUtils.formatSizeParts(finalHaveCleanedSize * progress / 100);
                            if (hasNullView(cleanAnimJunkSize, cleanAnimJunkSizeUnit)) {
                                return;
                            }
                            cleanAnimJunkSize.setText(unitStr[0]);
                            cleanAnimJunkSizeUnit.setText(unitStr[1]);
                        }

                        @Override
                        public void onRemoveFinished() {
                            if (hasNullView(cleanAnimLayout, deepCleanJunkLayout)) {
                                return;
                            }
                            cleanAnimLayout.setVisibility(View.GONE);
                            deepCleanJunkLayout.setVisibility(View.VISIBLE);
                            // Spaces are stripped from the formatted size so it sits inline in the
                            // sentence.
                            String cleanedSize = StringUtils.formatSize(finalHaveCleanedSize).replaceAll(" ", "");
                            removedJunkTextView.setText("成功清理" + cleanedSize + "垃圾");
                            String needCleanSize = StringUtils.formatSize(finalRemainingNeedCleanedSize).replaceAll(" ", "");
                            toDeepCleanJunkTextView.setText("剩余" + needCleanSize + "垃圾需要深度清理");
                            deepCleanJunkBtn.setOnClickListener(v -> {
                                if (getActivity() == null) {
                                    return;
                                }
                                // The deep clean goes through a reward ad. The finish screen
                                // appears when the ad closes or fails to load, in both cases
                                // showing the remaining 25% as cleaned; the close callback does
                                // not look at bOfferComplete.
                                AdManager2.getInstance().showRewardAd(getActivity(), AdConstants.AdPlot.REWARD_BACKGROUND_CLEAN, new OnRewardAdListener() {
                                    @Override
                                    public void onAdClose(boolean bOfferComplete) {
                                        if (hasNullView(deepCleanJunkLayout, cleanFinishLayout)) {
                                            return;
                                        }
                                        deepCleanJunkLayout.setVisibility(View.GONE);
                                        cleanFinishLayout.setVisibility(View.VISIBLE);
                                        String cleanedSize = StringUtils.formatSize(finalRemainingNeedCleanedSize).replaceAll(" ", "");
                                        cleanFinishTextView.setText("成功清理" + cleanedSize + "垃圾");
                                        cleanFinishBtn.setOnClickListener(v -> {
                                            if (viewClickListener != null) {
                                                viewClickListener.onFinishClicked();
                                            }
                                            ReportUtil.create(getReportAction()).put("action", "5").report();
                                        });
                                        // Only the ad-close path reports actions 4 and 5; the
                                        // load-error path below shows the same screen without
                                        // reports.
                                        ReportUtil.create(getReportAction()).put("action", "4").report();
                                    }

                                    public void onAdLoaded() {

                                    }

                                    @Override
                                    public void onAdShow() {

                                    }

                                    @Override
                                    public void onAdClick() {

                                    }

                                    @Override
                                    public void onAdLoadError() {
                                        if (hasNullView(deepCleanJunkLayout, cleanFinishLayout)) {
                                            return;
                                        }
                                        deepCleanJunkLayout.setVisibility(View.GONE);
                                        cleanFinishLayout.setVisibility(View.VISIBLE);
                                        String cleanedSize = StringUtils.formatSize(finalRemainingNeedCleanedSize).replaceAll(" ", "");
                                        cleanFinishTextView.setText("成功清理" + cleanedSize + "垃圾");
                                        cleanFinishBtn.setOnClickListener(v -> {
                                            if (viewClickListener != null) {
                                                viewClickListener.onFinishClicked();
                                            }
                                        });
                                    }

                                    @Override
                                    public void onAdVideoComplete() {

                                    }

                                    @Override
                                    public void onAdSkip() {

                                    }
                                });
                                // Reported right after the ad is requested, whatever its outcome.
                                ReportUtil.create(getReportAction()).put("action", "3").report();
                            });
                            ReportUtil.create(getReportAction()).put("action", "2").report();
                        }
                    });
                    ReportUtil.create(getReportAction()).put("action", "1").report();
                });
            }
        });
        // Each frame recomputes the counted size from progress; e.g. progress 50 of a 1000 MB
        // total shows 500 MB.
        scanAnimator.addUpdateListener(animation -> {
            int progress = (int) animation.getAnimatedValue();
            scanJunkTextView.setText("扫描中：" + progress + "%");
            scanJunkProgressBar.setProgress(progress);
            // show a random app package name
            CopyOnWriteArrayList<AppInfoModel> copyOnWriteArrayList = AppInfoManager.getInstance().getAppList();
            // Used when the installed-app list is null or empty; otherwise a random entry is
            // picked on every frame, so the shown name keeps changing.
            String pkgName = "com.tencent.mm";
            if (copyOnWriteArrayList != null && copyOnWriteArrayList.size() > 0) {
                Random appRandom = new Random();
                AppInfoModel app = copyOnWriteArrayList.get(appRandom.nextInt(copyOnWriteArrayList.size()));
                pkgName = app.getPackageName();
            }
            tipJunkScanTextView.setText("正在扫描：" + pkgName);
            // show changing junk size
            removedJunkSize = totalJunkSize * progress / 100;
            String[] unitEntry = StringUtils.formatSizeParts(removedJunkSize);
            junkSizeTextView.setText(unitEntry[0]);
            junkSizeUnitTextView.setText(unitEntry[1]);

            // Up to 80% the whole count is shown as cache. Past that, cache stays at 80% of the
            // total and the file row shows the excess, e.g. progress 90 of 1000 MB gives 800 MB
            // cache and 100 MB files. The file row is not set while progress is 80 or below.
            if (progress <= 80) {
                cacheJunkSize.setText(unitEntry[0] + unitEntry[1]);
            } else {
                String cacheSize = StringUtils.formatSize((totalJunkSize * 80) / 100).replaceAll(" ", "");
                cacheJunkSize.setText(cacheSize);
                String fileSize = StringUtils.formatSize((totalJunkSize * (progress - 80)) / 100).replaceAll(" ", "");
                fileJunkSize.setText(fileSize);
            }

            // Called on every frame but starts the gradient only once, on the first frame whose
            // count passes 200 MB.
            applyGradientBackground();
        });
        scanAnimator.start();
        ReportUtil.create(getReportAction()).put("action", "0").report();
    }

    @Override
    protected void initData() {

    }

    /**
     * ButterKnife binds this to the close icon; the tap is only forwarded to the listener.
     */
    @OnClick(R.id.ivClose)
    public void onCloseClick() {
        if (viewClickListener != null) {
            viewClickListener.onCloseClicked();
        }
    }

    /**
     * True only for the background-activity source; the null source left when no arguments were
     * given gives false.
     */
    public boolean isFromBackgroundActivity() {
        return TextUtils.equals(fromSource, FROM_WEATHER_BACKGROUND_ACTIVITY);
    }

    /**
     * The live-index source reports under 4059; any other source, null included, reports under
     * 4058.
     */
    private int getReportAction() {
        return (TextUtils.equals(FROM_WEATHER_LIVE_INDEX, fromSource) ? 4059 : 4058);
    }

    /**
     * Animates the two gradient colors over one second, from their start values by their deltas.
     * E.g. at progress 0.5 the first color is (74+71, 207-31, 121-23) = (145, 176, 98), since the
     * (int) cast truncates -31.5 toward zero.
     */
    private void applyGradientBackground() {
        if (gradientApplied || removedJunkSize <= baseJunkSize) {
            return;
        }
        gradientApplied = true;

        Drawable background = ResourcesUtils.getDrawable(R.drawable.clean_wechat_cache_bg);
        // If the drawable is not a GradientDrawable nothing animates, but gradientApplied is
        // already set, so there is no retry.
        if (background instanceof GradientDrawable) {
            GradientDrawable drawable = (GradientDrawable) background;
            gradientAnimator = ValueAnimator.ofFloat(0f, 1f);
            gradientAnimator.setDuration(1000);
            gradientAnimator.setInterpolator(new LinearInterpolator());
            gradientAnimator.addUpdateListener(animation -> {
                // A frame is skipped when the background view field is null; otherwise the new
                // colors are set on the drawable and it is applied again.
                if (junkSizeBackground == null) {
                    return;
                }
                float progress = (float) animation.getAnimatedValue();
                int[] newColors = new int[]{
                        Color.rgb(startColor[0] + (int) (startColorDelta[0] * progress), startColor[1] + (int) (startColorDelta[1] * progress), startColor[2] + (int) (startColorDelta[2] * progress)),
                        Color.rgb(endColor[0] + (int) (endColorDelta[0] * progress), endColor[1] + (int) (endColorDelta[1] * progress), endColor[2] + (int) (endColorDelta[2] * progress)),
                };
                drawable.setColors(newColors);
                junkSizeBackground.setBackground(drawable);
            });
            gradientAnimator.start();
        }
    }

    /**
     * Null or empty varargs count as having no null view; otherwise the first null found returns
     * true.
     */
    private boolean hasNullView(View... views) {
        if (views == null || views.length <= 0) {
            return false;
        }
        for (View view : views) {
            if (view == null) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onDestroyView() {
        // Both animators stop with the view. The scan's listeners are removed first because cancel
        // also signals animation end, which would otherwise rebuild the clean flow on views being
        // torn down.
        if (gradientAnimator != null) {
            gradientAnimator.cancel();
        }
        if (scanAnimator != null) {
            scanAnimator.removeAllListeners();
            scanAnimator.cancel();
        }
        super.onDestroyView();
    }
}
