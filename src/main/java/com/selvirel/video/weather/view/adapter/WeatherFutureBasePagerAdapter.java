/*
 * Wraps every fragment that FragmentStatePagerAdapter creates in an ItemObject that pairs the
 * fragment with the data item for its page. itemObjects is indexed by page position and is kept in
 * step by instantiateItem and destroyItem. getItemPosition uses it, along with the subclass hooks,
 * to tell the ViewPager whether a page still matches its data, has moved, or has been removed. The
 * overrides unwrap the fragment before calling the superclass, because the superclass only knows
 * fragments.
 */
package com.selvirel.video.weather.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc 未来天气基类Adapter
 */
public abstract class WeatherFutureBasePagerAdapter<T> extends FragmentStatePagerAdapter {

    private List<ItemObject> itemObjects;

    public WeatherFutureBasePagerAdapter(FragmentManager fm) {
        super(fm);
        itemObjects = new ArrayList<>();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Pads with nulls so set(position) cannot go out of range when pages are created past the
        // end of the list.
        while (itemObjects.size() <= position) {
            itemObjects.add(null);
        }
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        T item = getItemForPosition(position);
        ItemObject obj = new ItemObject(fragment, item);
        itemObjects.set(position, obj);
        return obj;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The slot is cleared to null and not removed, so the indexes of later pages do not shift.
        int index = itemObjects.indexOf(object);
        if (index >= 0) {
            itemObjects.set(index, null);
        }
        // The superclass expects the raw fragment, so the wrapper is unpacked here.
        super.destroyItem(container, position, ((ItemObject) object).fragment);
    }

    @Override
    public int getItemPosition(Object object) {
        ItemObject itemObject = (ItemObject) object;
        // A wrapper no longer tracked in the list is reported as unchanged and is left alone.
        if (!itemObjects.contains(itemObject)) {
            return PagerAdapter.POSITION_UNCHANGED;
        }

        int index = itemObjects.indexOf(itemObject);
        T itemA = itemObject.item;
        T itemB = (index < getCount()) ? getItemForPosition(index) : null;
        // Example: tracked items [A,B,C] and data now [B,A,C]; for A at index 0,
        // getItemForPosition(0) is B, which is not the same item, and getPositionForItem(A) is 1,
        // so slots 0 and 1 swap and 1 is returned. If A had left the data, the result would be -1,
        // giving POSITION_NONE so the page is destroyed.
        if (itemB != null && isSameItem(itemA, itemB)) {
            return PagerAdapter.POSITION_UNCHANGED;
        } else {
            int newPosition = getPositionForItem(itemA);
            if (newPosition >= 0) {
                // Padding is needed because newPosition can be past the end of the tracked list
                // when the data has grown.
                while (itemObjects.size() <= newPosition) {
                    itemObjects.add(null);
                }
                itemObjects.set(index, itemObjects.get(newPosition));
                itemObjects.set(newPosition, itemObject);
            }
            return (newPosition < 0) ? PagerAdapter.POSITION_NONE : newPosition;
        }
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        ItemObject itemObject = (ItemObject) object;
        super.setPrimaryItem(container, position, itemObject.fragment);
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return super.isViewFromObject(view, ((ItemObject) o).fragment);
    }

    /**
     * Returns null for positions that have never been instantiated or whose page has been
     * destroyed.
     */
    public Fragment getFragment(int position) {
        ItemObject item = getItemObject(position);
        return (item == null) ? null : item.fragment;
    }

    private ItemObject getItemObject(int position) {
        if (itemObjects == null || position >= itemObjects.size()) {
            return null;
        }
        return itemObjects.get(position);
    }

    public abstract int getPositionForItem(T item);

    public abstract T getItemForPosition(int position);

    public abstract boolean isSameItem(T itemA, T itemB);

    public class ItemObject {

        public ItemObject(Fragment fragment, T data) {
            this.fragment = fragment;
            this.item = data;
        }

        public Fragment fragment;
        public T item;
    }
}
