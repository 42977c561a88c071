/*
 * Exit dialog that shows a configured menu entry and, on some opens, swaps in a prompt to pin the
 * weather widget. Each build picks the variant through shouldShowWidgetExit and records the show
 * in an AppWidgetExitRecord stored in MMKV. It then wires Continue to pin the widget and open the
 * jump page 3 seconds later, or to open the page at once. The preloaded exit ad is moved into the
 * dialog. A dismiss without exiting clears the host reference and loads the next exit ad.
 */
package com.selvirel.flavor.exit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.norvarel.framework.core.utils.MmkvUtil;
import com.norvarel.framework.router.RouterUtil;
import com.selvirel.appwidget.WeatherWidgetManager;
import com.selvirel.sdk.config.AdMenusConfig;
import com.selvirel.sdk.user.model.AdExitIntercept;
import com.selvirel.sdk.user.model.AppWidgetAdExitIntercept;
import com.selvirel.util.DateAndTimeUtils;
import com.selvirel.util.LoadImageUtil;
import com.selvirel.util.ScreenUtil;
import com.selvirel.video.qkdbase.ad.WeatherAdManager;
import com.selvirel.video.qkdbase.widget.AdPersonalLayout;
import com.selvirel.video.weather.R;
import com.selvirel.video.weather.model.AppWidgetExitRecord;

import statistic.report.ReportUtil;

public class ExitInterceptAdDialog extends ExitInterceptDialog {

    /**
     * Host used for routing from Continue; it is set to null on dismiss.
     */
    private Activity activity;

    public ExitInterceptAdDialog(@NonNull Activity context) {
        super(context);
        this.activity = context;
    }

    /**
     * NewApi is suppressed for requestPinWidget, which needs API 26. At runtime the widget variant
     * is chosen only when isPinSupported passed, and that check fails below API 26.
     */
    @SuppressLint("NewApi")
    @Override
    protected void initView(Context context) {
        setContentView(R.layout.dialog_exit_intercept_menu);
        TextView tvExit = (TextView) findViewById(R.id.tvExit);
        tvExit.setOnClickListener(v -> exitApp());
        TextView tvContinue = (TextView) findViewById(R.id.tvContinue);

        setCanceledOnTouchOutside(true);
        setCancelable(true);

        AdExitIntercept exitIntercept;
        // The variant is decided once per build. Recording, texts and the Continue action all use
        // this same value, so they cannot disagree.
        boolean shouldShowWidgetExit = shouldShowWidgetExit(context);
        if (shouldShowWidgetExit) {
            exitIntercept = AdMenusConfig.getInstance().getAppWidgetAdExitIntercept();
            recordShown(true);
        } else {
            exitIntercept = AdMenusConfig.getInstance().getAdExitIntercept();
            recordShown(false);
        }

        tvContinue.setOnClickListener(v -> {
            if (activity != null) {
                // dismiss() below clears the field, so the delayed open keeps its own reference
                final Activity host = activity;
                if (shouldShowWidgetExit) {
                    WeatherWidgetManager.getInstance().requestPinWidget(context);
                    // The jump page opens 3 seconds after the pin request instead of at once. It
                    // uses host, because the field is already null by then.
                    tvContinue.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            openJumpPage(host);
                        }
                    }, 3000L);
                } else {
                    openJumpPage(host);
                }
            }
            // dismiss runs right away in both branches; the delayed open does not wait for it.
            dismiss();
        });

        // Title, button texts and icon are replaced only when the chosen config exists and is
        // enabled; otherwise the layout's own texts stay.
        if (exitIntercept != null && exitIntercept.isEnable()) {
            TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
            tvTitle.setText(exitIntercept.getAdMenu().getName());
            tvExit.setText(exitIntercept.getExitBtnText());
            tvContinue.setText(exitIntercept.getCheckBtnText());
            // The icon is decoded at a 110dp square and center-cropped, with a transparent
            // placeholder.
            LoadImageUtil.loadImage((SimpleDraweeView) findViewById(R.id.adMenu), exitIntercept.getAdMenu().getIcon(), com.selvirel.video.qkdbase.R.color.transparent, new ResizeOptions(ScreenUtil.dp2px(110.0F), ScreenUtil.dp2px(110.0F)), ScalingUtils.ScaleType.CENTER_CROP, 0, null);
        }

        AdPersonalLayout adPersonalLayout = WeatherAdManager.getInstance().getExitAdLayout();
        if (hasValidAd(adPersonalLayout)) {
            // A View can have only one parent. Detaching the shared ad layout from its previous
            // container keeps addView from throwing IllegalStateException.
            if (adPersonalLayout.getParent() != null) {
                ((ViewGroup) adPersonalLayout.getParent()).removeView(adPersonalLayout);
            }
            FrameLayout adContainer = (FrameLayout) findViewById(R.id.ad_container);
            adContainer.addView(adPersonalLayout);
        }

        // If the dialog closed by exiting the app, no reload is started. Otherwise a fresh exit ad
        // is requested for the next time it opens.
        addOnDismissListener(imp -> {
            activity = null;
            if (exiting) {
                return;
            }
            WeatherAdManager.getInstance().loadExitAd(context);
        });

        // Event 4029 with action "0" marks each build of this dialog.
        ReportUtil.create(4029)
                .put("action", "0")
                .put("from", "4")
                .report();
    }

    private void openJumpPage(Activity host) {
        // Both variants read the URL from the regular exit intercept config. A null config or menu
        // there throws here.
        String jumpUrl = AdMenusConfig.getInstance().getAdExitIntercept().getAdMenu().getJumpUrl();
        RouterUtil.openSpecifiedPage(host, Uri.parse(jumpUrl));

        // Event 4029 with action "1" and the URL is reported after routing.
        ReportUtil.create(4029)
                .put("action", "1")
                .put("from", "4")
                .put("url", jumpUrl)
                .report();

    }

    // 记录退出弹窗显示次数
    private void recordShown(boolean shown) {
        // A widget show resets the daily count to 1 when the last widget show was not today;
        // otherwise it adds 1, then stamps the time. For example, count 2 yesterday becomes 1
        // today. A non-widget show only raises the running total of non-widget shows.
        final String key = "key_exit_addialog_shown_record";
        String mmkvKey = "weather";
        AppWidgetExitRecord exitRecord = MmkvUtil.getInstance().getObject(mmkvKey, key, AppWidgetExitRecord.class);
        if (exitRecord == null) {
            exitRecord = new AppWidgetExitRecord();
        }
        if (shown) {
            if (!DateAndTimeUtils.isToday(exitRecord.appWidgetLastShownTime)) {
                exitRecord.appWidgetShownCount = 1;
            } else {
                exitRecord.appWidgetShownCount += 1;
            }
            exitRecord.appWidgetLastShownTime = System.currentTimeMillis();
        } else {
            exitRecord.notWidgetShownCount += 1;
        }
        MmkvUtil.getInstance().putObject(mmkvKey, key, exitRecord);
    }

    // 按配置的间隔与次数上限决定是否显示应用加桌面弹窗
    private boolean shouldShowWidgetExit(Context context) {
        // 转展必须支持桌面 pin功能
        if (!WeatherWidgetManager.getInstance().isPinSupported(context)) {
            // The checks run in order: pin support, no widget yet, config enabled, then the stored
            // counts.
            return false;
        }
        // 已经存在天气桌面 不再显示
        if (WeatherWidgetManager.getInstance().hasWidget(context)) {
            return false;
        }
        AppWidgetAdExitIntercept appWidgetAdExitIntercept = AdMenusConfig.getInstance().getAppWidgetAdExitIntercept();
        if (appWidgetAdExitIntercept == null || !appWidgetAdExitIntercept.isEnable()) {
            return false;
        }
        final String key = "key_exit_addialog_shown_record";
        String mmkvKey = "weather";
        AppWidgetExitRecord exitRecord = MmkvUtil.getInstance().getObject(mmkvKey, key, AppWidgetExitRecord.class);
        if (exitRecord == null) {
            // With no record yet, as on the very first exit, the widget variant is shown.
            return true;
        }
        // Example: with interval 3 and limit 2, the widget variant shows when the non-widget count
        // is 3, 6, 9 and so on, and fewer than 2 widget shows
        // happened today. An interval of 0 throws ArithmeticException.
        return exitRecord.notWidgetShownCount > 0
                && exitRecord.notWidgetShownCount % appWidgetAdExitIntercept.getShowInterval() == 0
                && (!DateAndTimeUtils.isToday(exitRecord.appWidgetLastShownTime)
                || exitRecord.appWidgetShownCount < appWidgetAdExitIntercept.getShowLimit());
    }

}
