/*
 * An overlay that inflates vg_edit_concerned_cities and, when its finish button is tapped, hides
 * itself and tells a dismiss listener.
 */
package com.selvirel.video.weather.view.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.selvirel.video.weather.R;

public class EditConcernedCitiesLayout extends RelativeLayout implements View.OnClickListener{

  EditConcernedCitiesLayoutDismissListener mEditConcernedCitiesLayoutDismissListener;

  public EditConcernedCitiesLayout(Context context) {
    this(context, null);
  }

  public EditConcernedCitiesLayout(Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public EditConcernedCitiesLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  private void init(){
    LayoutInflater.from(getContext()).inflate(R.layout.vg_edit_concerned_cities, this, true);
    findViewById(R.id.tv_finish).setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    // Hiding happens only when a listener is set; without one, a tap on finish does nothing.
    if (v.getId() == R.id.tv_finish) {
      if (mEditConcernedCitiesLayoutDismissListener != null) {
        setVisibility(View.GONE);
        mEditConcernedCitiesLayoutDismissListener.onDismiss();
      }
    }
  }

  /**
   * Called after the layout has been set to GONE.
   */
  public interface EditConcernedCitiesLayoutDismissListener{
    void onDismiss();
  }

  /**
   * The listener must be set for the finish button to have any effect.
   */
  public void setEditConcernedCitiesLayoutDismissListener(EditConcernedCitiesLayoutDismissListener listener){
    this.mEditConcernedCitiesLayoutDismissListener = listener;
  }
}
