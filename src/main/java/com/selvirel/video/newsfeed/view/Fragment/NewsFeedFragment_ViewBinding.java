/*
 * Looks up six views of the fragment's layout by id and assigns them to its fields when
 * constructed, then nulls those fields again in unbind. Each lookup is required, so a missing id
 * or a view of the wrong type fails in the constructor instead of leaving a null field.
 */
package com.selvirel.video.newsfeed.view.Fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvirel.util.widget.smartrefreshlayout.SmartRefreshLayout;
import com.selvirel.video.newsfeed.R;
import com.selvirel.video.qkdbase.widget.FrescoRecyclerView;

/**
 * Binds the fragment's views and undoes it in unbind.
 */
public class NewsFeedFragment_ViewBinding implements Unbinder {
  /**
   * Held only until unbind and null afterwards, which is how a second unbind is detected.
   */
  private NewsFeedFragment target;

  @UiThread
  public NewsFeedFragment_ViewBinding(NewsFeedFragment target, View source) {
    this.target = target;

    // mNetErrorLayout is bound as a plain View; the other five are checked against the class
    // passed to the lookup.
    target.mNetErrorLayout = Utils.findRequiredView(source, R.id.layout_net_error, "field 'mNetErrorLayout'");
    target.mFlNewsRecommend = Utils.findRequiredViewAsType(source, R.id.fl_news_recommend, "field 'mFlNewsRecommend'", ViewGroup.class);
    target.mTvNetError = Utils.findRequiredViewAsType(source, R.id.tv_net_error, "field 'mTvNetError'", TextView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", FrescoRecyclerView.class);
    target.mLlReadMore = Utils.findRequiredViewAsType(source, R.id.ll_read_more, "field 'mLlReadMore'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewsFeedFragment target = this.target;
    // A second unbind finds the target already null and throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNetErrorLayout = null;
    target.mFlNewsRecommend = null;
    target.mTvNetError = null;
    target.mRefreshLayout = null;
    target.mRecyclerView = null;
    target.mLlReadMore = null;
  }
}
