/*
 * Binds a FakeCleanBackgroundPopFragment to the views of its layout: the constructor looks up each
 * listed id in the given root view, stores the view in the matching fragment field, and routes
 * taps on the close view to the fragment's onCloseClick. Every lookup happens at once, so a layout
 * that lacks one of these ids, or has it on a view of another type, fails when binding rather than
 * later when the field is used. unbind reverses all of it: it clears each field and the close
 * listener and drops the fragment reference, and it may be called only once per binding.
 */
package com.selvirel.video.weather.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvirel.video.weather.R;
import com.selvirel.video.weather.view.widget.RemoveJunkBubbleView;

public class FakeCleanBackgroundPopFragment_ViewBinding implements Unbinder {
  /**
   * Kept so unbind can null the fragment's fields; it becomes null in unbind, and that null is
   * what marks the binding as already cleared.
   */
  private FakeCleanBackgroundPopFragment target;

  /**
   * The close view has no field on the fragment because it is bound only to a method, so it is
   * kept here so that unbind can detach its listener.
   */
  private View closeView;

  /**
   * Must run on the UI thread; the quoted string passed with each lookup is used only to name the
   * field or method in the exception thrown when the view is missing.
   */
  @UiThread
  public FakeCleanBackgroundPopFragment_ViewBinding(final FakeCleanBackgroundPopFragment target,
      View source) {
    this.target = target;

    target.scanJunkLayout = Utils.findRequiredView(source, R.id.scan_junk_layout, "field 'scanJunkLayout'");
    target.deepCleanJunkLayout = Utils.findRequiredView(source, R.id.deep_clean_junk_layout, "field 'deepCleanJunkLayout'");
    target.cleanAnimLayout = Utils.findRequiredView(source, R.id.clean_anim_layout, "field 'cleanAnimLayout'");
    target.cleanFinishLayout = Utils.findRequiredView(source, R.id.clean_finish_layout, "field 'cleanFinishLayout'");
    target.junkSizeBackground = Utils.findRequiredView(source, R.id.junk_size_bg, "field 'junkSizeBackground'");
    // Unlike findRequiredView, which returns a plain View, findRequiredViewAsType also casts to
    // the given class and fails with the field name if the found view is of another type.
    target.junkSizeTextView = Utils.findRequiredViewAsType(source, R.id.junk_size_text_view, "field 'junkSizeTextView'", TextView.class);
    target.junkSizeUnitTextView = Utils.findRequiredViewAsType(source, R.id.junk_size_unit_text_view, "field 'junkSizeUnitTextView'", TextView.class);
    target.tipJunkScanTextView = Utils.findRequiredViewAsType(source, R.id.tip_junk_scan, "field 'tipJunkScanTextView'", TextView.class);
    target.tipRemoveTextView = Utils.findRequiredViewAsType(source, R.id.tip_remove_text_view, "field 'tipRemoveTextView'", TextView.class);
    target.cacheJunkSize = Utils.findRequiredViewAsType(source, R.id.cache_junk_size, "field 'cacheJunkSize'", TextView.class);
    target.fileJunkSize = Utils.findRequiredViewAsType(source, R.id.file_junk_size, "field 'fileJunkSize'", TextView.class);
    target.scanJunkProgressBar = Utils.findRequiredViewAsType(source, R.id.scan_junk_progress_bar, "field 'scanJunkProgressBar'", ProgressBar.class);
    target.scanJunkTextView = Utils.findRequiredViewAsType(source, R.id.scan_junk_text_view, "field 'scanJunkTextView'", TextView.class);
    target.removeJunkTextView = Utils.findRequiredViewAsType(source, R.id.remove_junk_text_view, "field 'removeJunkTextView'", TextView.class);
    target.removedJunkTextView = Utils.findRequiredViewAsType(source, R.id.removed_junk_text_view, "field 'removedJunkTextView'", TextView.class);
    target.toDeepCleanJunkTextView = Utils.findRequiredViewAsType(source, R.id.to_deep_clean_junk, "field 'toDeepCleanJunkTextView'", TextView.class);
    target.deepCleanJunkBtn = Utils.findRequiredView(source, R.id.deep_clean_junk_btn, "field 'deepCleanJunkBtn'");
    target.cleanFinishTextView = Utils.findRequiredViewAsType(source, R.id.clean_finish_text_view, "field 'cleanFinishTextView'", TextView.class);
    target.cleanFinishBtn = Utils.findRequiredViewAsType(source, R.id.clean_finish_btn, "field 'cleanFinishBtn'", TextView.class);
    // The view at this id must be a RemoveJunkBubbleView or binding fails.
    target.cleanAnimBubbleView = Utils.findRequiredViewAsType(source, R.id.clean_anim_bubble_view, "field 'cleanAnimBubbleView'", RemoveJunkBubbleView.class);
    target.cleanAnimJunkSize = Utils.findRequiredViewAsType(source, R.id.clean_anim_junk_size_text_view, "field 'cleanAnimJunkSize'", TextView.class);
    target.cleanAnimJunkSizeUnit = Utils.findRequiredViewAsType(source, R.id.clean_anim_junk_size_unit_text_view, "field 'cleanAnimJunkSizeUnit'", TextView.class);
    closeView = Utils.findRequiredView(source, R.id.close, "method 'onCloseClick'");
    // The debouncing listener drops repeated taps that arrive in quick succession, so one double
    // tap runs onCloseClick only once.
    closeView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Calls through the final constructor parameter rather than the field, so this keeps
        // working after unbind nulls the field; that is why unbind removes the listener itself.
        target.onCloseClick();
      }
    });
  }

  /**
   * Subclasses that override this must call it, as marked by CallSuper.
   */
  @Override
  @CallSuper
  public void unbind() {
    FakeCleanBackgroundPopFragment target = this.target;
    // A second call, or a call after a failed bind cleared nothing, throws here instead of
    // silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the fragment drop its old view tree when its views are destroyed
    // while the fragment instance lives on.
    target.scanJunkLayout = null;
    target.deepCleanJunkLayout = null;
    target.cleanAnimLayout = null;
    target.cleanFinishLayout = null;
    target.junkSizeBackground = null;
    target.junkSizeTextView = null;
    target.junkSizeUnitTextView = null;
    target.tipJunkScanTextView = null;
    target.tipRemoveTextView = null;
    target.cacheJunkSize = null;
    target.fileJunkSize = null;
    target.scanJunkProgressBar = null;
    target.scanJunkTextView = null;
    target.removeJunkTextView = null;
    target.removedJunkTextView = null;
    target.toDeepCleanJunkTextView = null;
    target.deepCleanJunkBtn = null;
    target.cleanFinishTextView = null;
    target.cleanFinishBtn = null;
    target.cleanAnimBubbleView = null;
    target.cleanAnimJunkSize = null;
    target.cleanAnimJunkSizeUnit = null;

    // Removing the listener breaks the reference from the close view back to the fragment, which
    // the anonymous listener holds.
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
