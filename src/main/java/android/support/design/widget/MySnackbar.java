package android.support.design.widget;

import android.support.annotation.NonNull;
import android.view.View;

/**
 * The app's snackbar entry (kept in the design package beside Snackbar): a snackbar anchored at
 * the nearest suitable parent of the view. Duration as Snackbar: 0 long, -1 short.
 */
public final class MySnackbar {

    private MySnackbar() {
    }

    @NonNull
    public static Snackbar make(@NonNull View view, @NonNull CharSequence text, int duration) {
        return Snackbar.make(view, text, duration);
    }
}
