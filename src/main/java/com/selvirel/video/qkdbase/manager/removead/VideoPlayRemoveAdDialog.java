/*
 * Builds a small message box in code, rounded and semi-transparent black, and shows it as a
 * title-less dialog on a transparent window. setMessage can change the text at any time, because
 * the view already exists once the dialog is constructed.
 */
package com.selvirel.video.qkdbase.manager.removead;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.TextView;

import com.selvirel.video.qkdbase.widget.dialog.base.BaseDialog;

/**
 * Short message after the reward video that removed ads ("ad-free for N minutes").
 */
public class VideoPlayRemoveAdDialog extends BaseDialog {

    private final TextView messageView;

    public VideoPlayRemoveAdDialog(Context context) {
        super(context);
        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        messageView.setGravity(Gravity.CENTER);
        // Converts 16dp to pixels for this screen, for example 32 px at density 2; half of that,
        // 16 px there, becomes the corner radius.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
        messageView.setPadding(padding, padding, padding, padding);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.argb(0xCC, 0, 0, 0));
        bg.setCornerRadius(padding / 2f);
        messageView.setBackground(bg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView adds content, otherwise
        // Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(messageView);
        Window window = getWindow();
        if (window != null) {
            // A transparent window background leaves only the rounded message visible.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /** Sets the message. */
    public void setMessage(String message) {
        messageView.setText(message);
    }
}
