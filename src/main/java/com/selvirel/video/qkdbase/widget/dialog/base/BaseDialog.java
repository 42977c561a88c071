package com.selvirel.video.qkdbase.widget.dialog.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's dialogs shown through DialogManager. buildReal may give another dialog to
 * show in this one's place (null: this one). Any number of dismiss listeners may be added.
 */
public class BaseDialog extends Dialog implements DialogConstraintImp {

    protected Context mContext;

    private final List<DialogInterface.OnDismissListener> dismissListeners = new ArrayList<>();

    public BaseDialog(@NonNull Context context) {
        this(context, 0);
    }

    public BaseDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
        super.setOnDismissListener(dialog -> {
            for (DialogInterface.OnDismissListener listener : new ArrayList<>(dismissListeners)) {
                listener.onDismiss(dialog);
            }
        });
    }

    public void addOnDismissListener(DialogInterface.OnDismissListener listener) {
        if (listener != null) {
            dismissListeners.add(listener);
        }
    }

    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        addOnDismissListener(listener);
    }

    /** The context the dialog was made with (the activity), not the themed wrapper. */
    public Context getBaseContext() {
        return mContext != null ? mContext : getContext();
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public boolean checkCanShow(QKPageConfig.TargetView targetView) {
        return true;
    }

    /** Shows the dialog now, on the page of context; DialogManager calls it when its turn comes. */
    public void showReal(Context context) {
        show();
    }

    public DialogConstraintImp buildReal(Context context) {
        return null;
    }
}
