/*
 * Checks that CommonDataPresenter answers only the later of two quick pre-comment requests, and
 * only with comments for video ids the server knows.
 */
package com.selvirel.video.qkdbase.presenter.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selvirel.sdk.video.model.CommentItemModel;
import com.selvirel.test.Wait;
import com.selvirel.video.qkdbase.view.ICommonDataView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommonDataPresenterTest {

    /** Pre-comments come for the known videos only, and only the latest request is answered. */
    @Test
    public void latestRequestGetsTheCommentsOfKnownVideos() throws InterruptedException {
        Object[] loaded = new Object[2];
        CommonDataPresenter presenter = new CommonDataPresenter(new ICommonDataView() {
            @Override
            public void onPreCommentsLoaded(Object preComments) {
                // The first answer goes to slot 0 and any later answer to slot 1, so a non-null
                // slot 1 means the presenter answered twice.
                loaded[loaded[0] == null ? 0 : 1] = preComments;
            }

            @Override
            public void onPreCommentsFailed(int code, String message) {
            }
        });
        presenter.requestPreComments("n001,n002");
        // The second request follows at once. Its single expected comment comes from "v001", while
        // "unknown" adds nothing.
        presenter.requestPreComments("v001,unknown");
        Wait.until(() -> loaded[0] != null);
        List<?> comments = (List<?>) loaded[0];
        assertEquals(1, comments.size());
        assertTrue(comments.get(0) instanceof CommentItemModel);
        // Waiting 300 ms gives a late answer to the first request time to arrive before slot 1 is
        // checked.
        Thread.sleep(300);
        assertEquals(null, loaded[1]);
        presenter.onDestroy();
    }
}
