/*
 * Presenter for QBaseView views that keeps a strong, required view reference and turns off the
 * base EventBus registration.
 */
package com.selvirel.video.qkdbase.load;

import android.support.annotation.NonNull;

import com.selvirel.video.qkdbase.view.QBaseView;

public abstract class QBasePresenter<T extends QBaseView> extends BasePresenter<T> {

    @NonNull
    protected T view;

    public QBasePresenter(@NonNull T view) {
        super(view);
        if (view == null) {
            throw new NullPointerException("view is null");
        }
        this.view = view;
    }

    @Override
    protected boolean isNeedEventBus() {
        return false;
    }
}
