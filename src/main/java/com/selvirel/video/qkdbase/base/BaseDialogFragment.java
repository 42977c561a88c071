/*
 * A dialog-fragment base that builds a title-less dialog and inflates the subclass layout without
 * attaching it. It then calls subclass hooks at fixed points: initView once the view exists,
 * onAttachedToWindow after the activity is created, and onDialogDismiss after the superclass has
 * handled the dismissal.
 */
package com.selvirel.video.qkdbase.base;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * A dialog fragment with the view from getLayoutId(), initView once it exists, hooks for being
 * attached and dismissed, and the back key allowed to close it or not.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    protected abstract int getLayoutId();

    protected void initView(View view) {
    }

    protected void onAttachedToWindow() {
    }

    protected void onDialogDismiss() {
    }

    protected boolean isCancelableOnBack() {
        return true;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Returning true consumes the key, so the back key is swallowed only when
        // isCancelableOnBack is false; otherwise it falls through to the normal cancel.
        dialog.setOnKeyListener((d, keyCode, event) ->
                keyCode == KeyEvent.KEYCODE_BACK && !isCancelableOnBack());
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Passing false leaves attaching to the dialog machinery; the container only supplies
        // layout params.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        onAttachedToWindow();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        onDialogDismiss();
    }
}
