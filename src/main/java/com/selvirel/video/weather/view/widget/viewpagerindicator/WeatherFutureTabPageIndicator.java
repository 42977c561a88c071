/*
 * Shows one tab per page of a bound ViewPager inside a horizontal scroller and keeps the tab
 * selection and the pager's current page in step. setViewPager registers this view as the pager's
 * page-change listener and builds the tabs from the adapter's page titles. Both pager selection
 * events and tab clicks end in setCurrentItem, which marks the matching tab selected and posts a
 * smooth scroll that centers it. Tab views come from a pool that notifyDataSetChanged refills
 * before each rebuild. Each tab formats its title on a background thread and then updates its
 * labels on the UI thread, and other pager events go to an optional external listener.
 */
package com.selvirel.video.weather.view.widget.viewpagerindicator;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvarel.framework.core.thread.UIPoolManager;
import com.selvirel.video.qkdbase.widget.chart.Utils;
import com.selvirel.video.weather.R;
import com.selvirel.video.weather.utils.WeatherDateUtils;

import java.util.ArrayDeque;
import java.util.Deque;

import selvirel.thread.QTThreadFactory;
import selvirel.thread.ThreadPriority;

public class WeatherFutureTabPageIndicator extends HorizontalScrollView implements PageIndicator {

    /**
     * Title text used when no title is provided by the adapter.
     */
    private static final CharSequence EMPTY_TITLE = "";
    /**
     * Holds recycled tab views between rebuilds; its queue is cleared when the view is detached.
     */
    private TabViewPool mTabViewPool;

    /**
     * A OnTabReselectedListener to respond to tab reselections.
     */
    public interface OnTabReselectedListener {
        /**
         * Callback when the selected tab has been reselected.
         *
         * @param position Position of the current center item.
         */
        void onTabReselected(int position);
    }

    /**
     * Pending centering scroll. It is kept until it runs so that detach can remove it and attach
     * can post it again, and the runnable sets it back to null itself.
     */
    private Runnable mTabSelector;

    private final View.OnClickListener mTabClickListener = new OnClickListener() {
        public void onClick(View view) {
            final TabView tabView = (TabView) view;
            // Read before the pager is changed, so a tap on the tab that is already selected can
            // be told apart. A changed page reaches setCurrentItem through onPageSelected, while a
            // repeated tap only fires the reselect callback.
            final int oldSelected = mViewPager.getCurrentItem();
            final int newSelected = tabView.getIndex();
            mViewPager.setCurrentItem(newSelected);
            if (oldSelected == newSelected && mTabReselectedListener != null) {
                mTabReselectedListener.onTabReselected(newSelected);
            }
        }
    };

    /**
     * The only child of the scroll view, holding the tabs in index order, so child i is the tab
     * for page i.
     */
    private final LinearLayout mTabLayout;

    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    private OnTabReselectedListener mTabReselectedListener;

    private int mMaxTabWidth;
    /**
     * Last requested page, restored after rebuilds and size changes and clamped to the page count
     * in notifyDataSetChanged.
     */
    private int mSelectedTabIndex;

    public WeatherFutureTabPageIndicator(Context context) {
        this(context, null);
    }

    public WeatherFutureTabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);

        mTabLayout = new LinearLayout(context);
        mTabLayout.setDividerDrawable(null);
        addView(mTabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mTabViewPool = new TabViewPool();
    }

    public void setOnTabReselectedListener(OnTabReselectedListener listener) {
        mTabReselectedListener = listener;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With an exact width, the tab row is stretched to fill the viewport so the weighted tabs
        // share it equally; otherwise it wraps its content and can scroll.
        final boolean lockedExpanded = widthMode == MeasureSpec.EXACTLY;
        setFillViewport(lockedExpanded);

        final int childCount = mTabLayout.getChildCount();
        // Example: an exact width of 1000 px gives 400 with three or more tabs and 500 with two. A
        // single tab or an unspecified width mode gives -1.
        if (childCount > 1 && (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST)) {
            if (childCount > 2) {
                mMaxTabWidth = (int) (MeasureSpec.getSize(widthMeasureSpec) * 0.4f);
            } else {
                mMaxTabWidth = MeasureSpec.getSize(widthMeasureSpec) / 2;
            }
        } else {
            mMaxTabWidth = -1;
        }

        final int oldWidth = getMeasuredWidth();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int newWidth = getMeasuredWidth();

        // Re-centering happens only when an exact-width pass changes the measured width, compared
        // across super.onMeasure.
        if (lockedExpanded && oldWidth != newWidth) {
            // Recenter the tab display if we're at a new (scrollable) size.
            setCurrentItem(mSelectedTabIndex);
        }
    }

    private void animateToTab(final int position) {
        final View tabView = mTabLayout.getChildAt(position);
        // Cancels an earlier pending scroll so only the latest selection is centered.
        if (mTabSelector != null) {
            removeCallbacks(mTabSelector);
        }
        mTabSelector = new Runnable() {
            public void run() {
                // Runs after posting so left and width come from a finished layout. Example: a tab
                // with left 600 and width 200 in a 1000 px scroller gives 600 - 400 = 200, which
                // puts the tab's center at the viewport center.
                final int scrollPos = tabView.getLeft() - (getWidth() - tabView.getWidth()) / 2;
                smoothScrollTo(scrollPos, 0);
                mTabSelector = null;
            }
        };
        post(mTabSelector);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mTabSelector != null) {
            // Re-post the selector we saved
            post(mTabSelector);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The runnable is removed but still held in mTabSelector, which is what lets
        // onAttachedToWindow post it again.
        if (mTabSelector != null) {
            removeCallbacks(mTabSelector);
        }
        if (mTabViewPool != null) {
            // Drops the queued recycled views; tabs still inside the layout are not touched.
            mTabViewPool.release();
        }
    }

    private void addTab(int index, CharSequence txt) {
        final TabView tabView = mTabViewPool.obtainTabView();
        tabView.mIndex = index;
        tabView.setFocusable(true);
        tabView.setOnClickListener(mTabClickListener);
        tabView.setText(txt);

        // Zero width with weight 1 gives every tab an equal share of whatever width the row
        // receives.
        mTabLayout.addView(tabView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
    }

    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    public void onPageSelected(int position) {
        // The tab state is updated before the external listener sees the event.
        setCurrentItem(position);
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    public void setViewPager(ViewPager view) {
        // Binding the same pager again does nothing, so neither the listener nor the tabs are
        // rebuilt.
        if (mViewPager == view) {
            return;
        }
        if (mViewPager != null) {
            mViewPager.setOnPageChangeListener(null);
        }
        // A null view fails here with NullPointerException. A pager without an adapter throws
        // IllegalStateException after the old pager's listener has already been removed.
        final PagerAdapter adapter = view.getAdapter();
        if (adapter == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }

        mViewPager = view;
        view.setOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        // Must run before removeAllViews because it walks the current children to return them to
        // the pool.
        recycleTabViews();
        mTabLayout.removeAllViews();
        // Needs a bound pager; a call made before setViewPager fails on the null mViewPager.
        PagerAdapter adapter = mViewPager.getAdapter();
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            if (title == null) {
                title = EMPTY_TITLE;
            }
            addTab(i, title);
        }
        // Example: a stored index of 5 with 3 pages becomes 2. With no pages it becomes -1, which
        // matches no tab.
        if (mSelectedTabIndex >= count) {
            mSelectedTabIndex = count - 1;
        }
        setCurrentItem(mSelectedTabIndex);

        requestLayout();
    }

    private void recycleTabViews() {
        final int itemCount = mTabLayout.getChildCount();
        for (int i = 0; i < itemCount; i++) {
            final View view = mTabLayout.getChildAt(i);
            if (view instanceof TabView) {
                mTabViewPool.recycleTabView((TabView) view);
            }
        }
    }

    public void setViewPager(ViewPager view, int initialPosition) {
        // The rebuild inside setViewPager first selects the stored index, and this call then moves
        // to the requested one.
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    public void setCurrentItem(int item) {
        if (mViewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        mSelectedTabIndex = item;
        // Changing the pager may call back into onPageSelected, which calls this method again with
        // the same index.
        mViewPager.setCurrentItem(item);

        final int tabCount = mTabLayout.getChildCount();
        for (int i = 0; i < tabCount; i++) {
            final View child = mTabLayout.getChildAt(i);
            final boolean isSelected = (i == item);
            child.setSelected(isSelected);
            if (isSelected) {
                animateToTab(item);
            }
        }
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    private class TabViewPool {
        private Deque<TabView> mTabViewDeque = new ArrayDeque<>();

        public TabView obtainTabView() {
            synchronized (mTabViewDeque) {
                // A new view is inflated only when the queue is empty; otherwise the oldest
                // recycled view is reused, already reset by recycleTabView.
                if (mTabViewDeque == null || mTabViewDeque.isEmpty()) {
                    return new TabView(getContext());
                }
                return mTabViewDeque.poll();
            }
        }

        public void recycleTabView(TabView tabView) {
            synchronized (mTabViewDeque) {
                if (tabView != null) {
                    // Resets the index, focus, click handling and text, so a pooled view shows
                    // placeholders and ignores taps until addTab configures it again.
                    tabView.mIndex = 0;
                    tabView.setFocusable(false);
                    tabView.setOnClickListener(null);
                    tabView.setDefaultText();
                    if (mTabViewDeque == null) {
                        mTabViewDeque = new ArrayDeque<>();
                    }
                    mTabViewDeque.offer(tabView);
                }
            }
        }

        public void release() {
            if (mTabViewDeque != null) {
                mTabViewDeque.clear();
            }
        }
    }

    private class TabView extends FrameLayout {
        TextView tv_weekday;
        TextView tv_date;
        View dot;

        private int mIndex;

        public TabView(Context context) {
            super(context, null);
            LayoutInflater.from(context).inflate(R.layout.vg_weather_future_indicator, this, true);
            tv_weekday = findViewById(R.id.tv_weekday);
            tv_date = findViewById(R.id.tv_date);
            dot = findViewById(R.id.dot);
        }

        public int getIndex() {
            return mIndex;
        }

        @Override
        public void setSelected(boolean selected) {
            super.setSelected(selected);
            dot.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
            // The selected tab shows the dot and an 18 dp weekday label. Other tabs hide the dot
            // but keep its space (INVISIBLE) and use 14 dp.
            tv_weekday.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.convertDpToPixel(selected ? 18 : 14));
        }

        public void setText(CharSequence text) {
            // Labels are derived from the title on a low-priority background thread and applied
            // back on the UI thread, so a tab keeps its previous text until that task finishes.
            // text must be non-null, which is why notifyDataSetChanged replaces null titles with
            // an empty one.
            QTThreadFactory.getExecutor(ThreadPriority.LOW).execute(() -> {

                String dayLabel = WeatherDateUtils.getDayLabel(text.toString());
                String monthDay = WeatherDateUtils.formatMonthDay(text.toString());

                UIPoolManager.runOnUi(() -> {
                    tv_weekday.setText(dayLabel);
                    tv_date.setText(monthDay);
                });
            });
        }

        public void setDefaultText() {
            if (tv_weekday != null) {
                tv_weekday.setText("--");
            }
            if (tv_date != null) {
                tv_date.setText("--/--");
            }
        }
    }
}
