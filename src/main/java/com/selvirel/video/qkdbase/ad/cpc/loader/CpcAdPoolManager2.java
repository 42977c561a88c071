/*
 * Keeps one shared instance that holds in-memory pools of preloaded CPC ad responses, one list per
 * ad placement, and fills them through CpcAdLoader. preloadCpcAd loads the weather feed pool at
 * once and, 3 seconds later, starts a chain: each preload method calls its listener with its own
 * placement when the pool is already full, has no slot id, or has finished loading, and the
 * listener picks the next placement to fill. loadAd sends one request and, on a success or a first
 * failure, calls itself again after retryDelayMs while preloadCount stays above zero. Callers take
 * ads with getCachedAd, which removes a matching entry and starts a refill, or report use with
 * onAdConsumed, which drops the head and refills. preloadCount, requestSeq, failCount and
 * isPreloading are single fields shared by every pool.
 */
package com.selvirel.video.qkdbase.ad.cpc.loader;

import android.content.Context;
import android.text.TextUtils;

import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.config.model.AdListModel2;
import com.selvirel.sdk.util.HandleActionManager;
import com.selvirel.sdk.video.model.CpcResponse;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.util.AppUtil;
import com.selvirel.util.DLog;
import com.selvirel.util.ListUtils;
import com.selvirel.util.WeakHandler;
import com.selvirel.video.qkdbase.ad.AdConstants;
import com.selvirel.video.qkdbase.ad.AdManager2;
import com.selvirel.video.qkdbase.ad.WeatherAdManager;
import com.selvirel.video.qkdbase.ad.cpc.CpcFirstAdWaitManager;
import com.selvirel.video.qkdbase.ad.cpc.util.CpcAdUtil;
import com.selvirel.video.qkdbase.ad.utils.AdTagCacheManager;
import com.selvirel.video.qkdbase.ad.utils.AdUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import selvirel.thread.QTThreadFactory;
import selvirel.thread.ThreadPriority;

import statistic.report.ReportUtil;

/**
 * 广告缓存管理类
 */
public class CpcAdPoolManager2 {

    /**
     * Target size for the video feed, weather feed, small video feed, small video detail and small
     * video content pools, and the stop limit onAdLoaded uses for VIDEO_FEED.
     */
    public static int feedCapacity = 3;
    /**
     * Target size for the video detail pool and the clean-finish pool, and the stop limit
     * onAdLoaded uses for every placement other than VIDEO_FEED.
     */
    public static int detailCapacity = 2;
    /**
     * Target size for the video-end feed, video-end detail, stripe, coin and clean-app-exit pools.
     */
    public static int endCapacity = 1;

    private final String logTag = "AdCache";

    /**
     * 连续加载之间的间隔，单位毫秒
     */
    private static int retryDelayMs = 300;

    /**
     * Set true when loadAd sends a request and false when its result arrives; pollFromPool reads
     * it so that a non-empty pool already being loaded does not get a second refill.
     */
    private boolean isPreloading;

    /**
     * Once set, later preloadCpcAd calls return at once, so the startup chain is started from the
     * first call.
     */
    private AtomicBoolean preloadStarted = new AtomicBoolean(false);

    /**
     * Filled with slot ids from WeatherAdManager instead of AdManager2, and checked against them
     * again in pollFromPool.
     */
    private List<CpcResponse> weatherFeedPool = new CopyOnWriteArrayList<>();

    /**
     * The pools are CopyOnWriteArrayList so pollFromPool can remove entries while iterating and
     * loader callbacks can add entries from other threads without a
     * ConcurrentModificationException.
     */
    private List<CpcResponse> feedPool = new CopyOnWriteArrayList<>();
    private List<CpcResponse> detailPool = new CopyOnWriteArrayList<>();

    private List<CpcResponse> smallFeedPool = new CopyOnWriteArrayList<>();
    private List<CpcResponse> smallDetailPool = new CopyOnWriteArrayList<>();

    private List<CpcResponse> feedEndPool = new CopyOnWriteArrayList<>();
    private List<CpcResponse> detailEndPool = new CopyOnWriteArrayList<>();

    private List<CpcResponse> smallContentPool = new CopyOnWriteArrayList<>();
    private List<CpcResponse> stripePool = new CopyOnWriteArrayList<>();
    private List<CpcResponse> coinPool = new CopyOnWriteArrayList<>();

    // 清理结束全屏广告池子
    private List<CpcResponse> cleanFinishPool = new CopyOnWriteArrayList<>();
    // 清理退出应用全屏广告池子
    private List<CpcResponse> cleanAppExitPool = new CopyOnWriteArrayList<>();

    /**
     * True until the first VIDEO_FEED poll; that poll skips the refill step in pollFromPool, and
     * reset sets the flag back to true.
     */
    private boolean firstFeedPending = true;

    /**
     * Number of further successful loads the current chain still wants. Each preload method
     * overwrites it before calling loadAd, each success lowers it by one, and onAdLoaded sets it
     * to 0 once the pool reaches its limit. It is one field for all placements.
     */
    private int preloadCount;

    /**
     * Sequence number handed to CpcAdLoader.load; every request takes the current value and
     * post-increments it.
     */
    private int requestSeq;

    // 信息流广告补充加载中
    private boolean feedCallbackPending;
    // 详情广告补充加载中
    private boolean detailCallbackPending;

    // 小视频信息流广告补充加载中
    private boolean smallFeedCallbackPending;
    // 小视频详情广告补充加载中
    private boolean smallDetailCallbackPending;

    // 视频末尾信息流广告补充加载中
    private boolean endFeedCallbackPending;
    // 视频末尾详情广告补充加载中
    private boolean endDetailCallbackPending;

    // 小视频内容广告补充加载中
    private boolean smallContentCallbackPending;

    // 短视频插屏广告补充加载中
    private boolean stripeCallbackPending;

    /**
     * Created lazily by loadAd and set to null by reset, so the next loadAd builds a new loader.
     */
    private CpcAdLoader loader;

    /**
     * Startup chain for the video pools. Each preload method reports its own placement when it is
     * done, so the order is VIDEO_FEED, VIDEO_STRIPE, VIDEO_END_FEED, then either
     * SMALL_VIDEO_DETAIL followed by VIDEO_DETAIL, or VIDEO_DETAIL alone. A VIDEO_DETAIL report
     * falls to the default case and ends the chain.
     */
    private OnPreloadListener feedListener = new OnPreloadListener() {
        @Override
        public void onPreload(AdConstants.AdPlot plot) {
            switch (plot) {
                case VIDEO_FEED:
                    preloadVideoStripe(feedListener);
                    break;
                case VIDEO_STRIPE:
                    preloadVideoFeedEnd(feedListener);
                    break;
                case VIDEO_END_FEED:
                    // With the flag off, the small video detail pool is filled first and its
                    // completion reaches the SMALL_VIDEO_DETAIL case, which then fills
                    // VIDEO_DETAIL, so both pools get loaded; with the flag on, the small video
                    // detail pool is skipped.
                    if (!AbTestManager.getInstance().isPreloadVideoDetailAd()) {
                        preloadSmallVideoDetail(feedListener);
                    } else {
                        preloadVideoDetail(feedListener);
                    }

                    break;
                case SMALL_VIDEO_DETAIL:
                    preloadVideoDetail(feedListener);
                    break;
                default:
                    break;

            }
        }
    };

    /**
     * Small video chain started by requestSmallVideoFeed: SMALL_VIDEO_FEED, then
     * SMALL_VIDEO_DETAIL, then SMALL_VIDEO_CONTENT, whose report hits the default case and ends
     * the chain.
     */
    private OnPreloadListener smallListener = new OnPreloadListener() {
        @Override
        public void onPreload(AdConstants.AdPlot plot) {
            switch (plot) {
                case SMALL_VIDEO_FEED:
                    preloadSmallVideoDetail(smallListener);
                    break;
                case SMALL_VIDEO_DETAIL:
                    preloadSmallVideoContent(smallListener);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Created lazily on the main thread to post delayed retries from loadAd; reset cancels
     * everything it has queued.
     */
    private WeakHandler handler;

    /**
     * Uses the holder idiom: the instance is built on first access under the JVM's class
     * initialization guarantee, so no explicit locking is needed.
     */
    public static CpcAdPoolManager2 getInstance() {
        return CpcAdPoolManager2.Holder.instance;
    }

    private static class Holder {
        private static CpcAdPoolManager2 instance = new CpcAdPoolManager2();
    }


    public void initAdFactory(Context context, boolean isTest) {
        CpcAdFactory.getInstance().initialize(context, isTest);
    }

    /**
     * Called with the placement whose preload step has ended, whether its pool was full, it had no
     * slot id, it loaded enough ads or it gave up after failures; callers use it to start the next
     * step or to clear a pending flag.
     */
    public interface OnPreloadListener {
        void onPreload(AdConstants.AdPlot plot);
    }

    /**
     * Loads the weather feed pool right away with no listener, then after 3000 ms starts the video
     * chain through feedListener.
     */
    public void preloadCpcAd() {
        if (preloadStarted.get()) {
            return;
        }
        preloadStarted.set(true);

        boolean mainThread = AppUtil.isMainThread();
        DLog.debug("AdManager", "//// preloadCpcAd~~ mainThread = " + mainThread);

        if (mainThread) {
            // On the main thread the weather load moves to a worker. loadAd then sees a non-main
            // thread, so its retries sleep on that worker instead of posting to the handler.
            QTThreadFactory.getExecutor(ThreadPriority.IMMEDIATE).execute(() -> {
                preloadWeatherFeed(null);
            });
        } else {
            preloadWeatherFeed(null);
        }


        HandleActionManager.getInstance().postDelayed(() -> preloadVideoFeed(feedListener), 3000L);
    }

    /**
     * Follows the same pattern as the other preload methods, except that the slot id comes from
     * WeatherAdManager. Example: with 1 ad pooled and feedCapacity 3, preloadCount becomes 2 and
     * loadAd keeps requesting until two loads have succeeded.
     */
    public void preloadWeatherFeed(OnPreloadListener listener) {
        if (weatherFeedPool != null && weatherFeedPool.size() >= feedCapacity) {
            if (listener != null) {
                DLog.debug(logTag, "VideoFeed pool ad is full");
                listener.onPreload(AdConstants.AdPlot.WEATHER_NEWS_FEED);
            }
            return;
        }
        DLog.debug(logTag, "start preloadCpcFeedAd");
        // An empty slot id means the placement has no configured slot; the listener is still
        // called so that a chain can move on.
        String adId = WeatherAdManager.getInstance().getSlotId(AdConstants.AdPlot.WEATHER_NEWS_FEED, 1);
        if (TextUtils.isEmpty(adId)) {
            if (listener != null) {
                listener.onPreload(AdConstants.AdPlot.WEATHER_NEWS_FEED);
            }
            return;
        }

        preloadCount = feedCapacity - weatherFeedPool.size();
        loadAd(true, requestSeq++, AdConstants.AdPlot.WEATHER_NEWS_FEED, adId, weatherFeedPool, listener);
    }

    /**
     * If the pool is full or has no slot id, the listener is called at once. Otherwise loadAd is
     * asked for the missing count and calls the listener after the last load. Example: 0 pooled
     * gives preloadCount 3.
     */
    private void preloadVideoFeed(OnPreloadListener listener) {
        if (feedPool != null && feedPool.size() >= feedCapacity) {
            if (listener != null) {
                DLog.debug(logTag, "VideoFeed pool ad is full");
                listener.onPreload(AdConstants.AdPlot.VIDEO_FEED);
            }
            return;
        }
        DLog.debug(logTag, "start preloadCpcFeedAd");
        String adId = AdManager2.getInstance().getSlotId(AdConstants.AdPlot.VIDEO_FEED, 1);
        if (TextUtils.isEmpty(adId)) {
            if (listener != null) {
                listener.onPreload(AdConstants.AdPlot.VIDEO_FEED);
            }
            return;
        }

        preloadCount = feedCapacity - feedPool.size();
        loadAd(true, requestSeq++, AdConstants.AdPlot.VIDEO_FEED, adId, feedPool, listener);
    }

    /**
     * Same pattern as preloadVideoFeed, with detailCapacity as the target; with 1 pooled and
     * capacity 2, one request is made.
     */
    private void preloadVideoDetail(OnPreloadListener listener) {
        if (detailPool != null && detailPool.size() >= detailCapacity) {
            if (listener != null) {
                DLog.debug(logTag, "VideoDetail pool ad is full");
                listener.onPreload(AdConstants.AdPlot.VIDEO_DETAIL);
            }
            return;
        }
        DLog.debug(logTag, "start preloadCpcDetailAd");
        String adId = AdManager2.getInstance().getSlotId(AdConstants.AdPlot.VIDEO_DETAIL, 1);
        if (TextUtils.isEmpty(adId)) {
            if (listener != null) {
                listener.onPreload(AdConstants.AdPlot.VIDEO_DETAIL);
            }
            return;
        }

        preloadCount = detailCapacity - detailPool.size();
        loadAd(true, requestSeq++, AdConstants.AdPlot.VIDEO_DETAIL, adId, detailPool, listener);
    }

    /**
     * Public entry point for the small video chain; see smallListener for the order.
     */
    public void requestSmallVideoFeed() {
        preloadSmallVideoFeed(smallListener);
    }

    /**
     * Passes false as isFeed to loadAd, unlike the long-video feed and detail pools.
     */
    private void preloadSmallVideoFeed(OnPreloadListener listener) {
        if (smallFeedPool != null && smallFeedPool.size() >= feedCapacity) {
            if (listener != null) {
                DLog.debug(logTag, "SmallVideoFeed pool ad is full");
                listener.onPreload(AdConstants.AdPlot.SMALL_VIDEO_FEED);
            }
            return;
        }

        if (smallFeedPool == null) {
            smallFeedPool = new CopyOnWriteArrayList<>();
        }

        DLog.debug(logTag, "start preloadCpcSmallVideoFeedAd size = " + smallFeedPool.size());
        String adId = AdManager2.getInstance().getSlotId(AdConstants.AdPlot.SMALL_VIDEO_FEED, 1);
        if (TextUtils.isEmpty(adId)) {
            if (listener != null) {
                listener.onPreload(AdConstants.AdPlot.SMALL_VIDEO_FEED);
            }
            return;
        }

        preloadCount = feedCapacity - smallFeedPool.size();
        loadAd(false, requestSeq++, AdConstants.AdPlot.SMALL_VIDEO_FEED, adId, smallFeedPool, listener);
    }


    /**
     * Uses feedCapacity, not detailCapacity, as its target, so up to 3 ads are requested here.
     */
    private void preloadSmallVideoDetail(OnPreloadListener listener) {
        if (smallDetailPool != null && smallDetailPool.size() >= feedCapacity) {
            if (listener != null) {
                DLog.debug(logTag, "SmallDetail pool ad is full");
                listener.onPreload(AdConstants.AdPlot.SMALL_VIDEO_DETAIL);
            }
            return;
        }

        if (smallDetailPool == null) {
            smallDetailPool = new CopyOnWriteArrayList<>();
        }

        DLog.debug(logTag, "start preloadCpcSmallDetailAd size = " + smallDetailPool.size());
        String adId = AdManager2.getInstance().getSlotId(AdConstants.AdPlot.SMALL_VIDEO_DETAIL, 1);
        if (TextUtils.isEmpty(adId)) {
            if (listener != null) {
                listener.onPreload(AdConstants.AdPlot.SMALL_VIDEO_DETAIL);
            }
            return;
        }

        preloadCount = feedCapacity - smallDetailPool.size();
        loadAd(false, requestSeq++, AdConstants.AdPlot.SMALL_VIDEO_DETAIL, adId, smallDetailPool, listener);
    }

    // 视频末尾信息流
    private void preloadVideoFeedEnd(OnPreloadListener listener) {
        if (feedEndPool != null && feedEndPool.size() >= endCapacity) {
            if (listener != null) {
                DLog.debug(logTag, "VideoFeedEnd pool ad is full");
                listener.onPreload(AdConstants.AdPlot.VIDEO_END_FEED);
            }
            return;
        }
        if (feedEndPool == null) {
            feedEndPool = new CopyOnWriteArrayList<>();
        }
        DLog.debug(logTag, "start preloadCpcVideoFeedEndAd size = " + feedEndPool.size());
        String adId = AdManager2.getInstance().getSlotId(AdConstants.AdPlot.VIDEO_END_FEED, 1);
        if (TextUtils.isEmpty(adId)) {
            if (listener != null) {
                listener.onPreload(AdConstants.AdPlot.VIDEO_END_FEED);
            }
            return;
        }

        // With the default endCapacity of 1, the pool is empty whenever this line is reached, so
        // this equals the gap.
        preloadCount = endCapacity;
        loadAd(true, requestSeq++, AdConstants.AdPlot.VIDEO_END_FEED, adId, feedEndPool, listener);
    }

    // 视频结束广告详情
    public void preloadVideoDetailEnd(OnPreloadListener listener) {
        if (detailEndPool != null && detailEndPool.size() >= endCapacity) {
            if (listener != null) {
                DLog.debug(logTag, "VideoDetailEnd pool ad is full");
                listener.onPreload(AdConstants.AdPlot.VIDEO_END_DETAIL);
            }
            return;
        }

        if (detailEndPool == null) {
            detailEndPool = new ArrayList<>();
        }
        DLog.debug(logTag, "start preloadCpcVideoDetailEndAd size = " + detailEndPool.size());
        String adId = AdManager2.getInstance().getSlotId(AdConstants.AdPlot.VIDEO_END_DETAIL, 1);
        if (TextUtils.isEmpty(adId)) {
            if (listener != null) {
                listener.onPreload(AdConstants.AdPlot.VIDEO_END_DETAIL);
            }
            return;
        }

        preloadCount = endCapacity;
        loadAd(true, requestSeq++, AdConstants.AdPlot.VIDEO_END_DETAIL, adId, detailEndPool, listener);
    }

    /**
     * Last step of the small video chain; smallListener's default case ends the chain when this
     * one reports.
     */
    private void preloadSmallVideoContent(OnPreloadListener listener) {
        if (smallContentPool != null && smallContentPool.size() >= feedCapacity) {
            if (listener != null) {
                DLog.debug(logTag, "SmallVideoContent pool ad is full");
                listener.onPreload(AdConstants.AdPlot.SMALL_VIDEO_CONTENT);
            }
            return;
        }
        if (smallContentPool == null) {
            smallContentPool = new CopyOnWriteArrayList<>();
        }

        DLog.debug(logTag, "start preloadCpcSmallVideoContentAd size =" + smallContentPool.size());
        String adId = AdManager2.getInstance().getSlotId(AdConstants.AdPlot.SMALL_VIDEO_CONTENT, 1);
        if (TextUtils.isEmpty(adId)) {
            if (listener != null) {
                listener.onPreload(AdConstants.AdPlot.SMALL_VIDEO_CONTENT);
            }
            return;
        }

        preloadCount = feedCapacity - smallContentPool.size();
        loadAd(false, requestSeq++, AdConstants.AdPlot.SMALL_VIDEO_CONTENT, adId, smallContentPool, listener);
    }

    // 视频内容插屏广告
    private void preloadVideoStripe(OnPreloadListener listener) {
        if (stripePool != null && stripePool.size() >= endCapacity) {
            if (listener != null) {
                DLog.debug(logTag, "VideoInsertAd pool ad is full");
                listener.onPreload(AdConstants.AdPlot.VIDEO_STRIPE);
            }
            return;
        }

        if (stripePool == null) {
            stripePool = new CopyOnWriteArrayList<>();
        }
        DLog.debug(logTag, "start preloadCpcVideoStripeAd size =" + stripePool.size());
        String adId = AdManager2.getInstance().getSlotId(AdConstants.AdPlot.VIDEO_STRIPE, 1);
        if (TextUtils.isEmpty(adId)) {
            if (listener != null) {
                listener.onPreload(AdConstants.AdPlot.VIDEO_STRIPE);
            }
            return;
        }

        preloadCount = endCapacity - stripePool.size();
        loadAd(false, requestSeq++, AdConstants.AdPlot.VIDEO_STRIPE, adId, stripePool, listener);
    }

    /**
     * Runs without a listener, so a full pool, a missing slot id or a finished load ends here
     * silently.
     */
    public void preloadCoinDialog() {
        if (coinPool != null && coinPool.size() >= endCapacity) {
            return;
        }

        if (coinPool == null) {
            coinPool = new CopyOnWriteArrayList<>();
        }

        DLog.debug(logTag, "start preloadCpcCoinDialogAd size =" + coinPool.size());
        String adId = AdManager2.getInstance().getSlotId(AdConstants.AdPlot.COIN_ALL, 1);
        if (TextUtils.isEmpty(adId)) {
            return;
        }

        preloadCount = endCapacity - coinPool.size();
        loadAd(false, requestSeq++, AdConstants.AdPlot.COIN_ALL, adId, coinPool, null);
    }


    /**
     * Public entry point: fills the clean-finish pool and, when that step reports, the
     * clean-app-exit pool.
     */
    public void preloadCleanFinishExit() {
        preloadCleanFinishFull();
    }

    // 清理结束全屏广告池
    private void preloadCleanFinishFull() {
        // Both clean pools load only when the placement's list model exists, is usable and is
        // marked as a clean full feed ad; if this check fails the app-exit step is never reached
        // either, because it only runs from the listener below.
        AdListModel2 listModel = AdManager2.getInstance().getAdListModel(AdConstants.AdPlot.CLEAN_FINISH_EXIT_FULL);
        if (listModel == null || !listModel.isAdUseable() || !listModel.isCleanFullFeedAd()) {
            return;
        }
        // The listener ignores the placement it is given and always moves on to the app-exit pool,
        // whether the finish pool was full, had no slot id or finished loading.
        preloadPool(AdConstants.AdPlot.CLEAN_FINISH_EXIT_FULL, cleanFinishPool, detailCapacity, new OnPreloadListener() {
            @Override
            public void onPreload(AdConstants.AdPlot plot) {
                preloadCleanAppExitFull();
            }
        });
    }

    // 清理退出应用广告池
    private void preloadCleanAppExitFull() {
        // The app-exit pool applies the same model check on its own placement before loading.
        AdListModel2 listModel = AdManager2.getInstance().getAdListModel(AdConstants.AdPlot.CLEAN_APP_EXIT_FULL);
        if (listModel == null || !listModel.isAdUseable() || !listModel.isCleanFullFeedAd()) {
            return;
        }
        preloadPool(AdConstants.AdPlot.CLEAN_APP_EXIT_FULL, cleanAppExitPool, endCapacity, null);
    }

    /**
     * Generic preload for a given pool and capacity, with the same full, no-slot and load outcomes
     * as the placement-specific methods. Example: the clean-finish pool, empty, with capacity 2,
     * gives preloadCount 2.
     */
    private void preloadPool(AdConstants.AdPlot adPlot, List<CpcResponse> pool, int capacity, OnPreloadListener listener) {
        if (pool != null && pool.size() >= capacity) {
            DLog.debug(logTag, adPlot + " pool ad is full");
            if (listener != null) {
                listener.onPreload(adPlot);
            }
            return;
        }

        DLog.debug(logTag, adPlot + "start preloadAd");
        String adId = AdManager2.getInstance().getSlotId(adPlot, 1);
        if (TextUtils.isEmpty(adId)) {
            if (listener != null) {
                listener.onPreload(adPlot);
            }
            return;
        }

        preloadCount = capacity - pool.size();
        loadAd(true, requestSeq++, adPlot, adId, pool, listener);
    }

    /**
     * Synchronized on the manager, so it shares one monitor with getCachedAd, pollFromPool and
     * onAdConsumed. It reports the request, marks isPreloading and hands the request to the loader
     * along with whether the caller is on the main thread; the callback below decides whether to
     * repeat the request or to end the step.
     */
    private synchronized void loadAd(boolean isFeed, int requestSeq, AdConstants.AdPlot plot, String adId,
                                     List<CpcResponse> responses, final OnPreloadListener listener) {
        DLog.debug(logTag, plot + ", " + "slotId = " + adId);
        ReportUtil.reportAdRequest(ReportInfo.newInstance()
                .setFrom("1")
                .setType(null)
                .setPosition(AdUtil.getPosition(plot))
                .setSlotId(adId));
        isPreloading = true;
        if (loader == null) {
            loader = new CpcAdLoader();
        }
        loader.load(isFeed, AppUtil.isMainThread(), requestSeq, adId, plot, new CpcAdLoader.OnCpcAdListener() {

            @Override
            public void onAdLoaded(int position, AdConstants.AdPlot adPlot, CpcResponse response) {
                // Without a target list the result is dropped and neither counters nor the
                // listener are touched.
                if (responses == null) {
                    return;
                }
                // A success clears the shared failure count, so the next failure is again allowed
                // one retry.
                failCount = 0;
                --preloadCount;

                // The pool is chosen by the placement the loader reports; the list passed in is
                // used only for placements getPool does not know.
                List<CpcResponse> realResponse = getPool(adPlot);
                if (realResponse == null) {
                    realResponse = responses;
                }
                // While CpcFirstAdWaitManager is waiting for a first feed or weather ad, the
                // response goes to it instead of the pool. It still counts against preloadCount,
                // so the pool ends up one ad short for that pass.
                if (adPlot == AdConstants.AdPlot.VIDEO_FEED && CpcFirstAdWaitManager.getInstance().isWaitingFeedAd()) {
                    CpcFirstAdWaitManager.getInstance().onFeedAdLoaded(response);
                } else if (adPlot == AdConstants.AdPlot.WEATHER_NEWS_FEED && CpcFirstAdWaitManager.getInstance().isWaitingWeatherAd()) {
                    CpcFirstAdWaitManager.getInstance().onWeatherAdLoaded(response);
                } else {
                    realResponse.add(response);
                }

                AdTagCacheManager.getInstance().recordCached(1, adPlot);
                // The stop limit is feedCapacity for VIDEO_FEED and detailCapacity for every other
                // placement, compared with the list passed in. Example: a small video feed list
                // that reaches 2 entries meets detailCapacity 2, so preloadCount drops to 0 and
                // loading stops.
                int limit = adPlot == AdConstants.AdPlot.VIDEO_FEED ? feedCapacity : detailCapacity;
                if (responses.size() >= limit) {
                    preloadCount = 0;
                }

                ReportUtil.reportAdLoaded(ReportInfo.newInstance()
                        .setFrom("1")
                        .setType(null)
                        .setPosition(AdUtil.getPosition(adPlot))
                        .setSlotId(adId)
                        .setTitle(response.getICliBundle().title));

                DLog.debug(logTag, "preloadAD success :" + response.requestId + " , type= " + adPlot + ", id= " + adId
                        + " , mPreloadCount=" + preloadCount + ", title = " + response.getICliBundle().title);

                // Cleared before any retry is queued, so a poll that arrives during the retry
                // delay may start its own refill.
                isPreloading = false;
                // On the main thread the next request is posted through the handler after
                // retryDelayMs (300 ms by default); on any other thread this thread sleeps and
                // then calls loadAd directly.
                if (preloadCount > 0) {
                    if (AppUtil.isMainThread()) {
                        if (handler == null) {
                            handler = new WeakHandler();
                        }
                        // The sequence number is taken when the posted task runs, not when it is
                        // queued.
                        handler.postDelayed(() -> loadAd(isFeed, CpcAdPoolManager2.this.requestSeq++, adPlot, adId, responses, listener), retryDelayMs);
                    } else {
                        try {
                            Thread.sleep(retryDelayMs);
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }
                        loadAd(isFeed, CpcAdPoolManager2.this.requestSeq++, adPlot, adId, responses, listener);
                    }
                } else {
                    // The listener runs only after the last wanted load, which is what moves a
                    // chain to its next placement.
                    if (listener != null) {
                        listener.onPreload(adPlot);
                    }
                }
            }

            @Override
            public void onAdLoadFailed(String content) {
                DLog.debug(logTag, "onLoadFailed:" + content);
                isPreloading = false;
                if (++failCount < 2) {
                    ReportUtil.reportAdFailed(ReportInfo.newInstance()
                            .setFrom("1")
                            .setPosition(AdUtil.getPosition(plot))
                            .setType(null)
                            .setSlotId(adId)
                            .setErrorMsg(content));
                    // With preloadCount already at zero, neither a retry nor the listener runs on
                    // this path.
                    if (preloadCount > 0) {
                        if (AppUtil.isMainThread()) {
                            if (handler == null) {
                                handler = new WeakHandler();
                            }
                            handler.postDelayed(() -> loadAd(isFeed, CpcAdPoolManager2.this.requestSeq++, plot, adId, responses, listener), retryDelayMs);
                        } else {
                            try {
                                Thread.sleep(retryDelayMs);
                            } catch (Throwable throwable) {
                                throwable.printStackTrace();
                            }
                            loadAd(isFeed, CpcAdPoolManager2.this.requestSeq++, plot, adId, responses, listener);
                        }
                    }
                } else {
                    // Giving up ends the step for the listener and then tells
                    // CpcFirstAdWaitManager, if it is waiting, that no first feed or weather ad
                    // will come.
                    if (listener != null) {
                        listener.onPreload(plot);
                    }
                    if (plot == AdConstants.AdPlot.VIDEO_FEED && CpcFirstAdWaitManager.getInstance().isWaitingFeedAd()) {
                        CpcFirstAdWaitManager.getInstance().onFeedAdFailed();
                    } else if (plot == AdConstants.AdPlot.WEATHER_NEWS_FEED && CpcFirstAdWaitManager.getInstance().isWaitingWeatherAd()) {
                        CpcFirstAdWaitManager.getInstance().onWeatherAdFailed();
                    }
                }
            }
        });
    }

    /**
     * Maps each known placement to its pool; only VIDEO_FEED and VIDEO_DETAIL pass true as isFeed,
     * which pollFromPool forwards to its refill request. Placements not listed return null and
     * start no refill.
     */
    public synchronized CpcResponse getCachedAd(AdConstants.AdPlot adPlot) {
        CpcResponse response = null;
        switch (adPlot) {
            case VIDEO_FEED:
                return pollFromPool(true, feedPool, adPlot);
            case VIDEO_DETAIL:
                return pollFromPool(true, detailPool, adPlot);
            case VIDEO_STRIPE:
                return pollFromPool(false, stripePool, adPlot);
            case SMALL_VIDEO_DETAIL:
                return pollFromPool(false, smallDetailPool, adPlot);
            case SMALL_VIDEO_FEED:
                return pollFromPool(false, smallFeedPool, adPlot);
            case SMALL_VIDEO_CONTENT:
                return pollFromPool(false, smallContentPool, adPlot);
            case VIDEO_END_FEED:
                return pollFromPool(false, feedEndPool, adPlot);
            case VIDEO_END_DETAIL:
                return pollFromPool(false, detailEndPool, adPlot);
            case COIN_ALL:
                return pollFromPool(false, coinPool, adPlot);
            case CLEAN_FINISH_EXIT_FULL:
                return pollFromPool(false, cleanFinishPool, adPlot);
            case CLEAN_APP_EXIT_FULL:
                return pollFromPool(false, cleanAppExitPool, adPlot);
            case WEATHER_NEWS_FEED:
                return pollFromPool(false, weatherFeedPool, adPlot);
            default:
                break;
        }
        return response;
    }

    /**
     * Same placement-to-pool mapping as getCachedAd, used by onAdLoaded; null for any other
     * placement.
     */
    private List<CpcResponse> getPool(AdConstants.AdPlot plot) {
        switch (plot) {
            case VIDEO_FEED:
                return feedPool;
            case VIDEO_DETAIL:
                return detailPool;
            case VIDEO_STRIPE:
                return stripePool;
            case SMALL_VIDEO_DETAIL:
                return smallDetailPool;
            case SMALL_VIDEO_FEED:
                return smallFeedPool;
            case SMALL_VIDEO_CONTENT:
                return smallContentPool;
            case VIDEO_END_FEED:
                return feedEndPool;
            case VIDEO_END_DETAIL:
                return detailEndPool;
            case COIN_ALL:
                return coinPool;
            case CLEAN_FINISH_EXIT_FULL:
                return cleanFinishPool;
            case CLEAN_APP_EXIT_FULL:
                return cleanAppExitPool;
            case WEATHER_NEWS_FEED:
                return weatherFeedPool;
            default:
                return null;
        }
    }

    /**
     * Checks the VIDEO_FEED pool only, under the manager's monitor.
     */
    public synchronized boolean hasFeedAd() {
        return feedPool != null && feedPool.size() > 0;
    }

    /**
     * Failure counter shared by every loadAd callback; see onAdLoadFailed for how it limits
     * retries.
     */
    private int failCount;

    /**
     * Scans the pool from the head, drops entries whose adSlotId matches neither the placement's
     * current primary nor its secondary slot id, and removes and returns the first entry that
     * matches. It then starts a refill. Example: with [A on an old slot, B on the current slot], A
     * is dropped, B is returned and the pool is left empty.
     */
    private synchronized CpcResponse pollFromPool(boolean isFeed, List<CpcResponse> responses, AdConstants.AdPlot adPlot) {
        CpcResponse response = null;

        if (responses.size() > 0) {
            // 拿一次广告就要加载一次广告
            try {
                for (CpcResponse item : responses) {
                    // Recorded for every entry visited, including mismatched entries that are
                    // dropped rather than returned.
                    AdTagCacheManager.getInstance().recordConsumed(1, adPlot);
                    String slotId;
                    // The weather placement has no secondary slot, so its secondary id is null and
                    // only its primary id is matched.
                    if (adPlot == AdConstants.AdPlot.WEATHER_NEWS_FEED) {
                        slotId = WeatherAdManager.getInstance().getSlotId(adPlot, 1);
                    } else {
                        slotId = AdManager2.getInstance().getSlotId(adPlot, 1);
                    }
                    String anotherSlotId;
                    if (adPlot == AdConstants.AdPlot.WEATHER_NEWS_FEED) {
                        anotherSlotId = null;
                    } else {
                        anotherSlotId = AdManager2.getInstance().getSecondarySlotId(adPlot, 1);
                    }

                    // A null entry fails both checks, so it is skipped and left in the pool.
                    if (item != null && !TextUtils.equals(slotId, item.adSlotId) && !TextUtils.equals(anotherSlotId, item.adSlotId)) {
                        // Id错乱了
                        DLog.debug(logTag, String.format(">>>>>>>> %s, 错乱的~ remove response: title = %s, id= %s, errorId = %s, size = %s", adPlot.name(),
                                item.getICliBundle() != null ? item.getICliBundle().title : "", slotId, item.adSlotId, responses.size()));
                        // Removing inside the for-each loop is allowed because a
                        // CopyOnWriteArrayList iterator walks a snapshot of the list.
                        responses.remove(item);
                        continue;
                    }

                    if (item != null) {
                        DLog.debug(logTag, adPlot + " get！remove response:" + (item.getICliBundle() != null ? item.getICliBundle().title : ""));
                        response = item;
                        responses.remove(response);
                        break;
                    }
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }


        DLog.debug(logTag, adPlot.name() + " == " + (response != null && response.getICliBundle() != null ? response.getICliBundle().title : ""));
        // The first VIDEO_FEED poll after startup or after reset skips the refill.
        if (adPlot == AdConstants.AdPlot.VIDEO_FEED && firstFeedPending) {
            firstFeedPending = false;
        } else {
            // A refill starts when no load is running, or when the pool is empty, and the pool is
            // below the size CpcAdUtil returns for the placement. Example: with limit 3, 1 ad left
            // and no load running, preloadCount becomes 2.
            int limit = CpcAdUtil.getPoolSize(adPlot);
            DLog.debug(logTag, adPlot.name() + " ， mIsPreloading = " + isPreloading);
            if ((!isPreloading || responses.size() <= 0) && responses.size() < limit) {
                String slotId;
                if (adPlot == AdConstants.AdPlot.WEATHER_NEWS_FEED) {
                    slotId = WeatherAdManager.getInstance().getSlotId(adPlot, 1);
                } else {
                    slotId = AdManager2.getInstance().getSlotId(adPlot, 1);
                }
                // The refill uses a fresh slot id lookup and no listener, so it does not continue
                // any chain.
                if (!TextUtils.isEmpty(slotId)) {
                    preloadCount = limit - responses.size();
                    DLog.debug(logTag, adPlot.name() + " ，preloadAD should preloadCount = " + preloadCount);
                    // Start the refill off the main thread; requestSeq is taken before the task is queued.
                    if (AppUtil.isMainThread()) {
                        final int seq = requestSeq++;
                        QTThreadFactory.getExecutor(ThreadPriority.IMMEDIATE).execute(() -> {
                            loadAd(isFeed, seq, adPlot, slotId, responses, null);
                        });
                    } else {
                        // This method and loadAd synchronize on the same object, so the direct
                        // call re-enters the monitor it already holds.
                        loadAd(isFeed, requestSeq++, adPlot, slotId, responses, null);
                    }
                }
            }
        }
        return response;
    }

    /**
     * Drops the head of the placement's pool and refills it. A per-placement pending flag stops
     * overlapping refills from this method; the flag is cleared only when that preload's listener
     * fires. COIN_ALL, the clean placements and WEATHER_NEWS_FEED fall to the default case and
     * change nothing.
     */
    public synchronized void onAdConsumed(AdConstants.AdPlot plot) {
        switch (plot) {
            case VIDEO_FEED:
                removeHead(feedPool);
                if (!feedCallbackPending) {
                    feedCallbackPending = true;
                    preloadVideoFeed(new OnPreloadListener() {
                        @Override
                        public void onPreload(AdConstants.AdPlot adPlot) {
                            feedCallbackPending = false;
                        }
                    });
                }
                break;
            case VIDEO_DETAIL:
                removeHead(detailPool);
                if (!detailCallbackPending) {
                    detailCallbackPending = true;
                    preloadVideoDetail(new OnPreloadListener() {
                        @Override
                        public void onPreload(AdConstants.AdPlot adPlot) {
                            detailCallbackPending = false;
                        }
                    });
                }
                break;
            case VIDEO_STRIPE:
                removeHead(stripePool);
                if (!stripeCallbackPending) {
                    stripeCallbackPending = true;
                    preloadVideoStripe(new OnPreloadListener() {
                        @Override
                        public void onPreload(AdConstants.AdPlot adPlot) {
                            stripeCallbackPending = false;
                        }
                    });
                }
                break;
            case SMALL_VIDEO_DETAIL:
                removeHead(smallDetailPool);
                if (!smallDetailCallbackPending) {
                    smallDetailCallbackPending = true;
                    preloadSmallVideoDetail(new OnPreloadListener() {
                        @Override
                        public void onPreload(AdConstants.AdPlot adPlot) {
                            smallDetailCallbackPending = false;
                        }
                    });
                }
                break;
            case SMALL_VIDEO_FEED:
                removeHead(smallFeedPool);
                if (!smallFeedCallbackPending) {
                    smallFeedCallbackPending = true;
                    preloadSmallVideoFeed(new OnPreloadListener() {
                        @Override
                        public void onPreload(AdConstants.AdPlot adPlot) {
                            smallFeedCallbackPending = false;
                        }
                    });
                }
                break;
            case SMALL_VIDEO_CONTENT:
                removeHead(smallContentPool);
                if (!smallContentCallbackPending) {
                    smallContentCallbackPending = true;
                    preloadSmallVideoContent(new OnPreloadListener() {
                        @Override
                        public void onPreload(AdConstants.AdPlot adPlot) {
                            smallContentCallbackPending = false;
                        }
                    });
                }
                break;
            case VIDEO_END_FEED:
                removeHead(feedEndPool);
                if (!endFeedCallbackPending) {
                    endFeedCallbackPending = true;
                    preloadVideoFeedEnd(new OnPreloadListener() {
                        @Override
                        public void onPreload(AdConstants.AdPlot adPlot) {
                            endFeedCallbackPending = false;
                        }
                    });
                }
                break;
            case VIDEO_END_DETAIL:
                removeHead(detailEndPool);
                if (!endDetailCallbackPending) {
                    endDetailCallbackPending = true;
                    preloadVideoDetailEnd(new OnPreloadListener() {
                        @Override
                        public void onPreload(AdConstants.AdPlot adPlot) {
                            endDetailCallbackPending = false;
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    /**
     * Removes index 0 only when it is a valid index, so an empty pool is left unchanged.
     */
    private void removeHead(List<CpcResponse> pool) {
        if (!ListUtils.isValidIndex(0, pool)) {
            return;
        }
        pool.remove(0);
    }

    /**
     * Restores the first-feed skip, drops the loader and cancels queued handler retries. The
     * pools, counters, pending flags and preloadStarted are left as they are.
     */
    public void reset() {
        firstFeedPending = true;
        loader = null;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * Static slot for the latest ad fetched by requestFeedAdOnce; that ad is never put into
     * feedPool.
     */
    private static CpcResponse onceFeedResponse;

    public CpcResponse getOnceFeedResponse() {
        return onceFeedResponse;
    }

    /**
     * Runs on a background executor with its own loader and a fixed sequence number, leaving the
     * shared loader, requestSeq, preloadCount and failCount untouched. A failed load is ignored.
     */
    public void requestFeedAdOnce() {
        QTThreadFactory.getExecutor(ThreadPriority.IMMEDIATE).execute(() -> {
            String adId = AdManager2.getInstance().getSlotId(AdConstants.AdPlot.VIDEO_FEED, 1);
            if (TextUtils.isEmpty(adId)) {
                DLog.error(logTag, "requestFeedAdOnce slotId is null --");
                return;
            }
            DLog.info(logTag, "requestFeedAdOnce slotId  = " + adId);
            CpcAdLoader loader = new CpcAdLoader();
            loader.load(true, AppUtil.isMainThread(), 9099, adId, AdConstants.AdPlot.VIDEO_FEED, new CpcAdLoader.OnCpcAdListener() {
                @Override
                public void onAdLoaded(int position, AdConstants.AdPlot adPlot, CpcResponse response) {
                    onceFeedResponse = response;
                    // The ad is forwarded only while CpcFirstAdWaitManager is waiting; otherwise
                    // it stays available only through getOnceFeedResponse.
                    if (CpcFirstAdWaitManager.getInstance().isWaitingFeedAd()) {
                        CpcFirstAdWaitManager.getInstance().onFeedAdLoaded(response);
                    }
                }

                @Override
                public void onAdLoadFailed(String msg) {
                }
            });
        });
    }
}
