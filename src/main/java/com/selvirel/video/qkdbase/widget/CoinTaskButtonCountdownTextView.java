package com.selvirel.video.qkdbase.widget;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.selvirel.sdk.user.model.ButtonStyle;

import java.util.List;

/**
 * A task's action button: its text comes from the button style configured for the task's state,
 * its look from setStyle.
 */
public class CoinTaskButtonCountdownTextView extends TextView {

    public CoinTaskButtonCountdownTextView(Context context) {
        super(context);
    }

    public CoinTaskButtonCountdownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private static ButtonStyle findStyle(int status, List<ButtonStyle> styles) {
        if (styles == null) {
            return null;
        }
        for (ButtonStyle style : styles) {
            if (style != null && style.getStatus() == status) {
                return style;
            }
        }
        return null;
    }

    /** The configured text for this state, or defaultText. */
    public static String getButtonText(int status, List<ButtonStyle> styles, String defaultText) {
        ButtonStyle style = findStyle(status, styles);
        return style != null && !TextUtils.isEmpty(style.getText()) ? style.getText() : defaultText;
    }

    /** Button styles carry no colours: the default is used. */
    public static int getButtonTextColor(int status, List<ButtonStyle> styles, int defaultColor) {
        return defaultColor;
    }

    public static int getButtonBackgroundColor(int status, List<ButtonStyle> styles, int defaultColor) {
        return defaultColor;
    }

    public static Paint.Style getButtonBackgroundStyle(int status, List<ButtonStyle> styles, Paint.Style defaultStyle) {
        return defaultStyle;
    }

    /** Text colour, and a rounded background filled or outlined (stroke width in px) in bgColor. */
    public void setStyle(int textColor, int bgColor, Paint.Style bgStyle, int strokeWidth) {
        setTextColor(textColor);
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(100);
        if (bgStyle == Paint.Style.STROKE) {
            bg.setStroke(Math.max(1, strokeWidth), bgColor);
        } else {
            bg.setColor(bgColor);
        }
        setBackground(bg);
    }
}
