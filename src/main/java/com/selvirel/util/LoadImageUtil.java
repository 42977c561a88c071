package com.selvirel.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * Image loading through Fresco. A placeholder of 0 or less means none; a radius of 0 or less
 * means square corners; a null ResizeOptions, scale type or listener leaves that setting as the
 * view has it.
 */
public class LoadImageUtil {

    public interface ImageDownloadStatusListener {
        void downloadSuccess(Bitmap result);

        void downloadFailed();
    }

    /**
     * The URL to load: trimmed, "" for null. Image URLs are used as the server gives them.
     */
    public static String formatUrl(String url) {
        return url == null ? "" : url.trim();
    }

    /**
     * The URL to load in the given image format ("gif", "webp"). The app's image server sends
     * images as stored, so this is formatUrl(url).
     */
    public static String formatUrl(String url, String format) {
        return formatUrl(url);
    }

    /**
     * The URL to load for a view of width x height px. The app's image server sends images as
     * stored, so this is formatUrl(url); the view's ResizeOptions scale it on decode.
     */
    public static String formatUrl(String url, int width, int height) {
        return formatUrl(url);
    }

    public static void loadImage(SimpleDraweeView view, String url) {
        load(view, url, 0, 0, null, null, null, true);
    }

    public static void loadImage(SimpleDraweeView view, String url, int placeholderRes,
                                 ResizeOptions resizeOptions, ScalingUtils.ScaleType scaleType, int radius) {
        load(view, url, placeholderRes, radius, resizeOptions, scaleType, null, true);
    }

    public static void loadImage(SimpleDraweeView view, String url, int placeholderRes,
                                 ResizeOptions resizeOptions, ScalingUtils.ScaleType scaleType, int radius,
                                 ControllerListener<? super ImageInfo> listener) {
        load(view, url, placeholderRes, radius, resizeOptions, scaleType, listener, true);
    }

    /**
     * As loadImage, with whether an animated image (gif, animated webp) plays by itself.
     */
    public static void loadImage(SimpleDraweeView view, String url, int placeholderRes,
                                 ResizeOptions resizeOptions, ScalingUtils.ScaleType scaleType, int radius,
                                 boolean autoPlayAnimations) {
        load(view, url, placeholderRes, radius, resizeOptions, scaleType, null, autoPlayAnimations);
    }

    public static void loadImage(SimpleDraweeView view, String url, int placeholderRes, int radius,
                                 ResizeOptions resizeOptions, ScalingUtils.ScaleType scaleType,
                                 ControllerListener<? super ImageInfo> listener) {
        load(view, url, placeholderRes, radius, resizeOptions, scaleType, listener, true);
    }

    public static void loadImage(SimpleDraweeView view, String url, int radius, ResizeOptions resizeOptions,
                                 ControllerListener<? super ImageInfo> listener) {
        load(view, url, 0, radius, resizeOptions, null, listener, true);
    }

    private static void load(SimpleDraweeView view, String url, int placeholderRes, int radius,
                             ResizeOptions resizeOptions, ScalingUtils.ScaleType scaleType,
                             ControllerListener<? super ImageInfo> listener, boolean autoPlayAnimations) {
        if (view == null) {
            return;
        }
        GenericDraweeHierarchy hierarchy = view.getHierarchy();
        if (hierarchy != null) {
            if (placeholderRes > 0) {
                hierarchy.setPlaceholderImage(placeholderRes);
            }
            if (scaleType != null) {
                hierarchy.setActualImageScaleType(scaleType);
            }
            if (radius > 0) {
                hierarchy.setRoundingParams(RoundingParams.fromCornersRadius(radius));
            }
        }
        String formatted = formatUrl(url);
        if (TextUtils.isEmpty(formatted)) {
            view.setController(null);
            return;
        }
        ImageRequestBuilder requestBuilder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(formatted));
        if (resizeOptions != null && resizeOptions.width > 0 && resizeOptions.height > 0) {
            requestBuilder.setResizeOptions(resizeOptions);
        }
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(requestBuilder.build())
                .setOldController(view.getController())
                .setAutoPlayAnimations(autoPlayAnimations)
                .setControllerListener(listener)
                .build();
        view.setController(controller);
    }

    /**
     * Fetches and decodes the image (resized when ResizeOptions are given) and hands a copy of the
     * bitmap to the listener on the main thread; downloadFailed for an empty URL or a failed load.
     */
    public static void loadImage(Context context, String url, ResizeOptions resizeOptions,
                                 final ImageDownloadStatusListener listener) {
        String formatted = formatUrl(url);
        if (TextUtils.isEmpty(formatted)) {
            if (listener != null) {
                listener.downloadFailed();
            }
            return;
        }
        ImageRequestBuilder requestBuilder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(formatted));
        if (resizeOptions != null && resizeOptions.width > 0 && resizeOptions.height > 0) {
            requestBuilder.setResizeOptions(resizeOptions);
        }
        ImageRequest request = requestBuilder.build();
        DataSource<CloseableReference<CloseableImage>> dataSource =
                Fresco.getImagePipeline().fetchDecodedImage(request, context);
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(Bitmap bitmap) {
                if (listener == null) {
                    return;
                }
                // The pipeline recycles its bitmap after this call, so the listener gets a copy.
                Bitmap copy = bitmap == null ? null : bitmap.copy(bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888, false);
                if (copy != null) {
                    listener.downloadSuccess(copy);
                } else {
                    listener.downloadFailed();
                }
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> source) {
                if (listener != null) {
                    listener.downloadFailed();
                }
            }
        }, UiThreadImmediateExecutorService.getInstance());
    }
}
