package com.selvirel.video.qkdbase.base;

import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * The app's list adapter: rows are QBaseViewHolder unless a subclass makes its own.
 */
public abstract class QBaseAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    public QBaseAdapter(int layoutResId, @Nullable List<T> data) {
        super(layoutResId, data);
        init();
    }

    public QBaseAdapter(@Nullable List<T> data) {
        super(data);
        init();
    }

    /** Runs at the end of construction: subclasses register their row types here. */
    protected void init() {
    }

    @SuppressWarnings("unchecked")
    @Override
    protected K createBaseViewHolder(View view) {
        return (K) new QBaseViewHolder(view);
    }
}
