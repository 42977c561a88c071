package com.selvirel.video.qkduser.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.config.AccountSPKey;
import com.selvirel.sdk.user.model.Checkin;
import com.selvirel.sdk.user.model.DayCoin;
import com.selvirel.util.SpUtil;
import com.selvirel.video.qkdbase.widget.dialog.base.BaseDialog;
import com.selvirel.video.qkdbase.widget.dialog.base.DialogConstraintImp;
import com.selvirel.video.qkdbase.widget.dialog.base.QKPageConfig;
import com.selvirel.video.qkduser.R;
import com.selvirel.video.qkduser.view.adapter.CheckInDialogAdapter;

/**
 * The check-in dialog of the Me tab: every day of the cycle with its coins, and the check-in
 * reminder toggle. A day taken by the listener closes the dialog.
 */
public class CheckInTomorrowDialog extends BaseDialog {

    public CheckInTomorrowDialog(Checkin checkin, CheckInDialogAdapter.ItemClickListener itemClickListener,
                                 CompoundButton.OnCheckedChangeListener onCheckedChangeListener,
                                 @NonNull Context context, Typeface typeface) {
        super(context, R.style.DialogTransparent);
        int padding = dp(context, 16);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xFFFFFFFF);
        bg.setCornerRadius(dp(context, 12));
        root.setBackground(bg);

        RecyclerView days = new RecyclerView(context);
        days.setLayoutManager(new GridLayoutManager(context, 4));
        days.setAdapter(new CheckInDialogAdapter(checkin, typeface, (checkin1, dayCoin, position) -> {
            boolean taken = itemClickListener != null && itemClickListener.onCheckInClick(checkin1, dayCoin, position);
            if (taken) {
                dismiss();
            }
            return taken;
        }));
        root.addView(days, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        Switch remind = new Switch(context);
        remind.setChecked(AccountUtil.getInstance().isLogin() && SpUtil.getBoolean(AccountSPKey.getCheckInRemindKey(), false));
        remind.setOnCheckedChangeListener(onCheckedChangeListener);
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
