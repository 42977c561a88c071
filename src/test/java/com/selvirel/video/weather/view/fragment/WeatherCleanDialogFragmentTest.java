package com.selvirel.video.weather.view.fragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.arch.lifecycle.ViewModelProvider;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.selvirel.test.Wait;
import com.selvirel.video.weather.R;
import com.selvirel.video.weather.model.WeatherCleanViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WeatherCleanDialogFragmentTest {

    @Test
    public void cleanInTheDialogRefreshesTheLivingIndexItemAndCloseDismisses() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // As BlockLivingIndexView opens it from the clean item.
        WeatherCleanDialogFragment dialog = new WeatherCleanDialogFragment();
        dialog.show(activity.getSupportFragmentManager(), "clean_fragment");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        View root = dialog.getDialog().getWindow().getDecorView();
        root.findViewById(R.id.remove_junk_text_view).performClick();
        WeatherCleanViewModel model = new ViewModelProvider(activity, new ViewModelProvider.NewInstanceFactory())
                .get(WeatherCleanViewModel.class);
        Wait.until(() -> model.getItem().getValue() != null);
        assertTrue(model.getItem().getValue().isClean());

        root.findViewById(R.id.close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isAdded());
    }
}
