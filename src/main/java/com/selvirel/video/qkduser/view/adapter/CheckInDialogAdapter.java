/*
 * Builds each day cell in code, a round coin badge over a day label, and binds it from the
 * Checkin's day list. Whether a day is drawn as taken depends on its index compared with today's
 * position and today's check flag. The Checkin is held as given, so counts and cells follow
 * whatever that object holds. A tap passes the Checkin, the day and the cell's current position to
 * the listener.
 */
package com.selvirel.video.qkduser.view.adapter;

import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvarel.framework.core.utils.ScreenUtil;
import com.selvirel.sdk.user.model.Checkin;
import com.selvirel.sdk.user.model.DayCoin;

/**
 * The days of the check-in cycle in the check-in dialog, each with its coins. A tap hands the day
 * to the listener, which answers whether it was taken.
 */
public class CheckInDialogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface ItemClickListener {
        boolean onCheckInClick(Checkin checkin, DayCoin dayCoin, int position);
    }

    private final Checkin checkin;
    private final Typeface typeface;
    private final ItemClickListener itemClickListener;

    public CheckInDialogAdapter(Checkin checkin, Typeface typeface, ItemClickListener itemClickListener) {
        this.checkin = checkin;
        this.typeface = typeface;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        // With no Checkin or no day list there are zero cells. onBindViewHolder reads the same
        // list without these checks, which holds only because it never runs while the count is
        // zero.
        return checkin == null || checkin.getDayList() == null ? 0 : checkin.getDayList().size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LinearLayout cell = new LinearLayout(parent.getContext());
        cell.setOrientation(LinearLayout.VERTICAL);
        cell.setGravity(Gravity.CENTER);
        // Each cell is 70dp tall and fills the width the layout manager gives it.
        cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.dip2px(70)));
        TextView coin = new TextView(parent.getContext());
        coin.setGravity(Gravity.CENTER);
        coin.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        if (typeface != null) {
            coin.setTypeface(typeface);
        }
        // The coin text sits in a fixed 40dp square, so the oval background set in
        // onBindViewHolder comes out round.
        cell.addView(coin, new LinearLayout.LayoutParams(ScreenUtil.dip2px(40), ScreenUtil.dip2px(40)));
        TextView day = new TextView(parent.getContext());
        day.setGravity(Gravity.CENTER);
        day.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        day.setTextColor(0xFF999999);
        cell.addView(day, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(cell) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        DayCoin dayCoin = checkin.getDayList().get(position);
        // Days before today are taken; today counts only once it is checked. Example: today at
        // index 2 and not yet checked gives filled badges at 0 and 1, and outlined badges from 2
        // on.
        boolean checked = position < checkin.getTodayPosition()
                || (position == checkin.getTodayPosition() && checkin.isTodayCheck());
        LinearLayout cell = (LinearLayout) holder.itemView;
        // Children are found by index, in the order onCreateViewHolder added them: coin first, day
        // label second.
        TextView coin = (TextView) cell.getChildAt(0);
        TextView day = (TextView) cell.getChildAt(1);
        coin.setText(String.valueOf(dayCoin.getCoin()));
        coin.setTextColor(checked ? 0xFFFFFFFF : 0xFFFF8C00);
        // A new drawable on each bind, so recycled cells never share one background.
        GradientDrawable bg = new GradientDrawable();
        bg.setShape(GradientDrawable.OVAL);
        bg.setColor(checked ? 0xFFFFB400 : 0xFFFFFFFF);
        bg.setStroke(ScreenUtil.dip2px(1), 0xFFFFB400);
        coin.setBackground(bg);
        day.setText(dayCoin.getDay() + "天");
        cell.setOnClickListener(v -> {
            if (itemClickListener != null) {
                // The position is read at click time rather than bind time, so it follows the item
                // after moves. It is NO_POSITION while the holder is being removed.
                itemClickListener.onCheckInClick(checkin, dayCoin, holder.getAdapterPosition());
            }
        });
    }
}
