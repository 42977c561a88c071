package com.selvirel.video.qkdbase.video;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.selvirel.video.qkdbase.R;

/**
 * Shown over a video that played to its end: a dimmed layer with a replay button.
 */
public class VideoEndSharePanel extends FrameLayout {

    public interface VideoShareCallback {
        /** Replay was tapped. */
        void onReplay();
    }

    public VideoEndSharePanel(Context context) {
        super(context);
        setBackgroundColor(Color.argb(0xB3, 0, 0, 0));
        setClickable(true);
    }

    /**
     * Fills the panel. Sharing goes through the share SDK, a stand-in here, so only the replay
     * button is offered.
     *
     * @param showShare whether the item may be shared
     * @param shareText the text shared
     * @param shareImage the image shared (may be null)
     */
    public void show(boolean showShare, String shareText, String shareImage, VideoShareCallback callback) {
        removeAllViews();
        ImageView replay = new ImageView(getContext());
        replay.setImageResource(R.drawable.icon_video_play);
        replay.setOnClickListener(v -> {
            if (callback != null) {
                callback.onReplay();
            }
        });
        addView(replay, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
}
