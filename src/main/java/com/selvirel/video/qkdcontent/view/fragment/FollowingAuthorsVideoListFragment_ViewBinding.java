/*
 * Wires FollowingAuthorsVideoListFragment to its layout. The constructor looks up the indicator,
 * the pager and the scroll view by id, stores them in the fragment's fields, and routes
 * close-button clicks to onCloseClick. unbind clears those fields and the listener, and may be
 * called only once.
 */
package com.selvirel.video.qkdcontent.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvirel.video.qkdbase.widget.indicator.MagicIndicator;
import com.selvirel.video.qkdbase.widget.indicator.NoTouchHorizontalScrollView;
import com.selvirel.video.qkdbase.widget.viewpager.ViewPagerFixed;
import com.selvirel.video.qkdcontent.R;

/**
 * Binds the indicator, the pager and the close button, and undoes both in unbind.
 */
public class FollowingAuthorsVideoListFragment_ViewBinding implements Unbinder {
  private FollowingAuthorsVideoListFragment target;

  /**
   * Kept only so that unbind can remove the close listener.
   */
  private View ivCloseView;

  @UiThread
  public FollowingAuthorsVideoListFragment_ViewBinding(final FollowingAuthorsVideoListFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has another type, and the error names
    // the field.
    target.mIndicator = Utils.findRequiredViewAsType(source, R.id.magic_indicator, "field 'mIndicator'", MagicIndicator.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPagerFixed.class);
    target.mIndicatorHorizontalScrollView = Utils.findRequiredViewAsType(source, R.id.hlv_history, "field 'mIndicatorHorizontalScrollView'", NoTouchHorizontalScrollView.class);
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onCloseClick'");
    ivCloseView = view;
    // DebouncingOnClickListener ignores a click that arrives before the previous one has been
    // handled, so a double tap calls onCloseClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FollowingAuthorsVideoListFragment target = this.target;
    // A second unbind fails here instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIndicator = null;
    target.mViewPager = null;
    target.mIndicatorHorizontalScrollView = null;

    ivCloseView.setOnClickListener(null);
    ivCloseView = null;
  }
}
