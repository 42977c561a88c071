package com.selvirel.video.qkdbase.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.user.model.Checkin;

/**
 * The check-in prompt next to the cash icon of the weather home: shows the day's check-in and
 * checks in (the answer is UserEvent 82, which the home hands back through CashTaskManager), then
 * shows the coins won, and hides itself after a delay, telling its listener when it is gone.
 */
public class CashCheckInView extends FrameLayout {

    private static final long DISMISS_DELAY_MS = 3000;

    public interface OnVisibleListener {
        void onGone();
    }

    private final TextView textView;
    private OnVisibleListener onVisibleListener;
    private Checkin checkin;
    private final Runnable dismiss = this::dismiss;

    public CashCheckInView(Context context) {
        this(context, null);
    }

    public CashCheckInView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setOnVisibleListener(OnVisibleListener listener) {
        this.onVisibleListener = listener;
    }

    /** Shows the prompt for this check-in beside the anchor; first is true for the first check-in ever. */
    public void setData(View anchor, Checkin checkin, boolean first) {
        this.checkin = checkin;
        textView.setText(first ? "首次签到领现金" : "今日签到");
        setVisibility(VISIBLE);
        QkdApi.getTaskApi().checkIn();
    }

    public Checkin getCheckin() {
        return checkin;
    }

    public void showCheckInSuccess(int coin) {
        textView.setText("签到成功 +" + coin);
        startDismissDelay();
    }

    public void startDismissDelay() {
        removeCallbacks(dismiss);
        postDelayed(dismiss, DISMISS_DELAY_MS);
    }

    private void dismiss() {
        setVisibility(GONE);
        if (onVisibleListener != null) {
            onVisibleListener.onGone();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(dismiss);
        super.onDetachedFromWindow();
    }
}
