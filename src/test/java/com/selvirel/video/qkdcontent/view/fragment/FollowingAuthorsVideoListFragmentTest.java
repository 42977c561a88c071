/*
 * Robolectric tests that open the following-authors video list through the router and check its
 * pager. Authors are handed over by writing CacheVideoListUtil's static followingAuthors field
 * directly. open() routes with an author index extra, checks that the started intent targets
 * FollowingAuthorsVideoListActivity, and builds the activity from that intent so it reads the same
 * extras. The tests cover the page count and start page, the one-time use of the hand-over,
 * finishing when nothing was handed over, and keeping the authors through a recreate.
 */
package com.selvirel.video.qkdcontent.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvarel.framework.router.Router;
import com.selvirel.sdk.user.model.Author;
import com.selvirel.video.qkdbase.util.CacheVideoListUtil;
import com.selvirel.video.qkdcontent.R;
import com.selvirel.video.qkdcontent.view.activity.FollowingAuthorsVideoListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FollowingAuthorsVideoListFragmentTest {

    /** The follow list that hands the authors over is not in the tree; the test hands them over. */
    private static void handOver(List<Author> authors) throws Exception {
        // Static field, so set() takes a null target; the second test writes null here to simulate
        // an empty hand-over.
        Field field = CacheVideoListUtil.class.getDeclaredField("followingAuthors");
        field.setAccessible(true);
        field.set(null, authors);
    }

    private static ActivityController<FollowingAuthorsVideoListActivity> open(int index) {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric records the routed start instead of launching it, so the intent can be read
        // back from the application's shadow.
        Router.build("qkan://app/following_authors_video_list").with("extra_following_author_index", index).go(app);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(FollowingAuthorsVideoListActivity.class.getName(), started.getComponent().getClassName());
        // setup() runs create, start and resume, so the pager is filled before the test reads it.
        return Robolectric.buildActivity(FollowingAuthorsVideoListActivity.class, started).setup();
    }

    @Test
    public void opensOnTheChosenAuthorsPage() throws Exception {
        // Three authors with index 1 should open on the second one, "乙".
        handOver(new Gson().fromJson("[{\"nickname\":\"甲\"},{\"nickname\":\"乙\"},{\"nickname\":\"丙\"}]",
                new TypeToken<List<Author>>() { }.getType()));
        FollowingAuthorsVideoListActivity activity = open(1).get();

        ViewPager pager = activity.findViewById(R.id.view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // instantiateItem returns the fragment already made for the current page; the second child
        // of its root view holds the author's nickname.
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, 1);
        assertEquals("乙", ((TextView) ((ViewGroup) page.getView()).getChildAt(1)).getText().toString());
        // The hand-over is used once.
        assertEquals(null, CacheVideoListUtil.getFollowingAuthors());
        activity.findViewById(R.id.iv_close).performClick();
        assertTrue(activity.isFinishing());
        // Lets ButterKnife's static click debouncer reset before the next test.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void closesWhenNoAuthorsWereHandedOver() throws Exception {
        // With a null list the activity finishes during setup; open() still checks that the route
        // targeted it.
        handOver(null);
        assertTrue(open(0).get().isFinishing());
    }

    @Test
    public void keepsTheAuthorsWhenTheScreenTurns() throws Exception {
        handOver(new Gson().fromJson("[{\"nickname\":\"甲\"},{\"nickname\":\"乙\"}]",
                new TypeToken<List<Author>>() { }.getType()));
        // The first open clears the hand-over, so after recreate the two authors and index 1 can
        // only come from what the activity kept across the rebuild.
        FollowingAuthorsVideoListActivity turned = open(1).recreate().get();

        assertFalse(turned.isFinishing());
        ViewPager pager = turned.findViewById(R.id.view_pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }
}
