package com.selvirel.video.qkdbase.widget.dialog.base;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * Page facts a dialog may look at before it shows.
 */
public class QKPageConfig {

    /** The page a dialog is about to show on: its activity (null when there is none). */
    public static class TargetView {
        private final Activity activity;

        public TargetView(Activity activity) {
            this.activity = activity;
        }

        public Activity getActivity() {
            return activity;
        }

        public String getPageName() {
            return activity == null ? "" : activity.getClass().getSimpleName();
        }

        public static TargetView of(Context context) {
            return new TargetView(findActivity(context));
        }
    }

    static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
