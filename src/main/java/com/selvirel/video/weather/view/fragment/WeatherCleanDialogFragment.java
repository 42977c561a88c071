/*
 * Shows a full-screen dialog that can't be cancelled and that hosts a
 * FakeCleanBackgroundPopFragment as its only child in the container. Close and finish clicks
 * dismiss the dialog. A clean click asks the activity-scoped WeatherCleanViewModel to reset its
 * timestamp and refresh, so the state is shared with other users of that ViewModel in the same
 * activity.
 */
package com.selvirel.video.weather.view.fragment;

import android.arch.lifecycle.ViewModelProvider;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.selvirel.video.qkdbase.base.BaseDialogFragment;
import com.selvirel.video.weather.R;
import com.selvirel.video.weather.model.WeatherCleanViewModel;

public class WeatherCleanDialogFragment extends BaseDialogFragment {

    private FakeCleanBackgroundPopFragment backgroundFragment;

    private WeatherCleanViewModel viewModel;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_clean_dialog;
    }

    @Override
    protected boolean isCancelableOnBack() {
        // The back key does not close the dialog, and onStart also turns off cancel on touch
        // outside.
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window is set up here, after the dialog exists: transparent background, centered,
        // and matching the parent in both directions.
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.CENTER;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            getDialog().setCancelable(false);
            getDialog().setCanceledOnTouchOutside(false);
            window.setAttributes(params);
        }
    }

    @Override
    protected void initView(View view) {
        // The child is created and added before the ViewModel is obtained. This works because the
        // click listener reads viewModel only when a click happens.
        createBackgroundFragment();
        addBackgroundFragment();

        viewModel = new ViewModelProvider(getActivity(), new ViewModelProvider.NewInstanceFactory()).get(WeatherCleanViewModel.class);
    }

    @Override
    protected void onDialogDismiss() {
    }

    private void addBackgroundFragment() {
        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        Fragment container = manager.findFragmentById(R.id.container);

        // Removes any fragment already in the container, so calling initView again does not stack
        // two copies.
        if (container != null && container.isAdded()) {
            transaction.remove(container);
        }
        // Allowing state loss avoids an exception after state is saved, at the cost that this add
        // may be dropped.
        transaction.add(R.id.container, backgroundFragment)
                .commitAllowingStateLoss();
    }

    private void createBackgroundFragment() {
        backgroundFragment = new FakeCleanBackgroundPopFragment();
        Bundle bundle = new Bundle();
        // Tells the child fragment which entry point opened it.
        bundle.putString("arg_from", "from_weather_live_index");
        backgroundFragment.setArguments(bundle);
        backgroundFragment.setViewClickListener(new FakeCleanBackgroundPopFragment.OnViewClickListener() {
            @Override
            public void onCloseClicked() {
                dismiss();
            }

            @Override
            public void onCleanClicked() {
                viewModel.resetTimestampAndRefresh();
            }

            @Override
            public void onFinishClicked() {
                dismiss();
            }
        });
    }
}
