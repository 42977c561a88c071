package com.selvirel.video.qkdbase.video;

import static com.selvirel.test.Views.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.qukan.media.player.QkmPlayerView;
import com.selvirel.test.Wait;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.activity.MainActivity;
import com.selvirel.video.qkdbase.widget.bottomtab.BottomTabManager;
import com.selvirel.video.qkdbase.widget.bottomtab.BottomTabType;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerManagerTest {

    @Test
    public void videoRowPlaysInlineWithItsControls() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.switchTab(BottomTabType.VIDEO);
        shadowOf(Looper.getMainLooper()).idle();
        View feed = activity.getSupportFragmentManager().findFragmentByTag(BottomTabManager.keyOf(BottomTabType.VIDEO)).getView();
        RecyclerView list = feed.findViewById(R.id.recycler_view);
        Wait.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 10);
        layout(list);

        // Row 2 is the first video (v001): a click plays it in the row's own container.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        Wait.until(() -> VideoPlayerManager.getInstance().isPlaying());
        ViewGroup row = (ViewGroup) list.findViewHolderForAdapterPosition(2).itemView;
        VideoPlayerLayout overlay = find(row, VideoPlayerLayout.class);
        QkmPlayerView player = find(row, QkmPlayerView.class);
        assertTrue(player.QkmGetVideoUri().endsWith("video/file/v001.mp4"));
        assertEquals("航拍雪后故宫，红墙白雪美如画", ((TextView) overlay.findViewById(R.id.tv_title)).getText().toString());

        // Pause and play.
        click(overlay.findViewById(R.id.iv_play_stop));
        assertFalse(VideoPlayerManager.getInstance().isPlaying());
        click(overlay.findViewById(R.id.iv_play_stop));
        assertTrue(VideoPlayerManager.getInstance().isPlaying());

        // Seek: dragging the bar to the middle moves the player there.
        SeekBar seekBar = overlay.findViewById(R.id.seek_bar);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(seekBar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(seekBar);
        seekBar.setProgress(seekBar.getMax() / 2);
        drag.onStopTrackingTouch(seekBar);
        assertTrue(player.QkmGetCurrentPosition() >= player.QkmGetDuration() / 2);

        // Speed: the button steps to the next speed (a second after the last click, as clicks
        // closer together count as one).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        click(overlay.findViewById(R.id.player_play_multiple_tv));
        assertEquals("X1.5", ((TextView) overlay.findViewById(R.id.player_play_multiple_tv)).getText().toString());
        assertEquals(1.5f, VideoPlayerManager.getInstance().getPlaySpeed(), 0f);

        // Full screen: the button asks for it and the back arrow leaves it.
        click(overlay.findViewById(R.id.iv_fullscreen));
        assertTrue(VideoPlayerManager.getInstance().isFullScreen());
        assertEquals(View.VISIBLE, overlay.findViewById(R.id.iv_back).getVisibility());
        click(overlay.findViewById(R.id.iv_back));
        assertFalse(VideoPlayerManager.getInstance().isFullScreen());

        // Leaving the tab stops the video and takes the player out of the row.
        activity.switchTab(BottomTabType.WEATHER_HOME);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(VideoPlayerManager.getInstance().isPlaying());
        assertNull(find(row, QkmPlayerView.class));
    }

    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The host's clock stands between frames, so no layout pass runs by itself: lay out here. */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }
}
