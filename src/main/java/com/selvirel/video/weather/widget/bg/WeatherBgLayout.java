/*
 * Draws the weather background as either a still image or a video, under two cover layers whose
 * alpha follows header scrolling. updateWeather chooses video when a URL is given and the A/B
 * switch allows it, and creates the video manager only when first needed. The manager's onStart
 * swaps the video in, and onError falls back to the last image URL. In the dark theme, scroll
 * offsets from the chosen header source fade the gradient cover in, and the plain cover out, over
 * about a quarter of the screen width. The layout listens for scroll events while attached and
 * releases the video when detached.
 */
package com.selvirel.video.weather.widget.bg;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.qukan.media.player.QkmPlayerView;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.util.ScreenUtil;
import com.selvirel.video.qkdbase.observable.WeatherAppBarScrollObservable;
import com.selvirel.video.qkdbase.observable.WeatherAppBarScrollObservable.HeaderScrollSource;
import com.selvirel.video.qkdbase.observable.WeatherAppBarScrollObservable.WrapperView;
import com.selvirel.video.qkdbase.util.ResourceUtil;
import com.selvirel.video.weather.R;

public class WeatherBgLayout extends FrameLayout implements WeatherAppBarScrollObservable.HeaderScrollObserver, IWeatherBgController, WeatherBgVideoManager.OnVideoListener {


    @BindView(R.id.ivWeatherBg)
    SimpleDraweeView mIvDefaultBg;
    @BindView(R.id.viewCover)
    View mViewCover;
    @BindView(R.id.viewCoverGradient)
    View viewCoverGradient;
    @BindView(R.id.flVideoContainer)
    QkmPlayerView mVideoContainer;

    private String mCurDistrictCode;
    private WeatherBgVideoManager mVideoManager;
    private String mCurWeatherBgVideoUrl;
    private String mCurWeatherBgImgUrl;
    private View mHidingView;
    private View mShowingView;
    private boolean isDarkTheme;
    private int endOffset;
    private int startOffset;
    private HeaderScrollSource interestSource;

    public WeatherBgLayout(@NonNull Context context) {
        this(context, null);
    }

    public WeatherBgLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeatherBgLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.weather_view_bg_layout, this);
        ButterKnife.bind(this);
        // Starts fully on the plain cover, with the gradient hidden.
        setCoverAlpha(0f);
        isDarkTheme = ResourceUtil.isDarkTheme(getContext());
        int screenWidth = ScreenUtil.getScreenWidth();
        startOffset = 0;
        // This is the scroll distance over which the cover fades: a screen 1080 px wide gives 271
        // px. The +1 keeps the span above zero even for widths under 4.
        endOffset = screenWidth / 4 + 1;
    }

    public void setInterestSource(HeaderScrollSource interestSource) {
        this.interestSource = interestSource;
    }

    @Override
    public void setCoverAlpha(float alpha) {
        viewCoverGradient.setAlpha(alpha);
        mViewCover.setAlpha(1 - alpha);
    }

    @Override
    public void showDefaultBg() {
        mIvDefaultBg.setImageResource(R.drawable.bg_shape_blue);
        changeView(true);
    }

    private void showImage(String url) {
        if (TextUtils.isEmpty(url)) {
            showDefaultBg();
        } else {
            mIvDefaultBg.setImageURI(url);
            changeView(true);
        }
    }

    @Override
    public void updateWeather(String imgUrl, String videoUrl) {
        mCurWeatherBgImgUrl = imgUrl;
        // An empty video URL or the A/B switch drops any video manager and shows the image
        // instead. The image itself falls back to the built-in default when its URL is empty.
        if (TextUtils.isEmpty(videoUrl) || AbTestManager.getInstance().isWeatherBgVideoDisabled()) {
            if (mVideoManager != null) {
                release();
            }
            showImage(imgUrl);
        } else {
            // Created lazily when needed, with this layout registered once as its listener.
            if (mVideoManager == null) {
                mVideoManager = new WeatherBgVideoManager(mVideoContainer);
                mVideoManager.addOnVideoListenerRefs(this);
            }
            // Whichever view is showing stays on screen until onStart swaps in the video.
            mVideoManager.play(videoUrl);
            mCurWeatherBgVideoUrl = videoUrl;
        }

    }

    @Override
    public String getDistrictCode() {
        return mCurDistrictCode;
    }

    @Override
    public void setDistrictCode(String districtCode) {
        mCurDistrictCode = districtCode;
    }

    @Override
    public void onResume() {
        if (mVideoManager != null) {
            mVideoManager.resume();
        }
    }

    @Override
    public void onPause() {
        if (mVideoManager != null) {
            mVideoManager.pause();
        }
    }

    @Override
    public void release() {
        if (mVideoManager != null) {
            mVideoManager.removeOnVideoListenerRefs(this);
            mVideoManager.release();
            mVideoManager = null;
        } else if (mVideoContainer != null) {
            mVideoContainer.QkmRelease();
        }
    }

    private void changeView(boolean showDefault) {
        // One of image and video is visible at alpha 1, and the other is gone at alpha 0.
        View top = showDefault ? mIvDefaultBg : mVideoContainer;
        View bottom = !showDefault ? mIvDefaultBg : mVideoContainer;
        top.setVisibility(VISIBLE);
        top.setAlpha(1);
        bottom.setVisibility(GONE);
        bottom.setAlpha(0);
    }

    @Override
    public void onStart(String url) {
        changeView(false);
    }

    @Override
    public void onError(String url) {
        // A failed video falls back to the image URL from the latest updateWeather call.
        showImage(mCurWeatherBgImgUrl);
    }


    @Override
    public void onHeaderScrollOffset(WrapperView view, float offsetPercent, float offset) {
        // Events from other header sources, or any event in the light theme, leave the covers
        // unchanged.
        if (view == null || view.getSource() != interestSource) {
            return;
        }
        if (!isDarkTheme) {
            return;
        }
        offset = -offset;
        if (offset < startOffset) { //下拉状态
            setCoverAlpha(0f);
        } else if (offset >= endOffset) {
            setCoverAlpha(1f);
        } else {
            // The fade is linear: with startOffset 0 and endOffset 271, an offset of 135.5 gives
            // alpha 0.5. The clamp keeps the result within 0 to 1.
            float alpha = (offset - startOffset) / (endOffset - startOffset);
            if (alpha < 0) {
                alpha = 0;
            } else if (alpha > 1) {
                alpha = 1;
            }
            setCoverAlpha(alpha);
        }
    }

    @Override
    public void onHeaderBgScrollProgress(WrapperView view, float scrollProgress, float y) {
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        WeatherAppBarScrollObservable.getInstance().registerObserver(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering here pairs with the registration in onAttachedToWindow, so scroll
        // callbacks stop once the view is detached, and release then frees the video player.
        WeatherAppBarScrollObservable.getInstance().unregisterObserver(this);
        super.onDetachedFromWindow();
        release();
    }
}
