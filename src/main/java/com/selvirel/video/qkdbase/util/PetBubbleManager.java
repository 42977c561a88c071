/*
 * Shows a pet's name as a rounded, dark, semi-transparent label near the top of an activity's
 * content view, and removes it after SHOW_MILLIS. One shared instance tracks the single bubble on
 * screen. A new call replaces any earlier bubble, and each delayed removal only touches the bubble
 * it was scheduled for.
 */
package com.selvirel.video.qkdbase.util;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selvirel.sdk.user.model.PetInfo;

/**
 * Shows the user's pet as a bubble over the Me tab for a few seconds.
 */
public class PetBubbleManager {

    private static final long SHOW_MILLIS = 3000;

    private static volatile PetBubbleManager instance;

    /**
     * The bubble currently on screen, or null. The delayed removal compares against it.
     */
    private TextView bubble;

    public static PetBubbleManager getInstance() {
        if (instance == null) {
            synchronized (PetBubbleManager.class) {
                if (instance == null) {
                    instance = new PetBubbleManager();
                }
            }
        }
        return instance;
    }

    public void showPetBubble(Activity activity, PetInfo petInfo) {
        // Does nothing for a missing or finishing activity, a null pet, or a pet without a name.
        if (activity == null || activity.isFinishing() || petInfo == null || TextUtils.isEmpty(petInfo.getName())) {
            return;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        // Removes any previous bubble first, so at most one is shown.
        dismiss();
        TextView view = new TextView(activity);
        view.setText(petInfo.getName());
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        // This is 8dp in pixels. At density 2.0 it is 16, which gives 8px vertical padding, a 16px
        // corner radius and a top margin of the status bar height plus 96.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, activity.getResources().getDisplayMetrics());
        view.setPadding(padding, padding / 2, padding, padding / 2);
        GradientDrawable bg = new GradientDrawable();
        // An alpha of 0xCC is 204 of 255, about 80% opaque.
        bg.setColor(Color.argb(0xCC, 0, 0, 0));
        bg.setCornerRadius(padding);
        view.setBackground(bg);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        lp.topMargin = StatusBarUtil.getStatusBarHeight(activity) + padding * 6;
        content.addView(view, lp);
        bubble = view;
        view.postDelayed(() -> {
            // A timer from an earlier call finds a newer bubble here and leaves it alone.
            if (bubble == view) {
                dismiss();
            }
        }, SHOW_MILLIS);
    }

    private void dismiss() {
        if (bubble != null && bubble.getParent() instanceof ViewGroup) {
            ((ViewGroup) bubble.getParent()).removeView(bubble);
        }
        // Cleared even when the bubble had no parent, so the next timer check fails.
        bubble = null;
    }
}
