package com.selvirel.sdk.video.model;

import com.selvirel.sdk.http.QResponse;

import java.util.List;

/**
 * Reply of GET video/pre_comments: data [CommentItemModel] (each names its video).
 */
public class PreCommentListResponse extends QResponse<List<CommentItemModel>> {
}
