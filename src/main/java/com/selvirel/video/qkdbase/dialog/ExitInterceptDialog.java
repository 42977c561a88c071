/*
 * Shows a full-screen exit prompt where one button quits the app and the other just dismisses the
 * dialog. If the ad manager holds a ready exit ad, the dialog moves that ad view into its own
 * container. Every dismissal asks the manager to load the next exit ad.
 */
package com.selvirel.video.qkdbase.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.ad.WeatherAdManager;
import com.selvirel.video.qkdbase.util.AppDataUtil;
import com.selvirel.video.qkdbase.widget.AdPersonalLayout;
import com.selvirel.video.qkdbase.widget.dialog.base.BaseDialog;
import com.selvirel.video.qkdbase.widget.dialog.base.DialogConstraintImp;
import com.selvirel.video.qkdbase.widget.dialog.base.QKPageConfig;

public class ExitInterceptDialog extends BaseDialog {

    public ExitInterceptDialog(@NonNull Context context) {
        super(context, R.style.DialogTransparent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Content is set before the window is resized, so the inflated layout fills the
        // full-screen window set on the following lines.
        setupViews(getContext());
        // A transparent window, so only the layout's own background shows behind the full-screen
        // content.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private void setupViews(Context mContext) {
        setContentView(R.layout.dialog_exit_intercept);
        findViewById(R.id.tvExit).setOnClickListener(v -> {
            AppDataUtil.exitApp();
        });

        findViewById(R.id.tvContinue).setOnClickListener(v -> {
            dismiss();
        });
        setCanceledOnTouchOutside(true);
        setCancelable(true);

        View line1 = findViewById(R.id.line1);

        AdPersonalLayout adPersonalLayout = WeatherAdManager.getInstance().getExitAdLayout();
        // When no ad is usable the divider becomes INVISIBLE rather than GONE, so it still takes
        // up its layout space.
        if (!isAdAvailable(adPersonalLayout)) {
            line1.setVisibility(View.INVISIBLE);
        } else {
            // A view can have only one parent. The ad layout may still be attached to the
            // container of an earlier dialog, so addView would throw IllegalStateException unless
            // the view is detached first.
            if(adPersonalLayout.getParent() != null) {
                ((ViewGroup) adPersonalLayout.getParent()).removeView(adPersonalLayout);
            }
            line1.setVisibility(View.VISIBLE);
            FrameLayout adContainer = findViewById(R.id.ad_container);
            adContainer.addView(adPersonalLayout);
        }
        // Each dismissal, including a cancel by touching outside, starts loading a fresh ad so the
        // next dialog has one to take.
        addOnDismissListener(dialog -> {
            WeatherAdManager.getInstance().loadExitAd(mContext);
        });
    }

    /**
     * A null layout is never usable. For ad source 1 the layout is usable when its CPC container
     * is missing or holds at least one child. Every other source counts as usable.
     */
    private boolean isAdAvailable(AdPersonalLayout adPersonalLayout) {
        if(adPersonalLayout == null) {
            return false;
        }
        // ad source 1: only usable when the CPC container actually holds a view
        if(adPersonalLayout.getAdFrom() == 1) {
            FrameLayout cpcAdContainer = adPersonalLayout.getCpcAdContainer();
            return cpcAdContainer == null || cpcAdContainer.getChildCount() != 0;
        }
        return true;
    }

    @Override
    public DialogConstraintImp buildReal(Context context) {
        return null;
    }

    @Override
    public int getPriority() {
        return 1048577;
    }

    @Override
    public boolean checkCanShow(QKPageConfig.TargetView targetView) {
        return true;
    }
}
