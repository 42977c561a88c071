/*
 * Shows a transparent, full-screen guide with a title, subtitle, image and confirm button, filled
 * from the A/B-test float toast config with fallbacks to bundled strings and a cold-start cached
 * image URL. onCreate wires the views, then refreshContent loads the config and fills the title,
 * image and confirm text in that order. Tapping the content area or the confirm button finishes
 * the activity. One report with action "0" and from "2" is sent per onCreate, and both entry and
 * exit use the no_anim transition.
 */
package com.selvirel.video.qkdbase.permission.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.config.model.FloatToastConfig;
import com.selvirel.sdk.util.ColdStartCacheManager;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.DensityUtil;
import com.selvirel.util.LoadImageUtil;
import com.selvirel.util.ScreenUtil;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.util.StatusBarUtil;

import statistic.report.ReportUtil;

public class FixToastTransparentActivity2 extends AppCompatActivity {

    private TextView titleView;
    private TextView subTitleView;

    private TextView knowView;

    /**
     * Null until refreshContent runs; each show method checks for null before reading it.
     */
    private FloatToastConfig floatToastConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the default entry animation for this activity with no_anim.
        overridePendingTransition(R.anim.no_anim, 0);
        StatusBarUtil.setTransparent(this);
        setContentView(R.layout.activity_fix_toast_transparent2);
        findViewById(R.id.layout_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        knowView = findViewById(R.id.tv_float_toast_know);
        knowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleView = findViewById(R.id.tv_float_toast_title);
        subTitleView = findViewById(R.id.tv_float_toast_sub_title);
        // The subtitle resource is parsed as HTML so markup inside it renders; the null check
        // leaves the layout text in place otherwise.
        Spanned subSpanned = Html.fromHtml(ContextUtil.getContext().getString(R.string.tip_float_toast_sub_title));
        if (subSpanned != null) {
            subTitleView.setText(subSpanned);
        }
        // Must run after titleView, subTitleView and knowView are found, because the show methods
        // write into them.
        refreshContent();
        ReportUtil.reportFloatToastGuide(ReportInfo.newInstance().setAction("0").setFrom("2"));
    }

    private void showTitle() {
        if (floatToastConfig == null || TextUtils.isEmpty(floatToastConfig.getFloatTitle())) {
            Spanned titleSpannable = Html.fromHtml(ContextUtil.getContext().getString(R.string.tip_float_toast_title));
            titleView.setText(titleSpannable);
        } else {
            String title = floatToastConfig.getFloatTitle();
            String mark = floatToastConfig.getFloatMarkText();
            // Only the first occurrence of the mark is highlighted, e.g. title "Open float window"
            // with mark "float" colors indices 5 to 10; an empty or absent mark leaves plain text.
            int start = TextUtils.isEmpty(mark) ? -1 : title.indexOf(mark);
            if (start == -1) {
                titleView.setText(title);
            } else {
                int end = start + mark.length();
                SpannableStringBuilder style = new SpannableStringBuilder(title);
                int color = floatToastConfig.getFloatMarkTextColor();
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the span from
                // taking the color.
                style.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                titleView.setText(style);
            }
        }
    }

    private void showGif() {
        SimpleDraweeView gifView = findViewById(R.id.iv_float_toast_gif);
        String gifUrl;
        if (floatToastConfig == null || TextUtils.isEmpty(floatToastConfig.getFloatGifUrl())) {
            // Without a configured URL, falls back to the permission image URL from the cold-start
            // client resources.
            gifUrl = ColdStartCacheManager.getInstance().getClientResource().getIconPermissionNeed();
        } else {
            gifUrl = floatToastConfig.getFloatGifUrl();
        }
        LoadImageUtil.loadImage(gifView, gifUrl, R.color.white,
                ResizeOptions.forDimensions(ScreenUtil.dp2px(0), ScreenUtil.dp2px(0)), ScalingUtils.ScaleType.CENTER_CROP, 0, false);

        ViewGroup.LayoutParams layoutParams = gifView.getLayoutParams();
        // Width is screen width minus 32dp of margin on each side, height 5/12 of that; on a 1080
        // px screen at density 3, 1080 - 192 = 888 and 888 * 5 / 12 = 370.
        int realWidth = DensityUtil.getScreenWidth(this) - DensityUtil.dp2px(32.0F) * 2;
        int realHeight = realWidth * 5 / 12;
        if (realHeight <= 0) {
            // Falls back to a fixed 98dp height when the computed width is zero or negative.
            realHeight = DensityUtil.dp2px(98.0F);
        }
        if (layoutParams != null) {
            layoutParams.width = realWidth;
            layoutParams.height = realHeight;
        } else {
            // Without existing params the width is MATCH_PARENT rather than the computed width.
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, realHeight);
        }
        gifView.setLayoutParams(layoutParams);
    }

    private void showConfirmText() {
        if (floatToastConfig == null || TextUtils.isEmpty(floatToastConfig.getFloatConfirmText())) {
            // Keeps the layout's default button text when no custom confirm text is configured.
            return;
        }
        knowView.setText(floatToastConfig.getFloatConfirmText());
    }

    private void refreshContent() {
        // Reads the config again on every call, so the shown content reflects the current A/B-test
        // value.
        floatToastConfig = AbTestManager.getInstance().getFloatToastConfig();
        showTitle();
        showGif();
        showConfirmText();
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the no_anim exit transition applies to this closing.
        overridePendingTransition(0, R.anim.no_anim);
    }
}
