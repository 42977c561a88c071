/*
 * Builds the check-in card: a grid of the cycle's days from the Checkin model, laid out four per
 * row through CheckInDialogAdapter, followed by the shared reminder toggle and close button.
 */
package com.selvirel.video.qkduser.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.selvirel.sdk.user.model.Checkin;
import com.selvirel.video.qkduser.view.adapter.CheckInDialogAdapter;

/**
 * The check-in dialog of the Me tab: every day of the cycle with its coins, and the check-in
 * reminder toggle. A day taken by the listener closes the dialog.
 */
public class CheckInTomorrowDialog extends ReminderCardDialog {

    public CheckInTomorrowDialog(Checkin checkin, CheckInDialogAdapter.ItemClickListener itemClickListener,
                                 CompoundButton.OnCheckedChangeListener onCheckedChangeListener,
                                 @NonNull Context context, Typeface typeface) {
        super(context);
        LinearLayout root = newCard(context, 16);

        RecyclerView days = new RecyclerView(context);
        days.setLayoutManager(new GridLayoutManager(context, 4));
        // Wraps the caller's click listener. The day counts as taken only if that listener returns
        // true, and only then is the dialog dismissed. A null listener counts as not taken, so the
        // dialog stays open. The same result is handed back to the adapter.
        days.setAdapter(new CheckInDialogAdapter(checkin, typeface, (checkin1, dayCoin, position) -> {
            boolean taken = itemClickListener != null && itemClickListener.onCheckInClick(checkin1, dayCoin, position);
            if (taken) {
                dismiss();
            }
            return taken;
        }));
        root.addView(days, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Must run after the grid is added: setCard appends the toggle and close button below the
        // grid and then installs the whole card as the dialog's content.
        setCard(root, onCheckedChangeListener);
    }
}
