/*
 * Basic exit confirmation: Exit calls exitApp and Continue only dismisses. The preloaded exit ad
 * layout is moved into the ad container when hasValidAd accepts it; otherwise the divider is
 * hidden. A dismiss that did not exit the app starts loading the next exit ad.
 * ExitInterceptAdDialog builds its own view but shares hasValidAd.
 */
package com.selvirel.flavor.exit;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.selvirel.video.qkdbase.ad.WeatherAdManager;
import com.selvirel.video.qkdbase.dialog.BaseExitInterceptDialog;
import com.selvirel.video.qkdbase.widget.AdPersonalLayout;
import com.selvirel.video.weather.R;

public class ExitInterceptDialog extends BaseExitInterceptDialog {

    public ExitInterceptDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void initView(Context context) {
        setContentView(R.layout.dialog_exit_intercept);
        findViewById(R.id.tvExit).setOnClickListener((view) -> {
            exitApp();
        });
        findViewById(R.id.tvContinue).setOnClickListener((view) -> {
            dismiss();
        });

        setCanceledOnTouchOutside(true);
        setCancelable(true);

        View line1 = findViewById(R.id.line1);
        AdPersonalLayout adPersonalLayout = WeatherAdManager.getInstance().getExitAdLayout();
        if (!hasValidAd(adPersonalLayout)) {
            // INVISIBLE rather than GONE keeps the divider's space, so the rest of the layout
            // stays where it is without an ad.
            line1.setVisibility(View.INVISIBLE);
        } else {
            // The shared ad view may still sit in an earlier dialog's container. Removing it first
            // avoids the single-parent exception from addView.
            if (adPersonalLayout.getParent() != null) {
                ((ViewGroup) adPersonalLayout.getParent()).removeView(adPersonalLayout);
            }
            line1.setVisibility(View.VISIBLE);
            FrameLayout adContainer = (FrameLayout) findViewById(R.id.ad_container);
            adContainer.addView(adPersonalLayout);
        }

        addOnDismissListener(imp -> {
            if (exiting) {
                return;
            }
            WeatherAdManager.getInstance().loadExitAd(context);
        });
    }

    /**
     * Null is invalid. Any ad source other than 1 is accepted at once. For source 1 the result
     * depends on its container.
     */
    protected boolean hasValidAd(AdPersonalLayout adPersonalLayout) {
        if (adPersonalLayout == null) {
            return false;
        }
        if (adPersonalLayout.getAdFrom() != 1) {
            return true;
        }
        // A CPC ad counts only once its container has content
        FrameLayout adContainer = adPersonalLayout.getCpcAdContainer();
        // A null container counts as valid. An existing container counts only when it holds at
        // least one child; for example, 0 children returns false.
        return adContainer == null || adContainer.getChildCount() != 0;
    }


}
