/*
 * Sets up MainActivity, runs the main looper for a while, and, when a route is given, follows the
 * activity that route starts. A start back into MainActivity is redelivered with newIntent; any
 * other start is set up as a new activity with that intent. The top screen's visible texts are
 * printed, and its decor view is drawn with native graphics at the configured 360 by 720 dp size.
 */
package com.selvirel.video;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvarel.framework.router.Router;
import com.selvirel.test.Wait;
import com.selvirel.video.qkdbase.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Start command (not part of the normal test run): starts the manifest's Application and
 * MainActivity, opens the route given as -Droute=qkan://app/... when there is one, prints the
 * texts of the top screen and saves it as target/screen.png.
 * mvn -B -ntp test -Dtest=StartApp -Droute=qkan://app/main_person
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Activity top = main.get();
        settle();

        // Empty by default, so without -Droute only the main screen is shown.
        String route = System.getProperty("route", "");
        if (!route.isEmpty()) {
            Router.build(route).go(top);
            // The route may start its activity through the application or through the activity, so
            // both shadows' started queues are checked.
            Intent next = shadowOf(application).getNextStartedActivity();
            if (next == null) {
                next = shadowOf(top).getNextStartedActivity();
            }
            // A route that leads into MainActivity goes to the existing instance instead of
            // building a second one.
            if (next != null && MainActivity.class.getName().equals(next.getComponent().getClassName())) {
                main.newIntent(next);
            } else if (next != null) {
                top = startActivity(next);
            }
            settle();
        }

        View root = top.getWindow().getDecorView();
        System.out.println("=== screen: " + top.getClass().getName() + (route.isEmpty() ? "" : " (" + route + ")"));
        printTexts(root);
        File png = new File("target/screen.png");
        png.getParentFile().mkdirs();
        // lays the screen out again after what arrived while idling
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
        // The bitmap takes the decor view's laid-out size; a zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("=== saved " + png.getAbsolutePath());
    }

    @SuppressWarnings("unchecked")
    private static Activity startActivity(Intent intent) throws ClassNotFoundException {
        // Loads the activity class named in the intent's component; an intent without an explicit
        // component throws a NullPointerException here.
        Class<? extends Activity> clazz = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(clazz, intent).setup().get();
    }

    /** Lets network answers and posted work arrive (up to 2 s). */
    private static void settle() {
        // Wait.until with a condition based only on time just runs the main looper for two
        // seconds. Its 10 s limit is not reached, and the catch only guards against it.
        long end = System.currentTimeMillis() + 2000;
        try {
            Wait.until(() -> System.currentTimeMillis() > end);
        } catch (AssertionError ignored) {
        }
    }

    /**
     * Prints the non-empty texts of visible TextViews depth-first, skipping hidden subtrees.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                System.out.println(text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
