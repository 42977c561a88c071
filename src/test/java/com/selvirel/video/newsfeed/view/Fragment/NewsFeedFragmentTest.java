/*
 * Tests for the news feed, run under Robolectric. They drive the feed tab of MainActivity, and a
 * routed NewsFeedFragment embedded in a plain host, with real touch and scroll input. They check
 * the number of rows in the adapter, the events posted to the tracker, and the article page that
 * opens from a row. openFeedTab brings up the tab and waits for its first page of 10 rows. layout
 * measures and places the list, which each test does after scrolling and before any step that
 * needs rows on screen. drag then sends a finger gesture to the refresh layout.
 */
package com.selvirel.video.newsfeed.view.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.norvarel.framework.router.Router;
import com.norvarel.platform.datatracker.DataTracker;
import com.selvirel.test.Wait;
import com.selvirel.util.widget.smartrefreshlayout.SmartRefreshLayout;
import com.selvirel.video.newsfeed.R;
import com.selvirel.video.qkdbase.BaseConstants;
import com.selvirel.video.qkdbase.activity.FragmentContainerActivity;
import com.selvirel.video.qkdbase.activity.MainActivity;
import com.selvirel.video.qkdbase.widget.bottomtab.BottomTabManager;
import com.selvirel.video.qkdbase.widget.bottomtab.BottomTabType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NewsFeedFragmentTest {

    @Test
    public void feedTabRefreshesLoadsMoreReportsAndOpensAnArticle() {
        // setup() takes the activity through create, start, resume and visible, so its views and
        // tabs exist before openFeedTab runs.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View feed = openFeedTab(activity);
        RecyclerView list = feed.findViewById(R.id.recycler_view);
        SmartRefreshLayout refresh = feed.findViewById(R.id.refresh_layout);
        // findViewHolderForAdapterPosition only returns holders of rows that are laid out, so
        // titleAt would get null without this pass.
        layout(list);
        assertEquals("冷空气南下，江南华南气温将下降6至8℃", titleAt(list, 0));

        // Exposure: a finished scroll reports each visible item to the tracker.
        int reportsBefore = countReports(2077, "n001");
        list.smoothScrollBy(0, 50);
        // Moving the main looper's clock forward two seconds runs the delayed work posted once the
        // scroll ends, which is where the report is sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(countReports(2077, "n001") > reportsBefore);

        // Load more: pull up at the end of the list appends the next page.
        list.scrollToPosition(9);
        // scrollToPosition only records the target; this layout applies it, so the list sits at
        // its end when the drag arrives.
        layout(list);
        // A negative dy moves the finger upward, which is a pull up; 600 pixels is most of the
        // 800-pixel height set by layout.
        drag(refresh, -600);
        // The first page holds 10 rows, so any count above 10 means a further page was appended.
        Wait.until(() -> list.getAdapter().getItemCount() > 10);

        // Refresh: pull down at the top replaces the list with the first page.
        list.scrollToPosition(0);
        layout(list);
        drag(refresh, 600);
        // Exactly 10 again shows the refresh replaced the rows rather than adding the first page
        // to them.
        Wait.until(() -> list.getAdapter().getItemCount() == 10);

        // Open an article: its page opens in the web fragment's container.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Robolectric records started intents but does not launch them, so the intent is taken
        // here and the page is built from it by hand.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(FragmentContainerActivity.class.getName(), opened.getComponent().getClassName());
        FragmentContainerActivity page = Robolectric.buildActivity(FragmentContainerActivity.class, opened).setup().get();
        WebView web = findWebView(page.getWindow().getDecorView());
        // Only the end of the URL is checked, so the host part of the address is not fixed by the
        // test.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("news/article?content_id=n001"));
        assertEquals("冷空气南下，江南华南气温将下降6至8℃", page.getTitle().toString());
    }

    /** After a pull up past the last page, a pull down at the top still reloads the first page. */
    @Test
    public void pullUpPastTheLastPageLeavesTheFeedRefreshable() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View feed = openFeedTab(activity);
        RecyclerView list = feed.findViewById(R.id.recycler_view);
        SmartRefreshLayout refresh = feed.findViewById(R.id.refresh_layout);

        // Load every page (34 items served), then pull up once more with none left.
        for (int count : new int[] {20, 30, 34, 34}) {
            // The target is taken from the current count, so each pull starts from the last row
            // loaded so far.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            layout(list);
            drag(refresh, -600);
            Wait.until(() -> list.getAdapter().getItemCount() == count);
        }

        list.scrollToPosition(0);
        layout(list);
        drag(refresh, 600);
        // Reaching 10 after the fruitless pull up shows the layout still accepts a pull down and
        // reloads the first page.
        Wait.until(() -> list.getAdapter().getItemCount() == 10);
    }

    @Test
    public void embeddedFeedLoadsASecondAfterItsTopScrollsIntoView() throws InterruptedException {
        Bundle args = new Bundle();
        // The weather-page extra is what the test name calls the embedded feed: a fragment created
        // with it waits for its top to scroll into view before loading.
        args.putSerializable("extra_weather_page", BaseConstants.WeatherFrom.WEATHER_HOME);
        NewsFeedFragment fragment = (NewsFeedFragment) Router.build("qkan://app/fragment/news_feed_fragment")
                .with(args).getFragment(RuntimeEnvironment.getApplication());
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment at once, so getView below is already set.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView list = fragment.getView().findViewById(R.id.recycler_view);

        // The header scroll is the signal that the feed's top came into view.
        fragment.onHeaderScroll(0f, 100f);
        // The real-time sleep, followed by an idle of only the tasks due now, shows that no page
        // arrives without the looper's clock moving.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getAdapter().getItemCount());
        // Moving the clock one second on reaches the delay named in the test, after which the
        // first page of 10 loads.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Wait.until(() -> list.getAdapter().getItemCount() == 10);
    }

    /** The host's clock stands between frames, so no layout pass runs by itself: lay out here. */
    /** Opens the feed tab and waits for its first page (10 items); returns the tab's view. */
    private static View openFeedTab(MainActivity activity) {
        // The tab switch is posted to the main looper; idling runs it, so the tab's fragment
        // exists for the lookup by tag.
        activity.switchTab(BottomTabType.VIDEO);
        shadowOf(Looper.getMainLooper()).idle();
        View feed = activity.getSupportFragmentManager().findFragmentByTag(BottomTabManager.keyOf(BottomTabType.VIDEO)).getView();
        RecyclerView list = feed.findViewById(R.id.recycler_view);
        // The adapter is checked for null first because the fragment sets it some time after its
        // view appears.
        Wait.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);
        return feed;
    }

    private static void layout(View view) {
        // EXACTLY specs fix the list at 480 by 800 pixels on every call, so rows and drag
        // distances are the same from test to test.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    private static String titleAt(RecyclerView list, int position) {
        // The row must be laid out and a ViewGroup whose first child is the title TextView;
        // otherwise the lookup or the casts throw.
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) ((android.view.ViewGroup) row).getChildAt(0)).getText().toString();
    }

    /** Events of the command sent to the tracker that name the item. */
    private static int countReports(int cmd, String itemId) {
        int count = 0;
        for (Map<String, Object> event : DataTracker.get().getPostedEvents()) {
            // Integer.valueOf(cmd).equals only matches a "cmd" value that is an Integer of the
            // same value. The item id is found anywhere in the event's map text.
            if (Integer.valueOf(cmd).equals(event.get("cmd")) && event.toString().contains(itemId)) {
                count++;
            }
        }
        return count;
    }

    /** A vertical drag of dy pixels on the refresh layout, as a finger makes it. */
    private static void drag(View view, int dy) {
        // All events share one downTime t, and the event times step by 10 ms, so the gesture reads
        // as a single continuous touch.
        long t = SystemClock.uptimeMillis();
        float x = 100, y = 400;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // The finger moves a tenth of dy per step. For dy = -600 and i = 3 it is at y = 400 -
            // 180 = 220.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
        }
        // The UP comes 20 ms after the last move, at the full offset y + dy.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /**
     * The search is depth first in child order. It returns the first WebView found, or null when
     * the tree has none.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
