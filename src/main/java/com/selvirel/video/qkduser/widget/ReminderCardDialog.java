/*
 * Base for the Me tab's card dialogs. A subclass constructor calls newCard, adds its own views to
 * the card, and then calls setCard, which appends the reminder toggle and the close button and
 * installs the card as the content view. dp converts density-independent sizes to pixels for all
 * of them. The BaseDialog hooks are fixed: every subclass gets the same priority and can show on
 * any target view.
 */
package com.selvirel.video.qkduser.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.config.AccountSPKey;
import com.selvirel.util.SpUtil;
import com.selvirel.video.qkdbase.widget.dialog.base.BaseDialog;
import com.selvirel.video.qkdbase.widget.dialog.base.DialogConstraintImp;
import com.selvirel.video.qkdbase.widget.dialog.base.QKPageConfig;
import com.selvirel.video.qkduser.R;

/**
 * The Me tab's task cards: a white card the subclass fills, closed by the check-in reminder
 * toggle and a close button.
 */
abstract class ReminderCardDialog extends BaseDialog {

    /**
     * Uses the DialogTransparent style, so the card draws its own rounded white background.
     */
    ReminderCardDialog(@NonNull Context context) {
        super(context, R.style.DialogTransparent);
    }

    /** An empty vertical card with the given padding. */
    static LinearLayout newCard(Context context, int paddingDp) {
        // The padding is converted from dp. The corners are rounded at 12dp.
        int padding = dp(context, paddingDp);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xFFFFFFFF);
        bg.setCornerRadius(dp(context, 12));
        root.setBackground(bg);
        return root;
    }

    /** Adds the reminder toggle (on only for a signed-in user who set it) and close, and shows the card. */
    void setCard(LinearLayout root, CompoundButton.OnCheckedChangeListener remindListener) {
        Context context = root.getContext();
        Switch remind = new Switch(context);
        // The toggle starts checked only when the user is logged in and the stored flag is true; a
        // missing key reads as false. The listener is attached after setChecked, so this initial
        // state does not fire it.
        remind.setChecked(AccountUtil.getInstance().isLogin() && SpUtil.getBoolean(AccountSPKey.getCheckInRemindKey(), false));
        remind.setOnCheckedChangeListener(remindListener);
        root.addView(remind, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView close = new TextView(context);
        close.setGravity(Gravity.CENTER);
        close.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        close.setText("×");
        close.setOnClickListener(v -> dismiss());
        root.addView(close, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(context, 40)));

        // Width is five sixths of the screen width in pixels. It multiplies before dividing to
        // limit integer truncation, e.g. 1080 × 5 = 5400, and 5400 / 6 = 900.
        setContentView(root, new ViewGroup.LayoutParams(context.getResources().getDisplayMetrics().widthPixels * 5 / 6,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Back and a tap outside the card both close the dialog, as the close button does.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    /**
     * The cast to int truncates, e.g. 12dp at density 2.75 gives 33 px.
     */
    static int dp(Context context, float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    /**
     * The same fixed priority applies to every subclass.
     */
    @Override
    public int getPriority() {
        return 1048577;
    }

    /**
     * Accepts any target view.
     */
    @Override
    public boolean checkCanShow(QKPageConfig.TargetView targetView) {
        return true;
    }

    @Override
    public DialogConstraintImp buildReal(Context context) {
        return null;
    }
}
