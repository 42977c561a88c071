package com.selvirel.video.qkdbase.widget.dialog.base;

/**
 * What DialogManager needs of a dialog: its priority (higher shows first), whether it may show on
 * a page, and show / dismiss.
 */
public interface DialogConstraintImp {

    int getPriority();

    boolean checkCanShow(QKPageConfig.TargetView targetView);

    void show();

    void dismiss();

    boolean isShowing();
}
