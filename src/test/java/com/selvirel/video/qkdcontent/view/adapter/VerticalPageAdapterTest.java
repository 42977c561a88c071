/*
 * Robolectric tests that put a vertical page adapter in a ViewPager inside a bare activity and
 * check what each page shows and what its taps report. The adapter gets two Gson-parsed items: a
 * normal video and an item with itemType 4. setUp records button clicks into clicks and single or
 * double taps into taps, so each test drives views and then asserts on those two lists. Pages are
 * looked up by a view id equal to their position. The main looper is idled after setAdapter so the
 * pager has laid out its children before any lookup.
 */
package com.selvirel.video.qkdcontent.view.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.facebook.imagepipeline.common.ResizeOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.video.qkdcontent.R;
import com.selvirel.video.qkdcontent.weight.SmallVideoDetailLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Nothing in the tree hosts the adapter yet; the test puts it in a pager as a small-video page would. */
@RunWith(RobolectricTestRunner.class)
public class VerticalPageAdapterTest {

    private ViewPager pager;
    private VerticalPageAdapter adapter;
    /**
     * Each entry is {click type, model} as handed to the child-view listener, in click order; the
     * button loop below indexes it by button.
     */
    private final List<Object[]> clicks = new ArrayList<>();
    /**
     * Holds "single" or "double" in the order the double-click listener fires; the tap tests
     * compare the whole list.
     */
    private final List<String> taps = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        pager = new ViewPager(activity);
        activity.setContentView(pager);
        adapter = new VerticalPageAdapter(new ResizeOptions(360, 640), activity, false);
        adapter.setOnChildViewClickListener((type, view, model) -> clicks.add(new Object[]{type, model}));
        adapter.setDoubleClickListener(new VerticalPageAdapter.DoubleClickListener.OnDoubleClickListener() {
            @Override
            public void onSingleClick(View v, MotionEvent event) {
                taps.add("single");
            }

            @Override
            public void onDoubleClick(View v, MotionEvent event) {
                taps.add("double");
            }
        });
        // Gson's lenient reader accepts the unquoted names and single quotes. The counts are
        // strings, and hasFollow "0" is what makes the follow button visible. The second entry has
        // only an id and itemType 4, and the ad test expects it at position 1.
        List<VideoItemModel> videos = new Gson().fromJson("[{id:'v1',title:'雨后的外滩',hasFollow:'0',thumbsNum:'12',"
                + "likesNum:'0',commentNum:'3',author:{nickname:'小王',avatar:''}},{id:'ad',itemType:4}]",
                new TypeToken<List<VideoItemModel>>() { }.getType());
        // The list is given before setAdapter, so the pager's first layout already sees both
        // items.
        adapter.replaceVideoList(videos, false);
        pager.setAdapter(adapter);
        // Runs the queued layout; without it the pager may have no children yet and page() returns
        // null.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Relies on the adapter setting each page view's id to its position; returns null when that
     * page is not among the pager's current children.
     */
    private SmallVideoDetailLayout page(int position) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getId() == position) {
                return (SmallVideoDetailLayout) pager.getChildAt(i);
            }
        }
        return null;
    }

    private void click(View view) {
        // Advancing the clock a second first puts each tap outside the fast-click window of the
        // one before, so all five buttons are counted; the extra like tap at the end skips this
        // and is dropped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
    }

    @Test
    public void showsTheVideoAndForwardsItsButtons() {
        SmallVideoDetailLayout page = page(0);
        assertEquals("雨后的外滩", page.getmTitleTv().getText().toString());
        assertEquals("小王", page.getmMediaNameImg().getText().toString());
        assertEquals("12", page.getmLikeTv().getText().toString());
        // The collection count comes from likesNum ("0"), so the plain label shows.
        assertEquals("收藏", page.getmCollectionTv().getText().toString());
        assertEquals("3", page.getmCommentListTv().getText().toString());
        // Not followed yet ("0"): the follow button shows.
        assertEquals(View.VISIBLE, page.getmIvAttention().getVisibility());

        int[] ids = {R.id.small_detail_like, R.id.small_detail_collection, R.id.tv_attention,
                R.id.small_detail_comment_list, R.id.small_detail_share};
        int[] types = {VerticalPageAdapter.CLICK_LIKE, VerticalPageAdapter.CLICK_COLLECTION,
                VerticalPageAdapter.CLICK_ATTENTION, VerticalPageAdapter.CLICK_COMMENT_LIST,
                VerticalPageAdapter.CLICK_SHARE};
        // Indexing clicks by i works only while each accepted tap adds exactly one entry; a
        // dropped or doubled tap shifts the pairs and fails the check.
        for (int i = 0; i < ids.length; i++) {
            click(page.findViewById(ids[i]));
            assertEquals(types[i], clicks.get(i)[0]);
            // assertSame checks that the listener gets the very model instance held in the
            // adapter's list, not an equal one.
            assertSame(adapter.getVideoList().get(0), clicks.get(i)[1]);
        }
        // A second tap within the fast-click window is dropped.
        page.findViewById(R.id.small_detail_like).performClick();
        assertEquals(ids.length, clicks.size());
    }

    @Test
    public void tellsSingleFromDoubleTap() {
        View touch = page(0).getmTouchView();
        // All events share one down and event time; the gap between taps comes only from idling
        // the looper clock.
        long now = SystemClock.uptimeMillis();
        touch.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // A lone down followed by 500 ms of idle lets the pending single tap fire, giving
        // "single".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        touch.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Two downs with no idle between count as a double tap; the idle after them shows that no
        // late "single" follows, so the list is exactly single then double.
        touch.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(java.util.Arrays.asList("single", "double"), taps);
    }

    @Test
    public void adPageShowsOnlyTheAdBlock() {
        SmallVideoDetailLayout ad = page(1);
        // The ad view is a no-fill stand-in: the page keeps the cover and the ad block only, and
        // its touches report nothing.
        assertEquals(View.VISIBLE, ad.getmLayoutAd().getVisibility());
        assertEquals(View.GONE, ad.getmLayoutMedia().getVisibility());
        assertEquals(View.GONE, ad.getmTitleTv().getVisibility());
        // The ad page's touch view has no click listener, so it has nothing to report a tap
        // through.
        assertFalse(ad.getmTouchView().hasOnClickListeners());
        long now = SystemClock.uptimeMillis();
        ad.getmTouchView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Even after a down and 500 ms of idle, neither single nor double was reported.
        assertTrue(taps.isEmpty());
    }
}
