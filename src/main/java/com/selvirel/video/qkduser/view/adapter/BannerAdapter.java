/*
 * Feeds a ViewPager with one full-size, center-cropped picture view per banner item. Each view is
 * built on demand in instantiateItem and removed in destroyItem. The view itself serves as the
 * page key, which isViewFromObject compares by identity.
 */
package com.selvirel.video.qkduser.view.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selvirel.sdk.user.model.LoopPicItem;

import java.util.List;

/**
 * Pages of the Me tab's sliding banner: one picture per banner item. Clicks are handled by the
 * slide-show view's page-item listener.
 */
public class BannerAdapter extends PagerAdapter {

    private final Activity activity;
    private final List<LoopPicItem> items;

    public BannerAdapter(Activity activity, List<LoopPicItem> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as no pages, so the pager shows nothing.
        return items == null ? 0 : items.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The key returned by instantiateItem is the view itself, so an identity check is enough.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Falls back to the container's context when no activity was given.
        SimpleDraweeView image = new SimpleDraweeView(activity != null ? activity : container.getContext());
        image.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        LoopPicItem item = items.get(position);
        // A null item leaves a blank picture in its slot, and getCount still counts it.
        if (item != null) {
            image.setImageURI(item.getImg());
        }
        container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return image;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The pager hands back the same object instantiateItem returned, which is the view added
        // there.
        container.removeView((View) object);
    }
}
