package com.selvirel.video.qkduser.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvirel.video.qkduser.R;

/**
 * Binds the fragment's list and the hour-task click, and undoes both in unbind.
 */
public class PersonFragment_ViewBinding implements Unbinder {
  private PersonFragment target;

  private View hourTaskRootView;

  @UiThread
  public PersonFragment_ViewBinding(final PersonFragment target, View source) {
    this.target = target;

    View view;
    target.mLayoutPersonContent = Utils.findRequiredViewAsType(source, R.id.layout_person_content, "field 'mLayoutPersonContent'", RecyclerView.class);
    // hour_task_root sits in the header, which is inflated on its own after binding, so it is
    // looked up as an optional view: absent from the fragment layout, it gets no listener here
    // (the header's coin and countdown views call onHourTaskClick themselves).
    view = source.findViewById(R.id.hour_task_root);
    if (view != null) {
      hourTaskRootView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onHourTaskClick(p0);
        }
      });
    }
  }

  @Override
  @CallSuper
  public void unbind() {
    PersonFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayoutPersonContent = null;

    if (hourTaskRootView != null) {
      hourTaskRootView.setOnClickListener(null);
      hourTaskRootView = null;
    }
  }
}
