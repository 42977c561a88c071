package com.norvarel.framework.router;

import com.norvarel.framework.router.template.RouteTable;
import com.selvirel.video.qkdcontent.view.activity.AuthorHomePageActivity;
import com.selvirel.video.qkdcontent.view.activity.CCWeatherVideoActivity;
import com.selvirel.video.qkdcontent.view.activity.CollectionDetailActivity;
import com.selvirel.video.qkdcontent.view.activity.FollowListActivity;
import com.selvirel.video.qkdcontent.view.activity.FollowingAuthorsVideoListActivity;
import com.selvirel.video.qkdcontent.view.activity.FullscreenCommentActivity;
import com.selvirel.video.qkdcontent.view.activity.LabelVideoListActivity;
import com.selvirel.video.qkdcontent.view.activity.LockScreenVideoActivity;
import com.selvirel.video.qkdcontent.view.activity.RelationVideoActivity;
import com.selvirel.video.qkdcontent.view.activity.SmallVideoDetailActivity;
import com.selvirel.video.qkdcontent.view.activity.SmallVideoDetailForPushActivity;
import com.selvirel.video.qkdcontent.view.activity.UploadVideoActivity;
import com.selvirel.video.qkdcontent.view.activity.VideoDetailActivity;
import com.selvirel.video.qkdcontent.view.fragment.CarefullyVideoSimpleMenuFragment;
import com.selvirel.video.qkdcontent.view.fragment.CleanVideoFragment;
import com.selvirel.video.qkdcontent.view.fragment.H5WebFragment;
import com.selvirel.video.qkdcontent.view.fragment.LabelVideoFragment;
import com.selvirel.video.qkdcontent.view.fragment.NovelWebFragment;
import com.selvirel.video.qkdcontent.view.fragment.SmallVideoFragment;
import com.selvirel.video.qkdcontent.view.fragment.SmallVideoFragment2;
import com.selvirel.video.qkdcontent.view.fragment.VideoDetailFeedFragment;
import com.selvirel.video.qkdcontent.view.fragment.VideoDetailFragment;
import com.selvirel.video.qkdcontent.view.fragment.VideoSimpleMenuFragment;

import java.util.Map;

/**
 * Keeps a public no-argument constructor like the other route tables.
 */
public class Module_qkdcontentRouteTable implements RouteTable {

    public Module_qkdcontentRouteTable() {
    }

    /**
     * Only inserts; existing unrelated entries in the map are left alone.
     */
    @Override
    public void handle(Map<String, Class<?>> table) {
        table.put("qkan://app/follow_list", FollowListActivity.class);
        table.put("qkan://app/fragment/video_detail_fragment", VideoDetailFragment.class);
        table.put("qkan://app/fragment/video_detail_feed_fragment", VideoDetailFeedFragment.class);
        table.put("qkan://app/fragment/novel_fragment", NovelWebFragment.class);
        table.put("qkan://app/relation_video_activity", RelationVideoActivity.class);
        table.put("qkan://app/collection_detail", CollectionDetailActivity.class);
        table.put("qkan://app/label_video_list", LabelVideoListActivity.class);
        table.put("qkan://app/upload_video", UploadVideoActivity.class);
        // Two separate fragment classes are routed under "small_video_fragment" and
        // "small_video_fragment_2"; callers pick one by key.
        table.put("qkan://app/fragment/small_video_fragment", SmallVideoFragment.class);
        table.put("qkan://app/fragment/h5_web_fragment", H5WebFragment.class);
        // A separate push-entry small video detail screen, distinct from the "small_video_detail"
        // key below.
        table.put("qkan://app/small_video_detail_for_push", SmallVideoDetailForPushActivity.class);
        table.put("qkan://app/author_home_page", AuthorHomePageActivity.class);
        table.put("qkan://app/video_detail", VideoDetailActivity.class);
        table.put("qkan://app/following_authors_video_list", FollowingAuthorsVideoListActivity.class);
        table.put("qkan://app/lock_screen_video_activity", LockScreenVideoActivity.class);
        table.put("qkan://app/small_video_detail", SmallVideoDetailActivity.class);
        table.put("qkan://app/fragment/small_video_fragment_2", SmallVideoFragment2.class);
        table.put("qkan://app/fragment/fragment_label_video", LabelVideoFragment.class);
        table.put("qkan://app/fullscreen_comment_activity", FullscreenCommentActivity.class);
        table.put("qkan://app/fragment/clean_video_fragment", CleanVideoFragment.class);
        // The key "video_fragment" opens VideoSimpleMenuFragment, not a class named after the key.
        table.put("qkan://app/fragment/video_fragment", VideoSimpleMenuFragment.class);
        table.put("qkan://app/fragment/carefully_video_fragment", CarefullyVideoSimpleMenuFragment.class);
        // The "cc_weather" key lives in this content table even though the weather module has its
        // own table.
        table.put("qkan://app/cc_weather", CCWeatherVideoActivity.class);
    }
}
