/*
 * Gathers the views of one small-video ad page through a builder. Each add call stores one view on
 * a single helper object, and build returns that same object. The private constructor makes the
 * builder the only way to get one.
 */
package com.selvirel.video.qkdbase.ad.widget;

import android.view.View;

/**
 * Holds the views of a small-video ad page (item, title, logo, detail, download progress, source
 * name, description area) that an ad is bound into.
 */
public class SmallVideoAdViewHelper {

    private View itemView;
    private View titleView;
    private View logoView;
    private View detailView;
    private View downloadProgressBar;
    private View fromNameView;
    private View adDesLayout;

    private SmallVideoAdViewHelper() {
    }








    public static class Builder {
        /**
         * The builder fills one helper in place. Calling build more than once returns the same
         * object, and add calls made after build still change it.
         */
        private final SmallVideoAdViewHelper helper = new SmallVideoAdViewHelper();

        public Builder addItem(View view) {
            helper.itemView = view;
            return this;
        }

        public Builder addTitleView(View view) {
            helper.titleView = view;
            return this;
        }

        public Builder addLogoView(View view) {
            helper.logoView = view;
            return this;
        }

        public Builder addDetailView(View view) {
            helper.detailView = view;
            return this;
        }

        public Builder addDownloadProgressBar(View view) {
            helper.downloadProgressBar = view;
            return this;
        }

        public Builder addFromNameView(View view) {
            helper.fromNameView = view;
            return this;
        }

        public Builder addAdDesLayout(View view) {
            helper.adDesLayout = view;
            return this;
        }

        public SmallVideoAdViewHelper build() {
            return helper;
        }
    }
}
