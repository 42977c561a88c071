package com.selvirel.util.widget.smartrefreshlayout.listener;

import android.support.annotation.NonNull;

import com.selvirel.util.widget.smartrefreshlayout.api.RefreshLayout;

public interface OnRefreshListener {
    /**
     * A refresh was started (pulled or autoRefresh); end it with finishRefresh.
     */
    void onRefresh(@NonNull RefreshLayout refreshLayout);
}
