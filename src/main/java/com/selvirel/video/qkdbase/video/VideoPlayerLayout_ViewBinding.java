/*
 * Binds the views of VideoPlayerLayout's inflated layout into its fields and routes their clicks
 * to its handler methods, in the form ButterKnife generates. The constructor looks up each view by
 * id, which throws if the id is missing or the view is of the wrong type, and stores it on the
 * target. Clickable views are also kept in fields of their own so that unbind can later detach
 * their listeners. unbind nulls every target field and listener; it may run only once, and a
 * second call throws.
 */
package com.selvirel.video.qkdbase.video;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.widget.ProgressWheel;
import com.selvirel.video.qkdbase.widget.VideoContainerLayout;

/**
 * Binds the views and click handlers of VideoPlayerLayout (layout view_video_layout), written in
 * the shape ButterKnife generates.
 */
public class VideoPlayerLayout_ViewBinding implements Unbinder {
  /**
   * The bound layout; unbind sets it to null, which is how a repeated unbind is detected.
   */
  private VideoPlayerLayout target;
  /**
   * Views whose click listeners this binding set, kept so unbind can clear them after the target's
   * fields are nulled.
   */
  private View ivBackView;
  private View ivPlayStopView;
  private View playerPlayMultipleIvView;
  private View playerPlayMultipleTvView;
  private View playerLastImgView;
  private View playerNextImgView;
  private View ivFullscreenView;
  private View ivPlayerVolumeView;
  private View tvSplendidPointView;

  /**
   * View lookup and listener setup must run on the main thread.
   */
  @UiThread
  public VideoPlayerLayout_ViewBinding(VideoPlayerLayout target) {
    // Uses the target itself as the root view, so the target's own children must hold every id
    // bound below.
    this(target, target);
  }

  @UiThread
  public VideoPlayerLayout_ViewBinding(final VideoPlayerLayout target, View source) {
    // source is the view searched by id; each required lookup throws if the id is absent, so
    // source must contain all of these ids.
    this.target = target;

    View view;
    // The description string names the field and the method only for the message of the exception
    // a missing view produces.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'mBackImg' and method 'onBackClick'");
    target.mBackImg = Utils.castView(view, R.id.iv_back, "field 'mBackImg'", ImageView.class);
    ivBackView = view;
    // DebouncingOnClickListener drops further clicks on any debounced view until the main thread
    // has run the re-enable it posts, so a fast double tap reaches onBackClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick(p0);
      }
    });
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitleTv'", TextView.class);
    // Every clickable view below uses the same debounced listener form.
    view = Utils.findRequiredView(source, R.id.iv_play_stop, "field 'mPlayerImg' and method 'onPlayOrPauseClick'");
    target.mPlayerImg = Utils.castView(view, R.id.iv_play_stop, "field 'mPlayerImg'", ImageView.class);
    ivPlayStopView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlayOrPauseClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.player_play_multiple_iv, "field 'mPlayMultipleIv' and method 'onMultiplePlayClick'");
    target.mPlayMultipleIv = Utils.castView(view, R.id.player_play_multiple_iv, "field 'mPlayMultipleIv'", ImageView.class);
    playerPlayMultipleIvView = view;
    // Both multiple-play views share one handler; onMultiplePlayClick receives the clicked view as
    // p0 and can tell them apart by it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMultiplePlayClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.player_play_multiple_tv, "field 'mPlayMultipleTv' and method 'onMultiplePlayClick'");
    target.mPlayMultipleTv = Utils.castView(view, R.id.player_play_multiple_tv, "field 'mPlayMultipleTv'", TextView.class);
    playerPlayMultipleTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMultiplePlayClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.player_last_img, "field 'mPlayLastImg' and method 'onFullScreenListPlayClick'");
    target.mPlayLastImg = Utils.castView(view, R.id.player_last_img, "field 'mPlayLastImg'", ImageView.class);
    playerLastImgView = view;
    // Previous and next share onFullScreenListPlayClick, which gets the clicked view as p0.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFullScreenListPlayClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.player_next_img, "field 'mPlayNextImg' and method 'onFullScreenListPlayClick'");
    target.mPlayNextImg = Utils.castView(view, R.id.player_next_img, "field 'mPlayNextImg'", ImageView.class);
    playerNextImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFullScreenListPlayClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_fullscreen, "field 'mFullscreenBtn' and method 'onFullscreenClick'");
    target.mFullscreenBtn = Utils.castView(view, R.id.iv_fullscreen, "field 'mFullscreenBtn'", ImageView.class);
    ivFullscreenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFullscreenClick(p0);
      }
    });
    // Views with no click handler are found and cast in one step and need no field of their own in
    // this binding.
    target.mTimeCompleteTv = Utils.findRequiredViewAsType(source, R.id.tv_time_complete, "field 'mTimeCompleteTv'", TextView.class);
    target.mTimeTotalTv = Utils.findRequiredViewAsType(source, R.id.tv_time_total, "field 'mTimeTotalTv'", TextView.class);
    target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.seek_bar, "field 'mSeekBar'", SeekBar.class);
    // findRequiredViewAsType checks that the view is of the app's own widget class, here
    // ProgressWheel.
    target.mCenterProgressWheel = Utils.findRequiredViewAsType(source, R.id.pb_circle, "field 'mCenterProgressWheel'", ProgressWheel.class);
    target.mBottomProgress = Utils.findRequiredViewAsType(source, R.id.pb_strip, "field 'mBottomProgress'", ProgressBar.class);
    target.mSdvCover = Utils.findRequiredViewAsType(source, R.id.sdv_cover, "field 'mSdvCover'", SimpleDraweeView.class);
    target.mContainerLayout = Utils.findRequiredViewAsType(source, R.id.container_layout, "field 'mContainerLayout'", RelativeLayout.class);
    target.mLlTop = Utils.findRequiredViewAsType(source, R.id.ll_top, "field 'mLlTop'", LinearLayout.class);
    target.mGestureView = Utils.findRequiredViewAsType(source, R.id.video_container, "field 'mGestureView'", VideoContainerLayout.class);
    target.mCoverBgView = Utils.findRequiredViewAsType(source, R.id.view_video_cover_bg, "field 'mCoverBgView'", View.class);
    view = Utils.findRequiredView(source, R.id.iv_player_volume, "field 'mIvVolume' and method 'onScorllFullscreenVolumeClick'");
    target.mIvVolume = Utils.castView(view, R.id.iv_player_volume, "field 'mIvVolume'", ImageView.class);
    ivPlayerVolumeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onScorllFullscreenVolumeClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_splendid_point, "field 'mTvSplendidPoint' and method 'onSplendidPointClick'");
    target.mTvSplendidPoint = Utils.castView(view, R.id.tv_splendid_point, "field 'mTvSplendidPoint'", TextView.class);
    tvSplendidPointView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSplendidPointClick(p0);
      }
    });
    // mIvPoint is bound but given no listener, unlike the splendid-point text beside it.
    target.mIvPoint = Utils.findRequiredViewAsType(source, R.id.iv_point, "field 'mIvPoint'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is read before the field is cleared so the nulling below can still reach it; a
    // null target means unbind already ran, and the check throws.
    VideoPlayerLayout target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls each bound field so the layout no longer holds its old views after unbinding.
    target.mBackImg = null;
    target.mTitleTv = null;
    target.mPlayerImg = null;
    target.mPlayMultipleIv = null;
    target.mPlayMultipleTv = null;
    target.mPlayLastImg = null;
    target.mPlayNextImg = null;
    target.mFullscreenBtn = null;
    target.mTimeCompleteTv = null;
    target.mTimeTotalTv = null;
    target.mSeekBar = null;
    target.mCenterProgressWheel = null;
    target.mBottomProgress = null;
    target.mSdvCover = null;
    target.mContainerLayout = null;
    target.mLlTop = null;
    target.mGestureView = null;
    target.mCoverBgView = null;
    target.mIvVolume = null;
    target.mTvSplendidPoint = null;
    target.mIvPoint = null;

    // Removes each listener, whose anonymous class holds the target, then drops the view
    // reference.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    ivPlayStopView.setOnClickListener(null);
    ivPlayStopView = null;
    playerPlayMultipleIvView.setOnClickListener(null);
    playerPlayMultipleIvView = null;
    playerPlayMultipleTvView.setOnClickListener(null);
    playerPlayMultipleTvView = null;
    playerLastImgView.setOnClickListener(null);
    playerLastImgView = null;
    playerNextImgView.setOnClickListener(null);
    playerNextImgView = null;
    ivFullscreenView.setOnClickListener(null);
    ivFullscreenView = null;
    ivPlayerVolumeView.setOnClickListener(null);
    ivPlayerVolumeView = null;
    tvSplendidPointView.setOnClickListener(null);
    tvSplendidPointView = null;
  }
}
