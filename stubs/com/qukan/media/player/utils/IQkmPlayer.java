// Stand-in for the qukan media player's interface (com.qukan.media.player.utils.IQkmPlayer): the
// player states, the aspect-ratio switch and the two listeners that QkmPlayerView reports to.
package com.qukan.media.player.utils;

import com.qukan.media.player.QkmPlayData;

public interface IQkmPlayer {

    final class PlayState {
        public static final int STATE_ERROR = -1;
        public static final int STATE_IDLE = 0;
        public static final int STATE_PREPARING = 1;
        public static final int STATE_PREPARED = 2;
        public static final int STATE_PLAYING = 3;
        public static final int STATE_PAUSED = 4;
        public static final int STATE_STOPPED = 5;

        private PlayState() {
        }
    }

    final class AspectRatio {
        public static final int AR_ASPECT_MATCH_PARENT = 3;

        private AspectRatio() {
        }
    }

    interface OnErrorListener {
        void onError(int errorCode);
    }

    interface OnInfoListener {
        void onPrepared();

        void onRenderStart();

        void onBufferingStart(int delayMillis);

        void onBufferingUpdate(int percent);

        void onBufferingEnd(int delayMillis);

        void onSeekStart(int toPosition);

        void onSeekLoadComplete(int toPosition);

        void onCompletion(boolean forceIntercept, int loopCount);

        void onReplay(boolean forcePlay);

        void onVideoSizeChanged(int width, int height, int sarNum, int sarDen);

        void onReportPlayData(QkmPlayData playData);

        void onAudioFocusChanged(int focusChange);

        void onInfo(int what);
    }
}
