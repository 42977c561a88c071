/*
 * Builds the shared base of a full-screen coin reward dialog that the user cannot cancel, with the
 * layout and widgets supplied by subclasses. The constructor fixes the call order: it inflates the
 * subclass layout, sizes the window, lets the subclass bind its views in initViews, and then runs
 * applyOptions. applyOptions pushes the DialogOptions title, tips, coin total, icon, pulse and
 * check-in tip into those views. The coin line combines the account total from CoinTaskManager
 * with this dialog's own count and an A/B exchange rate. Callers hear about the reward and close
 * actions through CoinAdDialogListener.
 */
package com.selvirel.video.qkdbase.ad.coin.dialog;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.config.model.CheckInCalendar;
import com.selvirel.sdk.user.model.CoinTasksModel;
import com.selvirel.sdk.util.ColdStartCacheManager;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.ScreenUtil;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.ad.AdConstants;
import com.selvirel.video.qkdbase.ad.coin.CoinDialogManager;
import com.selvirel.video.qkdbase.manager.CoinTaskManager;
import com.selvirel.video.qkdbase.util.StatusBarUtil;
import com.selvirel.video.qkdbase.util.TimeStampUtils;
import com.selvirel.video.qkdbase.widget.dialog.base.BaseDialog;
import com.selvirel.video.qkdbase.widget.dialog.base.DialogConstraintImp;
import com.selvirel.video.qkdbase.widget.dialog.base.QKPageConfig;
import com.selvirel.video.qkdbase.widget.switchbutton.SwitchButton;

public abstract class BaseCoinAdDialog extends BaseDialog {

    /**
     * Layout flags passed in by the caller; the subclass reads them to size the header, and
     * isFullPage also steers the choice of top icon.
     */
    protected final boolean isCompact;
    protected final boolean isFullPage;
    /**
     * Stays null when the dialog is built from a context that is not an Activity, so any code
     * using it must check for null.
     */
    protected Activity activity;
    protected CoinDialogManager.DialogOptions options;
    /**
     * Set at the end of applyOptions; true only when the check-in reminder row was filled in.
     */
    protected boolean showCheckInTip;

    /**
     * When true, the subclass skips the bubble tip and the pulse it would otherwise start from
     * setRewardText.
     */
    protected boolean hideTips;

    /**
     * Coins granted by this dialog, added on top of the stored total when the balance line is
     * built.
     */
    protected int coinCount;

    protected CoinAdDialogListener listener;

    /**
     * initViews and applyOptions run inside this super constructor, so subclass fields they assign
     * must not carry explicit initializers; Java would reset those fields once this constructor
     * returns.
     */
    public BaseCoinAdDialog(@NonNull Context context, boolean isCompact, boolean isFullPage, CoinDialogManager.DialogOptions options) {
        super(context, R.style.DialogTransparent);
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        this.mContext = context;
        this.isCompact = isCompact;
        this.isFullPage = isFullPage;
        this.options = options;
        setContentView(getLayoutId());
        setupWindow(context);
        initViews();
        applyOptions();
    }

    @LayoutRes
    protected abstract int getLayoutId();

    protected abstract void initViews();

    /**
     * Runs after initViews, so every view a subclass bound is available here; an override must
     * call super first so that showCheckInTip is set before the override uses it.
     */
    protected void applyOptions() {
        setTitleText(options.getTitle());
        setTipsText(options.getSubTitle());
        setCoinCount(options.getCount());
        // This runs after setCoinCount, so the visibility chosen here by the double-reward flag is
        // the one left on the coin line.
        if (getCoinTextView() != null) {
            getCoinTextView().setVisibility(options.isEnableDouble() ? View.VISIBLE : View.GONE);
        }
        if (getCheckInSwitch() != null && options.getCheckedListener() != null) {
            getCheckInSwitch().setOnCheckedChangeListener(options.getCheckedListener());
        }
        // Only positive values are passed on; the subclass uses the value as an image resource.
        if (options.getIndex() > 0) {
            setCoinIcon(options.getIndex());
        }
        if (options.isPending()) {
            startPulseAnimation();
        }
        // Evaluated last because it may also fill in the check-in row as a side effect.
        showCheckInTip = shouldShowCheckInTip();
    }

    public abstract void setTitleText(SpannableString spannableString);

    protected abstract void setTipsText(SpannableString spannableString);

    protected abstract TextView getCoinTextView();

    public void setCoinCount(int coinCount) {
        this.coinCount = coinCount;
        updateCoinText();
    }

    /**
     * Builds the balance line from the stored total plus this dialog's coins; nothing is shown
     * when there is no coin view or when the stored total is zero or less.
     */
    private void updateCoinText() {
        TextView textView = getCoinTextView();
        if (textView == null) {
            return;
        }
        int initialCoin = getPendingCoins();
        if (initialCoin <= 0) {
            textView.setVisibility(View.GONE);
            return;
        }
        int pendingCoin = initialCoin + coinCount;
        CoinTasksModel tasksModel = CoinTaskManager.getInstance().getCoinTasksModel();
        // When the task model asks to hide today's coins, this fixed encouragement line replaces
        // the balance.
        final String CAN_EAT_MORE_COIN_TIPS = "再接再厉，赚更多哦~";
        if (tasksModel != null && tasksModel.shouldHideTodayCoin()) {
            textView.setText(CAN_EAT_MORE_COIN_TIPS);
        } else {
            // One unit of cash costs 10000 coins times the exchange rate; for example, 12345
            // pending coins at rate 1 give 1.2345, printed as 1.23.
            float cash = pendingCoin / (10000f * AbTestManager.getInstance().getCoinExchangeRate());
            String coinText = String.format("我的金币 1 %s≈%.2f元", pendingCoin, cash);
            SpannableString spannableString = new SpannableString(coinText);
            // Index 5 to 6 is the literal 1 after the four-character label and a space, and the
            // coin icon is drawn in its place.
            spannableString.setSpan(new ImageSpan(ContextUtil.getContext(), R.drawable.icon_my_coin), 5, 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            // The number starts at index 7 and the ≈ sign follows it, so the cash value begins at
            // 8 plus the digit count; with 12345 the colored span runs from 13 to the end,
            // covering the amount and its unit.
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(ContextUtil.getContext(), getCoinColorRes())), 8 + String.valueOf(pendingCoin).length(), coinText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            textView.setText(spannableString);
        }
    }

    @ColorRes
    protected int getCoinColorRes() {
        return R.color.color_FFDC25;
    }

    /**
     * Makes the dialog non-cancelable, full width and dimmed at 0.85; the subclass close fade
     * starts from this dim value.
     */
    protected void setupWindow(@NonNull Context context) {
        setCancelable(false);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.dimAmount = 0.85f;
        window.setAttributes(lp);
        // The height leaves out the status bar, e.g. 2340 minus 80 gives 2260 px; if the
        // difference is zero it falls back to -1, which is MATCH_PARENT.
        int h = ScreenUtil.getScreenHeight() - StatusBarUtil.getStatusBarHeight(context);
        window.setLayout(-1, h == 0 ? -1 : h);
    }

    protected int getPendingCoins() {
        return CoinTaskManager.getInstance().getTotalCoin();
    }

    abstract protected void setCoinIcon(int index);

    public abstract void showAd(AdConstants.AdPlot plot);

    public abstract void setRewardText(String text);

    abstract protected SwitchButton getCheckInSwitch();

    protected abstract void startPulseAnimation();

    public void setHideTips(boolean hideTips) {
        this.hideTips = hideTips;
    }

    @Override
    public int getPriority() {
        return 0x1006;
    }

    @Override
    public boolean checkCanShow(QKPageConfig.TargetView targetView) {
        return true;
    }

    @Override
    public DialogConstraintImp buildReal(Context context) {
        return null;
    }


    /**
     * Only check-in and check-in-more dialogs qualify, and only when the A/B calendar config
     * exists and allows showing with the coin dialog. A positive start time is formatted into the
     * reminder text, otherwise a fixed 20:00 text is used, and the text goes to the subclass
     * before this returns true.
     */
    protected boolean shouldShowCheckInTip() {
        if (options.getFrom() != CoinDialogManager.From.CHECK_IN && options.getFrom() != CoinDialogManager.From.CHECK_IN_MORE) {
            return false;
        }
        CheckInCalendar checkInCalendar = AbTestManager.getInstance().getCheckInCalendar();
        if (checkInCalendar == null || !checkInCalendar.isShowWithCoinDialog()) {
            return false;
        }
        String tip = checkInCalendar.getStartTime() > 0 ? TimeStampUtils.getInstance().formatTime(checkInCalendar.getStartTime()) + "点提醒我签到" : "20:00点提醒我签到";
        setCheckInText(tip);
        return true;
    }

    protected abstract void setCheckInText(String text);

    /**
     * Uses the VIP icon only when the user is VIP, VIP is not disabled, the dialog is not full
     * page and the mode flag is off; otherwise it uses the regular icon from the cold start
     * config.
     */
    protected String getTopIconUrl() {
        boolean isModeLvEnable = AbTestManager.getInstance().isModeLvEnable();
        boolean isVip = CoinTaskManager.getInstance().isVip();
        if (CoinTaskManager.getInstance().isVipDisabled()) {
            isVip = false;
        }
        if (isVip && !isFullPage && !isModeLvEnable) {
            return ColdStartCacheManager.getInstance().getColdStartConfig().getCoinDialogTopIconVip();
        } else {
            return ColdStartCacheManager.getInstance().getColdStartConfig().getCoinDialogTopIcon();
        }
    }

    public void setListener(CoinAdDialogListener listener) {
        this.listener = listener;
    }

    /**
     * CoinAdDialog calls onClose before its close animation and onReward before dismissing.
     */
    public interface CoinAdDialogListener {

        void onReward();

        void onClose();

    }
}
