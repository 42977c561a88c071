/*
 * Shows one tip at a time as a popup above an anchor view: showTimerTips dismisses the held tip,
 * builds and measures a styled text view and places it over the anchor; dismissTips closes and
 * forgets the held window.
 */
package com.selvirel.video.qkdbase.util;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Tips over the main tabs' floating views (the watch-to-earn timer): one tip at a time.
 */
public class MainTabIntroManager {

    private static final float TIP_TEXT_SIZE_SP = 13f;

    private static volatile MainTabIntroManager instance;

    private PopupWindow tipWindow;

    public static MainTabIntroManager getInstance() {
        if (instance == null) {
            synchronized (MainTabIntroManager.class) {
                if (instance == null) {
                    instance = new MainTabIntroManager();
                }
            }
        }
        return instance;
    }

    /**
     * Shows the tip above the anchor (replacing any tip shown); a tap on it runs the listener.
     *
     * @param scale text scale of the tip
     */
    public void showTimerTips(Activity activity, View anchor, String tip, View.OnClickListener listener, float scale) {
        // Dismissing first means a call that bails out below still removes the previous tip.
        dismissTips();
        // A popup needs the anchor attached to a window; without a window token it cannot be
        // shown.
        if (activity == null || activity.isFinishing() || anchor == null || anchor.getWindowToken() == null) {
            return;
        }
        TextView textView = new TextView(activity);
        textView.setText(tip);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TIP_TEXT_SIZE_SP * scale);
        textView.setGravity(Gravity.CENTER);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, activity.getResources().getDisplayMetrics());
        // Padding is 8dp sideways and half that vertically; at density 2.0 that is 16px and 8px.
        textView.setPadding(padding, padding / 2, padding, padding / 2);
        textView.setBackgroundColor(Color.argb(0xCC, 0, 0, 0));
        textView.setOnClickListener(listener);
        PopupWindow window = new PopupWindow(textView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setOutsideTouchable(false);
        // Measuring before showing gives the tip's height, which the offset below needs.
        textView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // The drop-down starts at the anchor's bottom, so moving up by the anchor's height plus
        // the tip's puts the tip's bottom on the anchor's top: anchor 40px, tip 30px, offset -70.
        window.showAsDropDown(anchor, 0, -anchor.getHeight() - textView.getMeasuredHeight());
        tipWindow = window;
    }

    public void dismissTips() {
        if (tipWindow != null) {
            if (tipWindow.isShowing()) {
                tipWindow.dismiss();
            }
            tipWindow = null;
        }
    }
}
