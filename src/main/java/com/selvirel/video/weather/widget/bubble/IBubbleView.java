/*
 * Contract between the coin-bubble view and its collaborators: the layout behavior reads
 * getChildren and getMeasureHeight and calls updateBubbleStatus, and the presenter delivers
 * coin-task results.
 */
package com.selvirel.video.weather.widget.bubble;

import android.view.View;

import com.selvirel.sdk.user.model.CoinTasksModel;

import java.util.List;

/**
 * 金币气泡控制视图
 */
public interface IBubbleView {

    /**
     * 更新气泡状态
     */
    void updateBubbleStatus();

    /**
     * 获取到布局对象列表
     */
    List<View> getChildren();

    /**
     * 应该显示的高度
     */
    int getMeasureHeight();

    /**
     * 当页面显示的时候
     */
    void onResume();

    void onGetCoinTasksSuccess(CoinTasksModel data);

    void onGetCoinTasksFailed(String message);
}
