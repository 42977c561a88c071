package com.selvirel.video.qkdbase.view;

/**
 * Receives CommonDataPresenter's results: the pre-comments of a video.
 */
public interface ICommonDataView {

    void onPreCommentsLoaded(Object preComments);

    void onPreCommentsFailed(int code, String message);
}
