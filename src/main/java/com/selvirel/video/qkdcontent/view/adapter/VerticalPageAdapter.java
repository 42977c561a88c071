/*
 * Supplies the pages of a vertically paged short-video detail screen. Each page inflates
 * item_small_video_detail and binds one VideoItemModel into its SmallVideoDetailLayout: cover,
 * author, title, counts and social buttons, or only the cover and an ad view helper for ad items.
 * Clicks on a page's controls go through ChildViewClickListener to one OnChildViewClickListener
 * with a CLICK_* code. Taps on the touch view go through DoubleClickListener, which tells single
 * from double taps by timing and forwards them to the adapter-level listener. Each page view's id
 * is set to its position, and destroyItem and getItemPosition depend on that.
 */
package com.selvirel.video.qkdcontent.view.adapter;

import android.app.Activity;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieCompositionFactory;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.ClickUtil;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.user.model.Author;
import com.selvirel.sdk.user.model.UserModel;
import com.selvirel.sdk.util.ColdStartCacheManager;
import com.selvirel.sdk.util.ShareEnableManager;
import com.selvirel.sdk.video.model.CommentItemModel;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.DLog;
import com.selvirel.util.ListUtils;
import com.selvirel.util.LoadImageUtil;
import com.selvirel.util.NumberUtil;
import com.selvirel.util.ScreenUtil;
import com.selvirel.util.TextUtil;
import com.selvirel.video.qkdbase.ad.cpc.listener.ImgControllerListener;
import com.selvirel.video.qkdbase.ad.utils.AdUtil;
import com.selvirel.video.qkdbase.ad.widget.SmallVideoAdViewHelper;
import com.selvirel.video.qkdbase.common.utils.PortraitUtil;
import com.selvirel.video.qkdbase.util.CommentCacheUtil;
import com.selvirel.video.qkdbase.widget.AvatarLevelViewFresco;
import com.selvirel.video.qkdcontent.R;
import com.selvirel.video.qkdcontent.common.VideoUtil;
import com.selvirel.video.qkdcontent.weight.SmallVideoDetailLayout;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import statistic.report.ReportUtil;

public class VerticalPageAdapter extends PagerAdapter {

    /**
     * Click type codes passed to OnChildViewClickListener.onClick. Several control ids can map to
     * one code; for example, both share buttons produce CLICK_SHARE.
     */
    public static final int CLICK_COVER = 1001;
    public static final int CLICK_COMMENT = 1002;
    public static final int CLICK_COMMENT_LIST = 1003;
    public static final int CLICK_LIKE = 1004;
    public static final int CLICK_COLLECTION = 1005;
    public static final int CLICK_ATTENTION = 1006;
    public static final int CLICK_SHARE = 1007;
    public static final int CLICK_WECHAT = 1008;

    /**
     * Backs every page, and getCount returns its size. replaceVideoList copies elements into this
     * list rather than keeping the caller's list, so getVideoList hands out the adapter's own live
     * list.
     */
    private List<VideoItemModel> videoList = new ArrayList<>();
    private ResizeOptions resizeOptions;
    private Activity activity;
    private DoubleClickListener.OnDoubleClickListener doubleClickListener;
    /**
     * Recorded in startUpdate and null until the pager first updates. removeAdViews and
     * refreshAdjacentPage do nothing while it is null.
     */
    private ViewGroup pageContainer;
    private OnChildViewClickListener childClickListener;
    private boolean needsRefresh;
    /**
     * Passed to every bound non-ad or ad layout through setBottomOffset.
     */
    private boolean bottomOffset;
    /**
     * Read only on the bindPage branch taken when the attention flag is off, where it hides the
     * top share image.
     */
    private boolean hideShareButton;
    private boolean abTestEnabled;
    /**
     * The width and height of resizeOptions size every non-ad cover URL built in loadCover.
     */
    public VerticalPageAdapter(ResizeOptions resizeOptions, Activity activity, boolean bottomOffset) {
        this.abTestEnabled = AbTestManager.getInstance().bu();
        this.activity = activity;
        this.resizeOptions = resizeOptions;
        this.bottomOffset = bottomOffset;
    }

    public void setHideShareButton(boolean hideShareButton) {
        this.hideShareButton = hideShareButton;
    }

    /**
     * bindPage creates one instance per page. It captures that page's position, model and layout,
     * so a click always reports the model the page was bound with.
     */
    private class ChildViewClickListener implements View.OnClickListener {
        int position;
        VideoItemModel model;
        boolean animateAttention;
        SmallVideoDetailLayout layout;

        ChildViewClickListener(int position, VideoItemModel model, SmallVideoDetailLayout layout, boolean animateAttention) {
            this.position = position;
            this.model = model;
            this.layout = layout;
            this.animateAttention = animateAttention;
        }

        @Override
        public void onClick(View v) {
            // A click is dropped when ClickUtil reports a fast repeat or when no listener is
            // registered, and in that case no follow animation plays either.
            if (ClickUtil.isFastDoubleClick() || childClickListener == null) {
                return;
            }
            if (v.getId() == R.id.small_detail_share || v.getId() == R.id.small_detail_share_more) {
                childClickListener.onClick(CLICK_SHARE, v, model);
            } else if (v.getId() == R.id.small_detail_media_layout
                    || v.getId() == R.id.small_detail_media_icon_img
                    || v.getId() == R.id.small_video_top_cover_music) {
                childClickListener.onClick(CLICK_COVER, v, model);
            } else if (v.getId() == R.id.small_detail_wechat) {
                childClickListener.onClick(CLICK_WECHAT, v, model);
            } else if (v.getId() == R.id.small_detail_like
                    || v.getId() == R.id.lav_small_detail_like) {
                childClickListener.onClick(CLICK_LIKE, v, model);
            } else if (v.getId() == R.id.small_detail_collection) {
                childClickListener.onClick(CLICK_COLLECTION, v, model);
            } else if (v.getId() == R.id.tv_attention || v.getId() == R.id.lav_attention) {
                // The follow animation plays before the listener is notified, and only when the
                // flag read in bindPage was on.
                if (animateAttention) {
                    layout.getmDyLavAttention().playAnimation();
                }
                childClickListener.onClick(CLICK_ATTENTION, v, model);
            } else if (v.getId() == R.id.small_detail_comment
                    || v.getId() == R.id.iv_emoji
                    || v.getId() == R.id.iv_emoji1) {
                childClickListener.onClick(CLICK_COMMENT, v, model);
            } else if (v.getId() == R.id.small_detail_comment_list) {
                childClickListener.onClick(CLICK_COMMENT_LIST, v, model);
            }
        }
    }

    /**
     * PagerAdapter calls this before each batch of instantiate and destroy calls, so pageContainer
     * tracks the pager's current container.
     */
    @Override
    public void startUpdate(@NonNull ViewGroup container) {
        super.startUpdate(container);
        pageContainer = container;
    }

    /**
     * Scans each page view directly under the container and removes at most the first
     * NativeExpressADView that is a direct child of that page. Ad views nested deeper are not
     * reached. removeViewInLayout removes the view without the layout request that removeView
     * would make.
     */
    public void removeAdViews() {
        if (pageContainer != null) {
            for (int i = 0; i < pageContainer.getChildCount(); i++) {
                View child = pageContainer.getChildAt(i);
                if (child != null && child instanceof ViewGroup) {
                    ViewGroup parent = (ViewGroup) child;
                    for (int j = 0; j < parent.getChildCount(); j++) {
                        View adView = parent.getChildAt(j);
                        if (adView != null && adView instanceof NativeExpressADView) {
                            parent.removeViewInLayout(adView);
                            break;
                        }
                    }
                }
            }
        }
    }

    public List<VideoItemModel> getVideoList() {
        return videoList;
    }

    /**
     * A null or empty list is ignored, so this cannot empty the pager. Otherwise the contents are
     * replaced in place. With addPlaceholderForFloor, an empty VideoItemModel is appended, so 5
     * videos give getCount 6. removeInvalidTail drops the last item again when isValidVideoModel
     * rejects it.
     */
    public void replaceVideoList(List<VideoItemModel> videoList, boolean addPlaceholderForFloor) {
        if (videoList == null || videoList.size() <= 0) {
            return;
        }
        this.videoList.clear();
        this.videoList.addAll(videoList);
        if (addPlaceholderForFloor) {
            addPlaceholderItem();
        }
        notifyDataSetChanged();
    }

    /**
     * List.remove drops only the first equal element. The adapter is notified even when the model
     * was not in the list.
     */
    public void removeVideo(VideoItemModel videoItemModel) {
        if (videoItemModel == null || videoList == null) {
            return;
        }
        videoList.remove(videoItemModel);
        notifyDataSetChanged();
    }

    /**
     * Rebinds only the cover of container child 1, and only when getAdjacentIndex returns 1. The
     * cover is taken from the passed list at that index, not from videoList.
     */
    private void refreshAdjacentPage(List<VideoItemModel> videoItemModels) {
        if (videoItemModels == null || videoItemModels.size() == 0) {
            return;
        }
        int adjacentIndex = getAdjacentIndex();
        if (pageContainer != null && adjacentIndex > 0 && pageContainer.getChildCount() > adjacentIndex &&
                pageContainer.getChildAt(adjacentIndex) != null &&
                pageContainer.getChildAt(adjacentIndex) instanceof ViewGroup) {
            if (ListUtils.isValidIndex(adjacentIndex, videoItemModels)) {
                bindCover((SmallVideoDetailLayout) pageContainer.getChildAt(adjacentIndex), videoItemModels.get(adjacentIndex));
            }
        }
    }

    public void removeInvalidTail() {
        if (!ListUtils.isEmpty(videoList) && !videoList.get(videoList.size() - 1).isValidVideoModel()) {
            videoList.remove(videoList.size() - 1);
            notifyDataSetChanged();
        }
    }

    /**
     * 开启后，getItemPosition 对 ID 非 0 的页面返回 POSITION_NONE，使 notifyDataSetChanged 重建这些页面。
     */
    public void setNeedsRefresh(boolean needsRefresh) {
        this.needsRefresh = needsRefresh;
    }

    /**
     * Returns 1 when isValidVideoAt(1) is false, for example with a one-item list or an invalid
     * second item, and -1 otherwise. refreshAdjacentPage treats -1 as nothing to refresh.
     */
    private int getAdjacentIndex() {
        int adjacentIndex = 1;
        if (!isValidVideoAt(adjacentIndex)) {
            return adjacentIndex;
        }
        return -1;
    }

    /**
     * True only when the index is in range, the item is non-null and its isValidVideoModel check
     * passes.
     */
    public boolean isValidVideoAt(int index) {
        return ListUtils.isValidIndex(index, videoList) && videoList.get(index) != null && videoList.get(index).isValidVideoModel();
    }

    /**
     * Item type 4 is the same value bindPage and loadCover branch on to bind ad pages and ad cover
     * URLs.
     */
    public boolean isAdAt(int index) {
        return ListUtils.isValidIndex(index, videoList) && videoList.get(index) != null && videoList.get(index).getItemType() == 4;
    }

    private void addPlaceholderItem() {
        videoList.add(new VideoItemModel());
    }

    @Override
    public int getCount() {
        if (videoList != null) {
            return videoList.size();
        } else {
            return 0;
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // The default implementation returns POSITION_UNCHANGED. When needsRefresh is on, any
        // object that is not a View also gets POSITION_NONE.
        if (!needsRefresh) {
            return super.getItemPosition(object);
        } else {
            if (object instanceof View) {
                View itemView = (View) object;
                if (itemView.getId() == 0) {
                    return super.getItemPosition(object);
                }
            }
            return POSITION_NONE;
        }
    }

    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = createPageView(container, position);
        // The id equals the position, so destroyItem can find the page later and getItemPosition
        // can single out the page created at position 0. The returned view itself is the key
        // object that isViewFromObject compares.
        view.setId(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Looks the page up by id instead of using the passed object, and removes the first child
        // whose id equals position. If no child matches, nothing is removed.
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i).getId() == position) {
                container.removeView(container.getChildAt(i));
                return;
            }
        }
    }

    private View createPageView(ViewGroup parent, int position) {
        // The layout is inflated with no parent, so the root's layout params are not applied here.
        // instantiateItem adds the view to the container afterwards.
        View detailView = LayoutInflater.from(parent.getContext())
                                        .inflate(R.layout.item_small_video_detail, null, false);
        SmallVideoDetailLayout detailLayout = detailView.findViewById(R.id.small_detail_root);
        bindPage(detailLayout, position);
        return detailView;
    }

    /**
     * Public so callers can rebind a page that is already on screen. Ad items get only the cover,
     * the ad flag and the ad view helper. Other items get the tap handler plus one of two social
     * layouts, chosen by the AbTestManager flag read at the top. Both layouts then share the
     * comment-count step at the end.
     */
    public void bindPage(SmallVideoDetailLayout layout, int position) {
        boolean animateAttention = AbTestManager.getInstance().bR();
        View mTouchView = layout.getmTouchView();
        LottieAnimationView mDyLavAttention = layout.getmDyLavAttention();
        LottieAnimationView mDyLavLike = layout.getmDyLavLike();
        SimpleDraweeView mDyMusicCover = layout.getmDyMusicCover();
        TextView mDyTvShareMore = layout.getmDyTvShareMore();
        layout.getmIvAttention();
        ImageView mTopShareImg = layout.getmTopShareImg();
        layout.getmLayoutSightSocial();
        AvatarLevelViewFresco mediaIconImg = layout.getmMediaIconImg();
        TextView mediaNameImg = layout.getmMediaNameImg();
        TextView titleTv = layout.getmTitleTv();
        TextView mCommentListTv = layout.getmCommentListTv();
        TextView likeTv = layout.getmLikeTv();
        TextView collectionTv = layout.getmCollectionTv();
        TextView smallDetailWechat = layout.getmSmallDetailWechat();//微信
        LinearLayout mLayoutMedia = layout.getmLayoutMedia();
        SimpleDraweeView mSdvCoverImg = layout.getmSdvCoverImg();
        // Returns before touching the layout when ListUtils.isValidIndex rejects the position, so the page
        // stays unbound.
        if (!ListUtils.isValidIndex(position, videoList)) {
            return;
        }
        layout.setBottomOffset(bottomOffset);
        VideoItemModel model = videoList.get(position);
        ChildViewClickListener clickListener = new ChildViewClickListener(position, model, layout, animateAttention);
        // setAd runs for every item, so a layout rebound from an ad to a video is switched back.
        layout.setAd(model.getItemType() == 4);
        // Uses a black shape placeholder, which is also shown when no cover URL can be built.
        loadCover(mSdvCoverImg, model, R.drawable.shape_rect_black);
        if (model.getItemType() == 4) {
            // Ad pages clear the layout's click listener and return before the tap handler, title,
            // author and counts are bound.
            layout.setOnClickListener(null);
            layout.setAdViewHelper(new SmallVideoAdViewHelper.Builder()
                    .addItem(layout)
                    .addTitleView(layout.getmTextViewAdDTitle())
                    .addLogoView(layout.getmImageViewAdLogo())
                    .addDetailView(layout.getmTextViewAdDetail())
                    .addDownloadProgressBar(layout.getmProgressbarAdDownload())
                    .addFromNameView(layout.getmTextViewAdFrom())
                    .addAdDesLayout(layout.getmLayoutAd())
                    .build());
            return;
        }
        // The wrapper looks up the adapter-level listener when a tap fires, not when the page is
        // bound. It reports the page layout rather than the touched view.
        DoubleClickListener doubleClickListener = new DoubleClickListener(VerticalPageAdapter.this, new DoubleClickListener.OnDoubleClickListener() {
            @Override
            public void onSingleClick(View v, MotionEvent event) {
                if (VerticalPageAdapter.this.doubleClickListener != null) {
                    VerticalPageAdapter.this.doubleClickListener.onSingleClick(layout, event);
                }
            }

            @Override
            public void onDoubleClick(View v, MotionEvent event) {
                if (VerticalPageAdapter.this.doubleClickListener != null) {
                    VerticalPageAdapter.this.doubleClickListener.onDoubleClick(layout, event);
                }
            }
        });
        layout.setDoubleClickListener(doubleClickListener);
        mTouchView.setOnTouchListener(doubleClickListener);
        if (!TextUtils.isEmpty(model.getTitle())) {
            titleTv.setText(model.getTitle());
        } else {
            titleTv.setText("");
        }
        Author author = model.getAuthor();
        // In the flag-on branch, the author avatar feeds both the icon and the music cover, the
        // nickname gets a full-width at-sign prefix, and the like state picks the like drawable.
        if (animateAttention) {
            mDyMusicCover.setOnClickListener(clickListener);
            mediaIconImg.setOnClickListener(clickListener);
            if (author != null) {
                if (!TextUtils.isEmpty(author.getAvatar())) {
                    String findUser = "";
                    // The icon's tag holds the last avatar URL loaded into it. When the author's
                    // URL matches that tag, the load is skipped, so rebinding the same author does
                    // not fetch the image again.
                    if(mediaIconImg.getTag()!=null && mediaIconImg.getTag() instanceof String){
                        findUser = (String)mediaIconImg.getTag();
                    }
                    if (!TextUtils.isEmpty(author.getAvatar()) && !TextUtils.equals(findUser, author.getAvatar())) {
                        mediaIconImg.setTag(author.getAvatar());
                        mediaIconImg.setAvatarUrl(author.getAvatar());
                        mDyMusicCover.setImageURI(author.getAvatar());
                    }
                } else {
                    mediaIconImg.setAvatarRes(PortraitUtil.getDefaultAvatar());
                    mDyMusicCover.setImageResource(PortraitUtil.getDefaultAvatar());
                }
                if (!TextUtils.isEmpty(author.getNickname())) {
                    mediaNameImg.setText("＠" + author.getNickname());
                } else {
                    mediaNameImg.setText("");
                }
            }
            layout.showDySocial();
            mDyTvShareMore.setOnClickListener(clickListener);
            mDyLavAttention.setOnClickListener(clickListener);
            // The follow animation shows only when hasFollow is "2", and its composition is
            // fetched from the cold-start client resources. Any other value, including null, hides
            // it.
            if (TextUtils.equals(model.getHasFollow(), "2")) {
                mDyLavAttention.setVisibility(View.VISIBLE);
                loadLottieAnimation(mDyLavAttention,ColdStartCacheManager.getInstance().getClientResource().getDyFollowAnima());
            } else {
                mDyLavAttention.setVisibility(View.GONE);
            }

            mDyLavLike.setOnClickListener(clickListener);
            likeTv.setOnClickListener(clickListener);
            int likesCount = NumberUtil.parseInt(model.getThumbsNum(), 0);

            mDyLavLike.setImageDrawable(ContextCompat.getDrawable(ContextUtil.getContext(),
                    model.isLike() ? R.drawable.icon_dy_like_pressed : R.drawable.icon_dy_like));
            likeTv.setSelected(model.isLike());
            // A count that parses to 0 or less, including the default 0, shows the fixed label
            // instead of a number.
            if (likesCount <= 0) {
                likeTv.setText("点赞");
            } else {
                likeTv.setText(TextUtil.formatCount(likesCount));
            }
        } else {
            mTopShareImg.setOnClickListener(clickListener);
            mTopShareImg.setVisibility(hideShareButton ? View.GONE : View.VISIBLE);
            // gone starts true, so the media row stays hidden when there is no author, or when the
            // AbTestManager flag is on and hasFollow is "0". Only the binding path below clears
            // it.
            boolean gone = true;
            if (author != null) {
                if (AbTestManager.getInstance().cG() && "0".equals(model.getHasFollow())) {
                    gone = true;
                } else {
                    if (!TextUtils.isEmpty(author.getAvatar())) {
                        String findUser = "";
                        if(mediaIconImg.getTag()!=null && mediaIconImg.getTag() instanceof String){
                            findUser = (String)mediaIconImg.getTag();
                        }
                        if (!TextUtils.isEmpty(author.getAvatar()) && !TextUtils.equals(findUser, author.getAvatar())) {
                            mediaIconImg.setTag(author.getAvatar());
                            mediaIconImg.setAvatarUrl(author.getAvatar());
                        }
                    } else {
                        mediaIconImg.setAvatarRes(PortraitUtil.getDefaultAvatar());
                    }
                    // The level badge needs both the global follow-coin config to be enabled and
                    // the author's own flag.
                    mediaIconImg.setLevel(ColdStartCacheManager.getInstance().getFollowCoinConfig().isEnable() && author.isFollowAddCoin());
                    if (!TextUtils.isEmpty(author.getNickname())) {
                        mediaNameImg.setText(author.getNickname());
                    } else {
                        mediaNameImg.setText("");
                    }
                    gone = false;
                }
            }
            mLayoutMedia.setVisibility(gone ? View.GONE : View.VISIBLE);
            layout.setCommentStyle(clickListener);
            layout.showSightSocial(model, clickListener);
            collectionTv.setOnClickListener(clickListener);
            // The collection count is read from getLikesNum, while the like count below is read
            // from getThumbsNum.
            int collectCount = NumberUtil.parseInt(model.getLikesNum(), 0);
            collectionTv.setSelected(model.isFavorite());
            if (collectCount <= 0) {
                collectionTv.setText("收藏");
            } else {
                collectionTv.setText(TextUtil.formatCount(collectCount));
            }

            likeTv.setOnClickListener(clickListener);
            int likesCount = NumberUtil.parseInt(model.getThumbsNum(), 0);
            likeTv.setSelected(model.isLike());
            if (likesCount <= 0) {
                likeTv.setText("点赞");
            } else {
                likeTv.setText(TextUtil.formatCount(likesCount));
            }

            // The WeChat button is shown and wired only when sharing is enabled and the item has a
            // share URL. Otherwise it is hidden.
            if (!ShareEnableManager.getInstance().isShareEnabled() || TextUtils.isEmpty(model.getShareUrl())){
                smallDetailWechat.setVisibility(View.GONE);
            }else {
                smallDetailWechat.setVisibility(View.VISIBLE);
                smallDetailWechat.setOnClickListener(clickListener);
            }
        }
        // Fallback for items whose comment count is empty or "0": for a logged-in member, the
        // number of cached small-video comments for this id replaces the count. For example, "0"
        // with three cached comments stores "3" on the model, so the label shows 3 and later binds
        // see 3 as well.
        boolean hasCommentCount = !TextUtils.isEmpty(model.getCommentNum()) && !model.getCommentNum().equals("0");
        if (!hasCommentCount && !TextUtils.isEmpty(AccountUtil.getInstance().getMemberId())) {
            UserModel userModel = AccountUtil.getInstance().getUserModel();
            if (AccountUtil.getInstance().isLoginUser(userModel)) {
                List<CommentItemModel> commentCache = CommentCacheUtil.getInstance().getComments(CommentCacheUtil.CacheFrom.SMALL_VIDEO, model.getId(), null);
                if (commentCache != null && !commentCache.isEmpty()) {
                    model.setCommentNum(String.valueOf(commentCache.size()));
                }
            }
        }
        mCommentListTv.setOnClickListener(clickListener);
        // Empty, zero or negative counts show the fixed comment label, and larger counts go
        // through TextUtil.formatCount.
        if (!TextUtils.isEmpty(model.getCommentNum())) {
            if (NumberUtil.parseInt(model.getCommentNum(), 0) <= 0) {
                mCommentListTv.setText("评论");
            } else {
                mCommentListTv.setText(TextUtil.formatCount(NumberUtil.parseInt(model.getCommentNum(), 0)));
            }
        } else {
            mCommentListTv.setText("评论");
        }
    }

    /**
     * Loads the composition asynchronously using the application context and sets it only when a
     * non-null composition arrives. No failure listener is added, so on failure the view keeps
     * what it showed.
     */
    private void loadLottieAnimation(LottieAnimationView lottieAnimationView,String url){
        LottieCompositionFactory.fromUrl(App.get(),url)
                .addListener(lottieComposition -> {
                    if(lottieComposition != null){
                        lottieAnimationView.setComposition(lottieComposition);
                    }
                });
    }

    public void bindCover(SmallVideoDetailLayout layout, VideoItemModel videoItemModel) {
        if (layout == null || layout.getmSdvCoverImg() == null) {
            return;
        }
        // A placeholder of -1 means none to loadCover, so an item with no usable cover URL leaves
        // the current image in place.
        loadCover(layout.getmSdvCoverImg(), videoItemModel, -1);
    }

    private void loadCover(SimpleDraweeView mSdvCoverImg, final VideoItemModel model, int placeHolder) {
        if (mSdvCoverImg == null || model == null) {
            return;
        }
        try {
            String url;
            // Ads use AdUtil's cover URL unchanged. Videos prefer the first-cover URL and fall
            // back to the plain cover URL, and both are formatted to the resizeOptions size.
            if (model.getItemType() == 4) {
                url = AdUtil.getAdCoverUrl(model);
            } else if (!TextUtils.isEmpty(model.getFirstCoverImgUrl())) {
                url = LoadImageUtil.formatUrl(model.getFirstCoverImgUrl(), resizeOptions.width, resizeOptions.height);
            } else {
                url = LoadImageUtil.formatUrl(model.getCoverImgUrl(), resizeOptions.width, resizeOptions.height);
            }
            final String finalUrl = url;
            DLog.debug("QuKan", "itemType:" + model.getItemType() + " adType:" + model.getAdFrom() + " url:" + finalUrl);
            if (!TextUtils.isEmpty(url)) {
                // Ads always use fit-center. Videos crop to fill only when VideoUtil judges the
                // video's height-to-width ratio to be full-screen, and otherwise use fit-center.
                ScalingUtils.ScaleType scaleType = model.getItemType() == 4 ? ScalingUtils.ScaleType.FIT_CENTER
                        : (VideoUtil.isFullScreenRatio(VideoUtil.getHeightWidthRatio(model.getVideoInfo())) ?
                        ScalingUtils.ScaleType.CENTER_CROP : ScalingUtils.ScaleType.FIT_CENTER);
                LoadImageUtil.loadImage(mSdvCoverImg, url, placeHolder,
                        ScreenUtil.dp2px(0), null, scaleType, new ImgControllerListener() {
                            @Override
                            public void onFailure(String id, Throwable throwable) {
                                if (model == null) {
                                    return;
                                }
                                ReportUtil.reportCoverLoadFail(ReportInfo.newInstance().setVideoId(model.getId()).setUrl(finalUrl).setFrom("9"));
                            }
                        });
            } else {
                if (placeHolder != -1) {
                    mSdvCoverImg.setActualImageResource(placeHolder);
                }
            }
        } catch (Exception e) {
        }
    }

    public void setDoubleClickListener(DoubleClickListener.OnDoubleClickListener doubleClickListener) {
        this.doubleClickListener = doubleClickListener;
    }

    public static class DoubleClickListener implements View.OnTouchListener {

        /**
         * Milliseconds from a tap to the single-or-double decision; a second tap must land within
         * this window to count. The field is static and shared by all instances.
         */
        private static int DOUBLE_CLICK_INTERVAL = 400;

        public interface OnDoubleClickListener {

            void onSingleClick(View v, MotionEvent event);

            void onDoubleClick(View v, MotionEvent event);
        }

        private OnDoubleClickListener listener;
        private Handler handler;
        /**
         * Counts taps since the last decision and is reset to 0 whenever a posted decision runs.
         */
        private int clickCount = 0;
        private SoftReference<VerticalPageAdapter> adapterRef;

        public DoubleClickListener(VerticalPageAdapter adapter, OnDoubleClickListener listener) {
            this.adapterRef = new SoftReference<>(adapter);
            this.listener = listener;
            // The Handler is bound to the constructing thread's Looper, so decisions run on that
            // thread. Constructing this on a thread without a Looper throws.
            handler = new Handler();
        }

        /**
         * Drops pending decisions but leaves clickCount unchanged, so the next tap continues the
         * count.
         */
        public void cancelPending() {
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
        }

        @Override
        public boolean onTouch(final View view, final MotionEvent motionEvent) {
            // Each ACTION_DOWN raises the count and posts its own delayed check, but the first
            // check to run decides and clears the rest. Two downs 150 ms apart leave the count at
            // 2 when the first check runs at 400 ms, so onDoubleClick fires and the second check
            // is removed. A lone down gives onSingleClick. Three quick downs give 3, and neither
            // callback fires.
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                clickCount++;
                // The event is copied because the callback runs after onTouch has returned, and
                // the framework may reuse the original event by then.
                final MotionEvent event = MotionEvent.obtain(motionEvent);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (clickCount == 1) {
                            listener.onSingleClick(view, event);
                        } else if (clickCount == 2) {
                            listener.onDoubleClick(view, event);
                        }
                        handler.removeCallbacksAndMessages(null);
                        clickCount = 0;
                    }
                }, DOUBLE_CLICK_INTERVAL);
            }
            // Returning false leaves the gesture to the view's own handling, so taps are observed
            // here but never consumed.
            return false;
        }
    }

    public void setOnChildViewClickListener(OnChildViewClickListener childClickListener) {
        this.childClickListener = childClickListener;
    }

    /**
     * Receives the CLICK_* code, the view that was clicked and the model the page was bound with.
     */
    public interface OnChildViewClickListener {
        void onClick(int clickType, View view, VideoItemModel videoItemModel);
    }
}
