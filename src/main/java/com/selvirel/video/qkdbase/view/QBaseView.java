package com.selvirel.video.qkdbase.view;

/**
 * Marker for the views QBasePresenter drives.
 */
public interface QBaseView {
}
