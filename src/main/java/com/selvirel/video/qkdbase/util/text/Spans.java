package com.selvirel.video.qkdbase.util.text;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * Builds styled text piece by piece: append a piece, then style it.
 */
public class Spans {

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {

        private final SpannableStringBuilder text = new SpannableStringBuilder();
        private int pieceStart;

        /** Appends a piece; the style calls that follow apply to it. */
        public Builder append(CharSequence piece) {
            pieceStart = text.length();
            if (piece != null) {
                text.append(piece);
            }
            return this;
        }

        /** Colours the last piece appended. */
        public Builder setForegroundColor(int color) {
            if (text.length() > pieceStart) {
                text.setSpan(new ForegroundColorSpan(color), pieceStart, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return this;
        }

        public SpannableStringBuilder build() {
            return text;
        }
    }
}
