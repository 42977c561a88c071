package com.selvirel.video.qkduser.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Progress of a days-long award task: how many days are left and the coins it pays, with the
 * check-in reminder toggle so the user keeps coming back. The task is active when its status is 1;
 * the task id names the task the dialog was opened for.
 */
public class AwardTaskDialog extends ReminderCardDialog {

    public AwardTaskDialog(@NonNull Context context, String taskId, boolean active, int remainDays,
                           int awardDayCoin, CompoundButton.OnCheckedChangeListener listener) {
        super(context);
        LinearLayout root = newCard(context, 20);
        root.setGravity(Gravity.CENTER_HORIZONTAL);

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

        setCard(root, listener);
    }
}
