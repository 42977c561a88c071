/*
 * Contract NewsFeedPresenter uses to drive its screen: delivering a loaded or failed page,
 * full-screen changes, end-of-video sharing, and reading the weather source for reports.
 */
package com.selvirel.video.newsfeed.presenter;

import android.view.ViewGroup;

import com.selvirel.sdk.newsfeed.model.NewsItemModel;
import com.selvirel.video.qkdbase.BaseConstants;
import com.selvirel.video.qkdbase.view.QBaseView;

import java.util.List;

public interface INewsFeedView extends QBaseView {

    void showNewsList(boolean refresh, List<NewsItemModel> data);

    void setDetailSwitchEnabled(boolean enabled);

    BaseConstants.WeatherFrom getWeatherFrom();

    void showVideoEndShare(boolean show, NewsItemModel model, ViewGroup parent);
}
