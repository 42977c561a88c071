// Stand-in for the iclicash ad SDK's third-party player slot
// (com.iclicash.advlib.trdparty.components.TrdPlayerView): the base that an app's own video view
// extends so the ad SDK can drive it. The constructor calls init(context); the SDK (not served
// here) would call the playback methods and listen through TrdPlayerViewEventListener.
package com.iclicash.advlib.trdparty.components;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

public abstract class TrdPlayerView extends FrameLayout {

    public interface TrdPlayerViewEventListener {
        void onStartsPlayback(TrdPlayerView view, Bundle bundle);

        void onStopPlayback(TrdPlayerView view, Bundle bundle);

        void onMediaRenderingStart(TrdPlayerView view, Bundle bundle);

        void onCompletePlayback(TrdPlayerView view, Bundle bundle);

        void onErrorPlayback(TrdPlayerView view, String errorCode, Bundle bundle);
    }

    public TrdPlayerView(Context context) {
        super(context);
        init(context);
    }

    protected abstract void init(Context context);

    public abstract void startPlayback();

    public abstract void stopPlayback();

    public abstract void pause();

    public abstract void resume();

    public abstract void seekTo(long milliseconds);

    public abstract void setVolume(int percent);

    public abstract void recycle();

    public abstract void setVideoPath(String videoPath);

    public abstract void setTrdPlayerViewEventListener(TrdPlayerViewEventListener listener);

    public abstract boolean toggleProgressController(boolean flag);

    public abstract boolean isPlaying();

    public abstract long getDuration();

    public abstract long getCurrentPosition();

    public abstract Object evaluateCommand(String tag, Object... args);
}
