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
 * Progress of a days-long award task: how many days are left and the coins it pays, with the
 * check-in reminder toggle so the user keeps coming back. The task is active when its status is 1;
 * the task id names the task the dialog was opened for.
 */
public class AwardTaskDialog extends BaseDialog {

    public AwardTaskDialog(@NonNull Context context, String taskId, boolean active, int remainDays,
                           int awardDayCoin, CompoundButton.OnCheckedChangeListener listener) {
        super(context, R.style.DialogTransparent);
        int padding = dp(context, 20);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(padding, padding, padding, padding);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xFFFFFFFF);
        bg.setCornerRadius(dp(context, 12));
        root.setBackground(bg);

        TextView coinView = new TextView(context);
        coinView.setGravity(Gravity.CENTER);
        coinView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
        coinView.setTextColor(0xFFFF5A00);
        coinView.setText(String.valueOf(awardDayCoin));
        root.addView(coinView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView daysView = new TextView(context);
        daysView.setGravity(Gravity.CENTER);
        daysView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        daysView.setTextColor(0xFF333333);
        daysView.setText(remainDays + "天");
        daysView.setEnabled(active);
        root.addView(daysView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        Switch remind = new Switch(context);
        remind.setChecked(AccountUtil.getInstance().isLogin() && SpUtil.getBoolean(AccountSPKey.getCheckInRemindKey(), false));
        remind.setOnCheckedChangeListener(listener);
        root.addView(remind, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView close = new TextView(context);
        close.setGravity(Gravity.CENTER);
        close.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        close.setText("×");
        close.setOnClickListener(v -> dismiss());
        root.addView(close, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(context, 40)));

        setContentView(root, new ViewGroup.LayoutParams(context.getResources().getDisplayMetrics().widthPixels * 5 / 6,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    private static int dp(Context context, float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    @Override
    public int getPriority() {
        return 1048577;
    }

    @Override
    public boolean checkCanShow(QKPageConfig.TargetView targetView) {
        return true;
    }

    @Override
    public DialogConstraintImp buildReal(Context context) {
        return null;
    }
}
