/*
 * Shows one cell per WithdrawSkuModel: amount and name centered, plus an optional guide tip in the
 * top-end corner. VideoViewHolder finds its three text views by child index, so the view order in
 * onCreateDefViewHolder must match its lookups. Selection goes through selectItem, whether from a
 * tap or from outside. selectItem stores the item, redraws every cell and passes the position to
 * the listener. The listener also decides on each bind whether the cell's guide tip shows.
 */
package com.selvirel.video.qkduser.view.adapter;

import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvarel.framework.core.utils.ScreenUtil;
import com.selvirel.sdk.user.model.WithdrawSkuModel;

import java.util.ArrayList;

/**
 * The withdraw goods grid: one cell per cash amount. A tap selects the cell and tells the page;
 * a cell may carry the page's guide tip.
 */
public class WithdrawGoodsAdapter extends BaseQuickAdapter<WithdrawSkuModel, WithdrawGoodsAdapter.VideoViewHolder> {

    public interface OnItemActionListener {
        void onItemSelected(int position, WithdrawSkuModel skuModel);

        /**
         * Asked on every bind. A false answer, or no listener at all, hides the tip.
         */
        boolean isShowGuide(String guideTips, int skuId);
    }

    /**
     * Holder of one goods cell: the amount, the name and the guide tip.
     */
    public static class VideoViewHolder extends BaseViewHolder {

        /**
         * Looked up once in the constructor: the content's children 0 and 1, then the root's child
         * 1.
         */
        final TextView amountView;
        final TextView nameView;
        final TextView guideView;

        public VideoViewHolder(View view) {
            super(view);
            FrameLayout root = (FrameLayout) view;
            LinearLayout content = (LinearLayout) root.getChildAt(0);
            amountView = (TextView) content.getChildAt(0);
            nameView = (TextView) content.getChildAt(1);
            guideView = (TextView) root.getChildAt(1);
        }
    }

    private static final int COLOR_SELECTED = 0xFFFF5A00;
    private static final int COLOR_NORMAL = 0xFFE5E5E5;

    private OnItemActionListener onItemActionListener;
    /**
     * Held by identity; convert compares it with ==.
     */
    private WithdrawSkuModel selected;

    public WithdrawGoodsAdapter() {
        super(new ArrayList<>());
    }

    public void setOnItemActionListener(OnItemActionListener onItemActionListener) {
        this.onItemActionListener = onItemActionListener;
    }

    /**
     * Height of one cell in pixels.
     */
    public int getItemHeight() {
        return ScreenUtil.dip2px(70);
    }

    public void clearSelected() {
        // Redraws only when something was selected.
        if (selected != null) {
            selected = null;
            notifyDataSetChanged();
        }
    }

    /**
     * Selects the item and tells the page. The holder may be null when the cell is off screen.
     */
    public void selectItem(VideoViewHolder holder, WithdrawSkuModel item) {
        // A null item is ignored: nothing is selected, redrawn or reported.
        if (item == null) {
            return;
        }
        // Read before the refresh, which leaves the holder without an adapter position.
        int position = holder != null ? holder.getAdapterPosition() : getData().indexOf(item);
        // Without a holder, the position comes from indexOf. It is -1 when the item is not in the
        // data and is passed on unchanged.
        selected = item;
        notifyDataSetChanged();
        if (onItemActionListener != null) {
            onItemActionListener.onItemSelected(position, item);
        }
    }

    @Override
    protected VideoViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        FrameLayout root = new FrameLayout(parent.getContext());
        // Each cell is 70dp tall; its width comes from the list's layout.
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getItemHeight()));

        LinearLayout content = new LinearLayout(parent.getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        TextView amount = new TextView(parent.getContext());
        amount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        amount.setTextColor(0xFF333333);
        content.addView(amount);
        TextView name = new TextView(parent.getContext());
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        name.setTextColor(0xFF999999);
        content.addView(name);
        root.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        TextView guide = new TextView(parent.getContext());
        guide.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        guide.setTextColor(0xFFFFFFFF);
        guide.setBackgroundColor(COLOR_SELECTED);
        guide.setPadding(ScreenUtil.dip2px(4), 0, ScreenUtil.dip2px(4), 0);
        // Hidden by default; convert shows it only when the listener allows.
        guide.setVisibility(View.GONE);
        // Added last to the FrameLayout, so it draws over the content, pinned to the top-end
        // corner.
        root.addView(guide, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return new VideoViewHolder(root);
    }

    @Override
    protected void convert(VideoViewHolder helper, WithdrawSkuModel item) {
        helper.amountView.setText(item.getCash() + "元");
        helper.nameView.setText(item.getName());
        // Decided on each bind from the item's tips and sku id.
        boolean showGuide = onItemActionListener != null
                && onItemActionListener.isShowGuide(item.getGuideTips(), item.getSkuId());
        helper.guideView.setVisibility(showGuide ? View.VISIBLE : View.GONE);
        // The text is cleared while the tip is hidden, so a recycled cell keeps no old tip.
        helper.guideView.setText(showGuide ? item.getGuideTips() : null);

        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(ScreenUtil.dip2px(6));
        bg.setColor(0xFFFFFFFF);
        bg.setStroke(ScreenUtil.dip2px(1), item == selected ? COLOR_SELECTED : COLOR_NORMAL);
        helper.itemView.setBackground(bg);
        // Taps pass this holder to selectItem, so the position is read from it before the redraw.
        helper.itemView.setOnClickListener(v -> selectItem(helper, item));
    }
}
