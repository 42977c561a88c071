/*
 * A row holder with chained setters for loading an image by URL and for enabling a view. A Fresco
 * SimpleDraweeView takes the URI directly. A plain ImageView is cleared and then filled
 * asynchronously through LoadImageUtil, guarded by a record of the latest URL asked for each view.
 */
package com.selvirel.video.qkdbase.base;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selvirel.util.LoadImageUtil;

/**
 * The app's row holder: adds loading an image by URL and enabling a child view, chained like the
 * other setters.
 */
public class QBaseViewHolder extends BaseViewHolder {

    /**
     * The latest URL asked for each view id. A finished download is shown only if its URL still
     * matches, so a recycled row never shows an older image that arrives late.
     */
    private final SparseArray<String> mPendingUrls = new SparseArray<>();

    public QBaseViewHolder(View view) {
        super(view);
    }

    /** Shows the image at url in the child; an empty url clears it. */
    public QBaseViewHolder setImageUrl(int viewId, String url) {
        View view = getView(viewId);
        // SimpleDraweeView is tested first because it is itself an ImageView.
        if (view instanceof SimpleDraweeView) {
            ((SimpleDraweeView) view).setImageURI(TextUtils.isEmpty(url) ? null : Uri.parse(url));
        } else if (view instanceof ImageView && TextUtils.isEmpty(url)) {
            mPendingUrls.remove(viewId);
            ((ImageView) view).setImageDrawable(null);
        } else if (view instanceof ImageView) {
            loadIntoImageView(viewId, (ImageView) view, url);
        }
        return this;
    }

    private void loadIntoImageView(final int viewId, final ImageView imageView, final String url) {
        mPendingUrls.put(viewId, url);
        // Clearing before the load keeps the previous row's image from showing while the new one
        // downloads.
        imageView.setImageDrawable(null);
        LoadImageUtil.loadImage(imageView.getContext(), url, null, new LoadImageUtil.ImageDownloadStatusListener() {
            @Override
            public void downloadSuccess(Bitmap result) {
                if (url.equals(mPendingUrls.get(viewId))) {
                    imageView.setImageBitmap(result);
                }
            }

            @Override
            public void downloadFailed() {
            }
        });
    }

    public QBaseViewHolder setImage(int viewId, String url) {
        return setImageUrl(viewId, url);
    }

    public QBaseViewHolder loadImage(int viewId, String url) {
        return setImageUrl(viewId, url);
    }

    public QBaseViewHolder setViewEnabled(int viewId, boolean enabled) {
        View view = getView(viewId);
        if (view != null) {
            view.setEnabled(enabled);
        }
        return this;
    }
}
