/*
 * The ViewPager gets a LoopAdapter that wraps the caller's slide adapter. With infinite scrolling
 * and at least two pages, it reports LOOP_COUNT positions and maps each to position mod the real
 * count. The dot row is rebuilt from the real count and recoloured on each page change. A posted
 * Runnable moves one page per interval and is held back while a finger is down and while detached;
 * slide adapter changes reach the pager through a data-set observer.
 */
package com.selvirel.video.qkdbase.widget.slidview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * A banner carousel: pages from a PagerAdapter, an optional row of dots, optional endless
 * scrolling (the adapter's pages repeat) and auto-play every few seconds. Taps on a page go to
 * the item click listener with the real page index.
 */
public class BannerSlideShowView extends FrameLayout {

    private static final long AUTO_PLAY_INTERVAL_MS = 4000;
    /**
     * Virtual position count in looping mode; the pager starts near the middle so there is room to
     * swipe both ways.
     */
    private static final int LOOP_COUNT = 10000;

    public interface OnPageItemClickListener {
        void onItemClick(View view, int position);
    }

    private final ViewPager viewPager;
    private final LinearLayout dotLine;
    /**
     * The caller's adapter, with the real page count; the pager itself holds a LoopAdapter.
     */
    private PagerAdapter slideAdapter;
    private OnPageItemClickListener itemClickListener;
    private boolean autoPlay;
    /**
     * Read by LoopAdapter.getCount and setSlideAdapter; set it before setSlideAdapter, since only
     * that call moves the pager to the middle.
     */
    private boolean infiniteScroll;

    /**
     * Makes the pager's LoopAdapter re-read the count and rebuilds the dots for the new count.
     */
    private final DataSetObserver slideObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            if (viewPager.getAdapter() != null) {
                viewPager.getAdapter().notifyDataSetChanged();
            }
            buildDots();
        }
    };

    private final Runnable autoPlayTask = new Runnable() {
        @Override
        public void run() {
            // Stops rescheduling itself when auto-play is off or there are fewer than two pages;
            // setAutoPlay, a finger lift or re-attaching posts it again.
            if (!autoPlay || getRealCount() <= 1) {
                return;
            }
            PagerAdapter adapter = viewPager.getAdapter();
            // Without looping, the last page wraps to page 0; with looping, the end is reached
            // only after thousands of steps from the middle, and then it also jumps to 0.
            int next = viewPager.getCurrentItem() + 1;
            if (adapter != null && next >= adapter.getCount()) {
                next = 0;
            }
            viewPager.setCurrentItem(next, true);
            // Each run posts the next one, so one post keeps the cycle going.
            postDelayed(this, AUTO_PLAY_INTERVAL_MS);
        }
    };

    public BannerSlideShowView(Context context) {
        this(context, null);
    }

    public BannerSlideShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        // Added before the dot row so the dots are drawn on top of the pages.
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dotLine = new LinearLayout(context);
        dotLine.setOrientation(LinearLayout.HORIZONTAL);
        dotLine.setVisibility(GONE);
        LayoutParams dotParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        dotParams.bottomMargin = dp(6);
        addView(dotLine, dotParams);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateDots();
            }
        });
    }

    private int dp(float value) {
        // Rounds to the nearest pixel: 6 dp at density 2.75 is 16.5 + 0.5, giving 17 px.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private int getRealCount() {
        return slideAdapter == null ? 0 : slideAdapter.getCount();
    }

    private int getRealPosition(int position) {
        int count = getRealCount();
        // Maps a virtual position to a real page, e.g. 5000 with 3 pages gives 2; a count of 0
        // returns 0 and avoids dividing by zero.
        return count == 0 ? 0 : position % count;
    }

    public void setSlideAdapter(PagerAdapter adapter) {
        if (slideAdapter != null) {
            slideAdapter.unregisterDataSetObserver(slideObserver);
        }
        this.slideAdapter = adapter;
        // Each call makes a new LoopAdapter, so the pager drops its old pages.
        viewPager.setAdapter(adapter == null ? null : new LoopAdapter());
        if (adapter != null) {
            adapter.registerDataSetObserver(slideObserver);
            // Takes the middle start only when looping was already on and there are at least two
            // pages.
            if (infiniteScroll && getRealCount() > 1) {
                int middle = LOOP_COUNT / 2;
                // Starts at the multiple of the real count just below the middle so real page 0
                // shows first: with 3 pages, 5000 - 5000 % 3 = 4998, and 4998 % 3 = 0.
                viewPager.setCurrentItem(middle - middle % getRealCount(), false);
            }
        }
        // Also runs for a null adapter, which empties the dot row.
        buildDots();
    }

    public void setOnPageItemClickListener(OnPageItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        // Removing first leaves at most one pending run however often this is called.
        removeCallbacks(autoPlayTask);
        if (autoPlay) {
            postDelayed(autoPlayTask, AUTO_PLAY_INTERVAL_MS);
        }
    }

    public void setDotLinVisible(boolean visible) {
        // Dots are built either way; this only shows or hides the row.
        dotLine.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setInfiniteScroll(boolean infiniteScroll) {
        // The pager is not told here; the new mode counts from the next setSlideAdapter or adapter
        // change.
        this.infiniteScroll = infiniteScroll;
    }

    private void buildDots() {
        // Rebuilt from scratch: one 6 dp dot per real page, with 3 dp on each side.
        dotLine.removeAllViews();
        int count = getRealCount();
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(6), dp(6));
            params.leftMargin = dp(3);
            params.rightMargin = dp(3);
            dotLine.addView(dot, params);
        }
        updateDots();
    }

    private void updateDots() {
        // The real index of the current virtual item gets the opaque white dot; the others are
        // half transparent.
        int selected = getRealPosition(viewPager.getCurrentItem());
        for (int i = 0; i < dotLine.getChildCount(); i++) {
            GradientDrawable bg = new GradientDrawable();
            bg.setShape(GradientDrawable.OVAL);
            bg.setColor(i == selected ? 0xFFFFFFFF : 0x80FFFFFF);
            dotLine.getChildAt(i).setBackground(bg);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Auto-play waits while a finger is down.
        if (autoPlay) {
            // DOWN removes the pending step, while UP or CANCEL posts a full interval again, so
            // the next automatic move comes 4 s after release; the event always goes on to the
            // pager.
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                removeCallbacks(autoPlayTask);
            } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
                removeCallbacks(autoPlayTask);
                postDelayed(autoPlayTask, AUTO_PLAY_INTERVAL_MS);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing before re-posting keeps a repeated attach from queueing two runs.
        removeCallbacks(autoPlayTask);
        if (autoPlay) {
            postDelayed(autoPlayTask, AUTO_PLAY_INTERVAL_MS);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // With the run removed, nothing moves the pager while it is off the window.
        removeCallbacks(autoPlayTask);
        super.onDetachedFromWindow();
    }

    /** Repeats the slide adapter's pages when infinite scrolling is on. */
    private class LoopAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            int count = getRealCount();
            return infiniteScroll && count > 1 ? LOOP_COUNT : count;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Delegated so the objects the slide adapter returns are matched by its own rule.
            return slideAdapter.isViewFromObject(view, object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The real index is captured for the click, so taps report 0 to count-1, not the
            // virtual position.
            final int real = getRealPosition(position);
            Object item = slideAdapter.instantiateItem(container, real);
            // Only an item that is a View gets the click listener; other items report no taps.
            if (item instanceof View) {
                ((View) item).setOnClickListener(v -> {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, real);
                    }
                });
            }
            return item;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Passes the real position; with two pages, neighbouring positions map to 0, 1, 0, so
            // the same real index can be live twice at once.
            slideAdapter.destroyItem(container, getRealPosition(position), object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager destroy and rebuild every page on each
            // notifyDataSetChanged, so changed content shows.
            return POSITION_NONE;
        }
    }
}
