/*
 * Turns a Checkin into a horizontal strip of day cells, followed by ad-menu icons. setData copies
 * the visible days and menus into the adapter's own lists according to the collapsed flag, so
 * setCollapsed must run before setData to take effect. setData does not notify the RecyclerView.
 * Row types follow from position alone: the first days.size() rows are days and the rest are
 * menus. Subclasses change cell size through getItemWidth and getItemHeight, and add styling
 * through applyDayStyle.
 */
package com.selvirel.video.qkduser.view.adapter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selvirel.sdk.user.model.AdMenu;
import com.selvirel.sdk.user.model.Checkin;
import com.selvirel.sdk.user.model.DayCoin;

import java.util.ArrayList;
import java.util.List;

/**
 * The check-in strip of the Me tab: one cell per day of the check-in cycle with its coins. Once
 * collapsed, the strip shows only today's cell followed by the ad menus.
 */
public class CheckinAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Day cells come first and menu icons after them; getItemViewType picks between the two by
     * position.
     */
    private static final int TYPE_DAY = 0;
    private static final int TYPE_MENU = 1;

    public interface ItemClickListener {
        void onDayClick(Checkin checkin, DayCoin coin, int position);

        void onAdMenuClick(AdMenu menu);
    }

    /**
     * Protected so subclasses can restyle cells with the same typeface and reach the listener.
     */
    protected Typeface typeface;
    protected ItemClickListener itemClickListener;
    /**
     * The Checkin last given to setData. It supplies today's position and check flag to binding
     * and to getTodayItemLeft, and it is passed back on day clicks.
     */
    private Checkin checkin;
    private final List<DayCoin> days = new ArrayList<>();
    private final List<AdMenu> menus = new ArrayList<>();
    /**
     * Only setData reads this flag, so changing it shows nothing until setData runs again.
     */
    private boolean collapsed;
    private boolean firstItemHidden;

    public CheckinAdapter(Typeface typeface) {
        this.typeface = typeface;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setData(Checkin checkin, List<AdMenu> adMenus) {
        this.checkin = checkin;
        // Both lists are emptied first, so a null Checkin or a null day list leaves an empty
        // strip.
        days.clear();
        menus.clear();
        if (checkin == null || checkin.getDayList() == null) {
            return;
        }
        List<DayCoin> dayList = checkin.getDayList();
        if (collapsed) {
            // Collapsed keeps only today's day. A today position out of range drops the day cell,
            // but the menus are still added.
            int today = checkin.getTodayPosition();
            if (today >= 0 && today < dayList.size()) {
                days.add(dayList.get(today));
            }
            if (adMenus != null) {
                // Menus appear only while collapsed. When expanded, the strip holds the whole
                // cycle and no menus.
                menus.addAll(adMenus);
            }
        } else {
            days.addAll(dayList);
        }
    }

    public boolean isCollapsed() {
        return collapsed;
    }

    public void setCollapsed(boolean collapsed) {
        this.collapsed = collapsed;
    }

    /**
     * A hidden first cell is laid out but transparent, so it can be faded in.
     */
    public void setFirstItemHidden(boolean firstItemHidden) {
        this.firstItemHidden = firstItemHidden;
    }

    /**
     * Left edge of today's cell inside the strip, in pixels.
     */
    public int getTodayItemLeft() {
        if (checkin == null || collapsed) {
            return 0;
        }
        // Cells are all the same width, so today's left edge is its index times the width.
        // Example: today at 3, 50dp cells, density 2 gives 3 × 100 = 300px. A negative position is
        // clamped to 0, and a collapsed strip reports 0.
        return Math.max(checkin.getTodayPosition(), 0) * getItemWidth();
    }

    protected int dp(float value) {
        // Uses the system display density and rounds to the nearest pixel. Example: 36dp at
        // density 2.75 gives (int)(99 + 0.5) = 99.
        return (int) (value * android.content.res.Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    protected int getItemWidth() {
        return dp(50);
    }

    protected int getItemHeight() {
        return dp(64);
    }

    @Override
    public int getItemViewType(int position) {
        // Example: one day and three menus give DAY, MENU, MENU, MENU.
        return position < days.size() ? TYPE_DAY : TYPE_MENU;
    }

    @Override
    public int getItemCount() {
        return days.size() + menus.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_MENU) {
            SimpleDraweeView icon = new SimpleDraweeView(parent.getContext());
            icon.setLayoutParams(new RecyclerView.LayoutParams(getItemWidth(), getItemHeight()));
            return new RecyclerView.ViewHolder(icon) {
            };
        }
        LinearLayout cell = new LinearLayout(parent.getContext());
        cell.setOrientation(LinearLayout.VERTICAL);
        cell.setGravity(Gravity.CENTER);
        cell.setLayoutParams(new RecyclerView.LayoutParams(getItemWidth(), getItemHeight()));

        TextView coin = new TextView(parent.getContext());
        coin.setGravity(Gravity.CENTER);
        coin.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        if (typeface != null) {
            coin.setTypeface(typeface);
        }
        int size = dp(36);
        cell.addView(coin, new LinearLayout.LayoutParams(size, size));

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
        View itemView = holder.itemView;
        // A recycled view keeps whatever alpha and translation it last had, so both are reset on
        // each bind. Only position 0 can be hidden.
        itemView.setAlpha(position == 0 && firstItemHidden ? 0f : 1f);
        itemView.setTranslationX(0f);
        if (getItemViewType(position) == TYPE_MENU) {
            // Menu index is the row position minus the number of day rows.
            AdMenu menu = menus.get(position - days.size());
            ((SimpleDraweeView) itemView).setImageURI(menu.getIcon());
            itemView.setOnClickListener(v -> {
                if (itemClickListener != null) {
                    itemClickListener.onAdMenuClick(menu);
                }
            });
            return;
        }
        DayCoin dayCoin = days.get(position);
        // The position reported is the day's index in the whole cycle.
        int dayPosition = collapsed && checkin != null ? checkin.getTodayPosition() : position;
        // Earlier days are taken, and today only once checked. With no Checkin, no day is drawn as
        // taken.
        boolean checked = checkin != null && (dayPosition < checkin.getTodayPosition()
                || (dayPosition == checkin.getTodayPosition() && checkin.isTodayCheck()));
        LinearLayout cell = (LinearLayout) itemView;
        TextView coin = (TextView) cell.getChildAt(0);
        TextView day = (TextView) cell.getChildAt(1);
        coin.setText(String.valueOf(dayCoin.getCoin()));
        coin.setTextColor(checked ? 0xFFFFFFFF : 0xFFFF8C00);
        GradientDrawable bg = new GradientDrawable();
        bg.setShape(GradientDrawable.OVAL);
        bg.setColor(checked ? 0xFFFFB400 : Color.WHITE);
        bg.setStroke(dp(1), 0xFFFFB400);
        coin.setBackground(bg);
        day.setText(dayCoin.getDay() + "天");
        // Runs after the base styling, so an override sees the built cell and can change it.
        applyDayStyle(cell, dayCoin, dayPosition, checked);
        itemView.setOnClickListener(v -> {
            if (itemClickListener != null) {
                // Passes the whole-cycle index fixed at bind time, not the holder's current
                // position.
                itemClickListener.onDayClick(checkin, dayCoin, dayPosition);
            }
        });
    }

    /**
     * Hook for a styled strip; the plain strip keeps the cell as built.
     */
    protected void applyDayStyle(LinearLayout cell, DayCoin dayCoin, int position, boolean checked) {
    }
}
