/*
 * Builds a full-screen video page in code and hands out its parts through getters for the adapter
 * to fill. Children are stacked in build order: cover, a full-size touch layer, the author and
 * title block, two social columns at the bottom right, the comment bar, then the ad block. Later
 * children sit on top, so the controls receive touches before the touch layer does. setAd switches
 * between the video layout and the ad layout, and isAd then stops showDySocial and showSightSocial
 * from bringing a social column back on an ad page.
 */
package com.selvirel.video.qkdcontent.weight;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selvirel.sdk.video.model.VideoItemModel;
import com.selvirel.video.qkdbase.ad.widget.SmallVideoAdViewHelper;
import com.selvirel.video.qkdbase.widget.AvatarLevelViewFresco;
import com.selvirel.video.qkdcontent.R;
import com.selvirel.video.qkdcontent.view.adapter.VerticalPageAdapter;

/**
 * One page of the vertical small-video pager: the cover, a touch layer, the title and author, the
 * social column (like, collect, comment, share, WeChat) in one of two styles, the comment bar,
 * and the ad block of ad pages. The page builds its children itself; the clickable ones carry the
 * ids the adapter dispatches on.
 */
public class SmallVideoDetailLayout extends FrameLayout {

    private SimpleDraweeView mSdvCoverImg;
    private View mTouchView;
    private TextView mTitleTv;
    private LinearLayout mLayoutMedia;
    private AvatarLevelViewFresco mMediaIconImg;
    private TextView mMediaNameImg;

    private LinearLayout mLayoutSightSocial;
    private ImageView mTopShareImg;
    private ImageView mIvAttention;
    private TextView mLikeTv;
    private TextView mCollectionTv;
    private TextView mCommentListTv;
    private TextView mSmallDetailWechat;

    /**
     * The animated social column. It starts hidden and takes the place of mLayoutSightSocial in
     * showDySocial.
     */
    private LinearLayout mLayoutDy;
    private SimpleDraweeView mDyMusicCover;
    private LottieAnimationView mDyLavAttention;
    private LottieAnimationView mDyLavLike;
    private TextView mDyTvShareMore;

    private LinearLayout mLayoutComment;
    private TextView mCommentTv;
    private ImageView mIvEmoji;
    private ImageView mIvEmoji1;

    private LinearLayout mLayoutAd;
    private ImageView mImageViewAdLogo;
    private TextView mTextViewAdDTitle;
    private TextView mTextViewAdDetail;
    private TextView mTextViewAdFrom;
    private ProgressBar mProgressbarAdDownload;

    /**
     * Set by setAd. While true, showDySocial and showSightSocial return without changing anything.
     */
    private boolean isAd;
    private SmallVideoAdViewHelper adViewHelper;
    private VerticalPageAdapter.DoubleClickListener doubleClickListener;

    public SmallVideoDetailLayout(Context context) {
        this(context, null);
    }

    public SmallVideoDetailLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmallVideoDetailLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The black shows around a cover that FIT_CENTER draws smaller than the page.
        setBackgroundColor(Color.BLACK);
        build(context);
    }

    /**
     * Converts dp to pixels and truncates. For example, dp(12) at density 2.75 is 33 px.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private TextView text(Context context, int id, float sp) {
        TextView tv = new TextView(context);
        // Id 0 leaves the view without an id; this is used for texts that no click is dispatched
        // on.
        if (id != 0) {
            tv.setId(id);
        }
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    private void build(Context context) {
        int match = ViewGroup.LayoutParams.MATCH_PARENT;
        int wrap = ViewGroup.LayoutParams.WRAP_CONTENT;

        mSdvCoverImg = new SimpleDraweeView(context);
        // FIT_CENTER shows the whole cover, with black bars, whatever its ratio.
        mSdvCoverImg.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        addView(mSdvCoverImg, new LayoutParams(match, match));

        // Added second, so it lies over the cover but under every control added after it; it has
        // no listener here and is handed out through getmTouchView.
        mTouchView = new View(context);
        addView(mTouchView, new LayoutParams(match, match));

        // bottom-left: author and title
        LinearLayout info = new LinearLayout(context);
        info.setOrientation(LinearLayout.VERTICAL);
        // The 80 dp right padding keeps the title clear of the social columns. The 60 dp bottom
        // padding lifts it above the 48 dp comment bar, with 12 dp to spare.
        info.setPadding(dp(12), 0, dp(80), dp(60));
        mLayoutMedia = new LinearLayout(context);
        mLayoutMedia.setId(R.id.small_detail_media_layout);
        mLayoutMedia.setOrientation(LinearLayout.HORIZONTAL);
        mLayoutMedia.setGravity(Gravity.CENTER_VERTICAL);
        mMediaIconImg = new AvatarLevelViewFresco(context);
        mMediaIconImg.setId(R.id.small_detail_media_icon_img);
        mLayoutMedia.addView(mMediaIconImg, new LinearLayout.LayoutParams(dp(36), dp(36)));
        mMediaNameImg = text(context, 0, 15);
        mMediaNameImg.setPadding(dp(8), 0, 0, 0);
        mLayoutMedia.addView(mMediaNameImg, new LinearLayout.LayoutParams(wrap, wrap));
        info.addView(mLayoutMedia, new LinearLayout.LayoutParams(wrap, wrap));
        mTitleTv = text(context, 0, 15);
        mTitleTv.setGravity(Gravity.START);
        mTitleTv.setMaxLines(3);
        info.addView(mTitleTv, new LinearLayout.LayoutParams(match, wrap));
        addView(info, new LayoutParams(match, wrap, Gravity.BOTTOM));

        // right: the plain social column
        mLayoutSightSocial = new LinearLayout(context);
        mLayoutSightSocial.setOrientation(LinearLayout.VERTICAL);
        mLayoutSightSocial.setGravity(Gravity.CENTER_HORIZONTAL);
        // Uses the same 60 dp bottom padding as the info block, so the column ends above the
        // comment bar.
        mLayoutSightSocial.setPadding(0, 0, dp(8), dp(60));
        mTopShareImg = new ImageView(context);
        mTopShareImg.setId(R.id.small_detail_share);
        mLayoutSightSocial.addView(mTopShareImg, new LinearLayout.LayoutParams(dp(40), dp(40)));
        mIvAttention = new ImageView(context);
        mIvAttention.setId(R.id.tv_attention);
        mLayoutSightSocial.addView(mIvAttention, new LinearLayout.LayoutParams(dp(40), dp(40)));
        mLikeTv = text(context, R.id.small_detail_like, 12);
        mLayoutSightSocial.addView(mLikeTv, new LinearLayout.LayoutParams(wrap, dp(48)));
        mCollectionTv = text(context, R.id.small_detail_collection, 12);
        mLayoutSightSocial.addView(mCollectionTv, new LinearLayout.LayoutParams(wrap, dp(48)));
        mCommentListTv = text(context, R.id.small_detail_comment_list, 12);
        mLayoutSightSocial.addView(mCommentListTv, new LinearLayout.LayoutParams(wrap, dp(48)));
        mSmallDetailWechat = text(context, R.id.small_detail_wechat, 12);
        // The WeChat entry starts hidden, and no method here shows it again; that is left to
        // callers of getmSmallDetailWechat.
        mSmallDetailWechat.setVisibility(GONE);
        mLayoutSightSocial.addView(mSmallDetailWechat, new LinearLayout.LayoutParams(wrap, dp(48)));
        addView(mLayoutSightSocial, new LayoutParams(wrap, wrap, Gravity.BOTTOM | Gravity.END));

        // right: the animated ("dy") social column, shown by showDySocial()
        mLayoutDy = new LinearLayout(context);
        mLayoutDy.setOrientation(LinearLayout.VERTICAL);
        mLayoutDy.setGravity(Gravity.CENTER_HORIZONTAL);
        mLayoutDy.setPadding(0, 0, dp(8), dp(60));
        // Hidden until showDySocial. Both columns sit in the same bottom-right corner, so they
        // would overlap if both were visible.
        mLayoutDy.setVisibility(GONE);
        mDyLavAttention = new LottieAnimationView(context);
        mDyLavAttention.setId(R.id.lav_attention);
        mLayoutDy.addView(mDyLavAttention, new LinearLayout.LayoutParams(dp(48), dp(48)));
        mDyLavLike = new LottieAnimationView(context);
        mDyLavLike.setId(R.id.lav_small_detail_like);
        mLayoutDy.addView(mDyLavLike, new LinearLayout.LayoutParams(dp(48), dp(48)));
        mDyTvShareMore = text(context, R.id.small_detail_share_more, 12);
        mLayoutDy.addView(mDyTvShareMore, new LinearLayout.LayoutParams(wrap, dp(48)));
        mDyMusicCover = new SimpleDraweeView(context);
        mDyMusicCover.setId(R.id.small_video_top_cover_music);
        mLayoutDy.addView(mDyMusicCover, new LinearLayout.LayoutParams(dp(44), dp(44)));
        addView(mLayoutDy, new LayoutParams(wrap, wrap, Gravity.BOTTOM | Gravity.END));

        // bottom: the comment bar
        mLayoutComment = new LinearLayout(context);
        mLayoutComment.setOrientation(LinearLayout.HORIZONTAL);
        mLayoutComment.setGravity(Gravity.CENTER_VERTICAL);
        mLayoutComment.setPadding(dp(12), 0, dp(12), 0);
        mCommentTv = text(context, R.id.small_detail_comment, 14);
        mCommentTv.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        // Zero width with weight 1 gives the text all the width left after the two 32 dp emoji
        // buttons and the 12 dp side paddings.
        mLayoutComment.addView(mCommentTv, new LinearLayout.LayoutParams(0, match, 1f));
        mIvEmoji = new ImageView(context);
        mIvEmoji.setId(R.id.iv_emoji);
        mLayoutComment.addView(mIvEmoji, new LinearLayout.LayoutParams(dp(32), dp(32)));
        mIvEmoji1 = new ImageView(context);
        mIvEmoji1.setId(R.id.iv_emoji1);
        mLayoutComment.addView(mIvEmoji1, new LinearLayout.LayoutParams(dp(32), dp(32)));
        // Fixed at 48 dp. The 60 dp bottom padding of the other bottom blocks is measured against
        // this height.
        addView(mLayoutComment, new LayoutParams(match, dp(48), Gravity.BOTTOM));

        // the ad block of ad pages
        mLayoutAd = new LinearLayout(context);
        mLayoutAd.setOrientation(LinearLayout.VERTICAL);
        mLayoutAd.setPadding(dp(12), 0, dp(12), dp(60));
        // Hidden until setAd(true).
        mLayoutAd.setVisibility(GONE);
        LinearLayout adHead = new LinearLayout(context);
        adHead.setOrientation(LinearLayout.HORIZONTAL);
        adHead.setGravity(Gravity.CENTER_VERTICAL);
        mImageViewAdLogo = new ImageView(context);
        adHead.addView(mImageViewAdLogo, new LinearLayout.LayoutParams(dp(36), dp(36)));
        mTextViewAdFrom = text(context, 0, 14);
        adHead.addView(mTextViewAdFrom, new LinearLayout.LayoutParams(wrap, wrap));
        mLayoutAd.addView(adHead, new LinearLayout.LayoutParams(match, wrap));
        mTextViewAdDTitle = text(context, 0, 15);
        mTextViewAdDTitle.setGravity(Gravity.START);
        mLayoutAd.addView(mTextViewAdDTitle, new LinearLayout.LayoutParams(match, wrap));
        mTextViewAdDetail = text(context, 0, 14);
        mLayoutAd.addView(mTextViewAdDetail, new LinearLayout.LayoutParams(match, dp(40)));
        // The horizontal style draws a bar rather than a spinner. It starts hidden.
        mProgressbarAdDownload = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        mProgressbarAdDownload.setVisibility(GONE);
        mLayoutAd.addView(mProgressbarAdDownload, new LinearLayout.LayoutParams(match, dp(4)));
        addView(mLayoutAd, new LayoutParams(match, wrap, Gravity.BOTTOM));
    }

    /**
     * Raises the page's bottom controls above the bottom tab bar when the pager sits on it.
     */
    public void setBottomOffset(boolean bottomOffset) {
        // Padding on the FrameLayout shrinks the area that every child is laid out in, the cover
        // included. So the whole page moves up by 50 dp, not just the controls.
        setPadding(0, 0, 0, bottomOffset ? dp(50) : 0);
    }

    /**
     * An ad page shows the cover and the ad block only.
     */
    public void setAd(boolean isAd) {
        this.isAd = isAd;
        mLayoutAd.setVisibility(isAd ? VISIBLE : GONE);
        mLayoutMedia.setVisibility(isAd ? GONE : VISIBLE);
        mTitleTv.setVisibility(isAd ? GONE : VISIBLE);
        mLayoutComment.setVisibility(isAd ? GONE : VISIBLE);
        // setAd(false) does not bring back a column hidden by an earlier setAd(true);
        // showSightSocial or showDySocial has to do that.
        if (isAd) {
            mLayoutSightSocial.setVisibility(GONE);
            mLayoutDy.setVisibility(GONE);
        }
    }

    public void setAdViewHelper(SmallVideoAdViewHelper adViewHelper) {
        this.adViewHelper = adViewHelper;
    }

    public void setDoubleClickListener(VerticalPageAdapter.DoubleClickListener doubleClickListener) {
        this.doubleClickListener = doubleClickListener;
    }

    /**
     * Shows the animated social column instead of the plain one.
     */
    public void showDySocial() {
        // Ignored on ad pages so that the ad layout keeps both columns hidden.
        if (isAd) {
            return;
        }
        mLayoutSightSocial.setVisibility(GONE);
        mLayoutDy.setVisibility(VISIBLE);
    }

    /**
     * The comment bar's text and emoji buttons open the comment input.
     */
    public void setCommentStyle(View.OnClickListener listener) {
        // One listener serves all three views; it can tell them apart by
        // R.id.small_detail_comment, R.id.iv_emoji and R.id.iv_emoji1.
        mCommentTv.setOnClickListener(listener);
        mIvEmoji.setOnClickListener(listener);
        mIvEmoji1.setOnClickListener(listener);
    }

    /**
     * Shows the plain social column for the item; a tap on the author opens the author.
     */
    public void showSightSocial(VideoItemModel model, View.OnClickListener listener) {
        if (isAd) {
            return;
        }
        // Hides the animated column first so the two columns never show together.
        mLayoutDy.setVisibility(GONE);
        mLayoutSightSocial.setVisibility(VISIBLE);
        // The author row, the avatar and the follow button share one listener, told apart by their
        // ids.
        mLayoutMedia.setOnClickListener(listener);
        mMediaIconImg.setOnClickListener(listener);
        mIvAttention.setOnClickListener(listener);
        // The follow button shows only when getHasFollow() returns exactly "0". A null model, a
        // null value or any other string hides it.
        mIvAttention.setVisibility(model != null && "0".equals(model.getHasFollow()) ? VISIBLE : GONE);
    }

    public View getmTouchView() {
        return mTouchView;
    }

    public LottieAnimationView getmDyLavAttention() {
        return mDyLavAttention;
    }

    public LottieAnimationView getmDyLavLike() {
        return mDyLavLike;
    }

    public SimpleDraweeView getmDyMusicCover() {
        return mDyMusicCover;
    }

    public TextView getmDyTvShareMore() {
        return mDyTvShareMore;
    }

    public ImageView getmIvAttention() {
        return mIvAttention;
    }

    public ImageView getmTopShareImg() {
        return mTopShareImg;
    }

    public LinearLayout getmLayoutSightSocial() {
        return mLayoutSightSocial;
    }

    public AvatarLevelViewFresco getmMediaIconImg() {
        return mMediaIconImg;
    }

    public TextView getmMediaNameImg() {
        return mMediaNameImg;
    }

    public TextView getmTitleTv() {
        return mTitleTv;
    }

    public TextView getmCommentListTv() {
        return mCommentListTv;
    }

    public TextView getmLikeTv() {
        return mLikeTv;
    }

    public TextView getmCollectionTv() {
        return mCollectionTv;
    }

    public TextView getmSmallDetailWechat() {
        return mSmallDetailWechat;
    }

    public LinearLayout getmLayoutMedia() {
        return mLayoutMedia;
    }

    public SimpleDraweeView getmSdvCoverImg() {
        return mSdvCoverImg;
    }

    public TextView getmTextViewAdDTitle() {
        return mTextViewAdDTitle;
    }

    public ImageView getmImageViewAdLogo() {
        return mImageViewAdLogo;
    }

    public TextView getmTextViewAdDetail() {
        return mTextViewAdDetail;
    }

    public ProgressBar getmProgressbarAdDownload() {
        return mProgressbarAdDownload;
    }

    public TextView getmTextViewAdFrom() {
        return mTextViewAdFrom;
    }

    public LinearLayout getmLayoutAd() {
        return mLayoutAd;
    }
}
