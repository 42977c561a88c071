package com.selvirel.video.qkdbase.ad.cpc.listener;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;

/**
 * Image-load listener for ad covers; callers override the callbacks they need.
 */
public class ImgControllerListener extends BaseControllerListener<ImageInfo> {
}
