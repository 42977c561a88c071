/*
 * Shows a full-screen red-packet dialog for a single coin task, takes it from start to reward, and
 * sends a report at each step. The constructor builds the views in initView and registers on
 * EventBus. When the user is logged in, it also queues an automatic tap after 3 s through
 * MyHandler. A tap, or that automatic tap, plays the loading Lottie and 400 ms later asks
 * CoinTaskManager to finish the task. Results come back to onUserEvent as UserEvent types: a
 * finished task moves the status to 2 and claims the coins, and a claimed reward moves it to 4 and
 * plays the open animation with the amount. Closing runs either the fly-to-tab or the
 * shrink-and-fade animation, whose end calls dismiss(); the flags mIsStartTask, mIsTaskCoin and
 * mIsDismiss keep starts, reward handling and dismissal from repeating.
 */
package com.selvirel.video.qkdbase.widget.dialog;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.norvarel.bridge.base.model.ApiRequest;
import com.norvarel.bridge.util.AppUtils;
import com.norvarel.framework.router.Router;
import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.user.UserEvent;
import com.selvirel.sdk.user.model.AbWithdrawModel;
import com.selvirel.sdk.user.model.CoinAddModel;
import com.selvirel.sdk.user.model.CoinAddResponse;
import com.selvirel.sdk.user.model.CoinTask;
import com.selvirel.sdk.user.model.CoinTaskResponse;
import com.selvirel.sdk.user.model.CoinTasksModel;
import com.selvirel.sdk.user.model.CoinTasksResponse;
import com.selvirel.sdk.user.model.ExtraCoinResponse;
import com.selvirel.sdk.util.ColdStartCacheManager;
import com.selvirel.sdk.video.HighLightEvent;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.share.util.ToastUtil;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.DLog;
import com.selvirel.util.DensityUtil;
import com.selvirel.util.LoadImageUtil;
import com.selvirel.util.ScreenUtil;
import com.selvirel.util.SpUtil;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.config.H5PathUtil;
import com.selvirel.video.qkdbase.event.LoginOrLogoutEvent;
import com.selvirel.video.qkdbase.manager.CoinTaskManager;
import com.selvirel.video.qkdbase.util.TimeStampUtils;
import com.selvirel.video.qkdbase.widget.bottomtab.BottomTabItem;
import com.selvirel.video.qkdbase.widget.bottomtab.BottomTabManager;
import com.selvirel.video.qkdbase.widget.dialog.base.BaseDialog;
import com.selvirel.video.qkdbase.widget.dialog.base.DialogConstraintImp;
import com.selvirel.video.qkdbase.widget.dialog.base.QKPageConfig;

import java.lang.ref.SoftReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import statistic.report.ReportUtil;

/**
 * 新人任务
 */
public class NewBieRedWalletDialog extends BaseDialog {

    /**
     * Message codes for MyHandler: AUTO_CLICK runs onAutoSureClick and START_TASK runs
     * onFinishTask.
     */
    public static final int HANDLER_TYPE_AUTO_CLICK = 10000;
    public static final int HANDLER_TYPE_START_TASK = 10001;

    /**
     * Running guide countdown; startGuideCountDown cancels a previous one before replacing it, and
     * dismiss cancels it.
     */
    CountDownTimer mCountDownTimer;
    View mContentView;
    TextView mCancelView;
    TextView mTaskCoinView;
    TextView mMyCoinView;
    TextView mOpenCoinUnixView;
    TextView mOpenCoinTip;
    TextView mMoreTaskView;
    View mRootContentView;
    View mContentTopView;
    View mContentBottomView;
    View mContentOpenView;
    View mContentMyCoinView;
    TextView mCoinCountDownView;
    /**
     * Inflated only by the type 140 handler, when the task it receives has id "5016".
     */
    ViewStub mTomorrowRedPacketViewStub;
    ImageView mMaxCoinView;
    /**
     * Static, so it is shared by all instances. It is set true in the constructor, before show()
     * runs, and false only at the end of dismiss().
     */
    public static boolean sIsShow = false;
    /**
     * Set by the first close or dismiss animation end that runs, so dismiss() and its follow-up
     * work happen once even when both end and cancel callbacks fire.
     */
    private boolean mIsDismiss;
    private SimpleDraweeView mSdvMyCoinTop;
    /**
     * Each of these four sets is rebuilt by its start method after a running one is cancelled;
     * dismiss cancels any that are still running.
     */
    private AnimatorSet mDismissAnimaSet;
    private AnimatorSet mOpenAnimaSet;
    private AnimatorSet mCloseAnimaSet;
    private AnimatorSet mStartAnimaSet;
    private FrameLayout mFlOpenView;
    /**
     * Becomes true once a type 85 result has been handled to an end state; later type 85 events
     * then return early.
     */
    private boolean mIsTaskCoin;
    private LottieAnimationView mOpenView;
    /**
     * True from startTaskWithLoadingAnima until a failure result clears it; while true, taps, the
     * auto tap and the login path do not start the task again.
     */
    private boolean mIsStartTask;
    /**
     * Consecutive failed start/finish results, kept by startTaskResult.
     */
    private int mStartTaskErrorCount;
    /**
     * Created lazily; holds at most one pending message at a time, because every send is preceded
     * by removeCallbacksAndMessages(null).
     */
    private MyHandler mStartTaskHandler;
    /**
     * Its status drives onSureClick: 1 can start, 2 can claim coins, and 4 is set after a coin
     * result, after which taps do nothing.
     */
    private CoinTask mNewBieTask;
    private String mReportFrom;
    private boolean mIsShowInChargeTaskPage = false;// 是否在赚钱页展示

    /**
     * The task may be null, in which case initView builds nothing. Registration is checked first
     * because EventBus rejects registering the same subscriber twice.
     */
    public NewBieRedWalletDialog(@NonNull Context context, CoinTask task, String from) {
        super(context, R.style.DialogTransparentNoAnim);
        this.mNewBieTask = task;
        this.mReportFrom = from;
        // Compares only the simple class name of the passed context, so the result depends on the
        // exact class name "ChargeTaskActivity".
        mIsShowInChargeTaskPage = null != context && null != context.getClass() && TextUtils.equals(context.getClass().getSimpleName(), "ChargeTaskActivity");
        initView(context, mNewBieTask);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        sIsShow = true;
    }

    /**
     * Delivered on the main thread, so all view changes below are made on the UI thread; each case
     * is keyed by event.type.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(UserEvent event) {
        switch (event.type) {
            case 83: {
                // Events carry the task id in event.ext; results for any other task, or with an
                // empty id, are ignored.
                if (TextUtils.isEmpty((CharSequence) event.ext) || !TextUtils.equals((CharSequence) event.ext, mNewBieTask.getTaskId())) {
                    return;
                }
                // A type 83 success only resets the failure count. A failure toasts, stops the
                // loader, counts the failure and clears mIsStartTask so the user can tap again.
                if (event.success) {
                    startTaskResult(true);
                } else {
                    ToastUtil.showToast(event.msg);
                    releaseLoading();
                    startTaskResult(false);
                    mIsStartTask = false;
                }
                break;
            }
            case 84: {
                if (TextUtils.isEmpty((CharSequence) event.ext) || !TextUtils.equals((CharSequence) event.ext, mNewBieTask.getTaskId())) {
                    return;
                }
                if (CoinTaskManager.verbose) {
                    DLog.debug(CoinTaskManager.TAG, "2== NewBieDialog FINISH_COIN_TASK taskId:" + mNewBieTask.getTaskId() + " status:" + mNewBieTask.getStatus() + " eventCode:" + event.code);
                }
                // A type 84 success sets status 2, so later type 84 results for this task, and any
                // after the reward moved it to 4, return here.
                if (mNewBieTask.getStatus() >= 2) {
                    return;
                }
                AbWithdrawModel abWithdrawModel = null != mNewBieTask ? mNewBieTask.getAbWithdrawModel() : null;
                if (event.success) {
                    mNewBieTask.setStatus(2);
                    startTaskResult(true);
                    // Taps are blocked while the task runs, so the finished task's coins are claimed here.
                    CoinTaskManager.getInstance().getCoinTaskCoin(mNewBieTask.getTaskId());
                    ReportUtil.reportNewbieRedWallet(ReportInfo.newInstance().setFrom(getReportFrom()).setPage("0").setAction("5").setStatus(null != abWithdrawModel ? String.valueOf(abWithdrawModel.getDialogSureDestPage()) : "0").setScene(mIsShowInChargeTaskPage ? "1" : "0"));
                } else {
                    ReportUtil.reportNewbieRedWallet(ReportInfo.newInstance().setFrom(getReportFrom()).setPage("0").setAction("6").setStatus(null != abWithdrawModel ? String.valueOf(abWithdrawModel.getDialogSureDestPage()) : "0").setScene(mIsShowInChargeTaskPage ? "1" : "0"));
                    // Code -1803 closes the dialog with the message. Other failures keep the
                    // dialog open with a toast and count toward showing the cancel button.
                    if (isTaskDone(event.code)) {
                        onFinishTaskFailed(event.msg);
                    } else {
                        releaseLoading();
                        ToastUtil.showToast(event.msg);
                        startTaskResult(false);
                    }
                    mIsStartTask = false;
                }
                break;
            }
            // Type 81 only refreshes the slogan, and only for the same task id while that task is
            // not done and has a non-empty slogan.
            case 81: {
                if (event.success) {
                    CoinTasksModel tasksModel = ((CoinTasksResponse) event.data).getData();
                    CoinTask task = null != tasksModel ? tasksModel.getNewBieTask() : null;
                    // mTaskCoinView is null when initView returned early for a null task.
                    if (null == mTaskCoinView || null == task || task.isDone() || TextUtils.isEmpty(task.getSlogan()) || TextUtils.isEmpty(task.getTaskId())) {
                        return;
                    }
                    if (null != mNewBieTask && TextUtils.equals(task.getTaskId(), mNewBieTask.getTaskId())) {
                        mNewBieTask.setSlogan(task.getSlogan());
                        mTaskCoinView.setText(mNewBieTask.getSlogan());
                    }
                }
                break;
            }
            // Type 140 reacts to task "5016", the id requested at the end of startOpenAnima. It
            // reveals the tomorrow red-packet image and tightens the layout: withdraw_tip gets a 6
            // dp bottom margin, and the more-task button gets 44 dp height and a 30 dp bottom
            // margin.
            case 140: {
                if (event.success) {
                    CoinTaskResponse taskResponse = (CoinTaskResponse) event.data;
                    if (taskResponse.success()) {
                        CoinTask task = taskResponse.getData();
                        if (null != task && "5016".equals(task.getTaskId()) && null != mTomorrowRedPacketViewStub) {
                            SimpleDraweeView imageView = (SimpleDraweeView) mTomorrowRedPacketViewStub.inflate().findViewById(R.id.tomorrow_red_packet_image);
                            LoadImageUtil.loadImage(imageView, ColdStartCacheManager.getInstance().getClientResource().getRedWalletTomorrowRedWallet());
                            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mContentMyCoinView.findViewById(R.id.withdraw_tip).getLayoutParams();
                            params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, ScreenUtil.dp2px(6.0f));
                            mMoreTaskView.setHeight(ScreenUtil.dp2px(44.0f));
                            params = (ViewGroup.MarginLayoutParams) mMoreTaskView.getLayoutParams();
                            params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, ScreenUtil.dp2px(30.0f));
                            mMoreTaskView.setLayoutParams(params);
                        }
                    }
                }
            }
            break;
            case 85: {
                if (TextUtils.isEmpty((CharSequence) event.ext) || !TextUtils.equals((CharSequence) event.ext, mNewBieTask.getTaskId())) {
                    return;
                }
                if (CoinTaskManager.verbose) {
                    DLog.debug(CoinTaskManager.TAG, "4== NewBieDialog GET_COIN_TASK_COIN taskId:" + mNewBieTask.getTaskId() + " status:" + mNewBieTask.getStatus() + " eventCode:" + event.code + " mIsTaskCoin:" + mIsTaskCoin);
                }
                // Only the first conclusive type 85 result is processed; once mIsTaskCoin is set,
                // repeats are dropped.
                if (mIsTaskCoin) {
                    return;
                }
                AbWithdrawModel abWithdrawModel = null != mNewBieTask ? mNewBieTask.getAbWithdrawModel() : null;
                if (event.success) {
                    CoinAddResponse addResponse = (CoinAddResponse) event.data;
                    // Status 4 is set before the data check, so even the no-data branch leaves
                    // onSureClick's switch with nothing to do.
                    mNewBieTask.setStatus(4);
                    mIsTaskCoin = true;
                    if (null != addResponse && null != addResponse.getData()) {
                        ReportUtil.reportNewbieRedWallet(ReportInfo.newInstance().setFrom(getReportFrom()).setPage("1").setAction("7").setStatus(null != abWithdrawModel ? String.valueOf(abWithdrawModel.getDialogSureDestPage()) : "0").setScene(mIsShowInChargeTaskPage ? "1" : "0"));
                        onFinishTaskSuccess(addResponse.getData());
                    } else {
                        ReportUtil.reportNewbieRedWallet(ReportInfo.newInstance().setFrom(getReportFrom()).setPage("1").setAction("8").setStatus(null != abWithdrawModel ? String.valueOf(abWithdrawModel.getDialogSureDestPage()) : "0").setScene(mIsShowInChargeTaskPage ? "1" : "0"));
                        onFinishTaskFailed(event.msg);
                        mIsStartTask = false;
                    }
                } else {
                    ReportUtil.reportNewbieRedWallet(ReportInfo.newInstance().setFrom(getReportFrom()).setPage("1").setAction("8").setStatus(null != abWithdrawModel ? String.valueOf(abWithdrawModel.getDialogSureDestPage()) : "0").setScene(mIsShowInChargeTaskPage ? "1" : "0"));
                    // Code -1803 also sets mIsTaskCoin and closes the dialog. Any other failure
                    // leaves status 2, so a later tap in onSureClick asks for the coins again.
                    if (isTaskDone(event.code)) {
                        mIsTaskCoin = true;
                        onFinishTaskFailed(event.msg);
                    } else {
                        releaseLoading();
                        ToastUtil.showToast(event.msg);
                    }
                    mIsStartTask = false;
                }
                break;
            }
        }
    }

    /**
     * Example: three failures in a row raise the count 1, 2, 3; at 3 a hidden cancel button is
     * shown and the count returns to 0. A success at any point resets the count to 0.
     */
    private void startTaskResult(boolean success) {
        if (success) {
            mStartTaskErrorCount = 0;
        } else {
            mStartTaskErrorCount++;
            if (mStartTaskErrorCount >= 3 && null != mCancelView && mCancelView.getVisibility() != View.VISIBLE) {
                mStartTaskErrorCount = 0;
                mCancelView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Only type 3 is handled. The task starts only if the user is now logged in, the task is still
     * at status 1 and no start is pending; otherwise the "未成功登录" toast is shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginOrLogoutEvent(LoginOrLogoutEvent event) {
        if (3 == event.type) {// 登录成功
            if (!AccountUtil.getInstance().isLogin() || mNewBieTask.getStatus() != 1 || mIsStartTask) {
                if (null != getBaseContext()) {
                    ToastUtil.showToast(getBaseContext(), "未成功登录");
                }
            } else {
                startTaskWithLoadingAnima();
            }
        }
    }

    /**
     * Stops the loader, chooses the amount text and unit, and then hands both to startOpenAnima
     * for the success view.
     */
    private void onFinishTaskSuccess(@NonNull CoinAddModel addModel) {
        if (CoinTaskManager.verbose) {
            DLog.debug(CoinTaskManager.TAG, "5== NewBieDialog onFinishTaskSuccess openAnima taskId:" + mNewBieTask.getTaskId() + " status:" + mNewBieTask.getStatus() + "coin:" + addModel.getCoinAdd());
        }
        releaseLoading();

        String showCoin = String.valueOf(addModel.getCoinAdd());
        String showCoinUnit = "金币";

        ExtraCoinResponse.ExtraCoinModel extraCoinModel = CoinTaskManager.getInstance().getExtraCoinModel();
        if (extraCoinModel != null && extraCoinModel.getExtraCoin() > 0) {
            // The amount is converted to yuan only when there is positive extra coin; otherwise
            // the raw coin count is shown with 金币. Example: coinAdd 3000, extraCoin 7000 and a rate
            // returning 1 give 10000 / 10000 = "1.00" 元.
            showCoin = String.format("%.2f", (addModel.getCoinAdd() + extraCoinModel.getExtraCoin()) / (10000.0f * AbTestManager.getInstance().getCoinExchangeRate()));
            showCoinUnit = "元";
        }

        startOpenAnima(showCoin, showCoinUnit);// 显示成功的UI
    }

    /**
     * Used for results that end the dialog: the loader stops and the shrink-and-fade exit shows
     * msg once the dialog is gone.
     */
    private void onFinishTaskFailed(String msg) {
        releaseLoading();
        startDismissAnima(msg);
    }

    /**
     * With a null task every view field stays null and no content view is set.
     */
    private void initView(Context context, CoinTask task) {
        if (null == task) {
            return;
        }
        AbWithdrawModel abWithdrawModel = task.getAbWithdrawModel();
        View rootContentView = LayoutInflater.from(context).inflate(R.layout.dialog_new_bie_red_wallet, null);
        mRootContentView = rootContentView.findViewById(R.id.layout_root_content);
        mContentView = rootContentView.findViewById(R.id.layout_content);
        mCancelView = rootContentView.findViewById(R.id.tv_cancel);
        mTaskCoinView = rootContentView.findViewById(R.id.tv_coin);
        mMyCoinView = rootContentView.findViewById(R.id.tv_my_coin);
        mOpenView = rootContentView.findViewById(R.id.iv_open);
        mFlOpenView = rootContentView.findViewById(R.id.fl_open);
        mOpenCoinTip = rootContentView.findViewById(R.id.tv_my_coin_tip);
        mMoreTaskView = rootContentView.findViewById(R.id.tv_my_coin_more);
        mSdvMyCoinTop = rootContentView.findViewById(R.id.sdv_my_coin_top);
        mOpenCoinUnixView = rootContentView.findViewById(R.id.tv_my_coin_unix);
        mCoinCountDownView = rootContentView.findViewById(R.id.tv_coin_count_down);
        mMaxCoinView = rootContentView.findViewById(R.id.iv_max_coin);
        // Logged-in users get no cancel button at first and an automatic tap after 3000 ms.
        // Logged-out users keep the cancel button and get no automatic tap.
        if (AccountUtil.getInstance().isLogin()) {
            mCancelView.setVisibility(View.GONE);
            if (null == mStartTaskHandler) {
                mStartTaskHandler = new MyHandler(this);
            }
            mStartTaskHandler.removeCallbacksAndMessages(null);
            mStartTaskHandler.sendEmptyMessageDelayed(HANDLER_TYPE_AUTO_CLICK, 3000);
        }

        // Style 1 dims and relabels the cancel button without changing its visibility, style 2
        // hides it, and other values keep the layout's default.
        switch (AbTestManager.getInstance().getNewbieCancelStyle()) {
            case 1:
                mCancelView.setAlpha(0.5f);
                mCancelView.setText(AbTestManager.getInstance().getNewbieCancelText());
                break;
            case 2:// 不展示
                mCancelView.setVisibility(View.GONE);
                break;
        }

        mContentTopView = rootContentView.findViewById(R.id.layout_content_top);
        mContentBottomView = rootContentView.findViewById(R.id.layout_content_bottom);
        mContentOpenView = rootContentView.findViewById(R.id.layout_content_open);
        mContentMyCoinView = rootContentView.findViewById(R.id.layout_content_my_coin);
        mTomorrowRedPacketViewStub = rootContentView.findViewById(R.id.view_stub_tomorrow_red_packet);

        SimpleDraweeView bgView = rootContentView.findViewById(R.id.sdv_content_my_coin);
        LoadImageUtil.loadImage(bgView, ColdStartCacheManager.getInstance().getClientResource().getRedWalletShowCoinBgV2());
        LoadImageUtil.loadImage(mSdvMyCoinTop, ColdStartCacheManager.getInstance().getClientResource().getRedWalletTopBg());

        // A null or empty slogan shows as an empty string.
        mTaskCoinView.setText(TextUtils.isEmpty(task.getSlogan()) ? "" : task.getSlogan());
        // The ratio uses the same 10000 * rate factor as the yuan conversion in
        // onFinishTaskSuccess, so the tip and the shown amount agree.
        mOpenCoinTip.setText(String.format("%s金币=1元", 10000 * AbTestManager.getInstance().getCoinExchangeRate()));
        // The more-task label changes only under the withdraw-intro test, falling back to "点击领钱"
        // when no text is configured.
        if (null != abWithdrawModel && abWithdrawModel.isWithdrawIntroTest()) {
            mMoreTaskView.setText(TextUtils.isEmpty(abWithdrawModel.getDialogOpenSure()) ? "点击领钱" : abWithdrawModel.getDialogOpenSure());
        }
        mCancelView.setOnClickListener(view -> onCLoseClick(true));
        mContentOpenView.setOnClickListener(view -> onSureClick());
        mMoreTaskView.setOnClickListener(view -> onMoreClick());
        // Gives press feedback on the open button by dimming its frame.
        mContentOpenView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mFlOpenView.setAlpha(0.5f); // 设置透明度（0-1）
                        break;
                    case MotionEvent.ACTION_UP:
                        mFlOpenView.setAlpha(1f);// 设置透明度（0-1）
                        break;
                    default:
                        break;
                }
                // Returning false leaves the event unconsumed, so the click listener set above
                // still fires onSureClick.
                return false;
            }
        });
        // Starting at zero scale lets show() grow the content from nothing.
        mContentView.setScaleX(0.0f);
        mContentView.setScaleY(0.0f);

        // 倒计时引导
        long duration = 0l;
        // getNewbieRedWalletTriggerMinutes() is taken as minutes: 10 gives 600000 ms. The first
        // construction stores its timestamp, and later ones count down what is left. Shown 4
        // minutes earlier leaves 360000 ms. If the window has passed, or the stored time lies in
        // the future, duration stays 0 and no countdown is shown.
        long triggerDuration = AbTestManager.getInstance().getNewbieRedWalletTriggerMinutes() * 60 * 1000;
        // A trigger time of 0 or less skips the countdown entirely and never touches the stored
        // timestamp.
        if (triggerDuration > 0) {
            // Integer division with a floor of 1: cashShow 10 gives 3, and cashShow 2 gives 0,
            // which becomes 1.
            int maxCoin = task.getCashShow() / 3;
            if (maxCoin <= 0) {
                maxCoin = 1;
            }
            // The key is written once, on the first construction, and read on every later one; no
            // path resets it.
            long showTime = SpUtil.getLong("key_newbie_dialog_first_show", 0L);
            if (showTime == 0) {
                SpUtil.putLong("key_newbie_dialog_first_show", System.currentTimeMillis());
                duration = triggerDuration;
            } else {
                long interval = System.currentTimeMillis() - showTime;
                if (interval > 0 && interval < triggerDuration) {
                    duration = triggerDuration - interval;
                }
            }

            // Called even when duration stayed 0; startGuideCountDown then returns without showing
            // anything.
            startGuideCountDown(duration, maxCoin);
        }

        // The back key cannot close the dialog; only its own buttons and the result handlers end
        // it.
        setContentView(rootContentView);
        setCancelable(false);
    }


    /**
     * Switches the slogan area to the red max-coin background with white text, then counts down
     * once a second in the "…后变为最高N元" label. The label hides when the countdown finishes.
     */
    private void startGuideCountDown(long duration, int coinShow) {
        if (duration <= 0) {
            return;
        }
        mMaxCoinView.setBackgroundResource(R.drawable.icon_max_crash_size_red);
        mTaskCoinView.setTextColor(ContextCompat.getColor(ContextUtil.getContext(), R.color.white));

        mCoinCountDownView.setText(TimeStampUtils.formatCountDown(duration) + "后变为最高" + coinShow + "元");
        mCoinCountDownView.setVisibility(View.VISIBLE);

        // Cancelling any earlier timer keeps a single countdown writing to the label.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }

        mCountDownTimer = new CountDownTimer(duration, 1000) {
            @Override
            public void onTick(long l) {
                if (mCoinCountDownView != null) {
                    mCoinCountDownView.setText(TimeStampUtils.formatCountDown(l) + "后变为最高" + coinShow + "元");
                }
            }

            @Override
            public void onFinish() {
                if (mCoinCountDownView != null) {
                    mCoinCountDownView.setVisibility(View.GONE);
                }
            }
        };
        mCountDownTimer.start();
    }

    /**
     * Runs 3 s after construction through MyHandler. It does nothing if the user logged out, a
     * start is already pending, or the user is a guest while bL() holds.
     */
    private void onAutoSureClick() {
        if (CoinTaskManager.verbose) {
            DLog.debug(CoinTaskManager.TAG, "onAutoSureClick isLogin:" + AccountUtil.getInstance().isLogin() + " mIsStartTask:" + mIsStartTask);
        }
        if (!AccountUtil.getInstance().isLogin() || mIsStartTask) {
            return;
        }
        if (AccountUtil.getInstance().isGuest() && AbTestManager.getInstance().bL()) {
            return;
        }
        AbWithdrawModel abWithdrawModel = null != mNewBieTask ? mNewBieTask.getAbWithdrawModel() : null;
        ReportUtil.reportNewbieRedWallet(ReportInfo.newInstance().setFrom(getReportFrom()).setPage("0").setAction("3").setStatus(null != abWithdrawModel ? String.valueOf(abWithdrawModel.getDialogSureDestPage()) : "0").setScene(mIsShowInChargeTaskPage ? "1" : "0"));
        startTaskWithLoadingAnima();
    }

    /**
     * Runs 400 ms after startTaskWithLoadingAnima; results arrive later as UserEvent types in
     * onUserEvent.
     */
    private void onFinishTask() {
        if (mNewBieTask == null || TextUtils.isEmpty(mNewBieTask.getTaskId())) {
            return;
        }
        CoinTaskManager.getInstance().finishTask(mNewBieTask.getTaskId());
    }

    /**
     * Ignores taps while a start is pending.
     */
    private void onSureClick() {
        if (mIsStartTask) {
            return;
        }
        // Clears the queued automatic tap so it cannot fire after this manual one.
        if (null != mStartTaskHandler) {
            mStartTaskHandler.removeCallbacksAndMessages(null);
        }

        AbWithdrawModel abWithdrawModel = null != mNewBieTask ? mNewBieTask.getAbWithdrawModel() : null;
        ReportUtil.reportNewbieRedWallet(ReportInfo.newInstance().setFrom(getReportFrom()).setPage("0").setAction("2").setStatus(null != abWithdrawModel ? String.valueOf(abWithdrawModel.getDialogSureDestPage()) : "0").setScene(mIsShowInChargeTaskPage ? "1" : "0"));// 点击领钱
        // Status 1 starts the task or asks for login; status 2 claims the coins directly; any
        // other status, such as 4, does nothing.
        switch (mNewBieTask.getStatus()) {
            case 1:// 默认状态，可开始
                if (AccountUtil.getInstance().isLogin()) {// 登录
                    // Guest accounts are sent to login instead when bL() is true and cO() is
                    // false.
                    if (AccountUtil.getInstance().isGuest() && AbTestManager.getInstance().bL() && !AbTestManager.getInstance().cO()) {
                        loginClick();
                    } else {
                        startTaskWithLoadingAnima();
                    }
                } else {// 未登录
                    loginClick();
                }
                break;
            case 2:// 进行中，可完成任务
                if (AccountUtil.getInstance().isGuest() && AbTestManager.getInstance().bL() && !AbTestManager.getInstance().cO()) {
                    loginClick();
                } else {
                    // Claims the coins of a task that is already at status 2, for example after an
                    // earlier coin claim failed without -1803.
                    CoinTaskManager.getInstance().getCoinTaskCoin(mNewBieTask.getTaskId());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing when no listener was set.
     */
    private void loginClick() {
        if (null != mConfirmListener) {
            mConfirmListener.loginClick();
        }
    }

    /**
     * Called from the cancel button with isCancel true, which reports action "4"; false would
     * report "14".
     */
    private void onCLoseClick(boolean isCancel) {
        AbWithdrawModel abWithdrawModel = null != mNewBieTask ? mNewBieTask.getAbWithdrawModel() : null;
        ReportUtil.reportNewbieRedWallet(ReportInfo.newInstance().setFrom(getReportFrom()).setPage("0").setAction(isCancel ? "4" : "14").setStatus(null != abWithdrawModel ? String.valueOf(abWithdrawModel.getDialogSureDestPage()) : "0").setScene(mIsShowInChargeTaskPage ? "1" : "0"));
        if (null != mConfirmListener) {
            mConfirmListener.closeClick();
        }
        releaseLoading();
        // On the charge task page the dialog shrinks and fades in place after marking the task tab
        // with the red-wallet Lottie and "奖励". Elsewhere it flies toward the tab, and
        // startCloseAnima sets the same tab state at the end.
        if (mIsShowInChargeTaskPage) {
            BottomTabItem taskItem = BottomTabManager.getInstance().getTaskItem();
            if (taskItem != null) {
                taskItem.setCustomAnimUrl(ColdStartCacheManager.getInstance().getClientResource().getLottieTabRedWallet());
                taskItem.setPop("奖励");
            }
            startDismissAnima("");
        } else {
            startCloseAnima(false);
        }
    }

    /**
     * Notifies closeClick before leaving, then either opens the withdraw page or flies the dialog
     * to the tab as a more-task close.
     */
    private void onMoreClick() {
        AbWithdrawModel abWithdrawModel = null != mNewBieTask ? mNewBieTask.getAbWithdrawModel() : null;
        ReportUtil.reportNewbieRedWallet(ReportInfo.newInstance().setFrom(getReportFrom()).setPage("1").setAction("9").setStatus(null != abWithdrawModel ? String.valueOf(abWithdrawModel.getDialogSureDestPage()) : "0").setScene(mIsShowInChargeTaskPage ? "1" : "0"));
        if (null != mConfirmListener) {
            mConfirmListener.closeClick();
        }
        // The withdraw-intro branch needs a base context to navigate. Without one it falls back to
        // the plain more-task close below.
        if (null != abWithdrawModel && abWithdrawModel.isWithdrawIntroTest() && null != getBaseContext()) {
            releaseLoading();
            startDismissAnima("");
            // ce() chooses between the in-app withdraw route and a WebView on the configured
            // withdraw H5 URL.
            if (AbTestManager.getInstance().ce()) {
                Router.build("qkan://app/withdraw_laotie").with("from", "0").go(getBaseContext());
            } else {
                ApiRequest.WebViewOptions options = new ApiRequest.WebViewOptions();
                options.translucentStatusBarEnable = false;
                options.url = H5PathUtil.getH5UrlBody(ContextUtil.getContext()).getQappWithdraw();
                options.engine = 1;
                AppUtils.openWebView(getBaseContext(), options);
            }
            // Records that the withdraw intro has been shown.
            CoinTaskManager.getInstance().setShowWithdrawIntro(true);
        } else {
            releaseLoading();
            startCloseAnima(true);
        }
    }

    /**
     * Cancelling fires the loader listener's cancel callback, which hides the Lottie and shows the
     * static open button again.
     */
    private void releaseLoading() {
        if (null != mOpenView && mOpenView.isAnimating()) {
            mOpenView.cancelAnimation();
        }
    }

    /**
     * Plays the loader, then replaces any queued message, including a pending automatic tap, with
     * START_TASK after 400 ms. It sets mIsStartTask so nothing can start the task a second time.
     */
    private void startTaskWithLoadingAnima() {
        startLoadingAnima();
        if (null == mStartTaskHandler) {
            mStartTaskHandler = new MyHandler(this);
        }
        mStartTaskHandler.removeCallbacksAndMessages(null);
        mStartTaskHandler.sendEmptyMessageDelayed(HANDLER_TYPE_START_TASK, 400);
        mIsStartTask = true;
    }

    @Deprecated
    @Override
    public void show() {
        // The window is made transparent, padding-free and sized to the whole screen before
        // super.show(), so the centred content lays out over the full screen.
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            View decorView = window.getDecorView();
            if (decorView != null) {
                decorView.setPadding(0, 0, 0, 0);
            }
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.gravity = Gravity.CENTER;
            layoutParams.width = com.selvirel.util.DensityUtil.getScreenWidth(ContextUtil.getContext());
            layoutParams.height = com.selvirel.util.DensityUtil.getScreenHeight(ContextUtil.getContext());
            if (decorView != null) {
                decorView.setBackgroundDrawable(null);
            }
            window.setAttributes(layoutParams);
        }
        // The scale-in below only runs after the dialog window exists.
        super.show();

        AbWithdrawModel abWithdrawModel = null != mNewBieTask ? mNewBieTask.getAbWithdrawModel() : null;
        String reportAbWithdrawFlag = null != abWithdrawModel ? String.valueOf(abWithdrawModel.getDialogSureDestPage()) : "0";
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(mContentView, "scaleX", 0.0f, 1.0f);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(mContentView, "scaleY", 0.0f, 1.0f);

        // A repeated show() cancels the running entrance before starting a new one.
        if (null != mStartAnimaSet && mStartAnimaSet.isRunning()) {
            mStartAnimaSet.cancel();
        }
        mStartAnimaSet = new AnimatorSet();
        mStartAnimaSet.setInterpolator(new DecelerateInterpolator());
        mStartAnimaSet.setDuration(300);
        mStartAnimaSet.play(scaleXAnim).with(scaleYAnim);
        // The shown report is sent once from end or cancel, so an entrance interrupted by dismiss
        // is still reported.
        mStartAnimaSet.addListener(new Animator.AnimatorListener() {
            private boolean mShownReported;

            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                reportShown();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                reportShown();
            }

            private void reportShown() {
                if (mShownReported) {
                    return;
                }
                mShownReported = true;
                ReportUtil.reportNewbieRedWallet(ReportInfo.newInstance().setFrom(getReportFrom()).setPage("0").setAction("1").setStatus(reportAbWithdrawFlag).setScene(mIsShowInChargeTaskPage ? "1" : "0"));// 弹框出现
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        // The set was just created, so this check passes and the 300 ms entrance starts.
        if (!mStartAnimaSet.isStarted()) {
            mStartAnimaSet.start();
        }
    }

    /**
     * Tears down everything the dialog started, then clears sIsShow.
     */
    @Override
    public void dismiss() {
        // Unregistering first stops further UserEvent results from reaching a dialog that is going
        // away.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        if (null != mStartTaskHandler) {
            mStartTaskHandler.removeCallbacksAndMessages(null);
        }
        // Cancelling these runs their listeners' cancel callbacks: the entrance sends its pending
        // report, and the close or dismiss ends skip dismiss() if mIsDismiss is already set.
        if (null != mStartAnimaSet && mStartAnimaSet.isRunning()) {
            mStartAnimaSet.cancel();
        }
        if (null != mOpenView && mOpenView.isAnimating()) {
            mOpenView.cancelAnimation();
        }
        if (null != mOpenAnimaSet && mOpenAnimaSet.isRunning()) {
            mOpenAnimaSet.cancel();
        }
        if (null != mCloseAnimaSet && mCloseAnimaSet.isRunning()) {
            mCloseAnimaSet.cancel();
        }
        if (null != mDismissAnimaSet && mDismissAnimaSet.isRunning()) {
            mDismissAnimaSet.cancel();
        }
        if (null != mCountDownTimer) {
            mCountDownTimer.cancel();
        }
        // sIsShow is cleared only after the base dismiss has run.
        super.dismiss();
        sIsShow = false;
    }

    /**
     * Returns this so the listener can be set in the same expression that builds the dialog.
     */
    public NewBieRedWalletDialog setConfirmListener(OnItemClickListener listener) {
        this.mConfirmListener = listener;
        return this;
    }

    private String getReportFrom() {
        return mReportFrom;
    }

    /**
     * Plays the loader only when it is not already playing.
     */
    private void startLoadingAnima() {
        try {
            // Any exception is caught and printed, so a failure here just leaves the static open
            // button showing.
            if (!mOpenView.isAnimating()) {
                mOpenView.setAnimationFromUrl(ColdStartCacheManager.getInstance().getClientResource().getRedWalletOpen());
                // With restart mode and a repeat count of 5, the loader plays 6 times in a row
                // unless a result cancels it first.
                mOpenView.setRepeatCount(5);
                mOpenView.setRepeatMode(ValueAnimator.RESTART);
                mOpenView.playAnimation();
                // While the Lottie plays it replaces the static open frame; on end or cancel the
                // two swap back.
                mOpenView.addAnimatorListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        mOpenView.setVisibility(View.VISIBLE);
                        mFlOpenView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        animationEnd();
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                        animationEnd();
                    }

                    private void animationEnd() {
                        mOpenView.setVisibility(View.GONE);
                        mFlOpenView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills in the amount and unit, switches the cancel label to the configured close text, and
     * reveals the my-coin content.
     */
    private void startOpenAnima(@NonNull String coin, @NonNull String coinUnit) {
        AbWithdrawModel abWithdrawModel = null != mNewBieTask ? mNewBieTask.getAbWithdrawModel() : null;
        mMyCoinView.setText(coin);
        mOpenCoinUnixView.setText(coinUnit);
        // Falls back to "我知道了" when no close text is configured. The button is then hidden right
        // away, and the type 83/84 failure count can show it again later.
        if (null != abWithdrawModel && !TextUtils.isEmpty(abWithdrawModel.getDialogOpenCancel())) {
            mCancelView.setText(abWithdrawModel.getDialogOpenCancel());
        } else {
            mCancelView.setText("我知道了");
        }
        mCancelView.setVisibility(View.GONE);
        mContentMyCoinView.setVisibility(View.VISIBLE);
        mSdvMyCoinTop.setVisibility(View.VISIBLE);
        mOpenView.setVisibility(View.GONE);
        mFlOpenView.setVisibility(View.GONE);
        // Over 280 ms the top part moves up 279 dp and the bottom part down 126 dp, opening the
        // packet to show the my-coin content between them.
        ObjectAnimator translationTopYAnim = ObjectAnimator.ofFloat(mContentTopView, "translationY", 0, -DensityUtil.dp2px(279.0f));
        ObjectAnimator translationBottomYAnim = ObjectAnimator.ofFloat(mContentBottomView, "translationY", 0, DensityUtil.dp2px(126.0f));

        // A running open animation is cancelled so only one moves the views.
        if (null != mOpenAnimaSet && mOpenAnimaSet.isRunning()) {
            mOpenAnimaSet.cancel();
        }
        mOpenAnimaSet = new AnimatorSet();
        mOpenAnimaSet.setInterpolator(new AccelerateInterpolator());
        mOpenAnimaSet.setDuration(280);
        mOpenAnimaSet.play(translationTopYAnim).with(translationBottomYAnim);
        mOpenAnimaSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                mContentTopView.setVisibility(View.VISIBLE);
                mContentBottomView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                animationEnd();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                animationEnd();
            }

            private void animationEnd() {
                mContentOpenView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        if (!mOpenAnimaSet.isStarted()) {
            mOpenAnimaSet.start();
        }
        // Asks for task "5016"; the type 140 handler then adds the tomorrow red-packet image when
        // that task comes back.
        QkdApi.userApi().requestCoinTask("5016");
    }

    /**
     * Moves and shrinks the content toward the bottom tab, then dismisses and updates the task
     * tab. Example on a 1080×1920 screen: dialog centre (540, 960) and tab centre (810, 1860) give
     * the translation (270, 900). A tab left of or above the dialog gives a delta of 0 or less,
     * and the fallback below is used.
     */
    private void startCloseAnima(boolean isMoreClick) {
        int[] position = new int[2];
        mContentView.getLocationInWindow(position);

        int windowWidth = com.selvirel.util.DensityUtil.getScreenWidth(ContextUtil.getContext());
        int windowHeight = com.selvirel.util.DensityUtil.getScreenHeight(ContextUtil.getContext());
        int windowCenterX = windowWidth / 2;
        int windowCenterY = windowHeight / 2;

        Rect rect = new Rect();
        mContentView.getGlobalVisibleRect(rect);
        int dialogCenterX;
        int dialogCenterY;
        // An empty visible rectangle, such as one for a view not yet laid out, falls back to the
        // screen centre.
        if (!rect.isEmpty()) {
            dialogCenterX = (rect.right + rect.left) / 2;
            dialogCenterY = (rect.bottom + rect.top) / 2;
        } else {
            dialogCenterX = windowCenterX;
            dialogCenterY = windowCenterY;
        }

        int targetLeft = windowCenterX;
        int targetTop = windowCenterY - DensityUtil.dp2px(40.0f);

        // The target offset is the distance from the dialog centre to the centre of the "person"
        // tab.
        Rect rectTaskItem = BottomTabManager.getInstance().getTabRect("person");
        if (null != rectTaskItem && !rectTaskItem.isEmpty()) {
            int itemCenterX = (rectTaskItem.right + rectTaskItem.left) / 2;
            int itemCenterY = (rectTaskItem.bottom + rectTaskItem.top) / 2;
            targetLeft = itemCenterX - dialogCenterX;
            targetTop = itemCenterY - dialogCenterY;
        }

        // Both offsets must be positive. Otherwise the translation becomes half the screen width
        // and half the height minus 40 dp.
        if (targetLeft <= 0 || targetTop <= 0) {
            targetLeft = windowCenterX;
            targetTop = windowCenterY - DensityUtil.dp2px(40.0f);
        }
        ObjectAnimator translationXAnim = ObjectAnimator.ofFloat(mContentView, "translationX", 0, targetLeft);
        // The content ends 25 dp above the computed target while scaling down to 5%.
        ObjectAnimator translationYAnim = ObjectAnimator.ofFloat(mContentView, "translationY", 0, targetTop - DensityUtil.dp2px(25.0f));
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(mContentView, "scaleX", 1.0f, 0.05f);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(mContentView, "scaleY", 1.0f, 0.05f);

        if (null != mCloseAnimaSet && mCloseAnimaSet.isRunning()) {
            mCloseAnimaSet.cancel();
        }
        mCloseAnimaSet = new AnimatorSet();
        mCloseAnimaSet.setInterpolator(new AccelerateInterpolator());
        mCloseAnimaSet.setDuration(300);
        mCloseAnimaSet.play(translationXAnim).with(translationYAnim).with(scaleXAnim).with(scaleYAnim);
        mCloseAnimaSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                mCancelView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                animationEnd();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                animationEnd();
            }

            private void animationEnd() {
                // Runs once even if both the end and cancel callbacks fire, including the cancel
                // that dismiss() itself triggers.
                if (!mIsDismiss) {
                    mIsDismiss = true;
                    BottomTabItem taskItem = BottomTabManager.getInstance().getTaskItem();
                    if (taskItem != null) {
                        // A more-task close clears the tab Lottie; a plain close sets the
                        // red-wallet one.
                        if (isMoreClick) {
                            taskItem.setCustomAnimUrl(null);
                        } else {
                            taskItem.setCustomAnimUrl(ColdStartCacheManager.getInstance().getClientResource().getLottieTabRedWallet());
                        }
                        // A more-task close clears the tab animation, and also clears the pop text
                        // unless the entrance task is available. A plain close sets both.
                        taskItem.setPop(isMoreClick && !CoinTaskManager.getInstance().getEntranceTask().isAvailable() ? "" : "奖励");
                    }
                    dismiss();
                    // Only a more-task close posts HighLightEvent type 9, plus type 10 on the
                    // charge task page when ct() holds.
                    if (isMoreClick) {
                        EventBus.getDefault().post(new HighLightEvent().type(9));
                        if (mIsShowInChargeTaskPage && AbTestManager.getInstance().ct()) {
                            EventBus.getDefault().post(new HighLightEvent().type(10));
                        }
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        if (!mCloseAnimaSet.isStarted()) {
            mCloseAnimaSet.start();
        }
    }

    /**
     * Shrinks the whole root to 30% while fading it out over 300 ms, then dismisses and shows msg.
     */
    private void startDismissAnima(String msg) {
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(mRootContentView, "scaleX", 1.0f, 0.3f);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(mRootContentView, "scaleY", 1.0f, 0.3f);
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(mRootContentView, "alpha", 1f, 0.0f);

        // A running dismiss animation is cancelled before the new one is built.
        if (null != mDismissAnimaSet && mDismissAnimaSet.isRunning()) {
            mDismissAnimaSet.cancel();
        }
        mDismissAnimaSet = new AnimatorSet();
        mDismissAnimaSet.setInterpolator(new AccelerateInterpolator());
        mDismissAnimaSet.setDuration(300);
        mDismissAnimaSet.play(scaleXAnim).with(scaleYAnim).with(alphaAnim);
        mDismissAnimaSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                mRootContentView.setVisibility(View.VISIBLE);
                mCancelView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                animationEnd();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                animationEnd();
            }

            // mIsDismiss keeps dismiss() and the toast to one run.
            private void animationEnd() {
                if (!mIsDismiss) {
                    mIsDismiss = true;
                    dismiss();
                    // An empty message ends the dialog without a toast; the toast uses the base
                    // context after the window is gone.
                    if (!TextUtils.isEmpty(msg) && null != NewBieRedWalletDialog.this && null != NewBieRedWalletDialog.this.getBaseContext()) {
                        ToastUtil.showToast(NewBieRedWalletDialog.this.getBaseContext(), msg);
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        if (!mDismissAnimaSet.isStarted()) {
            mDismissAnimaSet.start();
        }
    }

    @Override
    public int getPriority() {
        // Fixed priority value handed to BaseDialog.
        return 1048577;
    }

    @Override
    public boolean checkCanShow(QKPageConfig.TargetView notUsed) {
        // Allows showing for any target view.
        return true;
    }

    private boolean isTaskDone(int code) {
        // Only result code -1803 counts as a finished task; the handlers then close the dialog
        // instead of allowing a retry.
        return code == -1803;
    }

    @Override
    public DialogConstraintImp buildReal(Context context) {
        // Returns no DialogConstraintImp for this dialog.
        return null;
    }

    /**
     * Holds the dialog through a SoftReference and uses Handler's no-argument constructor, so it
     * runs on the looper of the thread that created it.
     */
    private static class MyHandler extends Handler {
        private SoftReference<NewBieRedWalletDialog> mDialogRef;

        private MyHandler(NewBieRedWalletDialog walletDialog) {
            // The reference is taken once per handler.
            mDialogRef = new SoftReference<>(walletDialog);
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                super.handleMessage(msg);
                NewBieRedWalletDialog walletDialog = mDialogRef.get();
                // When the dialog has been collected, every queued message is dropped instead of
                // delivered.
                if (null == walletDialog) {
                    removeCallbacksAndMessages(null);
                    return;
                }
                // Codes other than the two constants are ignored.
                switch (msg.what) {
                    case HANDLER_TYPE_AUTO_CLICK:
                        walletDialog.onAutoSureClick();
                        break;
                    case HANDLER_TYPE_START_TASK:
                        walletDialog.onFinishTask();
                        break;
                }
            } catch (Exception e) {
                // Exceptions from the dialog callbacks are printed and swallowed, so the looper
                // keeps running.
                e.printStackTrace();
            }
        }
    }

    /**
     * Receives login and close requests; set through setConfirmListener and may stay null.
     */
    private OnItemClickListener mConfirmListener;

    /**
     * loginClick is called when a tap needs a login first; closeClick is called before the
     * dialog's cancel or more-task exit.
     */
    public interface OnItemClickListener {

        void loginClick();

        void closeClick();
    }

}
