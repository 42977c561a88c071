package com.selvirel.video.qkdbase.base;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * Small helpers around the list adapter.
 */
public class BaseAdapterUtil {

    /** Adds the view below the adapter's rows, unless it is already there. */
    public static void addFooterView(BaseQuickAdapter adapter, View footer) {
        if (adapter == null || footer == null || footer.getParent() != null) {
            return;
        }
        adapter.addFooterView(footer);
    }
}
