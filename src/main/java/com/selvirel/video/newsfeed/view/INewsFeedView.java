/*
 * Empty interface: declares no methods, so implementing it adds nothing.
 */
package com.selvirel.video.newsfeed.view;

public interface INewsFeedView {
}
