/*
 * Copies the banner items into the adapter's own list and shows each one as a 160×70dp
 * center-cropped picture with 6dp rounded corners. A tap reports the row's current adapter
 * position to the listener. setData does not notify the RecyclerView, so the caller must.
 */
package com.selvirel.video.qkduser.view.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selvirel.sdk.user.model.LoopPicItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner style 1 of the Me tab: the banner pictures side by side in a horizontal list.
 */
public class Style1BannerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface ItemClickListener {
        void onItemClick(int position);
    }

    private final List<LoopPicItem> items = new ArrayList<>();
    private ItemClickListener itemClickListener;

    public void setData(List<LoopPicItem> list) {
        // The list is copied, so later changes to the caller's list don't show here; a null list
        // empties the adapter.
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        SimpleDraweeView image = new SimpleDraweeView(parent.getContext());
        // Sizes are in dp, scaled by the screen density. Example: 160dp at density 3 is 480px
        // wide.
        float density = parent.getResources().getDisplayMetrics().density;
        image.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        image.getHierarchy().setRoundingParams(RoundingParams.fromCornersRadius(6 * density));
        image.setLayoutParams(new RecyclerView.LayoutParams((int) (160 * density), (int) (70 * density)));
        return new RecyclerView.ViewHolder(image) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        LoopPicItem item = items.get(position);
        // A null item or image gives a null URI, which leaves the cell without a picture.
        String img = item == null ? null : item.getImg();
        ((SimpleDraweeView) holder.itemView).setImageURI(img);
        holder.itemView.setOnClickListener(v -> {
            if (itemClickListener != null) {
                // The position is read at click time, so it matches the item after inserts or
                // moves.
                itemClickListener.onItemClick(holder.getAdapterPosition());
            }
        });
    }
}
