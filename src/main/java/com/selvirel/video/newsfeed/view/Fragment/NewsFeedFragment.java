/*
 * Lists news items with inline video play and the refresh, load-more and error states around them.
 * Requests go to NewsFeedPresenter through refreshFeed and loadMore, and results come back through
 * showNewsList, which fills or appends to the adapter and shows or hides the error layout. Play
 * state lives in playingPosition, the one row whose container holds the player; stopVideoInHolder
 * clears it and is reached from refresh, scroll-to-top, hiding and the adapter's detach listener.
 * A "news_feed" LoadTabEvent refreshes the bottom tab each time but the embedded feed only after
 * an interval, and the embedded first load comes from header-scroll callbacks through a delayed
 * handler message.
 */
package com.selvirel.video.newsfeed.view.Fragment;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.norvarel.framework.annotation.Route;
import com.norvarel.qukan.web.fragment.QkdWebFragment;
import com.noober.background.drawable.DrawableCreator;
import com.selvirel.sdk.QkdHttpUrl;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.newsfeed.model.NewsItemModel;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.util.ListUtils;
import com.selvirel.util.ScreenUtil;
import com.selvirel.util.UrlUtil;
import com.selvirel.util.widget.smartrefreshlayout.SmartRefreshLayout;
import com.selvirel.util.widget.smartrefreshlayout.api.RefreshLayout;
import com.selvirel.util.widget.smartrefreshlayout.footer.classics.ClassicsFooter;
import com.selvirel.util.widget.smartrefreshlayout.listener.OnRefreshLoadMoreListener;
import com.selvirel.video.newsfeed.R;
import com.selvirel.video.newsfeed.presenter.INewsFeedView;
import com.selvirel.video.newsfeed.presenter.NewsFeedPresenter;
import com.selvirel.video.newsfeed.view.adapter.NewsAdapter;
import com.selvirel.video.qkdbase.BaseConstants;
import com.selvirel.video.qkdbase.base.BaseVisibleFragment;
import com.selvirel.video.qkdbase.event.LoadTabEvent;
import com.selvirel.video.qkdbase.feed.IFeedFragment;
import com.selvirel.video.qkdbase.feed.OnClickScrollAppbarListener;
import com.selvirel.video.qkdbase.observable.NewsFeedScrollObservable;
import com.selvirel.video.qkdbase.util.VideoPlayerUtils;
import com.selvirel.video.qkdbase.video.PlayerUtils;
import com.selvirel.video.qkdbase.video.PlayerViewManager;
import com.selvirel.video.qkdbase.video.VideoEndSharePanel;
import com.selvirel.video.qkdbase.video.VideoPlayerManager;
import com.selvirel.video.qkdbase.view.ISwitchToDetail;
import com.selvirel.video.qkdbase.widget.FrescoRecyclerView;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import statistic.report.ReportUtil;

/**
 * News feed shown either as a bottom tab or inside a weather page. Embedded, it loads once its top
 * scrolls on screen; as a tab, it loads from loadData().
 */
@Route("qkan://app/fragment/news_feed_fragment")
public class NewsFeedFragment extends BaseVisibleFragment implements INewsFeedView, IFeedFragment {

    /**
     * Message id for the delayed first load; removed before each reschedule and when the view is
     * destroyed.
     */
    private static final int MSG_REFRESH = 1;
    @BindView(R.id.layout_net_error)
    View mNetErrorLayout;
    @BindView(R.id.fl_news_recommend)
    ViewGroup mFlNewsRecommend;
    @BindView(R.id.tv_net_error)
    TextView mTvNetError;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.recycler_view)
    FrescoRecyclerView mRecyclerView;
    @BindView(R.id.ll_read_more)
    LinearLayout mLlReadMore;
    private NewsFeedPresenter presenter;
    private NewsAdapter adapter;

    private BaseConstants.WeatherFrom weatherFrom;

    private boolean showRecommend;
    private boolean needRadius;

    private long lastRefreshTime;

    /**
     * Adapter position whose video container holds the player, or -1 when none, so only one row
     * plays at a time.
     */
    private int playingPosition = -1;
    /**
     * Set by hide and show, the visibility hint, resume and pause; onItemVisible leaves the player
     * alone while it is false.
     */
    private boolean visible;
    /**
     * Direction of the last scroll step, reported as "1" for down with each batch of shown items.
     */
    private boolean scrolledDown;

    private OnClickScrollAppbarListener appbarListener;
    private int[] location;
    /**
     * Zero until the first onHeaderScroll with auto-load on, which starts the 3-second window.
     */
    private long visibleStartTime = 0L;
    private boolean autoLoadEnabled = true;
    /**
     * Keeps the auto-load to at most one run; both the handler and the immediate path in
     * onHeaderScroll set it before refreshing.
     */
    private boolean loadTriggered = false;
    /**
     * Runs the first load for MSG_REFRESH unless it already ran; every message is returned as
     * handled.
     */
    private final Handler handler = new Handler(message -> {
        if (message.what == MSG_REFRESH && !loadTriggered) {
            loadTriggered = true;
            refreshFeed();
        }
        return true;
    });

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_news_feed;
    }

    /**
     * Reads the arguments before the view is built, since initView uses the flags set here.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        // With no arguments at all, weatherFrom stays null, auto-load stays on and both flags stay
        // false, so the strip is hidden and only onHeaderScroll loads.
        if (bundle != null) {
            weatherFrom = (BaseConstants.WeatherFrom) bundle.getSerializable("extra_weather_page");
            // Both flags default to true when the weather page leaves them out.
            showRecommend = bundle.getBoolean("extra_news_feed_show_recommend", true);
            needRadius = bundle.getBoolean("extra_news_feed_recommend_need_radius", true);
            // No weather page means the bottom tab. There is no recommend strip and no rounded
            // corners, and auto-load is off so loadData() does the first load.
            if (weatherFrom == null) {
                weatherFrom = BaseConstants.WeatherFrom.BOTTOM_TAB;
                showRecommend = false;
                needRadius = false;
                setAutoLoadEnabled(false);
            }
        }
    }

    @Override
    protected void initView(View view) {
        initRecyclerView();

        mRefreshLayout.setRefreshFooter(new ClassicsFooter(getContext()));
        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadMore();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                refreshFeed();
            }
        });

        // Tapping the error text retries with a full refresh from page 1.
        mTvNetError.setOnClickListener(v -> refreshFeed());

        mFlNewsRecommend.setVisibility(showRecommend ? View.VISIBLE : View.GONE);
        // Corner rounding follows the needRadius argument here; setRecommendVisible later ties it
        // to whether the strip shows.
        updateRecommendBackground(needRadius);

        mLlReadMore.setOnClickListener(v -> {
            if (appbarListener != null) {
                appbarListener.onClickScrollAppbar();
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        visible = !hidden;
        // Hiding stops and detaches the current video; showing again does not restart it.
        if (hidden) {
            stopCurrentVideo();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only the flag changes here; unlike onHiddenChanged, no video is stopped.
        this.visible = isVisibleToUser;
    }

    /**
     * Paints the fragment root, not the strip, white; with needRadius the last two corners get 12
     * dp, otherwise every corner is square. A new drawable is built on each call.
     */
    private void updateRecommendBackground(boolean needRadius) {
        Drawable drawable = new DrawableCreator.Builder()
                .setSolidColor(0xffffffff)
                .setCornersRadius(0, 0, needRadius ? ScreenUtil.dp2px(12f) : 0, needRadius ? ScreenUtil.dp2px(12f) : 0)
                .build();
        rootView.setBackground(drawable);
    }

    private void loadMore() {
        // With an empty list there is nothing to page after, so the footer closes and
        // pull-to-refresh comes back unless a refresh runs or the error layout shows; no request
        // is sent.
        if (adapter != null && (adapter.getData() == null || adapter.getData().isEmpty())) {
            if (mRefreshLayout != null) {
                mRefreshLayout.finishLoadMore();
                if (!mRefreshLayout.isRefreshing() && mNetErrorLayout.getVisibility() != View.VISIBLE) {
                    mRefreshLayout.setEnableRefresh(true);
                }
            }
            adapter.loadMoreComplete();
            return;
        }
        if (presenter != null) {
            // Without more pages the footer closes and the adapter shows its end state instead of
            // sending a request.
            if (presenter.hasMore()) {
                presenter.loadMore();
            } else {
                if (mRefreshLayout != null) {
                    mRefreshLayout.finishLoadMore();
                }
                if (adapter != null) {
                    adapter.loadMoreEnd();
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoadTabEvent event) {
        if (TextUtils.equals(event.getType(), "news_feed")) {
            // Ignored once the host activity is gone or finishing.
            if (mActivityRef == null || mActivityRef.get() == null || mActivityRef.get().isFinishing()) return;
            tryRefreshOnTab();
        }
    }

    public boolean tryRefreshOnTab() {
        // No refresh while views are unbound or the error layout is up, and the caller gets false.
        if (mRefreshLayout == null || !isContentShown()) {
            return false;
        }
        long current = System.currentTimeMillis();
        // The bottom tab always refreshes. Embedded, a refresh needs more than
        // getNewsFeedRefreshInterval() seconds since the last one:
        // getNewsFeedRefreshInterval() = 30 with a refresh 20 s ago does nothing. lastRefreshTime
        // starts at 0, so the first call passes.
        if (weatherFrom == BaseConstants.WeatherFrom.BOTTOM_TAB
                || (current - lastRefreshTime) > AbTestManager.getInstance().getNewsFeedRefreshInterval() * 1000L) {
            // Scrolling to top stops any video first, and lastRefreshTime moves only when a
            // refresh starts here.
            scrollToTop();
            mRefreshLayout.setEnableRefresh(true);
            mRefreshLayout.autoRefresh();
            lastRefreshTime = current;
            return true;
        }
        return false;
    }

    /**
     * False before the views bind as well as while the error layout shows.
     */
    private boolean isContentShown() {
        return mNetErrorLayout != null && mNetErrorLayout.getVisibility() != View.VISIBLE;
    }

    @Override
    public void scrollToTop() {
        if (mRecyclerView != null && isContentShown()) {
            stopCurrentVideo();
            mRecyclerView.scrollToPosition(0);
        }
    }

    @Override
    public void setOnClickScrollAppbarListener(OnClickScrollAppbarListener appbarListener) {
        this.appbarListener = appbarListener;
    }

    public void setAutoLoadEnabled(boolean autoLoadEnabled) {
        this.autoLoadEnabled = autoLoadEnabled;
    }

    /**
     * The strip hides only when offset equals -oriOffset: with oriOffset 200, offset -200 hides it
     * and -150 shows it. This runs even with auto-load off.
     */
    @Override
    public void onHeaderScroll(float offset, float oriOffset) {
        int bottomLimit = ScreenUtil.getScreenHeight();
        setRecommendVisible(offset != -oriOffset);
        if (!autoLoadEnabled) {
            return;
        }
        // The 3-second window is measured from the first offset callback, not from when the root
        // view reaches the screen.
        if (visibleStartTime == 0) {
            visibleStartTime = System.currentTimeMillis();
        }
        if (loadTriggered) {
            return;
        }
        // The screen position only means something while the root is attached.
        if (rootView == null || !rootView.isAttachedToWindow()) {
            return;
        }
        if (location == null) {
            location = new int[2];
        }
        rootView.getLocationOnScreen(location);
        // Each callback cancels the pending load and decides again, so early calls debounce:
        // callbacks at 0 s and 0.5 s with the top on screen load at 1.5 s, while one after 3 s
        // loads at once. A top below screen height just cancels.
        handler.removeMessages(MSG_REFRESH);
        // 页面顶部进入屏幕后触发自动加载，首次可见3秒内延迟1秒加载
        if (location[1] <= bottomLimit) {
            if (System.currentTimeMillis() - visibleStartTime < 3_000) {
                handler.sendEmptyMessageDelayed(MSG_REFRESH, 1_000);
            } else {
                loadTriggered = true;
                refreshFeed();
            }
        }
    }

    /**
     * Acts only on a change, and rounds the root's corners whenever the strip is shown.
     */
    private void setRecommendVisible(boolean visible) {
        if (mFlNewsRecommend != null) {
            int visibility = visible ? View.VISIBLE : View.GONE;
            if (mFlNewsRecommend.getVisibility() != visibility) {
                mFlNewsRecommend.setVisibility(visibility);
                updateRecommendBackground(visible);
            }
        }
    }

    /**
     * Stops the video before the rows are replaced; before initPresenter runs, nothing is
     * requested.
     */
    private void refreshFeed() {
        stopCurrentVideo();
        if (presenter != null) {
            presenter.refresh();
        }
    }

    /**
     * The base fragment runs this hook once the views are set up.
     */
    @Override
    protected void initPresenter() {
        presenter = new NewsFeedPresenter(this);
    }

    private void initRecyclerView() {
        // Starts with no data; showNewsList fills it.
        adapter = new NewsAdapter(null);
        mRecyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener((adapter1, view, position) -> {
            // Clicks on positions outside the data are ignored.
            if (adapter1.getData() == null || adapter1.getData().isEmpty()
                    || position < 0 || position >= adapter1.getData().size()) {
                return;
            }
            NewsItemModel item = (NewsItemModel) adapter1.getData().get(position);
            // Non-content rows, and content that is neither article nor video, do nothing on
            // click.
            if (item.isContent()) {
                if (item.isArticle()) {
                    openArticle(item);
                } else if (item.isVideo()) {
                    playVideoAt(item, position);
                }
            }
        });

        // The detach listener hands each holder to onItemVisible, which stops the player when that
        // row is the playing one.
        adapter.setDetachListener(this::onItemVisible);

        // Every item gets a bottom offset of ScreenUtil.dp2px(0.5f). A line inset by
        // ScreenUtil.dp2px(15f) is drawn below content and ad rows, except the last adapter item.
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

            // Created on first draw and then reused for every line.
            private Paint paint;

            @Override
            public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDrawOver(c, parent, state);
                if (paint == null) {
                    paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    paint.setStyle(Paint.Style.FILL);
                    paint.setStrokeWidth(ScreenUtil.dp2px(0.5f));
                    paint.setColor(0xffeeeeee);
                }
                RecyclerView.LayoutManager manager = parent.getLayoutManager();
                for (int i = 0; i < parent.getChildCount(); i++) {
                    View child = parent.getChildAt(i);
                    // Each visible child's adapter position picks its data item; the last adapter
                    // position gets no line, so the list ends without a divider.
                    int position = manager.getPosition(child);
                    RecyclerView.Adapter adp = parent.getAdapter();
                    if ((((NewsAdapter) adp).getItem(position).isContent()
                            || ((NewsAdapter) adp).getItem(position).isAd())
                            && position != adp.getItemCount() - 1) {
                        c.drawLine(child.getLeft() + ScreenUtil.dp2px(15f),
                                child.getBottom() + ScreenUtil.dp2px(0.5f),
                                child.getRight() - ScreenUtil.dp2px(15f),
                                child.getBottom() + ScreenUtil.dp2px(0.5f),
                                paint);
                    }
                }
            }

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // The 0.5 dp gap under each row holds the divider drawn at the row's bottom plus
                // 0.5 dp.
                outRect.bottom = ScreenUtil.dp2px(0.5f);
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Every state change and scroll step is forwarded with weatherFrom to the shared
                // observable.
                NewsFeedScrollObservable.getInstance().notifyScrollStateChanged(recyclerView, newState, weatherFrom);
                // 上报可见区域数据
                reportVisibleItems(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dy above zero means the list moved toward later items.
                scrolledDown = dy > 0;
                NewsFeedScrollObservable.getInstance().notifyScrolled(recyclerView, dx, dy, weatherFrom);
            }
        });
    }

    private void openArticle(NewsItemModel item) {
        if (getActivity() == null) {
            return;
        }
        // The article URL carries the item id as content_id and opens in a web page titled with
        // the item title.
        String url = UrlUtil.builder()
                .baseUrl(QkdHttpUrl.NewsFeed.ARTICLE)
                .param("content_id", item.getId())
                .build();
        QkdWebFragment.open(getActivity(), QkdWebFragment.route()
                .with("url", url)
                .with("title", item.getTitle()));
        // Article clicks report from "0"; video clicks in playVideoAt report from "1".
        ReportUtil.reportNewsFeedClick(ReportInfo.newInstance()
                .setId(item.getId())
                .setFrom("0")
                .setFromEx(VideoPlayerUtils.getWeatherFromValue(weatherFrom))
                .setType(item.getReportType()));
    }

    private void playVideoAt(NewsItemModel item, int position) {
        if (position == playingPosition) {
            // 如果点击的是当前播放视频，直接返回
            return;
        }
        // Any other playing row is stopped before this one takes over.
        stopCurrentVideo();

        playingPosition = position;

        BaseViewHolder holder = (BaseViewHolder) mRecyclerView.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            return;
        }
        // The row's container is shown and passed to the presenter as the player's parent.
        FrameLayout frameLayout = (FrameLayout) holder.getView(R.id.layoutVideoContainer);
        frameLayout.setVisibility(View.VISIBLE);
        presenter.playVideo(item, position, getActivity(), frameLayout);

        ReportUtil.reportNewsFeedClick(ReportInfo.newInstance()
                .setId(item.getId())
                .setFrom("1")
                .setFromEx(VideoPlayerUtils.getWeatherFromValue(weatherFrom))
                .setType(item.getReportType()));
    }

    @Override
    public void onResume() {
        super.onResume();
        visible = true;
        // Resumes the player paused in onStop. Its type (typeCoin in MainActivity, else
        // typeCoinAlt) was chosen by the presenter, by class name.
        VideoPlayerManager.getInstance().resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the flag drops here; the player itself is paused in onStop.
        visible = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        VideoPlayerManager.getInstance().pause();
    }

    @Override
    public void onDestroyView() {
        // A queued auto-load is dropped before the views go, so it does not run after the view is
        // destroyed.
        handler.removeMessages(MSG_REFRESH);
        super.onDestroyView();
    }

    /**
     * Stops the player when the detach listener reports its row, unless the fragment is hidden or
     * the player is in a small window, where it keeps playing.
     */
    private void onItemVisible(BaseViewHolder holder) {
        if (holder.getAdapterPosition() != playingPosition) {
            // 不是当前播放的位置，直接返回
            return;
        }
        if (!visible || PlayerViewManager.getInstance().isSmallWindow()) {
            // 不可见或小窗时不做处理
            return;
        }
        stopVideoInHolder(holder);
    }

    private void stopCurrentVideo() {
        stopVideoInHolder(null);
    }

    /**
     * Tears down the playing row's player, looking up the holder from playingPosition when none is
     * given. With no holder or a hidden container, playingPosition is left as is; otherwise it
     * resets to -1, the container is emptied, which also drops any share panel, and the player
     * stops.
     */
    private void stopVideoInHolder(BaseViewHolder holder) {
        if (playingPosition == -1) {
            // 无视频播放，直接返回
            return;
        }
        if (holder == null) {
            holder = (BaseViewHolder) mRecyclerView.findViewHolderForAdapterPosition(playingPosition);
        }
        if (holder == null) {
            // 获取不到控件，直接返回
            return;
        }
        FrameLayout frameLayout = (FrameLayout) holder.getView(R.id.layoutVideoContainer);
        if (frameLayout == null || frameLayout.getVisibility() != View.VISIBLE) {
            // 条目未播放视频，直接返回
            return;
        }
        playingPosition = -1;
        frameLayout.removeAllViews();
        frameLayout.setVisibility(View.GONE);

        VideoPlayerManager.getInstance().stop(true, false);
    }

    /**
     * Auto-load on means loading waits for the scroll trigger in onHeaderScroll. Off, which is
     * the bottom-tab case, loads here.
     */
    @Override
    protected void loadData() {
        if (autoLoadEnabled) {
            return;
        }
        refreshFeed();
    }

    @Override
    public void showNewsList(boolean refresh, List<NewsItemModel> data) {
        // Both pull actions come back on and both indicators close, whatever the reply.
        if (mRefreshLayout != null) {
            mRefreshLayout.setEnableLoadMore(true);
            mRefreshLayout.setEnableRefresh(true);
        }
        mRefreshLayout.finishRefresh();
        mRefreshLayout.finishLoadMore();
        adapter.loadMoreComplete();
        setErrorState(false);
        // Null means a failed page. With no more pages the footer shows the end and load-more
        // turns off; with more pages the error layout shows only if the list is empty, so a failed
        // load-more keeps the existing rows.
        if (data == null || data.isEmpty()) {
            if (!presenter.hasMore()) {
                adapter.loadMoreEnd();
                mRefreshLayout.setEnableLoadMore(false);
            } else if (adapter.getData() == null || adapter.getData().isEmpty()) {
                setErrorState(true);
            }
            return;
        }
        // A refresh replaces the rows; a load-more appends them.
        if (refresh) {
            adapter.setNewData(data);
        } else {
            adapter.addData(data);
        }
    }

    /**
     * When enabled, an ISwitchToDetail host gets a callback leaving full screen; when disabled, the
     * callback is cleared with null. Other hosts are left alone.
     */
    @Override
    public void setDetailSwitchEnabled(boolean enabled) {
        if (getActivity() == null) {
            return;
        }
        if (enabled) {
            if (getActivity() instanceof ISwitchToDetail) {
                ((ISwitchToDetail) getActivity()).setBackPressedCallback(() -> VideoPlayerManager.getInstance().setFullScreen(false));
            }
        } else {
            if (getActivity() instanceof ISwitchToDetail) {
                ((ISwitchToDetail) getActivity()).setBackPressedCallback(null);
            }
        }
    }

    @Override
    public BaseConstants.WeatherFrom getWeatherFrom() {
        return weatherFrom;
    }

    @Override
    public void showVideoEndShare(boolean show, NewsItemModel model, ViewGroup parent) {
        if (getContext() == null) {
            return;
        }
        // A new panel is made for each completion and fills the video container.
        VideoEndSharePanel panel = new VideoEndSharePanel(getContext());
        panel.show(show, PlayerUtils.getShareText(model), null, new VideoEndSharePanel.VideoShareCallback() {
            // Removal errors are swallowed so the replay still runs.
            @Override
            public void onReplay() {
                try {
                    parent.removeView(panel);
                } catch (Throwable ignore) {
                }
                VideoPlayerManager.getInstance().seekTo(true, 0);
            }
        });
        // It is removed on replay, or with the container's other views when the video stops.
        parent.addView(panel, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * The error state hides the list, shows the error layout and turns both pull actions off;
     * clearing it only swaps visibility back and leaves the pull actions to showNewsList.
     */
    private void setErrorState(boolean isError) {
        if (isError) {
            if (mRecyclerView.getVisibility() != View.GONE) {
                mRecyclerView.setVisibility(View.GONE);
            }
            if (mNetErrorLayout.getVisibility() != View.VISIBLE) {
                mNetErrorLayout.setVisibility(View.VISIBLE);
            }
            if (mRefreshLayout != null) {
                mRefreshLayout.setEnableLoadMore(false);
                mRefreshLayout.setEnableRefresh(false);
            }
        } else {
            if (mRecyclerView.getVisibility() != View.VISIBLE) {
                mRecyclerView.setVisibility(View.VISIBLE);
            }
            if (mNetErrorLayout.getVisibility() != View.GONE) {
                mNetErrorLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Needed for onEventMainThread to get LoadTabEvent.
     */
    @Override
    protected boolean useEventBus() {
        return true;
    }

    /**
     * Reports only once scrolling stops, skipping ads. Positions failing ListUtils.isValidIndex are
     * skipped. The reported position is the item's 1-based per-page position, not the adapter position.
     */
    private void reportVisibleItems(RecyclerView recyclerView, int newState) {
        if (newState != RecyclerView.SCROLL_STATE_IDLE) {
            // 非静止时不处理
            return;
        }

        List<NewsItemModel> items = adapter.getData();
        if (items.isEmpty()) {
            return;
        }

        // 上报可见条目
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // Positions run first to last inclusive: first 2 and last 5 give four checks for positions
        // 2 to 5, with ads left out.
        int firstPosition = layoutManager.findFirstVisibleItemPosition();
        int lastPosition = layoutManager.findLastVisibleItemPosition();
        if (firstPosition != -1 && lastPosition != -1) {
            for (int i = 0; i < lastPosition - firstPosition + 1; i++) {
                int position = firstPosition + i;
                if (ListUtils.isValidIndex(position, items)) {
                    NewsItemModel item = items.get(position);
                    if (item.isAd()) {
                        continue;
                    }
                    ReportUtil.reportNewsFeedShow(ReportInfo.newInstance()
                            .setId(item.getId())
                            .setFrom(VideoPlayerUtils.getWeatherFromValue(weatherFrom))
                            .setType(item.getReportType())
                            .setPosition(String.valueOf(item.getReportPosition()))
                            .setDirect(scrolledDown ? "1" : "0"));
                }
            }
        }
    }
}
