package com.selvirel.video.qkdcontent.common;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Video shape checks for covers: a video's info ({"width": .., "height": ..}) gives its height to
 * width ratio, and a tall enough ratio fills the screen (center-crop) instead of fitting in it.
 */
public final class VideoUtil {

    /**
     * Ratio from which a video counts as full-screen portrait: 16:9 stood up, with some slack.
     */
    private static final float FULL_SCREEN_RATIO = 16f / 9f - 0.2f;

    private VideoUtil() {
    }

    /**
     * Height divided by width from the video info, or 0 when the info has no usable size.
     */
    public static float getHeightWidthRatio(String videoInfo) {
        if (TextUtils.isEmpty(videoInfo)) {
            return 0f;
        }
        try {
            JsonElement element = new JsonParser().parse(videoInfo);
            if (!element.isJsonObject()) {
                return 0f;
            }
            JsonObject info = element.getAsJsonObject();
            if (!info.has("width") || !info.has("height")) {
                return 0f;
            }
            float width = info.get("width").getAsFloat();
            float height = info.get("height").getAsFloat();
            return width > 0 && height > 0 ? height / width : 0f;
        } catch (RuntimeException e) {
            return 0f;
        }
    }

    /**
     * Whether a video of this height-to-width ratio fills a portrait screen.
     */
    public static boolean isFullScreenRatio(float ratio) {
        return ratio >= FULL_SCREEN_RATIO;
    }
}
