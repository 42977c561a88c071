/*
 * A vertical LinearLayout with four children added in a fixed order: image, title, message, button
 * row. Image, title and message start GONE and show only once given a non-empty value, so an unset
 * part takes no space. Buttons are appended to the row in call order, each with equal weight.
 * Content set later fills these existing views; nothing is rebuilt.
 */
package com.selvirel.video.qkdbase.widget.dialog.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * The white rounded card the app's small dialogs are built from: an optional image, a title, a
 * message and a row of buttons, all made in code.
 */
public class DialogCard extends LinearLayout {

    private final SimpleDraweeView imageView;
    private final TextView titleView;
    private final TextView contentView;
    private final LinearLayout buttonRow;

    public DialogCard(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // 20dp padding on three sides and 16dp at the bottom, below the button row.
        int padding = dp(20);
        setPadding(padding, padding, padding, dp(16));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(12));
        setBackground(bg);

        imageView = new SimpleDraweeView(context);
        imageView.setVisibility(GONE);
        // Fixed 96dp square, whatever the image's own size.
        addView(imageView, new LayoutParams(dp(96), dp(96)));

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setTextColor(0xFF1A1A1A);
        titleView.setGravity(Gravity.CENTER);
        titleView.setVisibility(GONE);
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        contentView = new TextView(context);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        contentView.setTextColor(0xFF666666);
        contentView.setGravity(Gravity.CENTER);
        contentView.setVisibility(GONE);
        LayoutParams contentParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        contentParams.topMargin = dp(10);
        addView(contentView, contentParams);

        buttonRow = new LinearLayout(context);
        buttonRow.setOrientation(HORIZONTAL);
        LayoutParams rowParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        rowParams.topMargin = dp(18);
        addView(buttonRow, rowParams);
    }

    /**
     * Rounds to the nearest pixel: 20dp at density 2.625 is 52.5 + 0.5 = 53.
     */
    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setImageUrl(String url) {
        // Null or empty hides the image and clears its uri, so a reused card drops the old
        // picture.
        imageView.setVisibility(TextUtils.isEmpty(url) ? GONE : VISIBLE);
        imageView.setImageURI(TextUtils.isEmpty(url) ? null : Uri.parse(url));
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
        // A null or empty title hides the line instead of leaving a blank gap.
        titleView.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
    }

    public void setContent(CharSequence content) {
        contentView.setText(content);
        // Same rule as the title: an empty message takes no space.
        contentView.setVisibility(TextUtils.isEmpty(content) ? GONE : VISIBLE);
    }

    /** Adds a button; primary ones are filled. Returns it so its text can change later. */
    public TextView addButton(CharSequence text, boolean primary, View.OnClickListener listener) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        button.setPadding(0, dp(10), 0, dp(10));
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(dp(20));
        if (primary) {
            bg.setColor(0xFFFF5A3C);
            button.setTextColor(Color.WHITE);
        } else {
            bg.setColor(0xFFF2F2F2);
            button.setTextColor(0xFF666666);
        }
        button.setBackground(bg);
        // The click listener is attached as given; the card itself neither dismisses nor checks
        // it.
        button.setOnClickListener(listener);
        // Width 0 with weight 1 splits the row evenly: two buttons each get half, three get a
        // third.
        LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
        // 6dp on each side, so 12dp between neighbours and 6dp at the row's ends.
        params.leftMargin = dp(6);
        params.rightMargin = dp(6);
        buttonRow.addView(button, params);
        return button;
    }
}
