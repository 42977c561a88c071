package com.selvirel.video.qkdbase.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.widget.dialog.base.BaseDialog;
import com.selvirel.video.qkdbase.widget.dialog.base.DialogConstraintImp;
import com.selvirel.video.qkdbase.widget.dialog.base.QKPageConfig;

/**
 * Base of the exit confirmation: the flavour builds the content in initView; exitApp closes the
 * dialog and finishes the page it was shown on, with exiting set so dismiss listeners can tell.
 */
public abstract class BaseExitInterceptDialog extends BaseDialog {

    protected boolean exiting;

    public BaseExitInterceptDialog(@NonNull Context context) {
        super(context, R.style.DialogTransparent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView(getBaseContext());
    }

    protected abstract void initView(Context context);

    protected void exitApp() {
        exiting = true;
        dismiss();
        Context context = getBaseContext();
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    @Override
    public int getPriority() {
        return 1048577;
    }

    @Override
    public boolean checkCanShow(QKPageConfig.TargetView targetView) {
        return true;
    }

    @Override
    public DialogConstraintImp buildReal(Context context) {
        return null;
    }
}
