/*
 * Requests preview comments for a set of video ids and hands the VideoEvent reply to
 * ICommonDataView. The reply is matched to the last request by its requestId.
 */
package com.selvirel.video.qkdbase.presenter.impl;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.OnLifecycleEvent;

import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.network.EMRequest;
import com.selvirel.sdk.video.VideoEvent;
import com.selvirel.sdk.video.model.PreCommentListResponse;
import com.selvirel.video.qkdbase.load.BasePresenter;
import com.selvirel.video.qkdbase.presenter.ICommonDataPresenter;
import com.selvirel.video.qkdbase.view.ICommonDataView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CommonDataPresenter extends BasePresenter<ICommonDataView> implements ICommonDataPresenter {

    private EMRequest commentRequest;

    public CommonDataPresenter(ICommonDataView view) {
        super(view);
    }

    @Override
    public void requestPreComments(String vids) {
        commentRequest = QkdApi.videoApi().requestPreComments(vids);
    }

    /**
     * Runs on the posting thread; the view is checked before the type, so every event is ignored
     * while there is no view.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onVideoEvent(VideoEvent event) {
        ICommonDataView iCommonDataView = getView();
        if (iCommonDataView == null) {
            return;
        }
        switch (event.type) {
            case 36:
                // A new requestPreComments call replaces the handle, so a reply to an earlier call
                // is dropped.
                if (commentRequest == null || commentRequest.requestId != event.requestId) {
                    return;
                }
                PreCommentListResponse commentListResponse = (PreCommentListResponse) event.data;
                // Failure covers an unsuccessful event as well as a null response or null data.
                if (event.success && commentListResponse != null && commentListResponse.getData() != null) {
                    iCommonDataView.onPreCommentsLoaded(commentListResponse.getData());
                } else {
                    iCommonDataView.onPreCommentsFailed(event.code, event.msg);
                }
                break;
            default:
                break;
        }
    }

    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        super.onDestroy();
    }
}
