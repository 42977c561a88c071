/*
 * Keeps one signed offset that moves content, header and footer together: positive brings the
 * header into view, negative reveals the footer. A state field drives the flow: a drag moves IDLE
 * to PULL_DOWN or PULL_UP, a release past the threshold moves to REFRESHING or LOADING, and
 * finishRefresh or finishLoadMore returns to IDLE; autoRefresh goes straight to REFRESHING.
 * Interception decides when to take a gesture from the content, onTouchEvent scales and applies
 * the finger movement, and every offset change, from a drag or an animation, goes through
 * applyOffset.
 */
package com.selvirel.util.widget.smartrefreshlayout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.selvirel.util.widget.smartrefreshlayout.api.RefreshFooter;
import com.selvirel.util.widget.smartrefreshlayout.api.RefreshLayout;
import com.selvirel.util.widget.smartrefreshlayout.listener.OnRefreshListener;
import com.selvirel.util.widget.smartrefreshlayout.listener.OnRefreshLoadMoreListener;

/**
 * A pull-to-refresh / pull-to-load-more container around one content view (its first child,
 * from the layout or added in code). Pulling down while the content is at its top (and no app bar in it is collapsed)
 * drags the content; released past the header's height it starts a refresh: the header spinner
 * shows and the refresh listener is called until finishRefresh. Pulling up at the content's end
 * does the same for load-more, when it is enabled and the listener is an
 * OnRefreshLoadMoreListener, until finishLoadMore.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    /**
     * Only IDLE accepts a new drag or autoRefresh; the PULL states last while a finger drags,
     * REFRESHING and LOADING until the matching finish call.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_PULL_DOWN = 1;
    private static final int STATE_REFRESHING = 2;
    private static final int STATE_PULL_UP = 3;
    private static final int STATE_LOADING = 4;

    /**
     * Content moves half as far as the finger, so the 60dp refresh threshold needs about 120dp of
     * finger travel.
     */
    private static final float DRAG_RATE = 0.5f;
    private static final long ANIMATION_DURATION = 250;

    private final int touchSlop;
    /**
     * 60dp in px; also the release threshold for refresh and the fallback footer height.
     */
    private final int headerHeight;
    private final FrameLayout headerView;
    private final ProgressBar headerProgress;

    private View contentView;
    private RefreshFooter refreshFooter;
    private OnRefreshListener refreshListener;

    private boolean enableRefresh = true;
    private boolean enableLoadMore = true;
    private int state = STATE_IDLE;
    /**
     * Current signed translation in px of content, header and footer; written only inside
     * applyOffset.
     */
    private float offset;
    private ValueAnimator offsetAnimator;

    /**
     * Gesture origin; downY is moved to the point where a drag starts so the pull begins at zero
     * offset.
     */
    private float downX;
    private float downY;
    /**
     * True from the move that starts a pull until up or cancel; while true this layout consumes
     * the gesture.
     */
    private boolean dragging;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerHeight = Math.round(60 * density);
        int spinnerSize = Math.round(24 * density);
        headerView = new FrameLayout(context);
        headerProgress = new ProgressBar(context);
        headerProgress.setIndeterminate(true);
        headerProgress.setVisibility(View.INVISIBLE);
        headerView.addView(headerProgress, new LayoutParams(spinnerSize, spinnerSize, Gravity.CENTER));
        addView(headerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight, Gravity.TOP));
        // Places the header at -headerHeight, fully above the layout's top edge, before any pull.
        applyOffset(0);
    }

    /**
     * The first child added (from the layout or in code), other than the header and footer, is
     * the content.
     */
    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // The header is added in the constructor and the footer by setRefreshFooter, so both are
        // excluded here; children added after the content do not replace it.
        if (contentView == null && child != headerView
                && (refreshFooter == null || child != refreshFooter.getView())) {
            contentView = child;
        }
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        // Clearing lets the next added child become the content; until then tryStartDrag starts no
        // pull.
        if (child == contentView) {
            contentView = null;
        }
    }

    // ---- settings ----

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    /**
     * Sets the listener for both refresh and load-more.
     */
    public void setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        // Both setters share one field; load-more is offered only while the stored listener is an
        // OnRefreshLoadMoreListener, so a later setOnRefreshListener turns it off.
        refreshListener = listener;
    }

    /**
     * Sets the footer shown while loading more, replacing the previous one.
     */
    public void setRefreshFooter(RefreshFooter footer) {
        if (refreshFooter != null) {
            removeView(refreshFooter.getView());
        }
        refreshFooter = footer;
        if (footer != null) {
            addView(footer.getView(), new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
        applyOffset(offset);
    }

    /**
     * Enables or disables load-more.
     */
    public void setEnableLoadMore(boolean enable) {
        enableLoadMore = enable;
    }

    /**
     * Enables or disables pull-to-refresh (autoRefresh too).
     */
    public void setEnableRefresh(boolean enable) {
        enableRefresh = enable;
    }

    /**
     * True while a refresh runs (started and not yet finished).
     */
    public boolean isRefreshing() {
        return state == STATE_REFRESHING;
    }

    // ---- refresh / load-more ----

    @Override
    public boolean autoRefresh() {
        // Refused, returning false, while a drag, refresh or load-more is under way.
        if (!enableRefresh || state != STATE_IDLE) {
            return false;
        }
        startRefresh();
        return true;
    }

    @Override
    public void finishRefresh() {
        if (state != STATE_REFRESHING) {
            return;
        }
        // State turns IDLE at once, so a new pull may start during the return animation;
        // tryStartDrag then cancels that animation.
        state = STATE_IDLE;
        headerProgress.setVisibility(View.INVISIBLE);
        animateOffsetTo(0);
    }

    /**
     * Ends the running load-more and hides the footer.
     */
    public void finishLoadMore() {
        if (state != STATE_LOADING) {
            return;
        }
        state = STATE_IDLE;
        if (refreshFooter != null) {
            refreshFooter.onLoadingFinished();
        }
        animateOffsetTo(0);
    }

    private void startRefresh() {
        state = STATE_REFRESHING;
        headerProgress.setRotation(0f);
        headerProgress.setVisibility(View.VISIBLE);
        // Holds the content one header height down, exactly showing the header; the listener is
        // called right after the animation starts.
        animateOffsetTo(headerHeight);
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    private void startLoadMore() {
        state = STATE_LOADING;
        if (refreshFooter != null) {
            refreshFooter.onLoadingStarted();
        }
        // startLoadMore is reached only from a PULL_UP release, and PULL_UP is entered only when
        // loadMoreAvailable() held, which is what the cast below relies on.
        animateOffsetTo(-footerHeight());
        ((OnRefreshLoadMoreListener) refreshListener).onLoadMore(this);
    }

    private boolean loadMoreAvailable() {
        return enableLoadMore && refreshListener instanceof OnRefreshLoadMoreListener;
    }

    /**
     * Falls back to headerHeight when there is no footer or it has not been laid out yet (height
     * 0).
     */
    private int footerHeight() {
        if (refreshFooter == null) {
            return headerHeight;
        }
        int height = refreshFooter.getView().getHeight();
        return height > 0 ? height : headerHeight;
    }

    // ---- offset ----

    private void applyOffset(float value) {
        offset = value;
        if (contentView != null) {
            contentView.setTranslationY(value);
        }
        // Header sits one header height above the content's top: offset 0 puts it at -60dp
        // (hidden), offset 60dp at 0.
        headerView.setTranslationY(value - headerHeight);
        if (refreshFooter != null) {
            // Footer rests one footer height below its bottom-gravity spot, out of view; negative
            // offsets lift it by that much, positive ones leave it. E.g. height 48 px and offset
            // -30 gives translation 18.
            refreshFooter.getView().setTranslationY(footerHeight() + Math.min(0, value));
        }
    }

    private void animateOffsetTo(float target) {
        if (offsetAnimator != null) {
            offsetAnimator.cancel();
        }
        // Starts from the current offset, so a cancelled animation or a drag hands off without a
        // jump; the previous animator is cancelled first so two never write the offset at once.
        offsetAnimator = ValueAnimator.ofFloat(offset, target);
        offsetAnimator.setDuration(ANIMATION_DURATION);
        offsetAnimator.addUpdateListener(animation -> applyOffset((float) animation.getAnimatedValue()));
        offsetAnimator.start();
    }

    // ---- touch ----

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once this returns true the children get ACTION_CANCEL and the rest of the
                // gesture comes to onTouchEvent.
                return tryStartDrag(ev);
            default:
                break;
        }
        return false;
    }

    /**
     * Starts a pull once the move passes the touch slop vertically, in a direction the content
     * cannot scroll any further and that is enabled.
     */
    private boolean tryStartDrag(MotionEvent ev) {
        // One pull per gesture and none while busy; an ongoing drag keeps returning true.
        if (dragging || state != STATE_IDLE || contentView == null) {
            return dragging;
        }
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        // Needs mostly vertical motion beyond the slop: dx 20 with dy 15 stays with the child
        // whatever the slop.
        if (Math.abs(dy) <= touchSlop || Math.abs(dy) <= Math.abs(dx)) {
            return false;
        }
        // canScroll is asked at the down point, so the scrollable under the finger decides; -1
        // asks whether it can still scroll toward its top.
        if (dy > 0 && enableRefresh && !canScroll(contentView, -1, downX, downY)) {
            state = STATE_PULL_DOWN;
        } else if (dy < 0 && loadMoreAvailable() && !canScroll(contentView, 1, downX, downY)) {
            state = STATE_PULL_UP;
        } else {
            return false;
        }
        if (offsetAnimator != null) {
            offsetAnimator.cancel();
        }
        // Re-anchors here so the slop distance already moved is not added to the offset.
        downY = ev.getY();
        dragging = true;
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            // Reached when no child takes the touch: follow it here from the down event on.
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getX();
                    downY = ev.getY();
                    // Claims the down when some pull direction is possible, so later moves keep
                    // arriving here.
                    return enableRefresh || loadMoreAvailable() || super.onTouchEvent(ev);
                case MotionEvent.ACTION_MOVE:
                    // Consumes moves whether or not a pull starts; once dragging, later moves take
                    // the branch below.
                    tryStartDrag(ev);
                    return true;
                default:
                    return super.onTouchEvent(ev);
            }
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE: {
                // Finger travel since the anchor, halved: 150 px down gives 75.
                float dy = (ev.getY() - downY) * DRAG_RATE;
                if (state == STATE_PULL_DOWN) {
                    // Clamped at 0 so moving back past the anchor in a down-pull cannot reveal the
                    // footer.
                    applyOffset(Math.max(0, dy));
                    headerProgress.setVisibility(offset > 0 ? View.VISIBLE : View.INVISIBLE);
                    // One full turn as the offset reaches the header height: 30 of 60 px gives 180
                    // degrees.
                    headerProgress.setRotation(360f * Math.min(offset / headerHeight, 1f));
                } else if (state == STATE_PULL_UP) {
                    applyOffset(Math.min(0, dy));
                    if (refreshFooter != null) {
                        // Pull progress as a positive fraction that passes 1 beyond the threshold:
                        // offset -24 with a 48 px footer gives 0.5.
                        refreshFooter.onPulling(-offset / footerHeight());
                    }
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                dragging = false;
                // A cancel never starts a refresh or load-more, even past the threshold; it only
                // springs back.
                boolean released = ev.getActionMasked() == MotionEvent.ACTION_UP;
                if (state == STATE_PULL_DOWN) {
                    // Releasing at or beyond headerHeight starts a refresh, whose animation
                    // settles the offset back to exactly headerHeight.
                    if (released && offset >= headerHeight) {
                        startRefresh();
                    } else {
                        state = STATE_IDLE;
                        headerProgress.setVisibility(View.INVISIBLE);
                        animateOffsetTo(0);
                    }
                } else if (state == STATE_PULL_UP) {
                    if (released && -offset >= footerHeight()) {
                        startLoadMore();
                    } else {
                        state = STATE_IDLE;
                        if (refreshFooter != null) {
                            refreshFooter.onPulling(0);
                        }
                        animateOffsetTo(0);
                    }
                }
                return true;
            }
            default:
                return true;
        }
    }

    /**
     * Whether the view, or a descendant under (x, y) in the view's parent coordinates, can still
     * scroll in the direction (-1 up, 1 down); a collapsed app bar counts as able to scroll up.
     */
    private static boolean canScroll(View view, int direction, float x, float y) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view.canScrollVertically(direction)) {
            return true;
        }
        // An AppBarLayout whose top lies above its parent's top is collapsed, so a down-pull is
        // left to the content to expand it.
        if (direction < 0 && view instanceof AppBarLayout && view.getTop() < 0) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Maps the point from the parent's coordinates into this group's by undoing its
            // position and translation and adding its scroll: x 100 with left 20 and scrollX 0
            // gives 80.
            float localX = x - view.getLeft() - view.getTranslationX() + view.getScrollX();
            float localY = y - view.getTop() - view.getTranslationY() + view.getScrollY();
            // Topmost children are checked first; a hit child that can scroll, or any collapsed
            // AppBarLayout child regardless of the point, answers true.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                if (child instanceof AppBarLayout && direction < 0 && child.getTop() < 0) {
                    return true;
                }
                if (localX >= child.getLeft() && localX < child.getRight()
                        && localY >= child.getTop() && localY < child.getBottom()
                        && canScroll(child, direction, localX, localY)) {
                    return true;
                }
            }
        }
        return false;
    }
}
