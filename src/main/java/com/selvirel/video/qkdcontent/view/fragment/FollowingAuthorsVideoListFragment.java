/*
 * Shows a set of followed authors in a pager whose pages come from an adapter on the child
 * fragment manager, with a row of scaling dots above it as the page indicator. newInstance copies
 * the starting author index from the launching Intent into the arguments. onCreate then takes the
 * author list from CacheVideoListUtil, which holds it between screens, and clears that cache.
 * initView gives the same list to the adapter and to the navigator's dot count, binds the
 * indicator to the pager and jumps to the saved index. A lazily created Handler keeps the selected
 * dot scrolled into view, and onDestroy drops any scroll it still has pending.
 */
package com.selvirel.video.qkdcontent.view.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.OnClick;

import com.selvirel.sdk.user.model.Author;
import com.selvirel.util.ScreenUtil;
import com.selvirel.video.qkdbase.base.BaseFragment;
import com.selvirel.video.qkdbase.util.CacheVideoListUtil;
import com.selvirel.video.qkdbase.widget.indicator.FixedNumberScaleCircleNavigator;
import com.selvirel.video.qkdbase.widget.indicator.MagicIndicator;
import com.selvirel.video.qkdbase.widget.indicator.NoTouchHorizontalScrollView;
import com.selvirel.video.qkdbase.widget.indicator.ViewPagerHelper;
import com.selvirel.video.qkdbase.widget.viewpager.ViewPagerFixed;
import com.selvirel.video.qkdcontent.R;
import com.selvirel.video.qkdcontent.R2;
import com.selvirel.video.qkdcontent.view.adapter.AuthorsVideoListFragmentAdapter;

import java.util.List;

public class FollowingAuthorsVideoListFragment extends BaseFragment {

    /**
     * A missing extra falls back to index 0. The value is stored under the same key so onCreate
     * can read it back from the arguments.
     */
    public static FollowingAuthorsVideoListFragment newInstance(Intent intent) {
        int authorIndex = intent.getIntExtra("extra_following_author_index", 0);
        FollowingAuthorsVideoListFragment fragment = new FollowingAuthorsVideoListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("extra_following_author_index", authorIndex);
        fragment.setArguments(bundle);
        return fragment;
    }

    @BindView(R2.id.magic_indicator)
    MagicIndicator mIndicator;
    @BindView(R2.id.view_pager)
    ViewPagerFixed mViewPager;
    @BindView(R2.id.hlv_history)
    NoTouchHorizontalScrollView mIndicatorHorizontalScrollView;

    /**
     * The page to open first. It is passed to setCurrentItem as is, with no check against the size
     * of authors.
     */
    private int authorIndex;
    /**
     * Stays null until the first page selection creates it, which is why onDestroy checks it
     * before use.
     */
    private Handler handler;

    private AuthorsVideoListFragmentAdapter adapter;
    private List<Author> authors;

    @Override
    protected boolean isSwipeEnabled() {
        return false;
    }

    /**
     * Takes the handed-over authors before the view is built, since initView pages through them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept across rotation, as the hand-over below can be read only once.
        setRetainInstance(true);
        authors = CacheVideoListUtil.getFollowingAuthors();
        if (authors == null) {
            // Finishing the activity does not stop this method: the cache is still cleared, the
            // index is still read and initView still runs with a null list.
            getActivity().finish();
        }
        CacheVideoListUtil.clearFollowingAuthors();
        // This assumes the fragment was made through newInstance; without arguments, getArguments
        // returns null and this call throws.
        authorIndex = getArguments().getInt("extra_following_author_index", 0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_following_authors_video_list;
    }

    @Override
    protected void initView(View view) {
        adapter = new AuthorsVideoListFragmentAdapter(getChildFragmentManager());
        adapter.setAuthors(authors);
        mViewPager.setAdapter(adapter);

        // Converts dp to pixels for the current screen: dots grow between a 2dp and a 4dp radius
        // and sit 10dp apart.
        int minRadius = ScreenUtil.dp2px(2.0F);
        int maxRadius = ScreenUtil.dp2px(4.0F);
        int circleSpacing = ScreenUtil.dp2px(10.0F);
        FixedNumberScaleCircleNavigator navigator = new FixedNumberScaleCircleNavigator(getContext());
        navigator.setMinRadius(minRadius);
        navigator.setMaxRadius(maxRadius);
        navigator.setCircleSpacing(circleSpacing);
        // With no authors handed over the activity is already finishing; the page stays empty.
        navigator.setCircleCount(authors == null ? 0 : authors.size(), 5);
        navigator.setNormalCircleColor(Color.parseColor("#7f7f7f"));
        navigator.setSelectedCircleColor(Color.parseColor("#D8D8D8"));
        mIndicator.setNavigator(navigator);
        ViewPagerHelper.bind(mIndicator, mViewPager);

        // The navigator's padding is applied to the left and right only; the existing top and
        // bottom padding are kept.
        int indicatorPadding = navigator.getIndicatorPadding();
        mIndicator.setPadding(indicatorPadding, mIndicator.getPaddingTop(), indicatorPadding, mIndicator.getPaddingBottom());

        // The scroll view is narrowed to the navigator's maximum shown width, so extra dots lie
        // off view until onPageSelected scrolls to them.
        ViewGroup.LayoutParams layoutParams = mIndicatorHorizontalScrollView.getLayoutParams();
        layoutParams.width = navigator.getMaxShowWidth();
        mIndicatorHorizontalScrollView.setLayoutParams(layoutParams);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (handler == null) {
                    handler = new Handler();
                }
                // keep the selected dot inside the visible part of the indicator
                handler.post(() -> mIndicatorHorizontalScrollView.smoothScrollTo(navigator.getCurrentSelectScrollX(), 0));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // This is called after the listener is added, so selecting a starting page other than the
        // current one runs onPageSelected and scrolls the dots to match.
        mViewPager.setCurrentItem(authorIndex);
    }

    @Override
    protected void initListeners() {

    }

    @OnClick(R2.id.iv_close)
    public void onCloseClick(View view) {
        // The close button ends the whole host activity instead of only removing this fragment.
        getActivity().finish();
    }

    @Override
    public void onDestroy() {
        // Drops queued smooth-scroll posts so none runs after the fragment is destroyed. The
        // handler can still be null if no page was ever selected.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }
}
