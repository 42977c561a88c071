package com.selvirel.video.qkdbase.base;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * The app's row holder: adds loading an image by URL and enabling a child view, chained like the
 * other setters.
 */
public class QBaseViewHolder extends BaseViewHolder {

    public QBaseViewHolder(View view) {
        super(view);
    }

    /** Shows the image at url in the child; an empty url clears it. */
    public QBaseViewHolder setImageUrl(int viewId, String url) {
        View view = getView(viewId);
        if (view instanceof SimpleDraweeView) {
            ((SimpleDraweeView) view).setImageURI(TextUtils.isEmpty(url) ? null : Uri.parse(url));
        } else if (view instanceof ImageView && TextUtils.isEmpty(url)) {
            ((ImageView) view).setImageDrawable(null);
        }
        return this;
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
