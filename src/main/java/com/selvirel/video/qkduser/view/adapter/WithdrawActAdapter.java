/*
 * Shows one row per WithdrawSkuModel with its name and price, built in onCreateDefViewHolder and
 * filled in convert. The selected item is held by identity. Each tap or clear redraws every row,
 * so the old row loses the highlight border and the new row gains it. The listener hears of each
 * tap.
 */
package com.selvirel.video.qkduser.view.adapter;

import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvarel.framework.core.utils.ScreenUtil;
import com.selvirel.sdk.user.model.WithdrawSkuModel;

import java.util.ArrayList;

/**
 * The withdraw page's activity goods: one row per item. A tap selects the row and tells the page.
 */
public class WithdrawActAdapter extends BaseQuickAdapter<WithdrawSkuModel, BaseViewHolder> {

    public interface OnItemActionListener {
        void onItemSelected(WithdrawSkuModel skuModel);
    }

    private static final int COLOR_SELECTED = 0xFFFF5A00;
    private static final int COLOR_NORMAL = 0xFFE5E5E5;

    private OnItemActionListener onItemActionListener;
    /**
     * Compared with == in convert, so only this very object is highlighted, not an equal copy.
     */
    private WithdrawSkuModel selected;

    public WithdrawActAdapter() {
        super(new ArrayList<>());
    }

    public void setOnItemActionListener(OnItemActionListener onItemActionListener) {
        this.onItemActionListener = onItemActionListener;
    }

    /**
     * Height of one row in pixels.
     */
    public int getItemHeight() {
        return ScreenUtil.dip2px(60);
    }

    /**
     * Redraws only when something was selected.
     */
    public void clearSelected() {
        if (selected != null) {
            selected = null;
            notifyDataSetChanged();
        }
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(parent.getContext());
        row.setOrientation(LinearLayout.VERTICAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(ScreenUtil.dip2px(12), 0, ScreenUtil.dip2px(12), 0);
        row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getItemHeight()));
        TextView name = new TextView(parent.getContext());
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        name.setTextColor(0xFF333333);
        row.addView(name);
        TextView price = new TextView(parent.getContext());
        price.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        price.setTextColor(COLOR_SELECTED);
        row.addView(price);
        return new BaseViewHolder(row);
    }

    @Override
    protected void convert(BaseViewHolder helper, WithdrawSkuModel item) {
        // Child 0 is the name and child 1 the price, in the order onCreateDefViewHolder added
        // them. Activity items show their act price cast to int; other items show getCash as it
        // is.
        LinearLayout row = (LinearLayout) helper.itemView;
        ((TextView) row.getChildAt(0)).setText(item.getName());
        ((TextView) row.getChildAt(1)).setText(item.isActShopping()
                ? (int) item.getActPrice() + "元" : item.getCash() + "元");

        // A new drawable on each bind; only the stroke color depends on the selection.
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(ScreenUtil.dip2px(6));
        bg.setColor(0xFFFFFFFF);
        bg.setStroke(ScreenUtil.dip2px(1), item == selected ? COLOR_SELECTED : COLOR_NORMAL);
        row.setBackground(bg);
        row.setOnClickListener(v -> {
            selected = item;
            // Every row is redrawn before the listener is told, so the highlight has already moved
            // when it runs.
            notifyDataSetChanged();
            if (onItemActionListener != null) {
                onItemActionListener.onItemSelected(item);
            }
        });
    }
}
