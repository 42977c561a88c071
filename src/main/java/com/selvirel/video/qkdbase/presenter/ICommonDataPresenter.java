package com.selvirel.video.qkdbase.presenter;

import com.selvirel.video.qkdbase.load.IBasePresenter;

/**
 * Shared content data (video pre-comments).
 */
public interface ICommonDataPresenter extends IBasePresenter {

    void requestPreComments(String vids);
}
