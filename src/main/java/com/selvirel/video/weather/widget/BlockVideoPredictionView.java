/*
 * Shows a paging carousel of video covers as a home block, fed by a video LiveData held in a view
 * model obtained from the hosting FragmentActivity. The view observes that LiveData only while
 * attached to a window, and setData either renders the current value or asks the view model to
 * load. Each non-empty list shows the block, replaces the adapter data, resyncs the dot indicator
 * and restarts a 3000 ms auto-advance driven by a Handler that holds the view weakly. Touching the
 * pager pauses auto-advance until the finger lifts. Page changes and taps are reported as event
 * 4061, and a tap also routes away and marks the video as selected.
 */
package com.selvirel.video.weather.widget;

import android.arch.lifecycle.Observer;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.norvarel.framework.router.Router;
import com.noober.background.drawable.DrawableCreator;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.util.LoadImageUtil;
import com.selvirel.util.ScreenUtil;
import com.selvirel.video.qkdbase.manager.CCWeatherManager;
import com.selvirel.video.qkdbase.util.ResourceUtil;
import com.selvirel.video.qkdbase.widget.indicator.CircleNavigator;
import com.selvirel.video.qkdbase.widget.indicator.MagicIndicator;
import com.selvirel.video.qkdbase.widget.indicator.ViewPagerHelper;
import com.selvirel.video.weather.R;

import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

import statistic.report.ReportUtil;

/**
 * The context given to any constructor must be a FragmentActivity, because init and
 * onAttachedToWindow cast it to get the view model and the lifecycle owner.
 */
public class BlockVideoPredictionView extends FrameLayout implements Observer<List<VideoItemModel>> {
    /**
     * Corner radius applied to every cover image in bindData.
     */
    public final static int DP_6 = ScreenUtil.dp2px(6.0F);

    /**
     * Gap between pages, set on the ViewPager in initViewPaper.
     */
    public final static int DP_16 = ScreenUtil.dp2px(16.0F);

    /**
     * Subtracted from the container's measured width when each page's layout params are first
     * built in ViewHolder; DP_44 is the side of the centred play icon.
     */
    public final static int DP_60 = ScreenUtil.dp2px(60.0F);
    public final static int DP_44 = ScreenUtil.dp2px(44.0F);

    private CircleNavigator mCircleNavigator;
    private ScheduleHandler mScheduleHandler;

    private View mContaienrView;
    private TextView mTvTitle;
    private MagicIndicator mViewIndicator;
    private ViewPager mViewPager;
    private ImagePagerAdapter mImagePagerAdapter;
    /**
     * Set once in init; its getVideos LiveData drives onChanged and setData, and loadVideos is its
     * fallback when no list is cached.
     */
    private CCWeatherManager.VideoViewModel mVideoViewModel;

    public BlockVideoPredictionView(Context context) {
        this(context, null);
    }

    public BlockVideoPredictionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BlockVideoPredictionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The handler is created before any other step so that cancelAutoScroll and startAutoScroll
     * have something to act on once data arrives.
     */
    private void init(Context context) {
        mScheduleHandler = new ScheduleHandler(this);
        LayoutInflater.from(context).inflate(R.layout.home_block_video_prediction, this, true);
        int color = ResourceUtil.getAttrColor(context, R.attr.weather_content_bg);
        setBackground(new DrawableCreator.Builder().setSolidColor(color).build());
        mVideoViewModel = CCWeatherManager.VideoViewModel.of((FragmentActivity) getContext());
        mContaienrView = findViewById(R.id.clRoot);
        mTvTitle = findViewById(R.id.tvTitle);
        mViewIndicator = findViewById(R.id.viewIndicator);
        mViewPager = findViewById(R.id.viewPager);
        // Keeps up to three pages on each side of the current one instantiated, so nearby pages
        // are not destroyed and rebound on every swipe.
        mViewPager.setOffscreenPageLimit(3);
        initViewPaper();
        // The block stays hidden until updateVideos receives a non-empty list.
        mContaienrView.setVisibility(GONE);
    }

    private void initViewPaper() {
        // 设置适配器
        mImagePagerAdapter = new ImagePagerAdapter(mVideoViewModel, null);
        // The adapter is created with a null list, so getCount returns 0 and no page exists until
        // setNewData supplies models.
        mViewPager.setAdapter(mImagePagerAdapter);
        mViewPager.setPageTransformer(false, new AlphaAndScalePageTransformer());
        mViewPager.setPageMargin(DP_16);
        // 页面切换监听
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The page index maps straight into the adapter's current list; updateUI then
                // turns the model back into an index for the report.
                VideoItemModel videoItemModel = mImagePagerAdapter.getModels().get(position);
                updateUI(videoItemModel);
            }
        });
        // 滑动时禁止自动滚动
        mViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // DOWN always cancels the pending advance, MOVE cancels only if one is still
                // queued, and UP restarts the full 3000 ms countdown. CANCEL does not restart it,
                // so after a cancelled gesture auto-advance stays off until the next UP or data
                // update.
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN://按下时移除
                        cancelAutoScroll();
                        break;
                    case MotionEvent.ACTION_MOVE://移动时移除
                        if (mScheduleHandler.hasMessages(ScheduleHandler.MSG_HANDLER_SCROLL)) {
                            cancelAutoScroll();
                        }
                        break;
                    case MotionEvent.ACTION_UP://松开后重新开始自动滚动
                        startAutoScroll();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        break;
                }
                // Returning false leaves the event to the ViewPager's own touch handling, so
                // swiping still works while this listener only manages the timer.
                return false;
            }
        });
    }

    /**
     * indexOf matches by equals, so the first equal model wins: with models [a, b, a], selecting
     * page 2 reports "0". A model absent from the list reports nothing.
     */
    private void updateUI(VideoItemModel model) {
        int index = mImagePagerAdapter.getModels().indexOf(model);
        if(index >= 0) {
            ReportUtil.create(4061).put("action", "3").put("from", index + "").report();
        }
    }

    /**
     * Advances one page and wraps. With 3 pages at index 2, nextIndex 3 % 3 gives 0, and that jump
     * back to the first page is made without animation; every other step scrolls smoothly. It then
     * queues the next advance, or stops when there are 0 or 1 pages.
     */
    private void scrollToNext() {
        if (mViewPager != null && mImagePagerAdapter.getCount() > 1) {
            int nextIndex = mViewPager.getCurrentItem() + 1;
            int index = nextIndex % mImagePagerAdapter.getCount();
            boolean smoothScroll = index == 0 ? false : true;
            mViewPager.setCurrentItem(index, smoothScroll);
            startAutoScroll();
        } else {
            cancelAutoScroll();
        }
    }

    /**
     * 移除自动滑动
     */
    private void cancelAutoScroll() {
        // A null token removes every pending message and callback on this handler, not only
        // MSG_HANDLER_SCROLL.
        if (mScheduleHandler != null) {
            mScheduleHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 添加自动滑动
     */
    private void startAutoScroll() {
        // Cancelling first means at most one advance is ever queued, and each call restarts the
        // 3000 ms delay. Nothing is queued when there are fewer than two pages.
        if (mScheduleHandler != null) {
            cancelAutoScroll();
            if (mImagePagerAdapter != null && mImagePagerAdapter.getCount() > 1) {
                mScheduleHandler.sendEmptyMessageDelayed(ScheduleHandler.MSG_HANDLER_SCROLL, 3000);
            }
        }
    }

    /**
     * The navigator is built once with 3 dp dots, translucent white for idle and opaque white for
     * the selected one. When the pager has pages, the dot count is synced, layout is requested
     * only if the count changed, the current page is marked, and the indicator is hidden for a
     * single page. setNavigator and bind run on every call, even with an empty adapter.
     */
    public void attachIndicator(ViewPager viewPager) {
        if (mViewIndicator == null) {
            return;
        }

        if (mCircleNavigator == null) {
            mCircleNavigator = new CircleNavigator(viewPager.getContext());
            mCircleNavigator.setRadius(ScreenUtil.dp2px(3.0F));
            mCircleNavigator.setDefaultPaintColor(0x66ffffff)
                    .setIndicatorPaintColor(0xffffffff)
                    .invalidate();
        }

        if (viewPager.getAdapter() != null && viewPager.getAdapter().getCount() > 0) {
            int count = viewPager.getAdapter().getCount();
            boolean changed = mCircleNavigator.getCircleCount() != count;
            mCircleNavigator.setCircleCount(count);
            if (changed) {
                mCircleNavigator.requestLayout();
            }
            mCircleNavigator.onPageSelected(viewPager.getCurrentItem());
            mViewIndicator.setVisibility(count <= 1 ? GONE : VISIBLE);
        }
        mViewIndicator.setNavigator(mCircleNavigator);
        ViewPagerHelper.bind(mViewIndicator, viewPager);
        mCircleNavigator.notifyDataSetChanged();
    }

    /**
     * LiveData calls this on the main thread, both for new values and for the current value when
     * observation begins.
     */
    @Override
    public void onChanged(@Nullable List<VideoItemModel> models) {
        updateVideos(models);
    }

    /**
     * The adapter gets the new list first, so attachIndicator and startAutoScroll see the new page
     * count. The current item is clamped to the last valid index: if the pager was on page 4 and
     * the new list has 3 models, min(4, 2) reports page 2. A null or empty list hides the block
     * and stops auto-advance.
     */
    private void updateVideos(List<VideoItemModel> models) {
        if(models != null && !models.isEmpty()) {
            mContaienrView.setVisibility(VISIBLE);
            if(mImagePagerAdapter != null) {
                mImagePagerAdapter.setNewData(models);
            }
            attachIndicator(mViewPager);
            startAutoScroll();
            int current = Math.min(mViewPager.getCurrentItem(), mImagePagerAdapter.getCount() - 1);
            updateUI(mImagePagerAdapter.getModels().get(current));
        } else {
            mContaienrView.setVisibility(GONE);
            cancelAutoScroll();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The activity is the lifecycle owner, so if the LiveData already holds a list it is
        // delivered to onChanged as soon as the activity is active.
        mVideoViewModel.getVideos().observe(((FragmentActivity) getContext()), this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Pending advances are removed before the observer goes, so no scroll fires on a view that
        // is off screen.
        cancelAutoScroll();
        mVideoViewModel.getVideos().removeObserver(this);
        super.onDetachedFromWindow();
    }

    /**
     * With no cached list, the load result reaches the view only through onChanged, which means
     * only while the view is attached.
     */
    public void setData() {
        List<VideoItemModel> videoItemModels = mVideoViewModel.getVideos().getValue();
        if(videoItemModels == null || videoItemModels.isEmpty()) {
            mVideoViewModel.loadVideos();
        } else {
            updateVideos(videoItemModels);
        }
    }

    /**
     * The weak reference lets queued messages run without keeping a detached view alive. The
     * no-argument Handler constructor binds to the Looper of the thread that builds the view.
     */
    private static class ScheduleHandler extends Handler {
        /**
         * The only message code handleMessage acts on; any other code is ignored.
         */
        public static final int MSG_HANDLER_SCROLL = 9611;

        private WeakReference<BlockVideoPredictionView> mRef;

        public ScheduleHandler(BlockVideoPredictionView self) {
            mRef = new WeakReference<>(self);
        }

        @Override
        public void handleMessage(Message msg) {
            // The message is dropped once the view has been garbage collected.
            if (mRef != null && mRef.get() != null && msg != null && msg.what == MSG_HANDLER_SCROLL) {
                mRef.get().scrollToNext();
            }
        }
    }

    /**
     * Builds each page from a pooled ViewHolder and tags the page view with its holder, so
     * destroyItem can return the holder to the pool.
     */
    private static class ImagePagerAdapter extends PagerAdapter {
        private WeakReference<CCWeatherManager.VideoViewModel> mVMRef;

        private List<VideoItemModel> mModels;
        private ItemPool mItemPool;

        public ImagePagerAdapter(CCWeatherManager.VideoViewModel viewModel, List<VideoItemModel> models) {
            mVMRef = new WeakReference<>(viewModel);
            mModels = models;
            mItemPool = new ItemPool();
        }

        /**
         * A null list counts as zero pages.
         */
        @Override
        public int getCount() {
            return mModels == null ? 0 : mModels.size();
        }

        public List<VideoItemModel> getModels() {
            return mModels;
        }

        /**
         * The caller's list is kept by reference. A null list clears the models without notifying
         * the pager.
         */
        public void setNewData(List<VideoItemModel> models) {
            mModels = models;
            if (mModels != null) {
                notifyDataSetChanged();
            }
        }

        @Override
        @NonNull
        public View instantiateItem(@NonNull ViewGroup container, final int position) {
            ViewHolder viewHolder = mItemPool.obtainHolder(container);
            viewHolder.bindData(mModels.get(position).getCoverImgUrl());
            View itemView = viewHolder.getItemView();
            viewHolder.getItemView().setOnClickListener(v -> {
                jumpToVideoList(container.getContext(), mModels.get(position));
                ReportUtil.create(4061).put("action", "4").put("from", position + "").report();
            });
            itemView.setTag(viewHolder);
            container.addView(itemView);
            return itemView;
        }

        private void jumpToVideoList(Context context, VideoItemModel videoItemModel) {
            Router.build("qkan://app/cc_weather").go(context);
            CCWeatherManager.VideoViewModel.selectVideo(videoItemModel);
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            if (object instanceof View) {
                View view = (View) object;
                if (view.getTag() instanceof ViewHolder) {
                    mItemPool.recycleItem((ViewHolder) view.getTag());
                    container.removeView(view);
                }
            }
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }

        /**
         * Holders are polled from the head and offered at the tail, so the oldest recycled holder
         * is reused first. The deque is created on the first recycle.
         */
        private static class ItemPool {
            private Deque<ViewHolder> mHolders;

            public ViewHolder obtainHolder(ViewGroup parent) {
                ViewHolder viewHolder = null;
                if (mHolders != null && !mHolders.isEmpty()) {
                    viewHolder = mHolders.poll();
                } else {
                    viewHolder = new ViewHolder(parent);
                }
                return viewHolder;
            }

            public void recycleItem(ViewHolder viewHolder) {
                if (viewHolder != null) {
                    viewHolder.reset();
                }
                if (mHolders == null) {
                    mHolders = new ArrayDeque<>();
                }
                mHolders.offer(viewHolder);
            }
        }

        private static class ViewHolder {
            private View itemView;
            private SimpleDraweeView mCoverView;
            private ImageView mPlayIcon;

            /**
             * The page width comes from the container's measured width at construction time, and a
             * pooled holder keeps that width when it is reused.
             */
            public ViewHolder(ViewGroup parent) {
                FrameLayout itemView = new FrameLayout(parent.getContext());
                itemView.setLayoutParams(new ViewGroup.LayoutParams(parent.getMeasuredWidth() - DP_60, ViewGroup.LayoutParams.MATCH_PARENT));
                SimpleDraweeView mCoverView = new SimpleDraweeView(parent.getContext());
                mCoverView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

                ImageView mPlayIcon = new ImageView(parent.getContext());
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DP_44, DP_44);
                params.gravity = Gravity.CENTER;
                mPlayIcon.setLayoutParams(params);

                itemView.addView(mCoverView);
                itemView.addView(mPlayIcon);
                this.mCoverView = mCoverView;
                this.mPlayIcon = mPlayIcon;
                this.itemView = itemView;
            }

            public View getItemView() {
                return itemView;
            }

            /**
             * Rounding, placeholder and scale type are reapplied on each bind because holders are
             * reused. A uri ending in "gif" is formatted as gif and any other as webp, and the uri
             * must be non-null for endsWith.
             */
            public void bindData(String uri) {
                //  设置圆角
                GenericDraweeHierarchy hierarchy = mCoverView.getHierarchy();
                RoundingParams roundingParams = new RoundingParams()
                        .setCornersRadius(DP_6);
                hierarchy.setRoundingParams(roundingParams);
                hierarchy.setPlaceholderImage(R.color.color_a0d8d8d8);
                // 加载网络图片
                hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
                String url = LoadImageUtil.formatUrl(uri, uri.endsWith("gif") ? "gif" : "webp");
                LoadImageUtil.loadImage(mCoverView, url, R.color.color_a0d8d8d8, new ResizeOptions(ScreenUtil.dp2px(0), ScreenUtil.dp2px(0)),
                        ScalingUtils.ScaleType.CENTER_CROP, 0);

                mPlayIcon.setBackground(itemView.getContext().getResources().getDrawable(R.drawable.icon_video_play));
            }

            public void reset() {

            }
        }
    }

    /**
     * Shrinks and fades pages by their distance from the centre. At position -0.5 the scale is
     * about 0.9 and the alpha 0.75, and at ±1 they are about 0.8 and 0.5. Left-side pages pivot on
     * their right edge and right-side pages on their left edge, so shrunken neighbours stay next
     * to the centred page.
     */
    public static class AlphaAndScalePageTransformer implements ViewPager.PageTransformer {
        final float SCALE_MAX = 0.80f;
        final float ALPHA_MAX = 0.5f;

        @Override
        public void transformPage(View view, float position) {
            float scaleFactor = (position < 0 ? 0.19999999f : -0.19999999f) * position + 1;
            float alphaFactor = (position < 0 ? 0.5f : -0.5f) * position + 1;
            if (position < 0) {
                view.setPivotX(view.getWidth());
                view.setPivotY(view.getHeight() / 2);
            } else {
                view.setPivotX(0);
                view.setPivotY(view.getHeight() / 2);
            }
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);
            // The absolute value keeps alpha non-negative: at position 3 the factor is -0.5, so
            // the page is drawn at 0.5.
            view.setAlpha(Math.abs(alphaFactor));
        }
    }
}
