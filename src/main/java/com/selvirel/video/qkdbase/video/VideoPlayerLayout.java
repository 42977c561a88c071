package com.selvirel.video.qkdbase.video;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.IntDef;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norvarel.framework.core.utils.ClickUtil;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.util.ShareEnableManager;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.DLog;
import com.selvirel.util.LoadImageUtil;
import com.selvirel.util.NetworkUtil;
import com.selvirel.util.NumberUtil;
import com.selvirel.util.ResourcesUtils;
import com.selvirel.util.ScreenUtil;
import com.selvirel.util.SpUtil;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.R2;
import com.selvirel.video.qkdbase.event.SystemVolumeEvent;
import com.selvirel.video.qkdbase.manager.ContinuePlayTimerManager;
import com.selvirel.video.qkdbase.widget.MsgView;
import com.selvirel.video.qkdbase.widget.ProgressWheel;
import com.selvirel.video.qkdbase.widget.VideoContainerLayout;
import com.selvirel.video.qkdbase.widget.VideoDoubleClickEffectView;
import com.selvirel.video.qkdbase.widget.shimmer.ShimmerFrameLayout;
import com.selvirel.video.qkdbase.widget.timer.TimerManager;

import statistic.report.ReportUtil;

public class VideoPlayerLayout extends RelativeLayout {

    /**
     * Base delay in milliseconds. scheduleAutoHide multiplies it by 3 to give 3000 ms, and
     * showTopVolumeBrightness uses it as is when volumeBrightness is false.
     */
    public static final int HIDE_DELAY = 1000;
    /**
     * 500 ms: how long the fast-seek panel stays up after its last update, and the top panel's
     * delay when volumeBrightness is true.
     */
    public static final int HIDE_DELAY_SHORT = 500;
    /**
     * Length of the whole slide guide animation set; its end listener hides the guide layout.
     */
    public static final int SLIDE_GUIDE_DURATION = 3000;

    public static final int MODE_1 = 1;
    public static final int MODE_2 = 2;

    public static final int TIPS_COLLECT = 1;
    public static final int TIPS_TYPE_2 = 2;
    public static final int TIPS_TYPE_3 = 3;
    public static final int TIPS_TYPE_4 = 4;

    @BindView(R2.id.iv_back)
    ImageView mBackImg;
    @BindView(R2.id.tv_title)
    TextView mTitleTv;
    @BindView(R2.id.iv_play_stop)
    ImageView mPlayerImg;
    @BindView(R2.id.player_play_multiple_iv)
    ImageView mPlayMultipleIv;
    @BindView(R2.id.player_play_multiple_tv)
    TextView mPlayMultipleTv;
    @BindView(R2.id.player_last_img)
    ImageView mPlayLastImg;
    @BindView(R2.id.player_next_img)
    ImageView mPlayNextImg;
    @BindView(R2.id.iv_fullscreen)
    ImageView mFullscreenBtn;
    @BindView(R2.id.tv_time_complete)
    TextView mTimeCompleteTv;
    @BindView(R2.id.tv_time_total)
    TextView mTimeTotalTv;
    @BindView(R2.id.seek_bar)
    SeekBar mSeekBar;
    /**
     * These views come from the bottom-social ViewStub and are assigned only by
     * ensureBottomSocial, so they are null until setFullscreenState first inflates that stub.
     */
    ImageView shareImg;
    MsgView recommendMsg;
    TextView likeTv;
    TextView commentTv;
    LinearLayout bottomSocialLayout;
    @BindView(R2.id.pb_circle)
    ProgressWheel mCenterProgressWheel;
    @BindView(R2.id.pb_strip)
    ProgressBar mBottomProgress;
    @BindView(R2.id.sdv_cover)
    SimpleDraweeView mSdvCover;
    @BindView(R2.id.container_layout)
    RelativeLayout mContainerLayout;
    @BindView(R2.id.ll_top)
    LinearLayout mLlTop;
    @BindView(R2.id.video_container)
    VideoContainerLayout mGestureView;
    @BindView(R2.id.view_video_cover_bg)
    View mCoverBgView;
    @BindView(R2.id.iv_player_volume)
    ImageView mIvVolume;
    @BindView(R2.id.tv_splendid_point)
    TextView mTvSplendidPoint;
    @BindView(R2.id.iv_point)
    ImageView mIvPoint;
    /**
     * Views from the remaining ViewStubs: the guides, the double-tap effect, the fast-seek panel,
     * the network tips and the top volume/brightness panel. Each group stays null until its ensure
     * method runs.
     */
    RelativeLayout slideGuideLayout;
    ImageView slideHandImg;
    RelativeLayout doubleClickGuideLayout;
    ConstraintLayout doubleClickEffectLayout;
    RelativeLayout leftEffectLayout;
    RelativeLayout rightEffectLayout;
    VideoDoubleClickEffectView leftEffectView;
    VideoDoubleClickEffectView rightEffectView;
    ShimmerFrameLayout leftShimmerLayout;
    ShimmerFrameLayout rightShimmerLayout;
    LinearLayout centerFastLayout;
    TextView centerFastTimeTv;
    ProgressBar centerFastProgress;
    LinearLayout play4gLayout;
    TextView centerTipsTv;
    TextView centerButtonTv;
    TextView collectButtonTv;
    RelativeLayout topLayout;
    ImageView topIconImg;
    ProgressBar topProgress;

    /**
     * Limits annotated parameters to VISIBLE or GONE. INVISIBLE is not among the allowed values.
     */
    @IntDef({View.VISIBLE, View.GONE})
    public @interface Visibility {
    }

    @IntDef({TIPS_COLLECT, TIPS_TYPE_2, TIPS_TYPE_3, TIPS_TYPE_4})
    public @interface TipsType {
    }

    /**
     * Set in the constructor before initView runs, because initView returns without inflating when
     * it is null.
     */
    private Context context;
    /**
     * Only its isCurVideoOnly flag is read, and only in setFullScreenNextLastVisibility, where it
     * hides both next and last buttons.
     */
    private VideoPlayerInfo playerInfo;

    private Unbinder unbinder;
    /**
     * Value 1005 blocks onSplendidPointClick and makes setContainerState hide the splendid point
     * label and marker.
     */
    private int videoType;
    /**
     * Only lockControls sets it, and nothing here clears it. While true, setContainerState,
     * hideTipsShowContainer and finishProgress return without doing anything.
     */
    private boolean locked;
    private boolean pictureInPicture;
    private boolean fullscreen;
    /**
     * Set by playFullscreenAnimation and cleared on every setContainerState call that gets past
     * its guards. While true, setCenterProgressVisible leaves the play icon and next/last buttons
     * untouched.
     */
    private boolean fullscreenAnimating;
    private boolean lastPlayEnabled;
    /**
     * Becomes true once setTitleVisibility(GONE) is called, and no method here resets it. From
     * then on setContainerChildViewVisibility no longer shows or hides the title.
     */
    private boolean titleHidden;
    /**
     * Lets next/last buttons appear outside fullscreen. setFullScreenNextLastVisibility checks it
     * only when fullscreen is false.
     */
    private boolean feedNextLastPlay;
    private boolean nextBlocked;
    private boolean bottomSocialHidden;
    private boolean socialHidden;
    /**
     * Cached so the lazily inflated centerFastProgress gets the same maximum. ensureCenterFast
     * reads it only when that bar is first inflated.
     */
    private int maxProgress;
    private int tipsType;
    /**
     * True between onStartTrackingTouch and onStopTrackingTouch. While true, autoHideTask leaves
     * the controls visible.
     */
    private boolean seekTracking;
    /**
     * Recomputed on every seek bar progress change, including programmatic ones from setProgress,
     * by comparing with lastSeekProgress.
     */
    private boolean seekingForward;
    private int lastSeekProgress;
    private int fromType;
    /**
     * Created once by animateMultipleIcon and reused for every speed change; releaseMultipleAnim
     * cancels it on detach.
     */
    private ObjectAnimator multipleAnimator;

    /**
     * Last known volume percent, from the gesture view at init or from showTopVolumeBrightness.
     * The volume button restores it when unmuting.
     */
    private int volumePercent;

    /**
     * Speed strings to cycle through, parsed with NumberUtil.parseFloat (0f on failure). A null
     * array means speed cycling is off. speedIndex is the position of the current entry.
     */
    private String[] speeds = null;
    private Typeface typeface;
    private int speedIndex = 0;
    /**
     * Splendid point position in seek bar progress units, compared against mSeekBar.getMax(). Zero
     * means there is no point to show or click.
     */
    private int wonderfulPoint = 0;
    /**
     * Milliseconds the double-tap effect stays up after the last tap.
     */
    private int effectHideDelay = 1200;
    /**
     * Milliseconds the double-tap guide stays visible once shown.
     */
    private int guideHideDelay = 3000;
    /**
     * Each Handler is created on the constructing thread's Looper and cleared with
     * removeCallbacksAndMessages(null), so each must carry only its own group of tasks.
     */
    private Handler effectHandler = new Handler();
    private Handler slideHandler = new Handler();
    private Handler guideHandler = new Handler();
    /**
     * Kept so setContainerState can cancel the hand animation when the controls come back while
     * the slide guide is on screen.
     */
    private AnimatorSet slideAnimatorSet;

    private OnVideoViewListener listener;

    private boolean littleVideo = false;
    /**
     * 10 dp in pixels. setFullscreenState uses twice this as the top bar's top margin in
     * fullscreen.
     */
    private int marginPx = ScreenUtil.dp2px(10.0F);

    /**
     * Posted on effectHandler by the double-tap methods. It hides the whole effect layout,
     * whichever side was shown.
     */
    private Runnable hideEffectTask = new Runnable() {
        @Override
        public void run() {
            if (doubleClickEffectLayout != null) {
                doubleClickEffectLayout.setVisibility(GONE);
            }
        }
    };

    /**
     * Runs after the configured slide guide delay. The preference check comes first, so the guide
     * is shown at most once per stored flag.
     */
    private Runnable slideGuideTask = new Runnable() {
        @Override
        public void run() {
            if (mContainerLayout == null) {
                return;
            }
            if (!SpUtil.getBoolean("key_slide_guide", true)) {
                return;
            }
            // If the controls or the double-tap effect are on screen, the guide would overlap
            // them. The task is then rescheduled with the full delay instead of being shown now.
            if ((mContainerLayout.getVisibility() == VISIBLE
                    || (doubleClickEffectLayout != null && doubleClickEffectLayout.getVisibility() == VISIBLE))) {
                slideHandler.removeCallbacksAndMessages(null);
                startSlideGuide();
                return;
            }
            // The stub must be inflated before slideGuideLayout is used. The flag is written
            // before the animation starts, so a later cancel still counts as shown.
            ensureSlideGuide();
            SpUtil.putBoolean("key_slide_guide", false);
            slideGuideLayout.setVisibility(VISIBLE);
            // The hand moves right by ScreenUtil.dp2px(160.0F) and back, over SLIDE_GUIDE_DURATION
            // (3000 ms).
            ObjectAnimator animator = ObjectAnimator.ofFloat(slideHandImg, "translationX", 0f, ScreenUtil.dp2px(160.0F), 0f);
            slideAnimatorSet = new AnimatorSet();
            slideAnimatorSet.setDuration(SLIDE_GUIDE_DURATION);
            slideAnimatorSet.playSequentially(animator);
            slideAnimatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // AnimatorSet also calls onAnimationEnd after cancel(), so this hides the
                    // layout on both normal end and cancellation.
                    slideHandler.removeCallbacksAndMessages(null);
                    slideGuideLayout.setVisibility(GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            slideAnimatorSet.start();
            // Reports the show with action "0". The status is "1" in fullscreen and "0" otherwise.
            ReportUtil.reportSlideGuide(ReportInfo.newInstance().setAction("0").setStatus(fullscreen ? "1" : "0"));
        }
    };

    /**
     * Same shape as slideGuideTask, but it checks visibility before the preference. A retry is
     * harmless because startDoubleClickGuide checks the preference itself.
     */
    private Runnable doubleClickGuideTask = new Runnable() {
        @Override
        public void run() {
            if (mContainerLayout == null) {
                return;
            }
            // Retries later if the controls or the fast-seek panel are visible, so the guide does
            // not cover them.
            if ((mContainerLayout.getVisibility() == VISIBLE
                    || (centerFastLayout != null && centerFastLayout.getVisibility() == VISIBLE))) {
                guideHandler.removeCallbacksAndMessages(null);
                startDoubleClickGuide();
                return;
            }
            if (!SpUtil.getBoolean("key_double_click_guide", true)) {
                return;
            }
            SpUtil.putBoolean("key_double_click_guide", false);
            ensureDoubleClickGuide();
            doubleClickGuideLayout.setVisibility(VISIBLE);
            // Posted on guideHandler, so cancelDoubleClickGuide also drops this pending hide.
            // setContainerState(false) hides the layout directly as well.
            guideHandler.postDelayed(() -> doubleClickGuideLayout.setVisibility(GONE), guideHideDelay);
            ReportUtil.reportDoubleClickGuide(ReportInfo.newInstance().setAction("0").setStatus(fullscreen ? "1" : "0"));
        }
    };

    /**
     * Both shorter constructors chain into the three-argument one, so every path ends in initView.
     */
    public VideoPlayerLayout(Context context) {
        this(context, null);
    }

    public VideoPlayerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoPlayerLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    /**
     * Inflates the layout with attachToRoot true, so this view becomes its parent, then binds
     * fields and the seek listener. Any exception is printed and swallowed, which leaves the bound
     * fields null.
     */
    public void initView() {
        if (context == null) {
            return;
        }
        try {
            LayoutInflater.from(context).inflate(R.layout.view_video_layout, this, true);
            unbinder = ButterKnife.bind(this);
            mSeekBar.setOnSeekBarChangeListener(seekBarListener);
            // A selected volume icon marks mute. It starts selected when the gesture view reports
            // a volume of zero or less.
            mIvVolume.setSelected(mGestureView.getCurrentMusicVolume() <= 0);
            volumePercent = mGestureView.getCurrentVolumePercent();
            // With this flag on, the volume icon is visible from the start. setFullscreenState
            // also keeps it visible later.
            if (AbTestManager.getInstance().isVolumeAlwaysShown()) {
                mIvVolume.setVisibility(View.VISIBLE);
            }
            this.setBackgroundColor(Color.BLACK);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the flag on to the gesture view and keeps it for the double-tap effect sizing. It
     * dereferences mGestureView directly, so initView must have bound it.
     */
    public void setmIsLittleVideo(boolean mIsLittleVideo) {
        this.littleVideo = mIsLittleVideo;
        mGestureView.setmIsLittleVideo(mIsLittleVideo);
    }

    public void setmVideoType(int mVideoType) {
        videoType = mVideoType;
        mGestureView.setmVideoType(mVideoType);
    }

    /**
     * No-op if binding failed; otherwise only forwards the switch to the gesture view.
     */
    public void setVerticalGestureAble(boolean able) {
        if (mGestureView == null) {
            return;
        }
       mGestureView.setVerticalGestureAble(able);
    }

    /**
     * A ViewStub can be inflated only once and is replaced in the hierarchy afterwards. The null
     * check on slideGuideLayout keeps a second call from looking the stub up again.
     */
    private void ensureSlideGuide() {
        if (slideGuideLayout == null) {
            ViewStub vsGuide = findViewById(R.id.vs_slide_guide);
            vsGuide.inflate();
            slideGuideLayout = findViewById(R.id.rl_slide_guide);
            slideHandImg = findViewById(R.id.iv_slide_hand);
        }
    }

    /**
     * Inflates the double-tap guide stub once; later calls reuse doubleClickGuideLayout.
     */
    private void ensureDoubleClickGuide() {
        if (doubleClickGuideLayout == null) {
            ViewStub vsGuide = findViewById(R.id.vs_double_click_guide);
            vsGuide.inflate();
            doubleClickGuideLayout = findViewById(R.id.rl_double_click_guide);
        }
    }

    /**
     * Only fromType 1002 and 1004 escape the aY() rules in setFullscreenState and
     * setFullScreenNextLastVisibility. The count typeface is loaded only when the bottom social
     * flag is on; it reaches commentTv here only if the bar is already inflated, and likeTv when
     * ensureBottomSocial runs.
     */
    public void setFromType(int fromType) {
        this.fromType = fromType;
        if (AbTestManager.getInstance().isBottomSocialEnabled()) {
            try {
                typeface = ResourcesUtils.getCountTypeface();
                if (commentTv != null) {
                    commentTv.setTypeface(typeface);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Cancels the speed icon spin so its listener does not keep changing a detached view.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        releaseMultipleAnim();
    }

    /**
     * An empty or null URL returns early and leaves the current cover unchanged. Otherwise the
     * cover is made visible, then loaded straight from the URI when fromCache is true, or through
     * LoadImageUtil with the formatted URL.
     */
    public void setCoverImage(String url, boolean fromCache) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        setCoverVisibility(true);
        if (fromCache) {
            mSdvCover.setImageURI(url);
        } else {
            LoadImageUtil.loadImage(mSdvCover, LoadImageUtil.formatUrl(url), ScreenUtil.dp2px(0), null, null);
        }
    }

    public void setCoverVisibility(boolean visible) {
        if (mSdvCover == null) {
            return;
        }
        mSdvCover.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Hides the controls and cancels their auto-hide, then shows only the left effect. It slides
     * in from ScreenUtil.dp2px(-200.0F) while scaling up, all within 200 ms.
     */
    public void showDoubleClickLeft() {
        // Inflates the effect stub on the first double tap; later taps reuse the same views.
        ensureDoubleClickEffect();
        ConstraintLayout.LayoutParams layoutParams
                = (ConstraintLayout.LayoutParams) leftEffectLayout.getLayoutParams();
        // The "h," prefix makes ConstraintLayout derive the height from the width, with
        // width:height as given. For a 500 px wide effect that is 100 px with 100:20 or 300 px
        // with 100:60.
        if (littleVideo && fullscreen) {
            layoutParams.dimensionRatio = "h,100:20";
            leftEffectView.setmIsLandscape(false);
        } else {
            layoutParams.dimensionRatio = "h,100:60";
            leftEffectView.setmIsLandscape(true);
        }
        leftEffectLayout.setLayoutParams(layoutParams);
        // The pending auto-hide is dropped because setContainerState calls hideDoubleClickEffect
        // and would cut the effect short.
        mContainerLayout.removeCallbacks(autoHideTask);
        mContainerLayout.setVisibility(GONE);
        doubleClickEffectLayout.setVisibility(VISIBLE);
        leftEffectLayout.setVisibility(VISIBLE);
        rightEffectLayout.setVisibility(GONE);
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(leftEffectView, "scaleX", 0f, 1f);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(leftEffectView, "scaleY", 0f, 1f);
        ObjectAnimator animatorM = ObjectAnimator.ofFloat(leftEffectView, "translationX",
                ScreenUtil.dp2px(-200.0F), 0f);
        ObjectAnimator animatorA = ObjectAnimator.ofFloat(leftShimmerLayout, "alpha", 0f, 1f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(200);
        animatorSet.play(animatorX).with(animatorY).with(animatorM).with(animatorA);
        animatorSet.start();
        // Clears any earlier hide so taps in quick succession extend the effect. It disappears
        // effectHideDelay (1200 ms) after the last tap.
        effectHandler.removeCallbacksAndMessages(null);
        effectHandler.postDelayed(hideEffectTask, effectHideDelay);
    }

    /**
     * Mirror of showDoubleClickLeft for the right side. The effect slides in from
     * ScreenUtil.dp2px(200.0F) instead of the negative offset.
     */
    public void showDoubleClickRight() {
        ensureDoubleClickEffect();
        ConstraintLayout.LayoutParams layoutParams
                = (ConstraintLayout.LayoutParams) rightEffectLayout.getLayoutParams();
        if (littleVideo && fullscreen) {
            layoutParams.dimensionRatio = "h,100:20";
            rightEffectView.setmIsLandscape(false);
        } else {
            layoutParams.dimensionRatio = "h,100:60";
            rightEffectView.setmIsLandscape(true);
        }
        rightEffectLayout.setLayoutParams(layoutParams);
        mContainerLayout.removeCallbacks(autoHideTask);
        mContainerLayout.setVisibility(GONE);
        doubleClickEffectLayout.setVisibility(VISIBLE);
        leftEffectLayout.setVisibility(GONE);
        rightEffectLayout.setVisibility(VISIBLE);
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(rightEffectView, "scaleX", 0f, 1f);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(rightEffectView, "scaleY", 0f, 1f);
        ObjectAnimator animatorM = ObjectAnimator.ofFloat(rightEffectView, "translationX",
                ScreenUtil.dp2px(200.0F), 0f);
        ObjectAnimator animatorA = ObjectAnimator.ofFloat(rightShimmerLayout, "alpha", 0f, 1f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(200);
        animatorSet.play(animatorX).with(animatorY).with(animatorM).with(animatorA);
        animatorSet.start();
        effectHandler.removeCallbacksAndMessages(null);
        effectHandler.postDelayed(hideEffectTask, effectHideDelay);
    }

    /**
     * Drops only the pending hide task and hides the layout now; it does nothing else if the
     * effect stub was never inflated.
     */
    public void hideDoubleClickEffect() {
        effectHandler.removeCallbacks(hideEffectTask);
        if (doubleClickEffectLayout != null) {
            doubleClickEffectLayout.setVisibility(GONE);
        }
    }

    /**
     * Inflates the effect stub once and caches the layout, both sides, both effect views and both
     * shimmer wrappers.
     */
    private void ensureDoubleClickEffect() {
        if (doubleClickEffectLayout == null) {
            ViewStub vsEffect = findViewById(R.id.vs_double_click_effect);
            vsEffect.inflate();
            doubleClickEffectLayout = findViewById(R.id.cl_double_click_effect);
            leftEffectLayout = findViewById(R.id.rl_left_effect);
            rightEffectLayout = findViewById(R.id.rl_right_effect);
            leftEffectView = findViewById(R.id.iv_left_effect);
            rightEffectView = findViewById(R.id.iv_right_effect);
            leftShimmerLayout = findViewById(R.id.sfl_left_container);
            rightShimmerLayout = findViewById(R.id.sfl_right_container);
        }
    }

    /**
     * Any earlier pending task is dropped first, so repeated calls never stack. Scheduling needs a
     * positive getSlideGuideDelay() and getPlayerGuideType() equal to 1 or 3.
     */
    public void startSlideGuide() {
        cancelSlideGuide();
        // The preference defaults to true, meaning the guide has not been shown yet;
        // slideGuideTask turns it false.
        if (SpUtil.getBoolean("key_slide_guide", true)) {
            if (AbTestManager.getInstance().getSlideGuideDelay() > 0
                    && (AbTestManager.getInstance().getPlayerGuideType() == 1 || AbTestManager.getInstance().getPlayerGuideType() == 3)) {
                slideHandler.postDelayed(slideGuideTask, AbTestManager.getInstance().getSlideGuideDelay());
            }
        }
    }

    /**
     * Removes every pending message on slideHandler, including a retry scheduled by
     * slideGuideTask. An animation that is already running keeps going.
     */
    public void cancelSlideGuide() {
        slideHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Same rules as the slide guide, but with getDoubleClickGuideDelay() as delay and
     * getPlayerGuideType() equal to 2 or 3. Value 3 enables both guides.
     */
    public void startDoubleClickGuide() {
        cancelDoubleClickGuide();
        // Same shown-once preference rule as the slide guide, under its own key, which
        // doubleClickGuideTask turns false.
        if (SpUtil.getBoolean("key_double_click_guide", true)) {
            if (AbTestManager.getInstance().getDoubleClickGuideDelay() > 0
                    && (AbTestManager.getInstance().getPlayerGuideType() == 2 || AbTestManager.getInstance().getPlayerGuideType() == 3)) {
                guideHandler.postDelayed(doubleClickGuideTask, AbTestManager.getInstance().getDoubleClickGuideDelay());
            }
        }
    }

    /**
     * Clears all pending work on guideHandler, which includes both the delayed show and the
     * delayed hide posted by doubleClickGuideTask.
     */
    public void cancelDoubleClickGuide() {
        guideHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Only stores the value. The label and marker update on the next setContainerState call.
     */
    public void setmWonderfulPoint(int mWonderfulPoint) {
        this.wonderfulPoint = mWonderfulPoint;
    }

    /**
     * True only when both arrays are non-null, have the same length and every entry is non-empty
     * and equal. For example, ["1.0","1.5"] against ["1.0","1.5"] gives true, while two empty
     * arrays also give true because the loop never runs.
     */
    public boolean isSameMultipleList(String[] multipleSpeeds) {
        if (multipleSpeeds != null && speeds != null && multipleSpeeds.length == speeds.length) {
            for (int i = 0; i < multipleSpeeds.length; i++) {
                if (TextUtils.isEmpty(multipleSpeeds[i]) || !TextUtils.equals(multipleSpeeds[i], speeds[i])) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Always resets the cycle to index 0 first. A positive onlySpeed takes priority, is announced
     * with from and to both equal to it, and hides the label. Otherwise the first entry of speeds
     * is announced and the label shows; an empty or null array hides the label.
     */
    public void setMultipleSpeeds(float onlySpeed, String[] speeds) {
        this.speeds = null;
        this.speedIndex = 0;
        if (onlySpeed > 0) {
            if (listener != null) {
                listener.onMultipleSpeedChanged(false, onlySpeed, onlySpeed, false);
            }
            setMultipleLabel(false, 0);
        } else {
            this.speeds = speeds;
            if (this.speeds != null && this.speeds.length > 0) {
                if (listener != null) {
                    float initSpeed = NumberUtil.parseFloat(this.speeds[0], 0f);
                    listener.onMultipleSpeedChanged(false, initSpeed, initSpeed, false);
                }
                setMultipleLabel(true, 0);
            } else {
                setMultipleLabel(false, 0);
            }
        }
    }

    /**
     * Every click handler here restarts the continue-play timer before anything else.
     */
    @OnClick(R2.id.iv_back)
    public void onBackClick(View view) {
        resetContinuePlayTimer();
        if (listener != null) {
            listener.onBack(view);
        }
    }

    /**
     * Type 1005 ignores the click after the timer restart, and a zero point is never reported.
     */
    @OnClick(R2.id.tv_splendid_point)
    public void onSplendidPointClick(View view) {
        resetContinuePlayTimer();
        if (videoType == 1005) {
            return;
        }
        if (wonderfulPoint != 0) {
            if (listener != null) {
                listener.onWonderfulPointClick(wonderfulPoint);
            }
        }
    }

    /**
     * The icon's selected state before the click is passed as playState. Selected means not
     * playing, as onRenderClick sets it to the inverse of playing. Starting playback hides the
     * controls and restarts both guides; pausing cancels the auto-hide so the controls stay up.
     */
    @OnClick(R2.id.iv_play_stop)
    public void onPlayOrPauseClick(View view) {
        resetContinuePlayTimer();
        boolean playState = view.isSelected();
        mPlayerImg.setSelected(!playState);
        if (listener != null) {
            listener.onPlayStateChanged(view, playState);
        }
        cancelSlideGuide();
        cancelDoubleClickGuide();
        if (!playState) {
            if (mContainerLayout != null) {
                mContainerLayout.removeCallbacks(autoHideTask);
            }
        } else {
            setContainerState(false);
            startSlideGuide();
            startDoubleClickGuide();
        }
        if (playState && !NetworkUtil.isNetworkAvailable(ContextUtil.getContext())) {
            return;
        }
    }

    /**
     * Stores the inverse: passing true deselects the icon and passing false selects it.
     */
    public void setPlayIconSelected(boolean selected) {
        if (mPlayerImg == null) {
            return;
        }
        mPlayerImg.setSelected(!selected);
    }

    /**
     * Returns the raw selected state, which is the opposite of the value last passed to
     * setPlayIconSelected.
     */
    public boolean isPlayIconSelected() {
        if (mPlayerImg == null) {
            return false;
        }
        return mPlayerImg.isSelected();
    }

    /**
     * Deselects the icon and reports playState true with a null view, so listeners must accept a
     * null view here.
     */
    public void resetPlayIcon() {
        if (mPlayerImg == null) {
            return;
        }
        mPlayerImg.setSelected(false);
        if (listener != null) {
            listener.onPlayStateChanged(null, true);
        }
    }

    /**
     * Goes through performClick, so the bound click handler onPlayOrPauseClick runs with all its
     * side effects.
     */
    public void clickPlayIcon() {
        if (mPlayerImg == null) {
            return;
        }
        mPlayerImg.performClick();
    }

    public void setIsPictureInPicture(boolean isPictureInPicture) {
        this.pictureInPicture = isPictureInPicture;
    }

    /**
     * Asks the listener for the inverse of the button's selected state. Nothing here changes that
     * state or the fullscreen flag; only setFullscreenState changes the flag.
     */
    @OnClick(R2.id.iv_fullscreen)
    public void onFullscreenClick(View view) {
        resetContinuePlayTimer();
        boolean isFullscreen = view.isSelected();
        if (listener != null) {
            listener.onFullscreenClick(view, !isFullscreen);
        }
    }

    /**
     * Stores the flag used by the double-tap sizing, guide reports, window flags and next/last
     * gating. The top bar margin is changed on its existing layout params, for example marginPx 30
     * px gives a 60 px top margin in fullscreen.
     */
    public void setFullscreenState(boolean fullscreen) {
        this.fullscreen = fullscreen;
        if (mLlTop != null) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mLlTop.getLayoutParams();
            if (fullscreen) {
                layoutParams.setMargins(0, marginPx * 2, 0, 0);
            } else {
                layoutParams.setMargins(0, 0, 0, 0);
            }
        }
        setTitleMaxLine(fullscreen);
        if (mBackImg != null) {
            mBackImg.setVisibility(fullscreen ? VISIBLE : GONE);
        }
        // The social bar is inflated only when the isBottomSocialEnabled() flag is on and it was
        // not hidden by setBottomSocialHidden.
        if (AbTestManager.getInstance().isBottomSocialEnabled() && !bottomSocialHidden) {
            ensureBottomSocial();
            bottomSocialLayout.setVisibility(this.fullscreen ? VISIBLE : GONE);
        }
        // && binds before ?:, so all four conditions together pick VISIBLE. The
        // isVolumeAlwaysShown() flag then overrides to always visible.
        int playerVolumeVisibility = AbTestManager.getInstance().aY()
                && fromType != 1002
                && fromType != 1004
                && fullscreen ? VISIBLE : GONE;
        if (AbTestManager.getInstance().isVolumeAlwaysShown()) {
            playerVolumeVisibility = VISIBLE;
        }
        // Reached only when binding succeeded; mIvVolume and mFullscreenBtn are used without null
        // checks.
        mIvVolume.setVisibility(playerVolumeVisibility);
        // The fullscreen button is shown only outside fullscreen.
        mFullscreenBtn.setVisibility(fullscreen ? GONE : VISIBLE);
    }

    /**
     * Inflates the social bar once. Share visibility follows ShareEnableManager only at this
     * moment, and all four views route clicks to onSocialClick.
     */
    private void ensureBottomSocial() {
        if (bottomSocialLayout == null) {
            ViewStub vsSocial = findViewById(R.id.vs_player_bottom_social);
            vsSocial.inflate();
            bottomSocialLayout = findViewById(R.id.player_bottom_social_layout);
            shareImg = findViewById(R.id.player_iv_share);
            recommendMsg = findViewById(R.id.player_tv_recommend);
            likeTv = findViewById(R.id.player_tv_like);
            commentTv = findViewById(R.id.player_tv_comment);
            if (typeface != null) {
                likeTv.setTypeface(typeface);
            }
            shareImg.setVisibility(ShareEnableManager.getInstance().isShareEnabled() ? VISIBLE : GONE);
            shareImg.setOnClickListener(this::onSocialClick);
            recommendMsg.setOnClickListener(this::onSocialClick);
            likeTv.setOnClickListener(this::onSocialClick);
            commentTv.setOnClickListener(this::onSocialClick);
        }
    }

    /**
     * A selected icon means muted. Unmuting restores volumePercent, and a stored 0 becomes 50 so
     * the unmute is audible; muting sets the volume to 0. The controls' auto-hide restarts either
     * way.
     */
    @OnClick(R2.id.iv_player_volume)
    public void onScorllFullscreenVolumeClick(View view) {
        if (mIvVolume.isSelected()) {
            mIvVolume.setSelected(false);
            if (volumePercent == 0) {
                volumePercent = 50;
            }
            mGestureView.setMusicVolumePercent(volumePercent);
        } else {
            mIvVolume.setSelected(true);
            mGestureView.setMusicVolumePercent(0);
        }
        scheduleAutoHide();
    }

    /**
     * Syncs the mute icon from the gesture view's current volume, then lets the gesture view
     * handle the system event.
     */
    public void setVolumeBtnStatus(SystemVolumeEvent systemVolumeEvent) {
        mIvVolume.setSelected(mGestureView.getCurrentMusicVolume() <= 0);
        if (mGestureView != null) {
            mGestureView.onSystemVolumeEvent(systemVolumeEvent);
        }
    }

    /**
     * Hides share and recommend only when hidden is true; passing false stores the flag but shows
     * nothing again. The flag also blocks both next-button setters.
     */
    public void setSocialHidden(boolean hidden) {
        this.socialHidden = hidden;
        if (socialHidden) {
            if (shareImg != null) {
                shareImg.setVisibility(GONE);
            }
            if (recommendMsg != null) {
                recommendMsg.setVisibility(GONE);
            }
        }
    }

    /**
     * Only stored; it blocks setNextPlayVisibility and setFullScreenNextLastVisibility.
     */
    public void setNextBlocked(boolean nextBlocked) {
        this.nextBlocked = nextBlocked;
    }

    /**
     * Stops setFullscreenState from inflating or showing the social bar and blocks both
     * next-button setters.
     */
    public void setBottomSocialHidden(boolean bottomSocialHidden) {
        this.bottomSocialHidden = bottomSocialHidden;
    }

    /**
     * Passing true hides the button and false shows it.
     */
    public void setFullscreenBtnVisibility(boolean visibility) {
        if (mFullscreenBtn == null) {
            return;
        }
        mFullscreenBtn.setVisibility(visibility ? GONE : VISIBLE);
    }

    /**
     * Hides the tips, reports the tipsType stored by show4gTips, then signals that the tips are
     * hidden. The controls are not brought back here.
     */
    public void onTips4gContinueClick(View view) {
        resetContinuePlayTimer();
        if (play4gLayout != null) {
            play4gLayout.setVisibility(GONE);
        }
        if (listener != null) {
            listener.onTipsButtonClick(view, tipsType);
        }
        if (listener != null) {
            listener.onTipsHidden();
        }
    }

    /**
     * After the listener runs, the collect button switches to the collected label and stops taking
     * clicks, whatever the listener did.
     */
    public void onCollectClick(View view) {
        resetContinuePlayTimer();
        if (listener != null) {
            listener.onCollectClick(view);
        }
        if (collectButtonTv != null) {
            collectButtonTv.setText("视频已收藏");
            collectButtonTv.setClickable(false);
        }
    }

    /**
     * Inflates the tips stub if needed, hides the controls, then fills in the title and button
     * text. The collect button appears only for TIPS_COLLECT, and a collected video gets a
     * non-clickable button.
     */
    public void show4gTips(@TipsType int tipsType, String title, String buttonName, boolean collected) {
        ensure4gTips();
        if (mContainerLayout == null || play4gLayout == null || centerTipsTv == null
                || centerButtonTv == null || collectButtonTv == null) {
            return;
        }
        mContainerLayout.setVisibility(GONE);
        play4gLayout.setVisibility(VISIBLE);
        this.tipsType = tipsType;
        centerTipsTv.setText(title);
        centerButtonTv.setText(buttonName);
        if (tipsType == TIPS_COLLECT) {
                collectButtonTv.setVisibility(VISIBLE);
                collectButtonTv.setText(collected ? "视频已收藏" : "收藏稍后观看");
                collectButtonTv.setClickable(!collected);
                } else {
                collectButtonTv.setVisibility(GONE);
                }
        if (listener != null) {
                listener.onTipsShown();
        }
    }

    /**
     * Inflates the tips stub once and wires the continue and collect buttons to their handlers.
     */
    private void ensure4gTips() {
        if (play4gLayout == null) {
            ViewStub vs = findViewById(R.id.vs_4g_tips);
            vs.inflate();
            play4gLayout = findViewById(R.id.player_4g_play_continue_layout);
            centerTipsTv = findViewById(R.id.player_center_tips_tv);
            centerButtonTv = findViewById(R.id.player_center_button_tv);
            collectButtonTv = findViewById(R.id.player_collect_button_tv);
            centerButtonTv.setOnClickListener(this::onTips4gContinueClick);
            collectButtonTv.setOnClickListener(this::onCollectClick);
        }
    }

    /**
     * Inflates the tips stub if needed, so it can be called before show4gTips has ever run.
     */
    public void setCollectStatus(boolean collected) {
        ensure4gTips();
        collectButtonTv.setText(collected ? "视频已收藏" : "收藏稍后观看");
        collectButtonTv.setClickable(!collected);
    }

    /**
     * Does nothing when locked or when the tips were never inflated. It sets the container visible
     * directly instead of through setContainerState, so no auto-hide is scheduled.
     */
    public void hideTipsShowContainer() {
        if (mContainerLayout == null || play4gLayout == null) {
            return;
        }
        if (locked) {
            return;
        }
        mContainerLayout.setVisibility(VISIBLE);
        play4gLayout.setVisibility(GONE);
        if (listener != null) {
            listener.onTipsHidden();
        }
    }

    /**
     * Hides the tips without touching the controls, and reports the hide even if the tips were
     * already gone.
     */
    public void hideTips() {
        if (play4gLayout == null) {
            return;
        }
        play4gLayout.setVisibility(GONE);
        if (listener != null) {
            listener.onTipsHidden();
        }
    }

    public void setTitle(CharSequence title) {
        if (mTitleTv == null) {
            return;
        }
        mTitleTv.setText(title);
    }

    /**
     * setFullscreenState passes the fullscreen flag, so the title gets one line in fullscreen and
     * two otherwise.
     */
    public void setTitleMaxLine(boolean maxOne) {
        if (mTitleTv == null) {
            return;
        }
        mTitleTv.setMaxLines(maxOne ? 1 : 2);
    }

    public void setCompleteTime(String completeTime) {
        if (mTimeCompleteTv == null) {
            return;
        }
        mTimeCompleteTv.setText(completeTime);
    }

    public void setTotalTime(String totalTime) {
        if (mTimeTotalTv == null) {
            return;
        }
        mTimeTotalTv.setText(totalTime);
    }

    /**
     * Takes a percentage and scales it to each bar's own maximum with integer maths. For max 2000
     * and 25 the result is 2000 * 25 / 100 = 500.
     */
    public void setSecondaryProgress(int secondaryProgress) {
        if (mSeekBar == null || mBottomProgress == null) {
            return;
        }
        mSeekBar.setSecondaryProgress(mSeekBar.getMax() * secondaryProgress / 100);
        mBottomProgress.setSecondaryProgress(mBottomProgress.getMax() * secondaryProgress / 100);
    }

    /**
     * Stored before the null check so ensureCenterFast can still use it. An already inflated
     * centerFastProgress keeps its old maximum.
     */
    public void setMax(int max) {
        maxProgress = max;
        if (mSeekBar == null || mBottomProgress == null) {
            return;
        }
        mSeekBar.setMax(max);
        mBottomProgress.setMax(max);
    }

    /**
     * SeekBar.setProgress fires seekBarListener when the value changes, so this also updates
     * seekingForward, notifies onSeekProgress with fromUser false and moves centerFastProgress.
     */
    public void setProgress(int progress) {
        if (mSeekBar == null || mBottomProgress == null) {
            return;
        }
        mBottomProgress.setProgress(progress);
        mSeekBar.setProgress(progress);
    }

    /**
     * Each call re-posts hideFastTask, so the panel stays while gesture updates keep coming and
     * goes 500 ms after the last one. It also hides the play icon, next/last buttons, the
     * double-tap effect and the controls.
     */
    public void showFastForward(CharSequence timeFormat, int progress, boolean fastForward) {
        ensureCenterFast();
        if (centerFastTimeTv == null || centerFastLayout == null) {
            return;
        }
        centerFastTimeTv.setText(timeFormat);
        mPlayerImg.setVisibility(GONE);
        setFullScreenNextLastVisibility(false);
        centerFastTimeTv.setCompoundDrawablesWithIntrinsicBounds(
                null,
                fastForward ? ContextCompat.getDrawable(getContext(), R.drawable.player_icon_fast_forward) : ContextCompat.getDrawable(getContext(), R.drawable.player_icon_rewind),
                null,
                null
        );
        centerFastProgress.setProgress(progress);
        setProgress(progress);
        centerFastLayout.removeCallbacks(hideFastTask);
        centerFastLayout.setVisibility(VISIBLE);
        centerFastLayout.postDelayed(hideFastTask, HIDE_DELAY_SHORT);
        hideDoubleClickEffect();
        mContainerLayout.removeCallbacks(autoHideTask);
        mContainerLayout.setVisibility(GONE);
    }

    /**
     * Hides the panel at once but leaves hideFastTask pending, so that task still restores the
     * play icon and next/last buttons when it runs.
     */
    public void hideCenterFast(int progress, boolean fastForward) {
        ensureCenterFast();
        if (centerFastTimeTv == null || centerFastLayout == null) {
            return;
        }
        setFullScreenNextLastVisibility(false);
        centerFastProgress.setProgress(progress);
        setProgress(progress);
        centerFastLayout.setVisibility(GONE);
    }

    /**
     * Inflates the fast-seek stub once and copies the cached maxProgress into its progress bar.
     */
    private void ensureCenterFast() {
        if (centerFastLayout == null) {
            ViewStub vs = findViewById(R.id.vs_center_fast);
            vs.inflate();
            centerFastLayout = findViewById(R.id.player_center_fast_layout);
            centerFastTimeTv = findViewById(R.id.player_center_fast_time);
            centerFastProgress = findViewById(R.id.player_center_fast_progress);
            centerFastProgress.setMax(maxProgress);
        }
    }

    public void setCenterPorgressVisibility(@Visibility int visibility) {
        mCenterProgressWheel.setVisibility(visibility);
    }

    /**
     * Hiding the title also sets the titleHidden flag for good; showing it again does not clear
     * that flag.
     */
    public void setTitleVisibility(@Visibility int visibility) {
        if (mTitleTv == null) {
            return;
        }
        if (visibility == GONE) {
            titleHidden = true;
        }
        mTitleTv.setVisibility(visibility);
    }

    public void setTitlePadding(int left, int top, int right, int bottom) {
        if (mTitleTv == null) {
            return;
        }
        mTitleTv.setPadding(left, top, right, bottom);
    }

    /**
     * A tap on the video toggles the controls: visible controls get hidden and hidden ones shown.
     * The play icon is synced from playing first.
     */
    public void onRenderClick(boolean playing) {
        DLog.debug("ScrollFullScreen", "onPlayerRenderClick playing = " + playing);
        mPlayerImg.setSelected(!playing);
        if (mContainerLayout != null) {
            setContainerState(mContainerLayout.getVisibility() == VISIBLE);
        }
    }

    /**
     * hide true hides the controls and shows the thin bottom strip; false does the reverse. Locked
     * or picture-in-picture mode returns before anything changes.
     */
    public void setContainerState(boolean hide) {
        if (locked || pictureInPicture) {
            return;
        }
        if (mBottomProgress == null || mContainerLayout == null) {
            return;
        }
        // While the network tips are visible, requests to show the controls are refused; hiding is
        // still allowed.
        if (play4gLayout != null && play4gLayout.getVisibility() == VISIBLE && !hide) {
            return;
        }
        // Every call that gets this far ends the fullscreen animation mode, so
        // setCenterProgressVisible can again move the play icon.
        fullscreenAnimating = false;
        if (!hide) {
            setContainerChildViewVisibility(true);
        }
        if (fullscreen && getContext() instanceof Activity) {
            // With dl() on, the current timer view shows when the controls hide and hides when
            // they show.
            if(AbTestManager.getInstance().dl() &&
                    TimerManager.getInstance().getmCurrentTimerCore() != null &&
                    TimerManager.getInstance().getmCurrentTimerCore().getTimerView() != null){
                TimerManager.getInstance().getmCurrentTimerCore().getTimerView().setVisibility(hide ? VISIBLE: GONE);
            }
            // Showing controls in fullscreen clears FLAG_FULLSCREEN and hides the navigation bar
            // in sticky immersive mode; hiding them adds FLAG_FULLSCREEN back.
            if (!hide) {
                ((Activity) getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    ((Activity) getContext()).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                } else {
                    ((Activity) getContext()).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                }
            } else {
                ((Activity) getContext()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
        // Told the new visibility before any views change, for every call that passes the early
        // guards.
        if (listener != null) {
            listener.onControlsVisibilityChanged(!hide);
        }
        // The bottom strip is visible exactly while the controls are hidden.
        mBottomProgress.setVisibility(hide ? VISIBLE : GONE);
        // When the controls appear with the speed label showing, the current speed is re-announced
        // with isInit true. The label text is then restored from the tag set by setMultipleLabel.
        if (!hide && mPlayMultipleTv != null && mPlayMultipleTv.getVisibility() == VISIBLE) {
            if (listener != null && speeds != null && speeds.length > 0 && speedIndex < speeds.length && speedIndex >= 0) {
                float previousSpeed = NumberUtil.parseFloat(speeds[speedIndex], 0f);
                listener.onMultipleSpeedChanged(true, previousSpeed, previousSpeed, false);
            }
            String speakTag = (String) mPlayMultipleTv.getTag();
            if (!TextUtils.isEmpty(speakTag)) {
                mPlayMultipleTv.setText(speakTag);
            }
        }
        // From here the container's visibility matches hide, which decides whether auto-hide is
        // armed below.
        mContainerLayout.setVisibility(hide ? GONE : VISIBLE);
        // The marker needs both the flag and a non-zero point; type 1005 keeps it hidden even
        // then.
        if (AbTestManager.getInstance().isSplendidPointEnabled() && wonderfulPoint != 0) {
            if (videoType == 1005) {
                mTvSplendidPoint.setVisibility(GONE);
                mIvPoint.setVisibility(GONE);
            } else {
                mTvSplendidPoint.setVisibility(hide ? GONE : VISIBLE);
                mIvPoint.setVisibility(hide ? GONE : VISIBLE);
                // Posted so the seek bar has been laid out and getWidth() is not 0. Float division
                // keeps the fraction. If ScreenUtil.dp2px(40.0F) and ScreenUtil.dp2px(50.0F) give 40 and
                // 50, then width 1050, point 250 and max 1000 give a left margin of 40 + 1000 *
                // 0.25 = 290.
                mSeekBar.post(() -> {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mIvPoint.getLayoutParams();
                    int width = mSeekBar.getWidth();
                    params.setMargins(
                            (int) (ScreenUtil.dp2px(40.0F) + (width - ScreenUtil.dp2px(50.0F)) * Float.valueOf(wonderfulPoint) / Float.valueOf(mSeekBar.getMax())),
                            0, 0, 0
                    );
                    mIvPoint.setLayoutParams(params);
                });
            }
        } else {
            if (mTvSplendidPoint != null) {
                mTvSplendidPoint.setVisibility(GONE);
            }
            if (mIvPoint != null) {
                mIvPoint.setVisibility(GONE);
            }
        }
        // Any change of control state dismisses the double-tap effect and drops its pending hide.
        hideDoubleClickEffect();
        // Showing the controls removes both guides, and the slide animation is cancelled so its
        // hand stops.
        if (!hide) {
            if (slideGuideLayout != null && slideGuideLayout.getVisibility() == VISIBLE) {
                slideGuideLayout.setVisibility(GONE);
                if (slideAnimatorSet != null) {
                    slideAnimatorSet.cancel();
                }
            }
            if (doubleClickGuideLayout != null && doubleClickGuideLayout.getVisibility() == VISIBLE) {
                doubleClickGuideLayout.setVisibility(GONE);
            }
        }
        // The auto-hide is re-armed only when the container ended up visible, giving 3000 ms
        // before autoHideTask hides it.
        if (mContainerLayout.getVisibility() == VISIBLE) {
            scheduleAutoHide();
        }
        // Fires only when fullscreen is on and hide is false, that is, after the controls have
        // been shown.
        if (fullscreen && !hide) {
            if (listener != null) {
                listener.onContainerHidden();
            }
        }
    }

    /**
     * The title is skipped once titleHidden is set; the play icon always follows, and next/last go
     * through their own gates.
     */
    public void setContainerChildViewVisibility(boolean visible) {
        if (mTitleTv != null && !titleHidden) {
            mTitleTv.setVisibility(visible ? VISIBLE : GONE);
        }
        if (mPlayerImg != null) {
            mPlayerImg.setVisibility(visible ? VISIBLE : GONE);
        }
        setFullScreenNextLastVisibility(visible);
    }

    public void setPlayeBtntVisibility(boolean visible) {
        if (mPlayerImg != null) {
            mPlayerImg.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    /**
     * Hides the container children and marks fullscreenAnimating so loading changes do not bring
     * the play icon back. The button then wobbles between scale 0.9 and 1.1 and rotation ±3
     * degrees.
     */
    public void playFullscreenAnimation() {
        if (mFullscreenBtn == null) {
            return;
        }
        setContainerChildViewVisibility(false);
        fullscreenAnimating = true;
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(mFullscreenBtn, "scaleX", 1f, 0.9f, 0.9f, 1.1f, 1.1f, 1.1f, 1.1f, 1.1f, 1.1f, 1f);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(mFullscreenBtn, "scaleY", 1f, 0.9f, 0.9f, 1.1f, 1.1f, 1.1f, 1.1f, 1.1f, 1.1f, 1f);
        ObjectAnimator animatorR = ObjectAnimator.ofFloat(mFullscreenBtn, "rotation", 0, -3, -3, 3, -3, 3, -3, 3, -3, 0);
        animatorX.setRepeatCount(3);
        animatorY.setRepeatCount(3);
        animatorR.setRepeatCount(3);
        AnimatorSet animatorSet = new AnimatorSet();
        // The set's duration applies to each child, and each repeats 3 more times, so the wobble
        // runs 4 × 1000 ms = 4 s.
        animatorSet.setDuration(1000);
        animatorSet.playTogether(animatorX, animatorY, animatorR);
        animatorSet.start();
    }

    /**
     * Posted on the container. It skips the hide while the user is dragging the seek bar;
     * onStopTrackingTouch then hides the controls itself.
     */
    private Runnable autoHideTask = new Runnable() {
        @Override
        public void run() {
            if (!seekTracking) {
                setContainerState(true);
            }
        }
    };

    /**
     * Removing before posting makes repeated calls restart the 3000 ms countdown instead of
     * stacking tasks.
     */
    private void scheduleAutoHide() {
        if (mContainerLayout != null) {
            mContainerLayout.removeCallbacks(autoHideTask);
            mContainerLayout.postDelayed(autoHideTask, HIDE_DELAY * 3);
        }
    }

    /**
     * Fills both bars to their maximum and selects the play icon, which is the not-playing state,
     * unless locked or not bound.
     */
    public void finishProgress() {
        if (locked || mSeekBar == null || mBottomProgress == null || mPlayerImg == null) {
            return;
        }
        mSeekBar.setProgress(mSeekBar.getMax());
        mBottomProgress.setProgress(mBottomProgress.getMax());
        mPlayerImg.setSelected(true);
    }

    /**
     * The loading wheel and play icon swap: while the wheel shows, the play icon and next/last
     * buttons hide, unless the fullscreen animation is running.
     */
    public void setCenterProgressVisible(boolean visibility) {
        if (mCenterProgressWheel == null) {
            return;
        }
        mCenterProgressWheel.setVisibility(visibility ? VISIBLE : GONE);
        if (!fullscreenAnimating) {
            mPlayerImg.setVisibility(visibility ? GONE : VISIBLE);
            setFullScreenNextLastVisibility(!visibility);
        }
    }

    /**
     * Nothing here unlocks; the container and strip are hidden and later state changes are
     * refused. It uses the bound views without null checks.
     */
    public void lockControls() {
        locked = true;
        mContainerLayout.setVisibility(GONE);
        mContainerLayout.setClickable(false);
        mBottomProgress.setVisibility(GONE);
    }

    /**
     * Drives seek callbacks for both user drags and programmatic progress changes.
     */
    SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Forward means strictly greater than the last value. For example, 300 then 450 gives
            // true, and 450 then 450 gives false.
            seekingForward = progress > lastSeekProgress;
            lastSeekProgress = progress;
            if (listener != null) {
                listener.onSeekProgress(seekBar, progress, fromUser, seekingForward);
            }
            if (centerFastProgress != null) {
                centerFastProgress.setProgress(progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Starts tracking before notifying, so autoHideTask will not hide the controls
            // mid-drag, and its pending post is dropped as well.
            seekTracking = true;
            mContainerLayout.removeCallbacks(autoHideTask);
            if (listener != null) {
                listener.onSeekStart(seekBar);
            }
            if (mPlayerImg == null) {
                return;
            }
            mPlayerImg.setVisibility(GONE);
            setFullScreenNextLastVisibility(false);

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // After the drag the play icon and next/last buttons return, then
            // setContainerState(true) hides the controls and shows the strip.
            seekTracking = false;
            if (listener != null) {
                listener.onSeekStop(seekBar, seekingForward);
            }
            if (mPlayerImg == null) {
                return;
            }
            mPlayerImg.setVisibility(VISIBLE);
            setFullScreenNextLastVisibility(true);
            setContainerState(true);
        }
    };

    /**
     * Shared by the fast-seek panel and the top volume/brightness panel. Whichever posted it, it
     * hides both and restores the play icon and next/last buttons.
     */
    private Runnable hideFastTask = new Runnable() {
        @Override
        public void run() {
                if (topLayout != null) {
                    topLayout.setVisibility(GONE);
                }
                if (centerFastLayout != null) {
                    centerFastLayout.setVisibility(GONE);
                }
                if (mPlayerImg != null) {
                    mPlayerImg.setVisibility(VISIBLE);
                }
            setFullScreenNextLastVisibility(true);
        }
    };

    /**
     * Does nothing until showTopVolumeBrightness has inflated the top panel, so a maximum set
     * earlier is dropped.
     */
    public void setTopVBMaxProgress(int maxProgress) {
        if (topProgress == null) {
            return;
        }
        topProgress.setMax(maxProgress);
    }

    /**
     * Negative percents are ignored entirely. The icon comes from bands of 0, 1–33, 34–66 and
     * 67–100, so a volume of 50 shows the 66 volume icon; above 100 the old icon stays. Brightness
     * 0 reuses the 33 brightness icon.
     */
    public void showTopVolumeBrightness(boolean volumeBrightness, boolean isVolume, int percent) {
        ensureTopVolume();
        if (topProgress == null || topLayout == null || topIconImg == null) {
            return;
        }
        if (percent < 0) {
            return;
        }
        if (isVolume) {
            volumePercent = percent;
        }
            if (percent == 0) {
                setTopVBIconImgResource(isVolume ? R.drawable.player_icon_volume_0: R.drawable.player_icon_brightness_33);
            } else if (percent <= 33) {
                setTopVBIconImgResource(isVolume ? R.drawable.player_icon_volume_33 : R.drawable.player_icon_brightness_33);
            } else if (percent <= 66) {
                setTopVBIconImgResource(isVolume ? R.drawable.player_icon_volume_66 : R.drawable.player_icon_brightness_66);
            } else if (percent <= 100) {
                setTopVBIconImgResource(isVolume ? R.drawable.player_icon_volume_100 : R.drawable.player_icon_brightness_100);
            }
        topLayout.setVisibility(VISIBLE);
        topLayout.removeCallbacks(hideFastTask);
        // Re-posting keeps the panel up while changes keep coming. It hides 500 ms after the last
        // change when volumeBrightness is true, otherwise after 1000 ms.
        topLayout.postDelayed(hideFastTask, volumeBrightness ? HIDE_DELAY_SHORT : HIDE_DELAY);
        topProgress.setProgress(percent);
    }

    private void setTopVBIconImgResource(int resource) {
        topIconImg.setImageResource(resource);
    }

    /**
     * Inflates the top panel once and starts it hidden; showTopVolumeBrightness makes it visible.
     */
    private void ensureTopVolume() {
        if (topLayout == null) {
            ViewStub viewStub = findViewById(R.id.vs_player_top);
            viewStub.inflate();
            topLayout = findViewById(R.id.layout_player_top);
            topIconImg = findViewById(R.id.img_player_top);
            topProgress = findViewById(R.id.progress_player_top);
            topLayout.setVisibility(GONE);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (listener != null) {
            listener.onWindowFocusChanged(hasWindowFocus);
        }
    }

    /**
     * Any child removal cancels the pending auto-hide before the normal removal handling runs.
     */
    @Override
    public void onViewRemoved(View child) {
        if (mContainerLayout != null) {
            mContainerLayout.removeCallbacks(autoHideTask);
        }
        super.onViewRemoved(child);
    }

    /**
     * After changing the gesture view's visibility, the controls are always asked to hide.
     */
    public void setGestureViewVisibility(boolean visibility) {
        if (mGestureView == null) {
            return;
        }
        mGestureView.setVisibility(visibility ? VISIBLE : GONE);
        setContainerState(true);
    }

    /**
     * The continue-play timer restarts even when the fast double-click guard drops the click. The
     * next button passes true, last passes false, and both guides are then cancelled.
     */
    @OnClick({R2.id.player_next_img, R2.id.player_last_img})
    public void onFullScreenListPlayClick(View view) {
        resetContinuePlayTimer();
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        if (view.getId() == R.id.player_next_img) {
                if (listener != null) {
                    listener.onPlayNextLast(true);
                }
        } else if (view.getId() == R.id.player_last_img) {
                    if (listener != null) {
                        listener.onPlayNextLast(false);
                    }
                }
        cancelSlideGuide();
        cancelDoubleClickGuide();
    }

    /**
     * Advances speedIndex with wrap-around and announces the change as a click. For example, with
     * ["1.0","1.5","2.0"] at index 2 the previous speed is 2.0, the index wraps to 0 and the new
     * speed is 1.0. Without a listener or speeds, the index does not move.
     */
    @OnClick({R2.id.player_play_multiple_tv, R2.id.player_play_multiple_iv})
    public void onMultiplePlayClick(View view) {
        resetContinuePlayTimer();
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        if (listener != null) {
            if (speeds == null || speeds.length <= 0) {
                return;
            }
            float previousSpeed = 0.0f;
            // An out-of-range index reports 0 as the previous speed instead of reading outside the
            // array.
            if (speedIndex < speeds.length && speedIndex >= 0) {
                previousSpeed = NumberUtil.parseFloat(speeds[speedIndex], 0f);
            }
            speedIndex += 1;
            if (speedIndex >= speeds.length || speedIndex < 0) {
                speedIndex = 0;
            }
            float currentSpeed = NumberUtil.parseFloat(speeds[speedIndex], 0f);
            // The cast truncates, so 1.5 spins the icon as speed 1.
            animateMultipleIcon((int) currentSpeed);
            setMultipleLabel(true, currentSpeed);
            listener.onMultipleSpeedChanged(false, previousSpeed, currentSpeed, true);
            // The auto-hide countdown restarts only when the controls are visible, so the label
            // does not vanish right after a tap.
            if (mContainerLayout != null && mContainerLayout.getVisibility() == VISIBLE) {
                scheduleAutoHide();
            }
        }
    }

    public void setIsFeedNextLastPlay(boolean b){
        this.feedNextLastPlay = b;
    }

    //遮住缩略图与视频播放的一个黑色的布局
    public void setCoverBlackBgVisibility(@Visibility int visibility) {
        if (mCoverBgView == null) {
            return;
        }
        mCoverBgView.setVisibility(visibility);
    }

    /**
     * Only stores the permission; setLastPlayVisibility both stores it and applies it to the
     * button.
     */
    public void setLastPlayBtnShouldShow(boolean show) {
        lastPlayEnabled = show;
    }

    public void setLastPlayVisibility(boolean showLastPlay) {
        if (mPlayLastImg == null) {
            return;
        }
        lastPlayEnabled = showLastPlay;
        mPlayLastImg.setVisibility(showLastPlay ? VISIBLE : GONE);
    }

    /**
     * The label reads "X" plus the float's text, so 1.5f gives "X1.5" and 2f gives "X2.0". At
     * index 0 the tag holds the fixed label string, and a speed of 0 shows that same string as
     * text. setContainerState later copies the tag back into the text.
     */
    public void setMultipleLabel(boolean show, float currentSpeed) {
        if (mPlayMultipleTv == null) {
            return;
        }
        if (mPlayMultipleTv.getVisibility() != (show ? VISIBLE : GONE)) {
            mPlayMultipleTv.setVisibility(show ? VISIBLE : GONE);
        }
        if (show) {
            String label = String.format("X%s", currentSpeed);
            mPlayMultipleTv.setTag(speedIndex == 0 ? "快放" : label);
            mPlayMultipleTv.setText(currentSpeed == 0 ? "快放" : label);
        } else { //tag置空
            mPlayMultipleTv.setTag(null);
        }
    }

    /**
     * Any of the three flags blocks the change, leaving the next button as it is.
     */
    public void setNextPlayVisibility(boolean display) {
        if (socialHidden) {
            return;
        }
        if (nextBlocked) {
            return;
        }
        if (bottomSocialHidden) {
            return;
        }
        if (mPlayNextImg == null) {
            return;
        }
        mPlayNextImg.setVisibility(display ? VISIBLE : GONE);
    }

    /**
     * The gates run in order: a single-video flag, then aY() outside fromType 1002/1004, both
     * hiding both buttons; then not-fullscreen without feed permission, then the three blocking
     * flags, which leave the buttons unchanged. The last button also needs lastPlayEnabled.
     */
    public void setFullScreenNextLastVisibility(boolean show) {
        if (mPlayNextImg == null || mPlayLastImg == null) {
            return;
        }
        if (playerInfo != null && playerInfo.isCurVideoOnly) {
            mPlayNextImg.setVisibility(GONE);
            mPlayLastImg.setVisibility(GONE);
            return;
        }
        if (AbTestManager.getInstance().aY()
                && fromType != 1002
                && fromType != 1004) {
            mPlayNextImg.setVisibility(GONE);
            mPlayLastImg.setVisibility(GONE);
            return;
        }
        if (!fullscreen) {
            //信息流播放器支持 自定义上下按钮显示
            if (!feedNextLastPlay) {
                return;
            }
        }
        if (socialHidden) {
            return;
        }
        if (nextBlocked) {
            return;
        }
        if (bottomSocialHidden) {
            return;
        }
        mPlayNextImg.setVisibility(show ? VISIBLE : GONE);
        mPlayLastImg.setVisibility(lastPlayEnabled && show ? VISIBLE : GONE);
    }

    /**
     * A single listener is kept; setting another replaces it, and null turns every callback off.
     */
    public void setOnVideoViewListener(OnVideoViewListener listener) {
        this.listener = listener;
    }


    /**
     * The speed is clamped to 0..4 and the duration is (4 - speed + 4) × 100 ms, so 0 gives 800
     * ms, 1 gives 700 ms and 4 gives 400 ms. With repeat count 1 the spin plays twice. A call
     * while a spin has already started keeps the old duration.
     */
    protected void animateMultipleIcon(int player_multiple) {
        if (player_multiple < 0) {
            player_multiple = 0;
        } else if (player_multiple > 4) {
            player_multiple = 4;
        }
        if (multipleAnimator == null) {
            multipleAnimator = ObjectAnimator.ofFloat(mPlayMultipleIv, "rotation", 0, 360);
            multipleAnimator.setRepeatCount(1);
            multipleAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    mPlayMultipleIv.setVisibility(VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    mPlayMultipleIv.setVisibility(GONE);
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    mPlayMultipleIv.setVisibility(GONE);
                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
        }
        if (!multipleAnimator.isStarted()) {
            int duration = 4 - player_multiple;
            multipleAnimator.setDuration((duration + 4) * 100);
            multipleAnimator.start();
        }
    }

    /**
     * Cancel triggers onAnimationCancel, which hides the speed icon again.
     */
    protected void releaseMultipleAnim() {
        if (multipleAnimator != null) {
            if (multipleAnimator.isRunning()) {
                multipleAnimator.cancel();
            }
        }
    }

    public void setPlayerInfo(VideoPlayerInfo playerInfo) {
        this.playerInfo = playerInfo;
    }

    /**
     * Callbacks the host implements. They are invoked from this layout's click, seek, tips and
     * visibility paths on the thread that handles the events.
     */
    public interface OnVideoViewListener {
        /**
         * playState is the icon's selected state before the click, true when it showed not
         * playing. resetPlayIcon passes a null view.
         */
        void onPlayStateChanged(View view, boolean playState);

        void onFullscreenClick(View view, boolean fullscreen);

        void onBack(View view);

        /**
         * position is 1 for like, 2 for comment, 3 for share and 4 for recommend, as mapped in
         * onSocialClick.
         */
        void onSocialAction(int position, View target);

        void onControlsVisibilityChanged(boolean shown);

        void onWindowFocusChanged(boolean hasFocus);

        void onSeekStart(SeekBar seekBar);

        void onSeekProgress(SeekBar seekBar, int progress, boolean fromUser, boolean forward);

        void onSeekStop(SeekBar seekBar, boolean forward);

        void onPlayNextLast(boolean playNext);

        /**
         * type is the tipsType last stored by show4gTips.
         */
        void onTipsButtonClick(View view, @TipsType int type);

        void onWonderfulPointClick(int wonderfulPoint);

        void onTipsShown();

        void onTipsDismissed();

        void onTipsHidden();

        void onContainerHidden();

        /**
         * isInit is true only when setContainerState re-announces the current speed; isClick is
         * true only from onMultiplePlayClick.
         */
        void onMultipleSpeedChanged(boolean isInit, float fromSpeed, float toSpeed, boolean isClick);

        void onCollectClick(View view);


    }

    /**
     * Unknown ids and null views return before the timer restart; known ones map to the type codes
     * listed on onSocialAction.
     */
    public void onSocialClick(View view) {
        if (view == null) {
            return;
        }
        int type;
        if (view.getId() == R.id.player_tv_like) {
            type = 1;
        } else if (view.getId() == R.id.player_tv_comment) {
            type = 2;
        } else if (view.getId() == R.id.player_iv_share) {
            type = 3;
        } else if (view.getId() == R.id.player_tv_recommend) {
            type = 4;
        } else {
            return;
        }
        resetContinuePlayTimer();
        if (listener != null) {
            listener.onSocialAction(type, view);
        }
    }

    /**
     * Restarts the shared continue-play timer; every user action handled here calls it.
     */
    private void resetContinuePlayTimer() {
        ContinuePlayTimerManager.getInstance().restart();
    }

    public void setPalyerBtnDrawable(boolean littleVideo) {
    }

    /**
     * Returns the bound button, which is null if binding failed in initView.
     */
    public View getmFullscreenBtn() {
        return mFullscreenBtn;
    }
}
