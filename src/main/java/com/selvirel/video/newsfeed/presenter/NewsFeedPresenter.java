/*
 * Loads the news feed page by page and plays its videos for an INewsFeedView. refresh and loadMore
 * send a request through QkdApi and keep it in request. The reply arrives as a NewsFeedEvent on
 * the main thread, and only the one matching the latest request id is used. Each reply's pager
 * replaces the local one and so decides the next page number and hasMore. playVideo wires player
 * callbacks back to the view and to duration reporting.
 */
package com.selvirel.video.newsfeed.presenter;

import android.app.Activity;
import android.view.ViewGroup;

import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.network.EMRequest;
import com.selvirel.sdk.newsfeed.NewsFeedEvent;
import com.selvirel.sdk.newsfeed.model.NewsFeedListModel;
import com.selvirel.sdk.newsfeed.model.NewsItemModel;
import com.selvirel.sdk.user.model.Pager;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.video.qkdbase.ad.AdConstants;
import com.selvirel.video.qkdbase.ad.WeatherAdManager;
import com.selvirel.video.qkdbase.load.QBasePresenter;
import com.selvirel.video.qkdbase.manager.PlayDurationManager;
import com.selvirel.video.qkdbase.util.VideoPlayerUtils;
import com.selvirel.video.qkdbase.video.PlayerCallback;
import com.selvirel.video.qkdbase.video.VideoPlayerInfo;
import com.selvirel.video.qkdbase.video.VideoPlayerLayout;
import com.selvirel.video.qkdbase.video.VideoPlayerManager;
import com.selvirel.video.qkdbase.video.VideoPlayerType;
import com.selvirel.video.qkdbase.video.VideoReportInfo;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import statistic.report.ReportUtil;

public class NewsFeedPresenter extends QBasePresenter<INewsFeedView> {

    /**
     * Only the latest request is kept, so onEvent drops the reply of a load-more that a newer
     * refresh replaced.
     */
    private EMRequest request;
    /**
     * Replaced by each successful reply's pager; requestPage asks for currentPage + 1.
     */
    private Pager pager = new Pager();

    public NewsFeedPresenter(INewsFeedView view) {
        super(view);
    }

    /**
     * Resets to page 0 with more pages assumed, so the request is for page 1 with the refresh flag
     * set.
     */
    public void refresh() {
        pager.setCurrentPage(0);
        pager.setHasMore(1);
        requestPage(true);
    }

    public void loadMore() {
        requestPage(false);
    }

    /**
     * True while the pager is null or says more pages exist; the fragment checks it before
     * loadMore and after an empty page.
     */
    public boolean hasMore() {
        return pager == null || pager.hasMore();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NewsFeedEvent event) {
        if (request == null || request.requestId != event.requestId) {
            return;
        }
        // ext is read as the refresh flag; on failure it is ignored and the view gets false with
        // null data.
        boolean refresh = (boolean) event.ext;
        if (event.success) {
            NewsFeedListModel model = (NewsFeedListModel) event.data;
            setStateSucc();
            Pager tmpPager = model.getPager();
            if (tmpPager != null) {
                pager = tmpPager;
            }
            List<NewsItemModel> list = model.getItems();
            if (list != null && !list.isEmpty()) {
                // Report positions are 1-based within this reply only: three items get 1, 2 and 3,
                // and the next page starts again at 1. They are set before insertFeedAds sees the
                // list.
                for (int i = 1; i <= list.size(); i++) {
                    list.get(i - 1).setReportPosition(i);
                }
            }
            // The first-page flag is read from the updated pager, so it is true when the reply is
            // page 1.
            WeatherAdManager.getInstance().insertFeedAds(AdConstants.AdPlot.WEATHER_NEWS_FEED,
                    pager != null && pager.getCurrentPage() == 1, list == null ? 0 : list.size(),
                    list == null ? 0 : list.size(), list);
            view.showNewsList(refresh, list);
        } else {
            // A failure leaves the pager as it was, so after page 2 loaded and page 3 failed, the
            // next loadMore asks for page 3 again.
            view.showNewsList(false, null);
        }
    }

    private void requestPage(boolean refresh) {
        request = QkdApi.newsFeedApi().requestPage(pager.getCurrentPage() + 1, refresh);
    }

    public void playVideo(NewsItemModel model, int position, Activity activity, ViewGroup parent) {
        VideoPlayerInfo info = VideoPlayerInfo.newInstance(model, position);
        // Items that newInstance cannot turn into player info are ignored.
        if (info == null) {
            return;
        }
        String className = activity.getClass().getSimpleName();
        // Any simple class name containing "Screen", LockScreenVideoActivity included, selects
        // typeCoinAlt; every other host selects typeCoin.
        int playerType = className.equals("LockScreenVideoActivity") || className.contains("Screen")
                ? VideoPlayerType.typeCoinAlt : VideoPlayerType.typeCoin;
        VideoPlayerManager.getInstance().playWithPreload(activity, playerType, parent, info, null,
                null, null, position, false, false, new PlayerCallback() {
                    @Override
                    public void onComplete(boolean auto, boolean showEndShare, boolean needReport, VideoPlayerLayout playerLayout, VideoReportInfo reportInfo) {
                        super.onComplete(auto, showEndShare, needReport, playerLayout, reportInfo);
                        view.showVideoEndShare(showEndShare, model, parent);
                        reportPlayDuration(model, reportInfo);
                        PlayDurationManager.getInstance().addWatchTime(false, reportInfo.watchTime);
                    }

                    @Override
                    public void onFullscreenChanged(boolean switchToDetail) {
                        super.onFullscreenChanged(switchToDetail);
                        view.setDetailSwitchEnabled(switchToDetail);
                    }

                    @Override
                    public void onStopped(VideoReportInfo reportInfo) {
                        super.onStopped(reportInfo);
                        PlayDurationManager.getInstance().addWatchTime(false, reportInfo.watchTime);
                    }
                });
    }

    /**
     * Sends one play-duration report with from "1" and type "2", the watch time and total length
     * as strings, and the view's weather source as fromEx.
     */
    private void reportPlayDuration(NewsItemModel item, VideoReportInfo reportInfo) {
        ReportUtil.reportNewsFeedPlayDuration(ReportInfo.newInstance()
                .setId(item.getId())
                .setFrom("1")
                .setFromEx(VideoPlayerUtils.getWeatherFromValue(view.getWeatherFrom()))
                .setType("2")
                .setDuration(String.valueOf(reportInfo.watchTime))
                .setTotalDuration(String.valueOf(reportInfo.durationTime)));
    }

    @Override
    protected boolean isNeedEventBus() {
        // Opts in to the event bus, which onEvent needs in order to get replies.
        return true;
    }
}
