/*
 * Drives the person/task-center tab. A header view holds the login state, coin balances, check-in
 * strip, hourly task, banners and bubbles, and sits above a RecyclerView whose CoinTaskAdapter
 * also hosts ad slots and a treasure-box card. Data arrives through presenter callbacks such as
 * onCoinTasksLoaded and onCoinAdded*, through account-view callbacks and through EventBus
 * subscriptions. Each of these reads CoinTaskManager's shared model and rewrites the header views.
 * initView and initAdapter use views that initHeader has already looked up, and initAdapter passes
 * on the typeface created in initView. Flags such as coinTasksLoaded, pendingTaskGuide and
 * pendingTaskId2 carry state between these callbacks and onResume/onHiddenChanged.
 */
package com.selvirel.video.qkduser.view.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.StateSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.reflect.TypeToken;
import com.inno.innosecure.InnoSecureUtils;
import com.norvarel.bridge.base.model.ApiRequest;
import com.norvarel.bridge.util.AppUtils;
import com.norvarel.framework.annotation.Route;
import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.framework.router.IRouter;
import com.norvarel.framework.router.Router;
import com.norvarel.framework.router.RouterUtil;
import com.selvirel.cache.util.JsonUtil;
import com.selvirel.product.ProductUtil;
import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.config.AccountSPKey;
import com.selvirel.sdk.config.Variables;
import com.selvirel.sdk.config.model.CheckInCalendar;
import com.selvirel.sdk.config.model.HeartModel;
import com.selvirel.sdk.config.model.TomorrowCoin;
import com.selvirel.sdk.event.LocalEvent;
import com.selvirel.sdk.user.UserEvent;
import com.selvirel.sdk.user.model.AdMenu;
import com.selvirel.sdk.user.model.Bubble;
import com.selvirel.sdk.user.model.ButtonStyle;
import com.selvirel.sdk.user.model.Checkin;
import com.selvirel.sdk.user.model.CoinAddModel;
import com.selvirel.sdk.user.model.CoinAddResponse;
import com.selvirel.sdk.user.model.CoinCompensate;
import com.selvirel.sdk.user.model.CoinRobbery;
import com.selvirel.sdk.user.model.CoinTask;
import com.selvirel.sdk.user.model.CoinTasksModel;
import com.selvirel.sdk.user.model.DayCoin;
import com.selvirel.sdk.user.model.ExtraCoinResponse;
import com.selvirel.sdk.user.model.HourTask;
import com.selvirel.sdk.user.model.KaWithdrawGuide;
import com.selvirel.sdk.user.model.LoopPicItem;
import com.selvirel.sdk.user.model.MemberInfo;
import com.selvirel.sdk.user.model.MyCoin;
import com.selvirel.sdk.user.model.PetInfo;
import com.selvirel.sdk.user.model.TreasureBoxTasksResponse;
import com.selvirel.sdk.user.model.UserModel;
import com.selvirel.sdk.util.ColdStartCacheManager;
import com.selvirel.sdk.util.HandleActionManager;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.share.util.MsgUtilsWrapper;
import com.selvirel.share.util.ToastUtil;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.DateAndTimeUtils;
import com.selvirel.util.ListUtils;
import com.selvirel.util.LoadImageUtil;
import com.selvirel.util.ResourcesUtils;
import com.selvirel.util.ScreenUtil;
import com.selvirel.util.SpUtil;
import com.selvirel.util.anim.SimpleAnimatorListener;
import com.selvirel.video.qkdbase.ad.AdConstants;
import com.selvirel.video.qkdbase.ad.AdManager2;
import com.selvirel.video.qkdbase.ad.bxm.BxmAdManager;
import com.selvirel.video.qkdbase.ad.coin.CoinDialogManager;
import com.selvirel.video.qkdbase.ad.coin.CoinDialogUtil;
import com.selvirel.video.qkdbase.ad.coin.OnCoinListener;
import com.selvirel.video.qkdbase.ad.coin.reward.ReAdManager;
import com.selvirel.video.qkdbase.ad.listener.OnLoadAdListener;
import com.selvirel.video.qkdbase.ad.listener.OnMenusAdListener;
import com.selvirel.video.qkdbase.config.H5PathUtil;
import com.selvirel.video.qkdbase.event.CheckTabEvent;
import com.selvirel.video.qkdbase.event.FinishTaskEvent;
import com.selvirel.video.qkdbase.event.H5CheckRemindEvent;
import com.selvirel.video.qkdbase.event.LoginOrLogoutEvent;
import com.selvirel.video.qkdbase.event.PersonDotEvent;
import com.selvirel.video.qkdbase.manager.CleanTaskManager;
import com.selvirel.video.qkdbase.manager.CoinTaskManager;
import com.selvirel.video.qkdbase.manager.PlayDurationManager;
import com.selvirel.video.qkdbase.manager.coin.CoinTabGuideManager;
import com.selvirel.video.qkdbase.manager.coin.HourTaskManager;
import com.selvirel.video.qkdbase.presenter.IAccountPresenter;
import com.selvirel.video.qkdbase.presenter.impl.AccountPresenter;
import com.selvirel.video.qkdbase.presenter.impl.CoinTaskPresenter;
import com.selvirel.video.qkdbase.service.HeartUtil;
import com.selvirel.video.qkdbase.util.ChangeSizeManager;
import com.selvirel.video.qkdbase.util.OperationWriteCalendarManager;
import com.selvirel.video.qkdbase.util.PersonRedDotManager;
import com.selvirel.video.qkdbase.util.PetBubbleManager;
import com.selvirel.video.qkdbase.util.RedDotManager;
import com.selvirel.video.qkdbase.util.StatusBarUtil;
import com.selvirel.video.qkdbase.util.apm.AppApmManager;
import com.selvirel.video.qkdbase.view.AccountViewWrapper;
import com.selvirel.video.qkdbase.view.IAccountView;
import com.selvirel.video.qkdbase.widget.AvatarLevelViewFresco;
import com.selvirel.video.qkdbase.widget.CoinTaskButtonCountdownTextView;
import com.selvirel.video.qkdbase.widget.CoinTaskView;
import com.selvirel.video.qkdbase.widget.ShadowDrawable;
import com.selvirel.video.qkdbase.widget.TreasureBoxCountdownTextView;
import com.selvirel.video.qkdbase.widget.bottomtab.BottomTabManager;
import com.selvirel.video.qkdbase.widget.dialog.CoinGainDialog;
import com.selvirel.video.qkdbase.widget.dialog.CrashCatchLinearManager;
import com.selvirel.video.qkdbase.widget.dialog.base.DialogManager;
import com.selvirel.video.qkdbase.widget.dialog.base.TreasureBoxOpenDialog;
import com.selvirel.video.qkdbase.widget.shimmer.ShimmerFrameLayout;
import com.selvirel.video.qkdbase.widget.slidview.BannerSlideShowView;
import com.selvirel.video.qkdbase.widget.switchbutton.SwitchButton;
import com.selvirel.video.qkduser.R;
import com.selvirel.video.qkduser.manager.CoinBubbleManager;
import com.selvirel.video.qkduser.manager.OnBubbleTaskListener;
import com.selvirel.video.qkduser.utils.CacheCollectListUtil;
import com.selvirel.video.qkduser.view.adapter.BannerAdapter;
import com.selvirel.video.qkduser.view.adapter.CheckInDialogAdapter;
import com.selvirel.video.qkduser.view.adapter.CheckinAdapter;
import com.selvirel.video.qkduser.view.adapter.CoinTaskAdapter;
import com.selvirel.video.qkduser.view.adapter.Style1BannerAdapter;
import com.selvirel.video.qkduser.view.adapter.Style1CheckInAdapter;
import com.selvirel.video.qkduser.widget.CheckInTomorrowDialog;
import com.selvirel.video.qkduser.widget.CoinBubbleView;
import com.selvirel.video.qkduser.widget.JumpNumberTextView;

import java.lang.ref.SoftReference;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import jp.wasabeef.recyclerview.animators.SlideInLeftAnimator;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import statistic.report.ReportUtil;

/**
 * 我的界面
 */
@Route("qkan://app/fragment/person_fragment")
public class PersonFragment extends BaseTaskFragment {


    /**
     * 横幅样式
     */
    private static final int STYLE_BANNER_SLIDE = 0;
    /**
     * Selects the horizontal RecyclerView banner, which initView inflates from a ViewStub, instead
     * of the slide-show view. initHeader reads the style once from AbTestManager, so a fragment
     * keeps one style for its whole life.
     */
    private static final int STYLE_BANNER_REC = 1;

    /**
     * 个别产品不显示大圣小圣
     */
    private static final boolean bubbleEnabled = !ProductUtil.isQcWeatherTools();
    /**
     * 宝箱时长任务的播放时长阈值
     */
    private static final long taskTimeThreshold = AbTestManager.getInstance().getTaskPlayDurationThreshold();

    /**
     * Inflated in initHeader and passed to CoinTaskAdapter's constructor in initView. Every header
     * field below is looked up from this view, not from the fragment's root layout.
     */
    View headerView;
    /**
     * refreshUserInfo checks this for null before setting the focus point and loading the
     * background.
     */
    @Nullable
    SimpleDraweeView loginBgImage;
    ConstraintLayout unLoginLayout;
    View unLoginButton;
    /**
     * The only view bound by annotation. The rest come from findViewById on headerView, and
     * setupScrollListener checks this one for null before attaching its listener.
     */
    @BindView(R.id.layout_person_content)
    RecyclerView mLayoutPersonContent;
    TextView loginTelImage;
    View loginLayout;
    SimpleDraweeView privateMsgImage;
    AvatarLevelViewFresco avatarView;

    SimpleDraweeView vipIcon;
    /**
     * Total-coin counter. It is also the anchor returned by getTaskAnchorView and the view whose
     * on-screen rectangle is passed to coin dialogs as their click area.
     */
    JumpNumberTextView myCoinView;
    TextView myCoinValue;
    TextView todayCoin;
    TextView tomorrowCoin;
    ConstraintLayout bannerLayout;
    BannerSlideShowView bannerSlideShowView;

    // banner style 1
    RecyclerView bannerRecyclerView;
    View checkInLayout;
    TextView checkInDay;
    TextView checkInTomorrowCoin;

    RecyclerView checkInRecyclerView;
    TextView handCheckInTip;
    View handCheckInTipTop;
    /**
     * Manual check-in button. Its click calls tryAutoCheckIn with forAutoCheck false, using
     * whatever checkin updateCheckIn stored last.
     */
    CoinTaskButtonCountdownTextView handCheckInButton;
    /**
     * Reminder switch whose state follows the persisted check-in remind flag. Most writes use the
     * WithoutCallback setters so that onToggleChanged is not re-entered and no calendar write
     * starts.
     */
    SwitchButton checkInTipCheckBox;

    TextView hourTaskCoin;
    TextView hourTaskCountDown;
    FrameLayout hourTaskRoot;
    ShimmerFrameLayout hourTaskShimmer;
    ShimmerFrameLayout tomorrowCoinShimmer;
    View tomorrowCoinShimmerBg;
    View kaWithdrawGuideLayout;
    TextView kaWithdrawGuideText;
    ShimmerFrameLayout kaWithdrawGuideShimmer;
    View kaWithdrawGuideShimmerBg;
    LottieAnimationView coinRobberyAnimation;

    /**
     * 大圣小圣点
     */
    CoinBubbleView bubbleView1;
    CoinBubbleView bubbleView2;
    CoinBubbleView bubbleView3;

    /**
     * Treasure-box card slot passed to CoinTaskAdapter in initView; refreshTreasureBox fills or
     * collapses the card stored here.
     */
    View[] treasureBoxViews = new View[1];
    /**
     * Index 0 holds the TASK_TIME_LIMIT menu ad and index 1 the TASK_WELFARE one, per loadAds.
     * setViewHeight collapses either slot to height 0 on failure or on a type-1 login event.
     */
    ViewGroup[] adContainers = new ViewGroup[2];
    ViewGroup[] bxmAdContainers = new ViewGroup[1];

    TextView myCoinTitle;

    /**
     * Last member profile. It is seeded from the JSON cached under key_member_info and replaced by
     * each successful account callback; refreshUserInfo does nothing while it is null.
     */
    private MemberInfo memberInfo;
    private IAccountPresenter accountPresenter;
    private IAccountView accountView;
    /**
     * Created lazily in updateCoinInfo and then reused. The animation scales the withdraw-guide
     * layout to 110% and back twice over 200 ms steps, and the runnable starts it only when that
     * layout is visible and attached.
     */
    private ScaleAnimation pulseAnimation;
    private Runnable pulseRunnable;

    /**
     * Banner items currently shown. updateBanner skips rebuilding when a new list equals this one,
     * and onBannerClick indexes into it.
     */
    private List<LoopPicItem> loopPicItems = null;

    /**
     * Whether myCoinView was on screen at the last scroll event. The counter therefore animates
     * only when it scrolls back into view, not on every scroll.
     */
    private boolean coinVisibleFlag = true;
    /**
     * True until the tab is first hidden or the hour-task guide is shown; it is passed to
     * HourTaskManager.showGuide.
     */
    private boolean firstShowFlag = true;
    /**
     * Loaded from key_task_guide_hour in initData and written back when the guide appears, so the
     * hour-task guide shows at most once across launches.
     */
    private boolean taskGuideHourShown = false;
    /**
     * Set by the first onCoinTasksLoaded. Until then onResume replays the cached model, and
     * updateCoinInfo sets the counter regardless of visibility.
     */
    private boolean coinTasksLoaded = false;
    /**
     * Armed by initView and each time the tab is shown. showTaskGuide clears it, so the guide runs
     * at most once per arming.
     */
    private boolean pendingTaskGuide = false;
    /**
     * True only until the first showTaskGuide call; it is passed to the bubble manager's
     * completion dialog.
     */
    private boolean firstCheckFlag = true;
    /**
     * Set when a type-1 local event for task 5008 opens its page. addCalendarEvent then shows its
     * result toast even when needToast is false.
     */
    private boolean localEventToastFlag = false;
    /**
     * banner样式
     */
    private int bannerStyle = STYLE_BANNER_SLIDE;
    /**
     * Id of an auto-collected task that still needs its reward dialog. onCoinAddedWithMessage sets
     * it, checkPendingTask shows the dialog on resume once the task status is 2, and
     * onCoinAddedAlt clears it.
     */
    private String pendingTaskId2 = null;

    private Style1BannerAdapter bannerAdapter;
    private Style1CheckInAdapter checkInAdapter;
    private CoinBubbleManager bubbleManager;
    /**
     * Withdraw-guide activity ids already shown, stored as map keys and persisted as JSON under
     * key_withdraw_high_light_ka_task. Values are empty strings; only the keys are read.
     */
    HashMap<String, Object> withdrawHighLightMap = null;
    /**
     * Account callbacks check this soft reference before touching the fragment. onDestroy clears
     * it, so late callbacks return early.
     */
    private SoftReference<Fragment> fragmentRef;
    private FrameLayout adContainer;
    /**
     * Number of finished tasks among the three in the treasure box, recomputed by
     * refreshTreasureBox. The box click handlers read it, and onCoinAddedWithMessage reads it to
     * decide whether a just-finished task completes the set.
     */
    private int treasureFinishCount = 0;
    private boolean forceRefreshAd;
    /**
     * Latest check-in model, stored by updateCheckIn even while an animation defers redrawing; the
     * manual check-in button reads it at click time.
     */
    private Checkin checkin;
    private CoinTaskAdapter taskAdapter;

    /**
     * Created once per fragment instance and registered with HourTaskManager in initView;
     * onDestroy removes this same instance.
     */
    private HourTaskManager.CountDownListener countDownListener;
    private Typeface typeface;
    /**
     * True for 2700 ms while the check-in strip collapses. During that window updateCheckIn stores
     * the new model but skips redrawing.
     */
    private boolean checkInAnimating;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_person_recycler_view;
    }

    /**
     * Restores guide state from preferences before any view exists.
     */
    @Override
    protected void initData() {
        super.initData();

        taskGuideHourShown = SpUtil.getBoolean("key_task_guide_hour", false);
        try {
            withdrawHighLightMap = JsonUtil.fromJson(SpUtil.getString("key_withdraw_high_light_ka_task", ""), new TypeToken<HashMap<String, Object>>() {
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A parse failure or missing JSON leaves the map null, so an empty map is substituted and
        // the later lookups need no null handling.
        if (withdrawHighLightMap == null) {
            withdrawHighLightMap = new HashMap<>();
        }

    }

    /**
     * Inflates the header with attachToRoot false, because it is handed to CoinTaskAdapter rather
     * than added to rootView. It caches each child view, wires the click handlers and reads the
     * banner style that initView and updateBanner rely on. Bubble views are looked up only when
     * bubbleEnabled is true, so they stay null otherwise.
     */
    @Override
    protected void initHeader(View rootView) {
        super.initHeader(rootView);
        headerView = LayoutInflater.from(rootView.getContext()).inflate(R.layout.layout_person_header_style_1, (ViewGroup) rootView, false);
        loginBgImage = (SimpleDraweeView) headerView.findViewById(R.id.sdv_login_bg);
        adContainer = headerView.findViewById(R.id.cpc_ad_container);
        unLoginLayout = headerView.findViewById(R.id.person_un_login_layout);
        unLoginButton = headerView.findViewById(R.id.person_unlogin_btn);
        unLoginButton.setOnClickListener(v -> openLogin());
        loginTelImage = headerView.findViewById(R.id.person_login_tel_img);
        headerView.findViewById(R.id.unlogin_setting).setOnClickListener(v -> openMoreHideLogin());
        // 显示登录
        loginLayout = headerView.findViewById(R.id.person_login_layout);
        privateMsgImage = headerView.findViewById(R.id.private_msg);
        // avatar
        avatarView = headerView.findViewById(R.id.person_icon_img);
        avatarView.setOnClickListener(v -> openPersonMore());
        vipIcon = headerView.findViewById(R.id.iv_vip);
        // my coin
        myCoinView = headerView.findViewById(R.id.my_coin);
        myCoinView.setOnClickListener(v -> onMyCoinClick());
        myCoinValue = headerView.findViewById(R.id.my_coin_value);
        myCoinValue.setOnClickListener(v -> onMyCoinClick());
        todayCoin = headerView.findViewById(R.id.today_coin);
        todayCoin.setOnClickListener(v -> onMyCoinClick());
        tomorrowCoin = headerView.findViewById(R.id.tomorrow_coin);
        tomorrowCoin.setOnClickListener(v -> onTomorrowCoinClick());
        // cl banner
        bannerLayout = headerView.findViewById(R.id.cl_banner);
        bannerSlideShowView = (BannerSlideShowView) headerView.findViewById(R.id.person_slide_show_view);

        checkInLayout = headerView.findViewById(R.id.check_in_layout);
        checkInDay = headerView.findViewById(R.id.check_in_day);
        checkInTomorrowCoin = headerView.findViewById(R.id.check_in_tomorrow_coin);
        checkInTomorrowCoin.setOnClickListener(v -> onCheckInTomorrowClick());
        checkInRecyclerView = headerView.findViewById(R.id.check_in_recycler_view);
        handCheckInTip = headerView.findViewById(R.id.hand_check_in_tip);
        handCheckInTipTop = headerView.findViewById(R.id.hand_check_in_tip_top);
        handCheckInButton = headerView.findViewById(R.id.hand_check_in_btn);
        // The lambda reads the checkin field when the button is tapped, not when it is wired, so
        // it uses the model from the latest updateCheckIn.
        handCheckInButton.setOnClickListener(v -> tryAutoCheckIn(checkin, false));
        checkInTipCheckBox = headerView.findViewById(R.id.check_in_tip_check_box);
        // hour task
        hourTaskCoin = headerView.findViewById(R.id.hour_task_coin);
        hourTaskCoin.setOnClickListener(v -> onHourTaskClick(hourTaskCoin));
        hourTaskCountDown = headerView.findViewById(R.id.hour_task_count_down);
        hourTaskCountDown.setOnClickListener(v -> onHourTaskClick(hourTaskCoin));
        hourTaskRoot = headerView.findViewById(R.id.hour_task_root);
        hourTaskShimmer = headerView.findViewById(R.id.hour_task_shimmer);
        tomorrowCoinShimmer = headerView.findViewById(R.id.tomorrow_coin_shimmer);
        tomorrowCoinShimmerBg = headerView.findViewById(R.id.tomorrow_coin_shimmer_bg);
        // lottie
        coinRobberyAnimation = headerView.findViewById(R.id.iv_coin_robbery);
        // bubbles
        if (bubbleEnabled) {
            bubbleView1 = headerView.findViewById(R.id.ll_bubble_1);
            bubbleView2 = headerView.findViewById(R.id.ll_bubble_2);
            bubbleView3 = headerView.findViewById(R.id.ll_bubble_3);
        }
        // my coin title
        myCoinTitle = headerView.findViewById(R.id.my_coin_title);
        myCoinTitle.setOnClickListener(v -> onMyCoinClick());

        // ka withdraw guide
        kaWithdrawGuideLayout = headerView.findViewById(R.id.ka_withdraw_guide_layout);
        // Any failure while fetching the activity id, such as a missing model or guide, is
        // swallowed and reported as id 0. The tap then opens withdraw exactly as a coin tap does.
        kaWithdrawGuideLayout.setOnClickListener(v -> {
            int actId = 0;
            try {
                actId = CoinTaskManager.getInstance().getCoinTasksModel().getKaWithdrawGuide().getActId();
            } catch (Exception e) {
            }
            ReportUtil.reportKaWithdrawGuide(ReportInfo.newInstance().setAction("30").setId(String.valueOf(actId)));
            onMyCoinClick();
        });
        kaWithdrawGuideText = headerView.findViewById(R.id.ka_withdraw_guide_text);
        kaWithdrawGuideShimmer = headerView.findViewById(R.id.ka_withdraw_guide_shimmer);
        kaWithdrawGuideShimmerBg = headerView.findViewById(R.id.ka_withdraw_guide_shimmer_bg);

        headerView.findViewById(R.id.layout_coin_robbery).setOnClickListener(v -> onCoinRobberyClick());

        // 控制banner样式
        bannerStyle = AbTestManager.getInstance().getPersonBannerStyle();
    }

    /**
     * Builds the task list with its embedded ad and treasure-box items, and registers the
     * hour-task countdown. It also styles the header text, restores the reminder switch and its
     * calendar entry, and, for the RecyclerView banner style, inflates and decorates the banner
     * list.
     */
    @Override
    protected void initView(View rootView) {
        // Arms the hour-task guide so the first onCoinTasksLoaded after the view is built can show
        // it.
        pendingTaskGuide = true;

        // initAccount creates presenter and accountPresenter, which the adapter callbacks and the
        // later lifecycle methods use.
        initAccount();
        mLayoutPersonContent.setLayoutManager(new LinearLayoutManager(rootView.getContext()));
        // Two menu-ad slots and a treasure-box card, inflated with attachToRoot false so the
        // adapter can place them. Their heights are later set by loadAds and refreshTreasureBox.
        adContainers[0] = (FrameLayout) LayoutInflater.from(rootView.getContext()).inflate(R.layout.item_person_qtt_ad_container, (ViewGroup)rootView, false);
        adContainers[1] = (FrameLayout) LayoutInflater.from(rootView.getContext()).inflate(R.layout.item_person_qtt_ad_container, (ViewGroup)rootView, false);
        treasureBoxViews[0] = LayoutInflater.from(rootView.getContext()).inflate(R.layout.item_treasure_box, (ViewGroup)rootView, false);
        bxmAdContainers[0] = null;
        // The adapter calls back when its embedded items need data: menu and CPC ads through
        // loadAds, the treasure box through a task query, and the native ad through loadBxmAd.
        taskAdapter = new CoinTaskAdapter(headerView, adContainers, treasureBoxViews, bxmAdContainers, new CoinTaskAdapter.OnItemNewListener() {
            @Override
            public void onLoadAds() {
                loadAds();
            }

            @Override
            public void onLoadTreasureBox() {
                setHeartEnabled(false);
            }

            @Override
            public void onLoadBxmAd() {
                loadBxmAd();
            }
        });
        taskAdapter.setOnTaskClickListener(task -> handleTaskClick(((CoinTaskView) task)));
        mLayoutPersonContent.setAdapter(taskAdapter);

        // Horizontal check-in strip. The SlideInLeftAnimator with a 400 ms add duration animates
        // the ad menus inserted with notifyItemRangeInserted at the end of the collapse in
        // updateCheckIn.
        checkInRecyclerView.setLayoutManager(new CrashCatchLinearManager(rootView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        SlideInLeftAnimator animator = new SlideInLeftAnimator(new AccelerateDecelerateInterpolator());
        animator.setAddDuration(400);
        checkInRecyclerView.setItemAnimator(animator);
        // The header switch reports with task id 58 and from value 0. The dialog switch and
        // reward-dialog switch use id 72 with their own from values.
        checkInTipCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                onToggleChanged("58", compoundButton, isChecked, "0");
            }
        });
        // onTick writes the formatted remaining time into the countdown label, and onFinish
        // switches the entry to its claimable look through showHourTaskCountDown.
        if (countDownListener == null) {
            countDownListener = new HourTaskManager.CountDownListener() {
                @Override
                public void onTick(long time) {
                    if (hourTaskCountDown == null) {
                        return;
                    }
                    hourTaskCountDown.setText(DateAndTimeUtils.getInstance().formatCountDown(time));
                }

                @Override
                public void onFinish() {
                    showHourTaskCountDown();
                }
            };
        }
        CoinTaskManager.getInstance().getHourTaskManager().addCountDownListener(countDownListener);

        // Built once per fragment instance. The same typeface is later passed to the check-in
        // adapter, the treasure-box coin label and the check-in dialog.
        if (typeface == null) {
            typeface = Typeface.createFromAsset(ContextUtil.getContext().getAssets(), "");
            if (typeface != null) {
                // 我的推币，今日推币，一小时限时任务金币
                myCoinView.setTypeface(typeface);
                myCoinValue.setTypeface(typeface);
                todayCoin.setTypeface(typeface);
                hourTaskCoin.setTypeface(typeface);
            }
        }

        // setLetterSpacing exists only from API 21, so older devices narrow the hour-task coin
        // digits with a 0.8 horizontal text scale instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            hourTaskCoin.setLetterSpacing(-0.07f);
        } else {
            hourTaskCoin.setTextScaleX(0.8f);
        }

        // Adds the status-bar height as top padding so that both header variants start below the
        // status bar.
        loginLayout.setPadding(loginLayout.getPaddingLeft(), StatusBarUtil.getStatusBarHeight(), loginLayout.getPaddingRight(), loginLayout.getPaddingBottom());
        unLoginLayout.setPadding(unLoginLayout.getPaddingLeft(), StatusBarUtil.getStatusBarHeight(), unLoginLayout.getPaddingRight(), unLoginLayout.getPaddingBottom());

        // The switch is shown on only when logged in with the remind flag set. In that case the
        // calendar entry is rewritten silently, with needToast false, each time the view is
        // created.
        checkInTipCheckBox.setCheckedImmediatelyWithoutCallback(AccountUtil.getInstance().isLogin() && SpUtil.getBoolean(AccountSPKey.getCheckInRemindKey(), false));
        if (AccountUtil.getInstance().isLogin() && SpUtil.getBoolean(AccountSPKey.getCheckInRemindKey(), false)) {
            addCalendarEvent(false, "");
        }

        // Posted so it runs after the view is attached and laid out. The button gets a
        // pressed/default StateListDrawable built from two shadow drawables with a 25 dp radius
        // and a 5 dp shadow.
        unLoginLayout.post(() -> {
            if (unLoginButton == null) {
                return;
            }
            StateListDrawable bgDraw = null;

            ShadowDrawable shadowDrawable1 = new ShadowDrawable.Builder()
                    .setBgColor(new int[]{Color.parseColor(""), Color.parseColor("")})
                    .setShapeRadius(ScreenUtil.dp2px(25))
                    .setShadowColor(Color.parseColor(""))
                    .setShadowRadius(ScreenUtil.dp2px(5))
                    .setOffsetX(ScreenUtil.dp2px(0))
                    .setOffsetY(ScreenUtil.dp2px(1))
                    .builder();


            ShadowDrawable shadowDrawable2 = new ShadowDrawable.Builder()
                    .setBgColor(new int[]{Color.parseColor(""), Color.parseColor("")})
                    .setShapeRadius(ScreenUtil.dp2px(25))
                    .setShadowColor(Color.parseColor(""))
                    .setShadowRadius(ScreenUtil.dp2px(5))
                    .setOffsetX(ScreenUtil.dp2px(0))
                    .setOffsetY(ScreenUtil.dp2px(1))
                    .builder();
            bgDraw = new StateListDrawable();
            // The pressed state is added before the wildcard because StateListDrawable uses the
            // first matching entry, and WILD_CARD matches every state.
            bgDraw.addState(new int[]{android.R.attr.state_pressed}, shadowDrawable2);
            bgDraw.addState(StateSet.WILD_CARD, shadowDrawable1);

            unLoginButton.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            unLoginButton.setBackgroundDrawable(bgDraw);
        });
        setupScrollListener();
        // The icon is set only when both the icon and the target URL are configured. The click
        // handler is wired either way, and openMessageEntry falls back to the built-in message
        // page when the URL is empty.
        String privateMessageImageUrl = AbTestManager.getInstance().getPrivateMessageIcon();
        final String privateMessageUrl = AbTestManager.getInstance().getPrivateMessageUrl();
        if (!TextUtils.isEmpty(privateMessageImageUrl) && !TextUtils.isEmpty(privateMessageUrl)) {
            privateMsgImage.setImageURI(privateMessageImageUrl);
        }

        privateMsgImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMessageEntry(privateMessageUrl);
            }
        });

        // Inflated only for the RecyclerView style and only while the field is null, since a
        // ViewStub can be inflated a single time.
        if (bannerStyle == STYLE_BANNER_REC && bannerRecyclerView == null) {
            bannerRecyclerView = (RecyclerView) ((ViewStub)bannerLayout.findViewById(R.id.banner_recycler_view_stub)).inflate();
            bannerRecyclerView.setLayoutManager(new LinearLayoutManager(rootView.getContext(), LinearLayoutManager.HORIZONTAL, false));

            bannerAdapter = new Style1BannerAdapter();
            bannerRecyclerView.setAdapter(bannerAdapter);
            // Outer items get 10 dp on their outer edge and 4 dp between items. With three
            // banners, position 0 gets (10,0,4,0), position 1 gets (4,0,4,0) and position 2 gets
            // (4,0,10,0); a single banner matches position 0 first and gets (10,0,4,0).
            bannerRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                private int edgeOffset = ScreenUtil.dp2px(10);
                private int innerOffset = ScreenUtil.dp2px(4);

                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    int pos = parent.getChildAdapterPosition(view);
                    if (pos == 0) {
                        outRect.set(edgeOffset, 0, innerOffset, 0);
                    } else if (pos == parent.getAdapter().getItemCount() - 1) {
                        outRect.set(innerOffset, 0, edgeOffset, 0);
                    } else {
                        outRect.set(innerOffset, 0, innerOffset, 0);
                    }
                }
            });
            bannerAdapter.setItemClickListener(new Style1BannerAdapter.ItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    onBannerClick(position);
                }
            });
        }
    }

    /**
     * Shared handler for the header switch and the dialog switches. When not logged in, the header
     * switch is forced off without a callback. Turning it on persists the flag and starts the
     * calendar write in addCalendarEvent, which reports and toasts. Turning it off persists false,
     * resets the header switch and reports action 0 with result 0.
     */
    @Override
    protected void onToggleChanged(String taskId, CompoundButton view, boolean isChecked, String from) {
        if (TextUtils.isEmpty(taskId) || view == null) {
            return;
        }
        boolean isLogin = requireLogin(taskId);
        if (!isLogin) {
            if (checkInTipCheckBox != null) {
                checkInTipCheckBox.setCheckedImmediatelyWithoutCallback(false);
            }
            return;
        }
        SpUtil.putBoolean(AccountSPKey.getCheckInRemindKey(), isChecked);
        if (isChecked) {
            addCalendarEvent(true, from);
        } else {
            if (checkInTipCheckBox != null) {
                checkInTipCheckBox.setCheckedImmediatelyWithoutCallback(false);
            }
            ReportUtil.reportCheckInRemind(ReportInfo.newInstance().setAction("0").setFrom(from).setResult("0"));
        }
    }

    /**
     * View.setOnScrollChangeListener requires API 23, so older devices skip it; updateCoinInfo
     * compensates there by always setting the counter.
     */
    private void setupScrollListener() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || mLayoutPersonContent == null) {
            return;
        }
        mLayoutPersonContent.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (myCoinView == null) {
                    return;
                }

                // getGlobalVisibleRect returns false when no part of the counter is on screen.
                // Going from shown to hidden clears the flag, and going back sets it and replays
                // the total, for example 1200. A total of 0 or less leaves the number unchanged.
                boolean visible = myCoinView.getGlobalVisibleRect(new Rect());
                if (visible) {
                    if (coinVisibleFlag) {
                        return;
                    } else {
                        coinVisibleFlag = true;
                    }
                    int coinCount = CoinTaskManager.getInstance().getTotalCoin();
                    if (coinCount <= 0) {
                        return;
                    }
                    myCoinView.setNumber(coinCount);
                } else {
                    coinVisibleFlag = false;
                }
            }
        });
    }

    /**
     * The check-in adapter's item style comes from getCheckInItemStyle() == 1. The bubble manager
     * is built only under bubbleEnabled, matching initHeader, and the later bubble calls check the
     * same flag. The method ends by requesting task rewards, loading ads and preloading a rewarded
     * ad.
     */
    @Override
    protected void initAdapter() {
        checkInAdapter = new Style1CheckInAdapter(typeface, AbTestManager.getInstance().getCheckInItemStyle() == 1);
        checkInAdapter.setItemClickListener(new CheckinAdapter.ItemClickListener() {
            @Override
            public void onDayClick(Checkin checkin, DayCoin coin, int position) {
                onCheckInClick2(checkin, coin, position, false);
            }

            @Override
            public void onAdMenuClick(AdMenu menu) {
                onMenuClick(menu);
            }
        });
        checkInRecyclerView.setAdapter(checkInAdapter);

        if (bubbleEnabled) {
            bubbleManager = new CoinBubbleManager();
            bubbleManager.setCoinBubbleViews(mActivityRef.get(), bubbleView1, bubbleView2, bubbleView3);
            int imageSize = ScreenUtil.dp2px(62);
            bubbleView1.changeBubbleSize(imageSize, imageSize);
            bubbleView2.changeBubbleSize(imageSize, imageSize);
            bubbleView3.changeBubbleSize(imageSize, imageSize);

            bubbleManager.setOnBubbleTaskListener(new OnBubbleTaskListener() {
                @Override
                public void onFinish(boolean isH5Task, int coin, Bubble bubble) {
                    if (isActivityUnavailable()) {
                        return;
                    }
                    // 上报strategy
                    CoinTaskManager.getInstance().reportBubbleTask(bubble.getTaskId(), bubble.getTaskKey(), bubble.getId(), coin);
                    // 刷新金币信息
                    updateCoinInfo();
                }

                @Override
                public void onAllBubbleTaskDone() {

                }

                @Override
                public void onStartShowBubble() {

                }
            });
        }

        presenter.reportTaskReward();
        // 获取cpc广告数据
        loadAds();
        // 获取激励广告
        ReAdManager.getInstance().preload();
    }

    /**
     * Restores the cached member profile, builds the account view whose callbacks persist and
     * display fresh profiles, and creates both presenters. For a logged-in user it shows the
     * logged-in header at once with an empty MemberInfo, before any network result arrives.
     */
    private void initAccount() {
        String memberCache = SpUtil.getString("key_member_info", "");
        if (!TextUtils.isEmpty(memberCache)) {
            memberInfo = JSONUtils.toObj(memberCache, MemberInfo.class);
        }
        fragmentRef = new SoftReference<>(this);
        // The success callbacks share one pattern. Each returns early when the fragment reference
        // is gone, the app context is null or the result is null, then caches the profile under
        // key_member_info and, unless detached, refreshes the header and banner.
        accountView = new AccountViewWrapper(this) {
            @Override
            public void getGuestMemberInfoSuccess(MemberInfo memberInfo) {
                super.getMemberInfoSuccess(memberInfo);
                if (fragmentRef == null || fragmentRef.get() == null) {
                    return;
                }
                Context context = ContextUtil.getContext();
                if (context == null) {
                    return;
                }
                if (memberInfo == null) return;
                PersonFragment.this.memberInfo = memberInfo;
                //缓存user信息
                SpUtil.putObject("key_member_info", PersonFragment.this.memberInfo);
                if (PersonFragment.this.getContext() != null) {
                    // Copies the previous logged-in member name into the new user model; an old
                    // model that is not a login user contributes an empty name.
                    UserModel oldUserModel = AccountUtil.getInstance().getUserModel();
                    String loginMemberName = "";
                    if (AccountUtil.getInstance().isLoginUser(oldUserModel)) {
                        loginMemberName = oldUserModel.getMemberName();
                    }
                    UserModel newUser = PersonFragment.this.memberInfo.getUserModel();
                    newUser.setLoginUserName(loginMemberName);
                    AccountUtil.getInstance().saveGuestUserModel(newUser);
                }
                if (PersonFragment.this.isDetached()) {
                    return;
                }
                refreshUserInfo();
                updateBanner(PersonFragment.this.memberInfo.getLoopPic());
            }

            @Override
            public void getGuestMemberInfoFailed(final int code, final String message) {
                super.getMemberInfoFailed(code, message);
                if (fragmentRef == null || fragmentRef.get() == null) {
                    return;
                }

            }

            @Override
            public void getMemberInfoSuccess(MemberInfo memberInfo) {
                super.getMemberInfoSuccess(memberInfo);
                if (fragmentRef == null || fragmentRef.get() == null) {
                    return;
                }
                Context context = ContextUtil.getContext();
                if (context == null) {
                    return;
                }
                if (memberInfo == null) return;
                PersonFragment.this.memberInfo = memberInfo;
                //缓存user信息
                SpUtil.putObject("key_member_info", PersonFragment.this.memberInfo);
                if (PersonFragment.this.getContext() != null) {
                    UserModel oldUserModel = AccountUtil.getInstance().getUserModel();
                    String loginMemberName = "";
                    if (AccountUtil.getInstance().isLoginUser(oldUserModel)) {
                        loginMemberName = oldUserModel.getMemberName();
                    }
                    UserModel newUser = PersonFragment.this.memberInfo.getUserModel();
                    newUser.setLoginUserName(loginMemberName);
                    AccountUtil.getInstance().saveUserModel(newUser);
                }

                if (PersonFragment.this.isDetached()) {
                    return;
                }
                refreshUserInfo();
                updateBanner(PersonFragment.this.memberInfo.getLoopPic());
            }

            @Override
            public void getMemberInfoFailed(final int code, final String message) {
                super.getMemberInfoFailed(code, message);
                if (fragmentRef == null || fragmentRef.get() == null) {
                    return;
                }
            }

            // Unlike the two member callbacks, guest info saves no user model; it only caches and
            // displays the profile.
            @Override
            public void getGuestInfoSuccess(MemberInfo memberInfo) {
                super.getGuestInfoSuccess(memberInfo);
                if (fragmentRef == null || fragmentRef.get() == null) {
                    return;
                }
                Context context = ContextUtil.getContext();
                if (context == null) {
                    return;
                }
                if (memberInfo == null) return;
                PersonFragment.this.memberInfo = memberInfo;
                //缓存user信息
                SpUtil.putObject("key_member_info", PersonFragment.this.memberInfo);

                if (PersonFragment.this.isDetached()) {
                    return;
                }
                refreshUserInfo();
                updateBanner(PersonFragment.this.memberInfo.getLoopPic());
            }

            @Override
            public void getGuestInfoFailed(final int code, final String message) {
                super.getGuestInfoFailed(code, message);
                if (fragmentRef == null || fragmentRef.get() == null) {
                    return;
                }

            }

            // A pet bubble appears only while the person tab is the selected bottom tab.
            @Override
            public void getPetInfoSuccess(PetInfo petInfo) {
                super.getPetInfoSuccess(petInfo);
                if (fragmentRef == null || fragmentRef.get() == null) {
                    return;
                }
                if (PersonFragment.this.isDetached()) {
                    return;
                }
                if (petInfo == null) {
                    return;
                }
                if (BottomTabManager.getInstance().isTab("person")) {
                    PetBubbleManager.getInstance().showPetBubble(mActivityRef.get(), petInfo);
                }
            }

            @Override
            public void getPetInfoFailed(int code, String message) {
                super.getPetInfoFailed(code, message);
            }
        };
        accountPresenter = new AccountPresenter(accountView);
        presenter = new CoinTaskPresenter(this);

        // Users who are not login users keep the cached profile, or none at all, until
        // refreshAccountState requests one.
        UserModel userModel = AccountUtil.getInstance().getUserModel();
        if (!AccountUtil.getInstance().isLoginUser(userModel)) {
            return;
        }
        memberInfo = new MemberInfo();
        refreshUserInfo();
        InnoSecureUtils.getSign(getContext());
    }

    /**
     * Ads load only for logged-in users. The top CPC container shows or hides through
     * menusAdListener, while the two list slots collapse to height 0 on failure and return to
     * WRAP_CONTENT on success.
     */
    private void loadAds() {
        if (!AccountUtil.getInstance().isLogin()) {
            return;
        }

        // forceRefreshAd is passed once and then reset, so only the next load after it is set
        // forces a refresh.
        AdManager2.getInstance().loadCpcAd(adContainer, forceRefreshAd, menusAdListener);
        if (forceRefreshAd) {
            forceRefreshAd = false;
        }

        AdManager2.getInstance().loadMenusAd(adContainers[0], AdConstants.AdPlot.TASK_TIME_LIMIT, 1, new OnMenusAdListener() {
            @Override
            public void onAdFailed() {
                setViewHeight(adContainers[0], false);
            }

            @Override
            public void onAdLoaded() {
                setViewHeight(adContainers[0], true);
            }
        });

        AdManager2.getInstance().loadMenusAd(adContainers[1], AdConstants.AdPlot.TASK_WELFARE, 10, new OnMenusAdListener() {
            @Override
            public void onAdFailed() {
                setViewHeight(adContainers[1], false);
            }

            @Override
            public void onAdLoaded() {
                setViewHeight(adContainers[1], true);
            }
        });

    }

    /**
     * Fills the treasure-box card from a round of three tasks. It counts finished tasks, wires the
     * open, change and countdown actions, and shows either the progress or the open button. It
     * binds the task views, reports duration tasks that have reached the threshold, and loads feed
     * ads into the third slot. needAd and roundChanged choose how that slot's ad loads, while
     * isInviteCodeApplied reloads both of its variants.
     */
    private void refreshTreasureBox(TreasureBoxTasksResponse.Data data, boolean needAd, boolean roundChanged, boolean isInviteCodeApplied) {
        if (treasureBoxViews[0] == null) {
            return;
        }

        // The card collapses to height 0 for missing data, any task count other than three, or a
        // finished last round (no rounds remaining and status 3 or more). The get(0), get(1) and
        // get(2) calls below depend on this size check.
        if (data == null || data.getInfo() == null || data.getTaskList() == null || data.getTaskList().size() != 3 || (data.getInfo().getRoundRemain() == 0 && data.getInfo().getStatus() >= 3)) {
            treasureBoxViews[0].getLayoutParams().height = 0;
            return;
        } else {
            treasureBoxViews[0].getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        // Reset before counting. Tasks finished as true, false, true give treasureFinishCount 2
        // and a comma-joined id string for the exposure report at the end.
        treasureFinishCount = 0;
        StringBuilder taskIdBuilder = new StringBuilder();
        for (CoinTask task : data.getTaskList()) {
            if (task.isFinish()) {
                treasureFinishCount++;
            }
            if (taskIdBuilder.length() != 0) {
                taskIdBuilder.append(",");
            }
            taskIdBuilder.append(task.getTaskId());
        }

        SimpleDraweeView treasureBoxImage = treasureBoxViews[0].findViewById(R.id.treasure_box_image);
        treasureBoxImage.setImageURI("http://static.example/image/2020/11/26/5fbf1cf3adc49.png");
        // After login the image opens the box only when all three tasks are finished and shows a
        // toast otherwise; the tap is reported in both cases.
        treasureBoxImage.setOnClickListener(v -> {
            if (requireLogin("97")) {
                if (treasureFinishCount == 3) {
                    QkdApi.getTaskApi().openTreasureBox();
                } else {
                    ToastUtil.showToast("完成3个任务才能开启宝箱哦~");
                }
                ReportUtil.reportTreasureBox(ReportInfo.newInstance().setAction("1"));
            }
        });

        treasureBoxViews[0].findViewById(R.id.change).setOnClickListener(v -> {
            if (requireLogin("97")) {
                QkdApi.getTaskApi().changeTreasureBoxTasks();
                ReportUtil.reportTreasureBox(ReportInfo.newInstance().setAction("3"));
            }
        });

        TextView treasureBoxCoin = treasureBoxViews[0].findViewById(R.id.treasure_box_coin);
        if (typeface != null) {
            treasureBoxCoin.setTypeface(typeface);
        }
        treasureBoxCoin.setText(String.valueOf(data.getInfo().getCoin()));
        TreasureBoxCountdownTextView treasureBoxCountdownTextView = treasureBoxViews[0].findViewById(R.id.treasure_box_countdown);
        // When the round countdown ends, the listener asks for a fresh round, but only for a
        // logged-in user.
        treasureBoxCountdownTextView.setCountdownListener(() -> {
            if (requireLogin("97")) {
                QkdApi.getTaskApi().refreshTreasureBoxRound();
            }
        });
        treasureBoxCountdownTextView.setDuration(data.getInfo().getCountDown(), 0);
        ImageView btnOpen = treasureBoxViews[0].findViewById(R.id.open);
        btnOpen.setOnClickListener(v -> {
            if (requireLogin("97")) {
                QkdApi.getTaskApi().openTreasureBox();
                ReportUtil.reportTreasureBox(ReportInfo.newInstance().setAction("2"));
            }
        });
        ProgressBar progressBar = treasureBoxViews[0].findViewById(R.id.progressBar);
        // The progress bar shows the finished count. At 3/3 the bar and its n/3 text are hidden
        // and the open button appears instead.
        progressBar.setProgress(treasureFinishCount);
        TextView progressText = treasureBoxViews[0].findViewById(R.id.progressBar_tip);
        progressText.setText(treasureFinishCount + "/3");
        btnOpen.setVisibility(treasureFinishCount == 3 ? View.VISIBLE : View.GONE);
        progressBar.setVisibility(treasureFinishCount == 3 ? View.GONE : View.VISIBLE);
        progressText.setVisibility(treasureFinishCount == 3 ? View.GONE : View.VISIBLE);
        CoinTaskView coinTaskView1 = treasureBoxViews[0].findViewById(R.id.treasure_box_task_1);
        CoinTaskView coinTaskView2 = treasureBoxViews[0].findViewById(R.id.treasure_box_task_2);
        FrameLayout task3 = treasureBoxViews[0].findViewById(R.id.treasure_box_task_3);
        View task3Shader = treasureBoxViews[0].findViewById(R.id.treasure_box_task_3_cover);
        // The cover over the third task appears for logged-out users; tapping it goes through
        // checkLogin with the third task's id kept as its tag.
        task3Shader.setVisibility(AccountUtil.getInstance().isLogin() ? View.GONE : View.VISIBLE);
        task3Shader.setTag(data.getTaskList().get(2).getTaskId());
        task3Shader.setOnClickListener(v -> checkLogin("97", (String) v.getTag()));

        coinTaskView1.setTask(data.getTaskList().get(0));


        coinTaskView2.setTask(data.getTaskList().get(1));
        // The third task is stored as its container's tag, which updateTaskView and the
        // round-change branch below read back.
        task3.setTag(data.getTaskList().get(2));
        // Duration tasks are tracked in two steps. The first tap stores the current cumulative
        // play duration as a baseline and opens the task page, and later taps compare against it.
        // For baseline 120000, current 420000 and threshold 300000, the difference 300000 reaches
        // the threshold, so the baseline is removed and completion is reported. Below the
        // threshold the page opens again.
        coinTaskView1.setOnClickListener(v -> {
            CoinTask task = ((CoinTaskView) v).getTask();
            if (task == null) {
                return;
            }
            boolean isLogin = checkLogin("97", task.getTaskId());
            if (!isLogin) {
                return;
            }
            ReportUtil.reportTreasureBox(ReportInfo.newInstance().setAction("4").setTaskId(task.getTaskId()));
            // 10001 measures regular video duration under its own key, and 10002 measures
            // small-video duration under a separate key, so the two tasks never share a baseline.
            switch (task.getTaskId()) {
                case "10001":
                    if (task.getStatus() == 1) {
                        long playDurationCoin3 = PlayDurationManager.getInstance().getVideoPlayDuration();
                        //是否为第一次
                        if (!SpUtil.contains(AccountSPKey.getVideoTaskStartDurationKey())) {
                            //缓存播放时长
                            SpUtil.putLong(AccountSPKey.getVideoTaskStartDurationKey(), playDurationCoin3);
                            RouterUtil.openSpecifiedPage(getActivity(), Uri.parse(task.getJumpUrl()));
                        } else {
                            if (playDurationCoin3 - SpUtil.getLong(AccountSPKey.getVideoTaskStartDurationKey(), 0L) >= taskTimeThreshold) {
                                //达到阈值，上报完成
                                SpUtil.remove(AccountSPKey.getVideoTaskStartDurationKey());
                                presenter.applyInviteCode(task.getTaskId());
                            } else {
                                RouterUtil.openSpecifiedPage(getActivity(), Uri.parse(task.getJumpUrl()));
                            }
                        }
                    }
                    break;
                case "10002":
                    if (task.getStatus() == 1) {
                        long playDurationCoin5 = PlayDurationManager.getInstance().getSmallVideoPlayDuration();
                        //是否为第一次
                        if (!SpUtil.contains(AccountSPKey.getSmallVideoTaskStartDurationKey())) {
                            //缓存播放时长
                            SpUtil.putLong(AccountSPKey.getSmallVideoTaskStartDurationKey(), playDurationCoin5);
                            RouterUtil.openSpecifiedPage(getActivity(), Uri.parse(task.getJumpUrl()));
                        } else {
                            if (playDurationCoin5 - SpUtil.getLong(AccountSPKey.getSmallVideoTaskStartDurationKey(), 0L) >= taskTimeThreshold) {
                                //达到阈值，上报完成
                                SpUtil.remove(AccountSPKey.getSmallVideoTaskStartDurationKey());
                                presenter.applyInviteCode(task.getTaskId());
                            } else {
                                RouterUtil.openSpecifiedPage(getActivity(), Uri.parse(task.getJumpUrl()));
                            }
                        }
                    }
                    break;
            }
        });
        // 本地时长达到阈值后自动领取
        if (AccountUtil.getInstance().isLogin()) {
            // Same threshold check without a tap. When the card refreshes for a logged-in user and
            // the first task already has a baseline, completion is reported automatically; only
            // the first slot is checked this way.
            CoinTask task = data.getTaskList().get(0);
            switch (task.getTaskId()) {
                case "10001":
                    if (task.getStatus() == 1) {
                        if (SpUtil.contains(AccountSPKey.getVideoTaskStartDurationKey())) {
                            long originD = SpUtil.getLong(AccountSPKey.getVideoTaskStartDurationKey(), 0L);
                            long durationCoin4 = PlayDurationManager.getInstance().getVideoPlayDuration();
                            if (durationCoin4 - originD >= taskTimeThreshold) {
                                SpUtil.remove(AccountSPKey.getVideoTaskStartDurationKey());
                                presenter.applyInviteCode(task.getTaskId());
                            }
                        }

                    }
                    break;
                case "10002":
                    if (task.getStatus() == 1) {
                        if (SpUtil.contains(AccountSPKey.getSmallVideoTaskStartDurationKey())) {
                            long originD = SpUtil.getLong(AccountSPKey.getSmallVideoTaskStartDurationKey(), 0L);
                            long durationCoin4 = PlayDurationManager.getInstance().getSmallVideoPlayDuration();
                            if (durationCoin4 - originD >= taskTimeThreshold) {
                                SpUtil.remove(AccountSPKey.getSmallVideoTaskStartDurationKey());
                                presenter.applyInviteCode(task.getTaskId());
                            }
                        }

                    }
                    break;
            }
        }
        // Second slot: tasks 10003 and 10004 open their jump page while status is 1, and task
        // 10005 shows a rewarded video that reports completion on success.
        coinTaskView2.setOnClickListener(v -> {
            CoinTask task = ((CoinTaskView) v).getTask();
            if (task == null) {
                return;
            }
            boolean isLogin = checkLogin("97", task.getTaskId());
            if (!isLogin) {
                return;
            }
            ReportUtil.reportTreasureBox(ReportInfo.newInstance().setAction("4").setTaskId(task.getTaskId()));
            switch (task.getTaskId()) {
                case "10003":
                case "10004":
                    if (task.getStatus() == 1) {
                        RouterUtil.openSpecifiedPage(getActivity(), Uri.parse(task.getJumpUrl()));
                    }
                    break;
                case "10005":
                    if (task.getStatus() == 1) {
                        showTaskAd(task.getTaskId());
                    }
                    break;
            }
        });
        // After a completion was reported, both third-slot variants 10006 and 10007 load with ads
        // and the top flag. On a round change, the variant other than the tagged task loads first
        // and the tagged task is then refreshed with showTop true. Otherwise only the tagged task
        // is refreshed.
        if (isInviteCodeApplied) {
            loadTaskAd(task3, true, true, false, "10006");
            loadTaskAd(task3, true, true, false, "10007");
        } else {
            if (roundChanged) {
                boolean showTop = false;
                if (TextUtils.equals(((CoinTask) task3.getTag()).getTaskId(), "10006")) {
                    loadTaskAd(task3, true, true, false, "10007");
                } else {
                    loadTaskAd(task3, true, true, false, "10006");
                }
                showTop = true;
                updateTaskView(task3, needAd, showTop);
            } else {
                updateTaskView(task3, needAd, false);
            }
        }

        // Exposure report for the whole card, carrying the comma-joined ids of all three tasks.
        ReportUtil.reportTreasureBox(ReportInfo.newInstance().setAction("0").setTaskId(taskIdBuilder.toString()));
    }

    /**
     * Reports completion only when the rewarded video's callback reports success.
     */
    private void showTaskAd(String taskId) {
        AdManager2.getInstance().showRewardVideoAd(getActivity(), taskId, success -> {
            if (success) {
                presenter.applyInviteCode(taskId);
            }
        });
    }

    private void updateTaskView(ViewGroup taskViewGroup, boolean needAd, boolean showTop) {
        CoinTask task = (CoinTask) taskViewGroup.getTag();
        loadTaskAd(taskViewGroup, needAd, showTop, task.isFinish(), task.getTaskId());
    }

    /**
     * A successful ad for a task not yet done reports completion. For isDone true the result is
     * ignored, so a finished task is not reported again by this path.
     */
    private void loadTaskAd(ViewGroup viewGroup, boolean needAd, boolean showTop, boolean isDone, String taskId) {
        AdManager2.getInstance().loadTaskFeedAd(viewGroup, taskId, needAd, isDone, showTop, success -> {
            if (isDone) {
                return;
            }
            if (success) {
                presenter.applyInviteCode(taskId);
            }
        });
    }

    /**
     * Returns when the slot already has a height, so a load starts only while the slot is
     * collapsed or not yet laid out.
     */
    private void loadBxmAd() {
        if (bxmAdContainers == null || bxmAdContainers.length == 0) {
            return;
        }
        if (bxmAdContainers[0].getHeight() > 0) {
            return;
        }
        BxmAdManager.getInstance().loadNativeAd(getActivity(), AdConstants.AdPlot.BXM_NATIVE_TASK, bxmAdContainers[0], new OnLoadAdListener() {
            @Override
            public void onLoadFailed(AdConstants.AdPlot plot, int aid) {
                setViewHeight(bxmAdContainers[0], false);
            }

            @Override
            public void onLoadSuccess(AdConstants.AdPlot plot, int aid) {
                setViewHeight(bxmAdContainers[0], true);
            }
        });
    }

    /**
     * Sets only the height field of the existing layout params, without calling requestLayout, so
     * the new height takes effect on the next layout pass.
     */
    private void setViewHeight(ViewGroup viewGroup, boolean needAd) {
        ViewGroup.LayoutParams layoutParams = viewGroup.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.height = needAd ? ViewGroup.LayoutParams.WRAP_CONTENT : 0;
        }
    }

    /**
     * Clears the collection cache and then fragmentRef, so account callbacks still in flight
     * return early. It destroys both presenters and removes the countdown listener from the
     * HourTaskManager singleton, which would otherwise keep a reference to this fragment's views.
     */
    @Override
    public void onDestroy() {
        CacheCollectListUtil.clear();
        super.onDestroy();
        if (fragmentRef != null)
            fragmentRef.clear();
        if (accountPresenter != null) {
            accountPresenter.onDestroy();
        }
        if (presenter != null) {
            presenter.onDestroy();
        }
        if (countDownListener != null) {
            CoinTaskManager.getInstance().getHourTaskManager().removeCountDownListener(countDownListener);
        }

    }

    /**
     * Once Variables.isInitialized is set, it refreshes the header and account, replays the cached
     * task model if the first load was missed, updates red dots and reports the page show. It
     * always fetches hearts, shows any pending auto-task reward and re-queries the treasure box.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (Variables.isInitialized.get()) {
            refreshUserInfo();
            refreshAccountState();

            // 缓存没有加载到，重新加载一次
            if (!coinTasksLoaded) {
                CoinTasksModel coinTasksModel = CoinTaskManager.getInstance().getCoinTasksModel();
                if (coinTasksModel != null) {
                    onCoinTasksLoaded(coinTasksModel);
                }
            }

            refreshRedDot();
            // APM
            AppApmManager.getInstance().reportPageShow(51, getClass().getSimpleName());
        }
        HeartUtil.getInstance().getHeart(getContext());
        checkPendingTask();
        setHeartEnabled(false);
    }

    /**
     * Leaving the foreground runs the same onInvisible path used when the tab is hidden.
     */
    @Override
    public void onPause() {
        super.onPause();
        onInvisible();
    }

    /**
     * Pauses the task adapter's embedded content whenever the fragment stops.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (taskAdapter != null) {
            taskAdapter.pause();
        }
    }

    /**
     * When shown, it returns early if the presenters or, with bubbles enabled, the bubble manager
     * are not built yet. It reloads ads and re-arms the task guide before the init check, so a
     * later load can still show the guide. When hidden, it clears firstShowFlag, stops banner
     * autoplay, calls onInvisible and pauses the adapter.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (presenter == null || accountPresenter == null || (bubbleEnabled && bubbleManager == null)) {
                return;
            }
            loadAds();
            // 展示点击引导
            pendingTaskGuide = true;

            if (!Variables.isInitialized.get()) {
                return;
            }

            refreshAccountState();
            presenter.reportTaskReward();
            setHeartEnabled(false);
            HeartUtil.getInstance().getHeart(getContext());
            refreshRedDot();

            if (bubbleEnabled) {
                bubbleManager.updateBubbleStatus();
            }

            // Toggling autoplay off and then on restarts the slide show's timer for a visible
            // slide banner.
            if (bannerStyle == STYLE_BANNER_SLIDE && bannerSlideShowView != null && bannerSlideShowView.getVisibility() == View.VISIBLE) {
                bannerSlideShowView.setAutoPlay(false);
                bannerSlideShowView.setAutoPlay(true);
            }


            // 获取激励广告
            ReAdManager.getInstance().preload();
        } else {
            firstShowFlag = false;
            if (bannerStyle == STYLE_BANNER_SLIDE && bannerSlideShowView != null) {
                bannerSlideShowView.setAutoPlay(false);
            }
            onInvisible();
            if (taskAdapter != null) {
                taskAdapter.pause();
            }
        }
    }

    /**
     * Shows the message dot when the shared heart model has a positive message count. Nothing here
     * clears it; openMessageEntry clears the message badges.
     */
    private void refreshRedDot() {
        HeartModel.RedSpotEntity entity = PersonRedDotManager.heartModel.getRedSpot();
        if (entity == null) {
            return;
        }
        if (entity.getMessage() > 0) { // 消息
            PersonRedDotManager.showDot(PersonRedDotManager.Action.MESSAGE);
        }
    }

    /**
     * Switches the header between the logged-out and logged-in layouts. When logged out and task
     * 5001 is absent, the prompt gets a coin icon and guide title if the login guide is enabled,
     * and a red-packet icon otherwise. When task 5001 is present and the login-coin tip flag is
     * not 1, its coin amount is shown.
     */
    private void refreshUserInfo() {
        if (unLoginLayout == null || loginLayout == null || avatarView == null ||
                memberInfo == null) {
            return;
        }

        if (loginBgImage != null) {
            // A focus point of (0.5, 1.0) keeps the bottom centre of the background visible when
            // the image is cropped.
            loginBgImage.getHierarchy().setActualImageFocusPoint(new PointF(0.5f, 1.0f));
            LoadImageUtil.loadImage(loginBgImage, ColdStartCacheManager.getInstance().getColdStartConfig().getTaskTopBg());
        }

        boolean isLogin = AccountUtil.getInstance().isLogin();
        if (!isLogin) {
            unLoginLayout.setVisibility(View.VISIBLE);
            loginLayout.setVisibility(View.GONE);
            CoinTask kaLoginTask = CoinTaskManager.getInstance().getCoinTask("5001");
            if (kaLoginTask == null) {
                if (AbTestManager.getInstance().getLoginGuide().getIsEnable()) {
                    loginTelImage.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_person_coin, 0, 0, 0);
                    loginTelImage.setText(AbTestManager.getInstance().getLoginGuide().getLoginTitle());
                } else {
                    loginTelImage.setCompoundDrawablesWithIntrinsicBounds(R.drawable.login_red_packet, 0, 0, 0);
                }
                return;
            }
            if (AbTestManager.getInstance().getLoginCoinTip().getIsEnable() != 1) {
                updateLoginCoin(CoinTaskManager.getInstance().getCoinTask("5001"));
            }
            return;
        } else {
            // Logged-in branch: the avatar border and badge reflect active VIP, expired VIP or no
            // VIP. Only this branch reaches the avatar and title lines below, because both
            // logged-out paths return first.
            loginLayout.setVisibility(View.VISIBLE);
            unLoginLayout.setVisibility(View.GONE);

            // vip标识
            if (CoinTaskManager.getInstance().isVip()) {
                avatarView.setBorderColor(ResourcesUtils.getColor(R.color.color_efd8a0));
                vipIcon.setVisibility(View.VISIBLE);
                LoadImageUtil.loadImage(vipIcon, ColdStartCacheManager.getInstance().getColdStartConfig().getIconHeaderVip());
            } else if (CoinTaskManager.getInstance().isVipExpired()) {
                avatarView.setBorderColor(ResourcesUtils.getColor(R.color.color_e6e6e6));
                vipIcon.setVisibility(View.VISIBLE);
                LoadImageUtil.loadImage(vipIcon, ColdStartCacheManager.getInstance().getColdStartConfig().getIconHeaderVipDisable());
            } else {
                avatarView.setBorderColor(ResourcesUtils.getColor(R.color.color_e6e6e6));
                vipIcon.setVisibility(View.GONE);
            }
        }

        avatarView.setAvatarUrl(memberInfo.getAvatar());
        // 只有游客登录才显示提现文案
        if (AccountUtil.getInstance().isGuest()) {
            myCoinTitle.setText("登录后立即提现");
        } else {
            myCoinTitle.setText("");
        }
    }

    /**
     * Opens the person-more page and reports menu key 1.
     */
    private void openPersonMore() {
        Router.build("qkan://app/person_more").go(mContext);
        ReportUtil.reportPersonMenu(ReportInfo.newInstance().setMenuKey("1"));
    }

    /**
     * 隐藏登录信息
     */
    public void openMoreHideLogin() {
        // Same page as openPersonMore but with the login block hidden, reported under menu key 24.
        Router.build("qkan://app/person_more").with("hide_login_layout", true).go(mContext);
        ReportUtil.reportPersonMenu(ReportInfo.newInstance().setMenuKey("24"));
    }

    /**
     * The guide title extra is added only when the login-guide test is enabled; the other extras
     * are fixed route parameters.
     */
    private void openLogin() {
        IRouter router = Router.build("qkan://app/account_login").with("from", "1").with("extra_login_dialog_fragment_style", 0);
        if (AbTestManager.getInstance().getLoginGuide().getIsEnable()) {
            router.with("extra_login_dialog_fragment_title", AbTestManager.getInstance().getLoginGuide().getLoginTitle());
        }
        router.go(mContext);
    }

    /**
     * Reports the tap, requires login under id 60 and loads the current hour task. A finished 7010
     * task ends the call silently. The reward dialog opens only after the countdown has finished
     * and while the activity is alive. Its reward and H5-jump callbacks both bind the increase
     * status and refresh the coin-tab guide. The click is reported whenever the early returns are
     * passed.
     */
    @OnClick(R.id.hour_task_root)
    public void onHourTaskClick(final View view) {

        ReportUtil.reportHourTaskEntry(ReportInfo.newInstance().setAction("2").setFrom("1"));
        if (!requireLogin("60")) {
            return;
        }
        HourTask currentTask = HourTaskManager.getCurrentTask(CoinTaskManager.getInstance().getCoinTasksModel());
        if (currentTask == null) {
            return;
        }

        if ("7010".equals(String.valueOf(currentTask.getTaskId())) && currentTask.isFinished()) {
            return;
        }
        if (CoinTaskManager.getInstance().getHourTaskManager().isCountDownFinished() && mActivityRef != null && mActivityRef.get() != null && !mActivityRef.get().isFinishing()) {
            Rect rect = new Rect();
            // The counter's on-screen rectangle becomes the dialog's click area; it stays empty
            // when the counter is missing.
            if (myCoinView != null) {
                myCoinView.getGlobalVisibleRect(rect);
            }
            CoinDialogManager.Type type = CoinDialogUtil.toCoinType(currentTask.getAwardType(), CoinDialogManager.From.TASK_HOUR);
            CoinDialogManager coinDialogManager = new CoinDialogManager.Builder()
                    .setActivity(mActivityRef.get())
                    .setType(type)
                    .setFrom(CoinDialogManager.From.TASK_HOUR)
                    .setTaskId(String.valueOf(currentTask.getTaskId()))
                    .setCoinAmount(currentTask.getAwardExtraCoin())
                    .setRewardText(currentTask.getAwardExtraTxt())
                    .setCount(currentTask.getCoin())
                    .setTitle(CoinDialogUtil.congratsCoinSpan(currentTask.getCoin()))
                    .setClickArea(rect)
                    .build();
            // Both outcomes run the same three steps, so a reward taken inside the dialog and a
            // jump to the H5 dialog update the coin-tab guide in the same way.
            coinDialogManager.setCoinListener(new OnCoinListener() {
                @Override
                public void onReward(final boolean success, int totalCount, int newCoin, String increaseStatus) {
                    presenter.bindInviteCode(increaseStatus);
                    CoinTabGuideManager.getInstance().dismissGuide();
                    CoinTabGuideManager.getInstance().updateGuide();
                }

                @Override
                public void onJumpToH5Dialog(String increaseStatus) {
                    presenter.bindInviteCode(increaseStatus);
                    CoinTabGuideManager.getInstance().dismissGuide();
                    CoinTabGuideManager.getInstance().updateGuide();
                }
            });

            coinDialogManager.show();
        }

        reportHourTask(currentTask, true);
    }

    /**
     * Without a configured URL, it clears all three message-badge sources before opening the
     * built-in message web page. With a URL it only routes to that page. The entry is reported in
     * both cases after login.
     */
    private void openMessageEntry(String jumpLink) {
        if (requireLogin("5")) {
            if (TextUtils.isEmpty(jumpLink)) {
                PersonRedDotManager.clearDot(PersonRedDotManager.Action.MESSAGE);
                RedDotManager.getInstance().clearMessageDot();
                RedDotManager.getInstance().setMessageCount(0);
                Router.build("qkan://app/web_activity").with("extra_web_url", H5PathUtil.getH5Path(mActivityRef.get()).getMessage()).go(mActivityRef.get());
            } else {
                RouterUtil.openSpecifiedPage(getActivity(), Uri.parse(jumpLink));
            }
            ReportUtil.reportPersonMenu(ReportInfo.newInstance().setMenuKey("6").setUrl(jumpLink));
        }
    }

    /**
     * Guests go to login unless guest withdrawal is enabled, and everyone else opens native or H5
     * withdraw according to a test flag. Opening withdraw marks the current withdraw-guide
     * activity as shown, so updateCoinInfo hides its highlight on the next refresh.
     */
    private void onMyCoinClick() {
        boolean needLogin = true;
        if (AccountUtil.getInstance().isGuest() && !AbTestManager.getInstance().isGuestWithdrawEnabled()) {
            needLogin = true;
        } else {
            needLogin = false;
        }
        if (needLogin) {
            Router.build("qkan://app/account_login").with("from", "71").with("extra_login_dialog_fragment_style", 1).go(mContext);
            return;
        }

        if (AbTestManager.getInstance().isNativeWithdrawEnabled()) {
            Router.build("qkan://app/withdraw_laotie").with("from", "0").go(mContext);
        } else {
            ApiRequest.WebViewOptions options = new ApiRequest.WebViewOptions();
            options.translucentStatusBarEnable = false;
            options.url = H5PathUtil.getH5Path(ContextUtil.getContext()).getQappWithdraw();
            options.engine = 1;
            AppUtils.openWebView(getContext(), options);
        }

        CoinTasksModel model = CoinTaskManager.getInstance().getCoinTasksModel();
        KaWithdrawGuide guide = model != null ? model.getKaWithdrawGuide() : null;
        if (guide != null && guide.getActId() > 0) {
            saveKaTaskShown(String.valueOf(guide.getActId()));
        }

        ReportUtil.reportWithdrawClick(ReportInfo.newInstance().setFrom("1").setAction("0"));
    }

    /**
     * Acts only when the robbery entry has both a subtitle and a jump URL.
     */
    private void onCoinRobberyClick() {
        CoinRobbery coinRobbery = CoinTaskManager.getInstance().getCoinTasksModel() != null ? CoinTaskManager.getInstance().getCoinTasksModel().getCoinRobbery() : null;
        if (coinRobbery == null || TextUtils.isEmpty(coinRobbery.getSubTitle()) || TextUtils.isEmpty(coinRobbery.getJumpUrl()))
            return;
        RouterUtil.openSpecifiedPage(getActivity(), Uri.parse(coinRobbery.getJumpUrl()));
        ReportUtil.reportPersonMenu(ReportInfo.newInstance().setMenuKey("25"));
    }

    /**
     * The reported value reads tomorrow's profit from the task model. updateCoinInfo shows this
     * entry only when the model reports a tomorrow profit.
     */
    private void onTomorrowCoinClick() {
        Router.build("qkan://app/tomorrow_profit").with("extra_tomorrow_profit_from", "0").go(getContext());
        ReportUtil.reportTomorrowProfit(ReportInfo.newInstance().setAction("2").setValue(String.valueOf(CoinTaskManager.getInstance().getCoinTasksModel().getTomorrowProfit().getCoin())));
    }

    private void onCheckInTomorrowClick() {
        showCheckInDialog();
    }

    /**
     * Stores the red spot in the shared PersonRedDotManager model before refreshing, so later
     * refreshRedDot calls see the same data.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PersonDotEvent event) {
        if (event == null) {
            return;
        }

        HeartModel model = event.getmHeartModel();
        if (model == null) {
            return;
        }
        //红点管理
        PersonRedDotManager.heartModel.setRedSpot(model.getRedSpot());
        refreshRedDot();
    }

    /**
     * Completions of tasks 5011 and 5012 trigger a new reward request so the task list picks up
     * their new state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FinishTaskEvent event) {
        if (event == null) {
            return;
        }

        if ((TextUtils.equals(event.getFinishTaskId(), "5011") || TextUtils.equals(event.getFinishTaskId(), "5012")) && presenter != null) {
            presenter.reportTaskReward();
        }
    }

    /**
     * Counts selections of this tab in preferences while the collapse-by-count test is active.
     * updateCheckIn collapses the strip once the count reaches the configured limit; with a limit
     * of 3, the third selection stores 3 and 3 ≥ 3 collapses it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCheckTabEvent(CheckTabEvent event) {
        if (event == null) {
            return;
        }

        if (TextUtils.equals(event.getType(), "qkan://app/fragment/person_fragment") && AbTestManager.getInstance().getCheckInCollapseTabCount() > 0 ) {
            SpUtil.putInt(AccountSPKey.getPersonTabCheckCountKey(), SpUtil.getInt(AccountSPKey.getPersonTabCheckCountKey(), 0) + 1);
        }
    }

    /**
     * Shows the stored auto-task reward once CoinTaskManager reports that task with status 2. Any
     * other status, or a missing task, leaves it pending for a later resume.
     */
    private void checkPendingTask() {
        if (!TextUtils.isEmpty(pendingTaskId2)) {
            CoinTask task = CoinTaskManager.getInstance().getCoinTask(pendingTaskId2);
            if (task == null || task.getStatus() != 2) {
                return;
            }
            showRewardDialog(task, CoinDialogManager.From.TASK_DEFAULT);
        }
    }

    /**
     * Handles a tap on a check-in day, from the strip (isForMore false) or from the dialog (true).
     * It returns true only when a check-in or extra-reward dialog was opened. Days other than
     * today show a toast when their status is 0. Reports use from value 2 for the strip and 3 for
     * the dialog.
     */
    private boolean onCheckInClick2(Checkin checkin, DayCoin dayCoin, int position, boolean isForMore) {
        if (!requireLogin("59")) {
            return false;
        }
        if (position != checkin.getTodayPosition()) {
            if (dayCoin.getStatus() == 0) {
                ToastUtil.showToast("" + dayCoin.getDay() + "天才能领取哦");
            }
            return false;
        }
        // Today not yet checked: it needs auto or allowed check-in, then calls the API and shows
        // COIN_REWARD_AD when the day has an extra coin, or COIN otherwise.
        if (!checkin.isTodayCheck()) {
            if (!checkin.isAutoCheck() && !checkin.isAllowCheck()) {
                return false;
            }
            QkdApi.getTaskApi().checkIn();
            // 未签到
            showRewardDialog(String.valueOf(checkin.getId()), dayCoin, dayCoin.hasExtraCoin() ? CoinDialogManager.Type.COIN_REWARD_AD : CoinDialogManager.Type.COIN, isForMore ? "3" : "2");
            return true;
        } else {
            // Today already checked: the second-stage reward is offered while progress is below
            // the total and no limit applies, and the ignore flag cancels the limit. For example,
            // extra coin present, progress 1 of 2 and no limit gives REWARD_AD. Otherwise a tap
            // from the strip opens the check-in dialog.
            boolean limit = CoinTaskManager.getInstance().isCheckInExtraLimit();
            boolean ignoreLimit = CoinTaskManager.getInstance().ignoreCheckInExtraLimit();
            if (ignoreLimit) {
                limit = false;
            }
            // 签到第二阶段领取
            if (dayCoin.hasExtraCoin() && dayCoin.getProgress() < dayCoin.getTotalProgress() && !limit) {
                showRewardDialog(String.valueOf(checkin.getId()), dayCoin, CoinDialogManager.Type.REWARD_AD, isForMore ? "3" : "2");
                return true;
            } else {
                // 前往更多签到
                if (!isForMore) {
                    showCheckInDialog();
                }
                return false;
            }
        }
    }

    /**
     * Handles a tap on an ad menu inside the check-in strip.
     */
    private void onMenuClick(AdMenu menu) {
        if (menu == null) {
            return;
        }

        // Reported before any login gate, so taps that end at a login prompt are still counted.
        reportMenu(true, menu);

        if (menu.shouldLogin() && !requireLogin("74")) {
            return;
        }

        // Menus that need a full account send guests to login. Keys 6012 and 5004 use the
        // guest-withdraw title and others use the default title.
        if (menu.shouldLoginInGuestModel() && AccountUtil.getInstance().isGuest()) {
            Router.build("qkan://app/account_login").with("from", "74").with("extra_login_dialog_fragment_style", 1).with("extra_login_dialog_fragment_title",
                    TextUtils.equals(menu.getKey(), "6012") || TextUtils.equals(menu.getKey(), "5004") ?
                    ColdStartCacheManager.getInstance().getColdStartConfig().getStrLoginTitleWithdrawInGuestModel()
                    : ColdStartCacheManager.getInstance().getColdStartConfig().getStrLoginTitleDefault()).go(mContext);
            return;
        }

        if (menu == null || TextUtils.isEmpty(menu.getJumpUrl())) {
            return;
        }

        Uri jumpUri = Uri.parse(menu.getJumpUrl());
        RouterUtil.openSpecifiedPage(getActivity(), jumpUri);

        // A route to withdraw_laotie marks the withdraw guide as shown, the same way onMyCoinClick
        // does.
        com.norvarel.qukan.web.api.model.ApiRequest.PageSegue pageSegue = RouterUtil.getSpecifiedPage(jumpUri);
        if (pageSegue != null && TextUtils.equals(pageSegue.destClass, "withdraw_laotie")) {
            CoinTasksModel model = CoinTaskManager.getInstance().getCoinTasksModel();
            KaWithdrawGuide guide = model != null ? model.getKaWithdrawGuide() : null;
            if (guide != null && guide.getActId() > 0) {
                saveKaTaskShown(String.valueOf(guide.getActId()));
            }
        }
    }

    /**
     * The position must be a valid index into loopPicItems, because both banner styles report
     * positions in the list they were given.
     */
    private void onBannerClick(int position) {
        if(!ListUtils.isValidIndex(position,loopPicItems)){
            return;
        }
        LoopPicItem item = loopPicItems.get(position);
        if (item == null) {
            return;
        }

        if (getContext() == null) {
            return;
        }

        String jumpUrl = item.getClick();
        // Quick-app SDK items open in the web view with engine 1; other items are routed by their
        // click URL.
        if (item.isQappSdk()) {
            ApiRequest.WebViewOptions options = new ApiRequest.WebViewOptions();
            options.translucentStatusBarEnable = false;
            options.url = jumpUrl;
            options.engine = 1;
            AppUtils.openWebView(getContext(), options);
        } else {
            Router.build(jumpUrl).go(getContext());
        }

        ReportUtil.reportPersonMenu(ReportInfo.newInstance().setMenuKey("11").setUrl(jumpUrl).setImg(item.getImg()));
    }

    /**
     * Dialog taps reuse onCheckInClick2 with isForMore true, so a day already checked does not
     * reopen this dialog. Its switch reports with id 72 and from value 3.
     */
    private void showCheckInDialog() {
        if (!requireLogin("59")) {
            return;
        }
        CoinTasksModel model = CoinTaskManager.getInstance().getCoinTasksModel();
        if (model == null) {
            return;
        }
        CheckInDialogAdapter.ItemClickListener itemClickListener = new CheckInDialogAdapter.ItemClickListener() {
            @Override
            public boolean onCheckInClick(Checkin checkin, DayCoin dayCoin, int position) {
                return onCheckInClick2(checkin, dayCoin, position, true);
            }
        };
        CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                onToggleChanged("72", compoundButton, isChecked, "3");
            }
        };
        CheckInTomorrowDialog dialog = new CheckInTomorrowDialog(model.getCheckin(), itemClickListener, onCheckedChangeListener, getContext(), typeface);
        DialogManager.showDialog(getContext(), dialog);
    }

    /**
     * Chooses one request by account state: logged out gets guest info, a guest gets guest member
     * info, and a full member gets member info plus pet info when pets are enabled. Results arrive
     * through the callbacks built in initAccount.
     */
    private void refreshAccountState() {
        if (!Variables.isInitialized.get()) {
            return;
        }
        if (!AccountUtil.getInstance().isLogin()) {
            requestGuestInfo();
            return;
        }
        if (AccountUtil.getInstance().isGuest()) {
            requestGuestMemberInfo();
            return;
        }
        accountPresenter.requestMemberInfo();
        if (AbTestManager.getInstance().isPetEnabled()) {
            accountPresenter.requestPetInfo("135", AccountUtil.getInstance().getMemberId());
        }
    }

    private void requestGuestInfo() {
        accountPresenter.requestGuestInfo();
    }

    private void requestGuestMemberInfo() {
        accountPresenter.requestGuestMemberInfo();
    }

    /**
     * Rebuilds only when the list differs from the one shown; a null or empty list hides the whole
     * banner area.
     */
    private void updateBanner(List<LoopPicItem> list) {
        if (bannerLayout == null) {
            return;
        }
        if (ListUtils.isEqual(loopPicItems, list)) {
            return;
        }
        loopPicItems = list;
        if (list != null && list.size() > 0) { //banners

            bannerLayout.setVisibility(View.VISIBLE);
            // Slide style: autoplay stops while the adapter and click listener are replaced and
            // then restarts, and each item is reported as exposed. The RecyclerView style relies
            // on initView having inflated bannerRecyclerView and bannerAdapter.
            if (bannerStyle == STYLE_BANNER_SLIDE) {
                bannerSlideShowView.setVisibility(View.VISIBLE);
                bannerSlideShowView.setAutoPlay(false);
                bannerSlideShowView.setDotLinVisible(true);
                bannerSlideShowView.setInfiniteScroll(true);
                bannerSlideShowView.setSlideAdapter(new BannerAdapter(getActivity(), list));
                bannerSlideShowView.setOnPageItemClickListener((v, position) -> onBannerClick(position));
                bannerSlideShowView.setAutoPlay(true);
                for (LoopPicItem item : list) {
                    ReportUtil.reportPersonMenu(ReportInfo
                            .newInstance()
                            .setMenuKey("27")
                            .setUrl(item.getClick()));
                }
            } else if (bannerStyle == STYLE_BANNER_REC) {
                bannerSlideShowView.setVisibility(View.GONE);
                bannerRecyclerView.setVisibility(View.VISIBLE);
                bannerAdapter.setData(list);
                bannerAdapter.notifyDataSetChanged();
            }
        } else {
            bannerLayout.setVisibility(View.GONE);
            bannerSlideShowView.setVisibility(View.GONE);
        }
    }

    /**
     * Type 0 reruns onResume and reloads ads. Type 1 refreshes the header and collapses both list
     * ad slots. Both types resync the reminder switch from preferences and re-query the treasure
     * box once initialised, and presenter.onAccountChanged runs even before initialisation.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginOrLogoutEvent(LoginOrLogoutEvent event) {
        if (Variables.isInitialized.get()) {
            switch (event.type) {
                case 0:
                    onResume();
                    checkInTipCheckBox.setCheckedImmediatelyWithoutCallback(AccountUtil.getInstance().isLogin() && SpUtil.getBoolean(AccountSPKey.getCheckInRemindKey(), false));
                    loadAds();
                    setHeartEnabled(true);
                    break;
                case 1:
                    refreshUserInfo();
                    checkInTipCheckBox.setCheckedImmediatelyWithoutCallback(AccountUtil.getInstance().isLogin() && SpUtil.getBoolean(AccountSPKey.getCheckInRemindKey(), false));
                    setViewHeight(adContainers[0], false);
                    setViewHeight(adContainers[1], false);
                    setHeartEnabled(true);
                    break;
            }
        }
        presenter.onAccountChanged();
    }

    /**
     * Applies a reminder choice made in a web page to the switch and the preference without
     * calling onToggleChanged, so no calendar write or report happens here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onH5CheckRemindEvent(H5CheckRemindEvent event) {
        if (event.open) {
            checkInTipCheckBox.setCheckedWithoutCallback(true);
            SpUtil.putBoolean(AccountSPKey.getCheckInRemindKey(), true);
        } else {
            checkInTipCheckBox.setCheckedWithoutCallback(false);
            SpUtil.putBoolean(AccountSPKey.getCheckInRemindKey(), false);
        }
    }

    /**
     * Handles type-1 local events whose data is a task id and whose ext is a jump URL. Both must
     * be non-empty strings, and other task ids are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocalEvent(LocalEvent localEvent) {
        if (localEvent.type != 1) {
            return;
        }
        if (!(localEvent.data instanceof String) || !(localEvent.ext instanceof String)) {
            return;
        }
        if (TextUtils.isEmpty((String) localEvent.data) || TextUtils.isEmpty((String) localEvent.ext)) {
            return;
        }
        final String taskId = (String) localEvent.data;
        String jumpUrl = (String) localEvent.ext;
        switch (taskId) {
            case "5002":
                openVideoTask(taskId, jumpUrl);
                break;
            case "5003":
                openTaskPage(taskId, jumpUrl);
                break;
            case "5005":
                RouterUtil.openSpecifiedPage(getActivity(), Uri.parse(jumpUrl));

                // A CoinTask is built locally with status 1 so the permission handler can treat
                // 5005 as an in-progress task.
                CoinTask task = new CoinTask();
                task.setTaskId(taskId);
                task.setJumpUrl(jumpUrl);
                task.setStatus(1);
                handleDefaultPermissionTask(task);
                break;
            case "5008":
                RouterUtil.openSpecifiedPage(getActivity(), Uri.parse(jumpUrl));
                localEventToastFlag = true;
                // Posted to the next turn of the main looper, because the subscriber runs on the
                // main thread. The page opens first, then onTaskStart either reports the task or
                // turns the switch on.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        onTaskStart(taskId);
                    }
                });
                break;
        }
    }

    /**
     * Treasure-box results. Type 125 is a plain refresh whose ext is passed on as
     * isInviteCodeApplied. Types 126 and 127 refresh with ads, and 127 also marks a round change.
     * Type 128 shows the opened-box reward dialog, and cancelling it re-queries the box.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(final UserEvent event) {
        switch (event.type) {
            case 125:
                if (event.success) {
                    TreasureBoxTasksResponse response = (TreasureBoxTasksResponse) event.data;
                    if (response.success()) {
                        int currentRound = response.getData().getInfo().getRound();
                        // The key includes today's date, so the first query of a day finds -1 and
                        // counts as a round change. A saved round 2 and a current round 3 stores 3
                        // and refreshes with roundChanged true.
                        int previousRound = SpUtil.getInt("key_treasure_box_round" + DateAndTimeUtils.getToday(), -1);
                        if (currentRound != previousRound) {
                            SpUtil.putInt("key_treasure_box_round" + DateAndTimeUtils.getToday(), currentRound);
                        }
                        boolean roundChanged = currentRound != previousRound;
                        refreshTreasureBox(response.getData(), false, roundChanged, (boolean) event.ext);
                    }
                }
                break;
            case 126:
                if (event.success) {
                    TreasureBoxTasksResponse response = (TreasureBoxTasksResponse) event.data;
                    if (response.success()) {
                        refreshTreasureBox(response.getData(), true, false, false);
                    }
                }
                break;
            case 127:
                if (event.success) {
                    TreasureBoxTasksResponse response = (TreasureBoxTasksResponse) event.data;
                    if (response.success()) {
                        refreshTreasureBox(response.getData(), true, true, false);
                    }
                }
                break;
            case 128:
                if (event.success) {
                    Activity activity = getActivity();
                    if (activity == null || activity.isFinishing()) {
                        return;
                    }
                    CoinAddResponse response = (CoinAddResponse) event.data;
                    TreasureBoxOpenDialog rewardDialog = new TreasureBoxOpenDialog(activity, response.getData().getCoinAdd(), response.getData().getCoinAddExtra());
                    // Cancelling the reward dialog re-queries the box so the card shows the state
                    // after opening.
                    rewardDialog.setCancelListener(v -> setHeartEnabled(false));
                    DialogManager.showDialog(activity, rewardDialog);
                }
                break;

        }
    }

    /**
     * Ignored unless the person tab is selected. Sections refresh in a fixed order: robbery and
     * compensation, balances, check-in, hour task, login task, the list, then bubbles. Auto
     * check-in is tried before the task guide, and the guide shows only when no check-in dialog
     * opened. coinTasksLoaded then stops onResume from replaying the model.
     */
    @Override
    public void onCoinTasksLoaded(CoinTasksModel coinTasksModel) {
        if (!BottomTabManager.getInstance().isTab("person")) {
            return;
        }
        // 金币抢夺
        updateCoinRobbery(coinTasksModel.getCoinRobbery());
        updateCoinInfo();
        // 签到任务
        updateCheckIn(coinTasksModel.getCheckin(), coinTasksModel.getAdMenus());
        // 整点任务
        updateHourTask(coinTasksModel.getHourTasks());
        handleLoginTask();
        // 其他任务
        taskAdapter.setData(coinTasksModel);
        taskAdapter.notifyDataSetChanged();

        // 更新大圣小圣
        if (bubbleEnabled) {
            bubbleManager.updateBubbles(coinTasksModel.getBubbles(), false);
        }

        // 尝试自动签到
        if (!tryAutoCheckIn(coinTasksModel.getCheckin(), true)) {
            showTaskGuide();
        }

        if (!coinTasksLoaded) {
            coinTasksLoaded = true;
        }

        // Starts the clean task when one exists and the manager is not already running.
        if (!CleanTaskManager.getInstance().isRunning()) {
            boolean finished = CoinTaskManager.getInstance().hasCleanTask();
            if (finished) {
                CleanTaskManager.getInstance().start();
            }
        }
    }

    /**
     * Server errors for coin requests are shown as a toast in the current activity.
     */
    @Override
    public void onCoinError(String errorMessage) {
        MsgUtilsWrapper.showToast(mActivityRef.get(), errorMessage);
    }

    /**
     * A loaded extra-coin result only triggers a balance refresh from the shared model.
     */
    @Override
    public void onExtraCoinLoaded(ExtraCoinResponse.ExtraCoinModel extraCoinModel) {
        if (extraCoinModel != null) {
            updateCoinInfo();
        }
    }

    @Override
    public void onShowMessage(String memberId, String loadingMsg) {

    }

    /**
     * A coin addition re-requests rewards and updates the coin-tab guide.
     */
    @Override
    public void onCoinAdded(CoinAddModel coinAddModel) {
        presenter.reportTaskReward();
        // 金币添加
        CoinTabGuideManager.getInstance().updateGuide();
    }

    @Override
    public void onCoinErrorWithCode(String memberId, String errorMessage) {

    }

    @Override
    public void onCoinTaskFailed(String errorMessage) {
        MsgUtilsWrapper.showToast(mActivityRef.get(), errorMessage);
    }

    /**
     * Treasure-box tasks: when 10006 or 10007 completes with two tasks already finished, that
     * makes three, so the box opens directly. Otherwise a toast shows how many tasks remain, 2
     * minus the count (for a count of 1, one left), and the box is re-queried. Other treasure-box
     * ids are re-queried without the switch.
     */
    @Override
    public void onCoinAddedWithMessage(CoinAddModel coinAddModel, String taskId) {
        if (CoinTaskManager.isTreasureBoxTask(taskId)) {
            boolean continueQuery = true;
            switch (taskId) {
                case "10006":
                case "10007":
                    if (treasureFinishCount == 2) {
                        continueQuery = false;
                        QkdApi.getTaskApi().openTreasureBox();
                    } else {
                        continueQuery = true;
                        ToastUtil.showToast("" + (2 - treasureFinishCount) + "个任务就可以打开宝箱啦");
                    }
                    break;
            }
            if (continueQuery) {
                setHeartEnabled(false);
            }
            return;
        } else {
            // 上报成功之后，直接将状态改为已完成
            updateTaskItem(taskId);
            // 重新拉取任务
            presenter.reportTaskReward();
            // 自动领取的任务，记录待展示
            CoinTask task = CoinTaskManager.getInstance().getCoinTask(taskId);
            // Tasks that collect coins automatically are kept in pendingTaskId2 so
            // checkPendingTask can show their reward dialog on resume.
            if (task != null && task.isAutoGetCoin()) {
                pendingTaskId2 = taskId;
            }
        }
    }

    /**
     * Refreshes balances and marks the task done in the list.
     */
    @Override
    public void onCoinAddedAlt(CoinAddModel coinAddModel, String taskId) {
        updateCoinInfo();
        updateTaskItem(taskId);
        // Clears pendingTaskId2 only when it matches, so a reward for a different task does not
        // drop a pending dialog.
        if (!TextUtils.isEmpty(pendingTaskId2) && pendingTaskId2.equals(taskId)) {
            pendingTaskId2 = null;
        }
    }

    /**
     * Re-requests rewards only while the fragment is visible.
     */
    @Override
    public void onTaskStart() {
        if (isVisible()) {
            presenter.reportTaskReward();
        }
    }

    /**
     * The coin counter is the anchor view that the base task logic uses.
     */
    @Override
    protected View getTaskAnchorView() {
        return myCoinView;
    }

    /**
     * The robbery animation plays only when there is a subtitle and the logged-in layout is
     * visible. The isAnimating check keeps a running loop from restarting, and a loading failure
     * is logged while the view is still shown.
     */
    private void updateCoinRobbery(CoinRobbery coinRobbery) {
        if (coinRobbery != null && !TextUtils.isEmpty(coinRobbery.getSubTitle()) && loginLayout.getVisibility() == View.VISIBLE) {
            try {
                if (!coinRobberyAnimation.isAnimating()) {
                    coinRobberyAnimation.setAnimationFromUrl(ColdStartCacheManager.getInstance().getColdStartConfig().getCoinRobbery());
                    coinRobberyAnimation.setRepeatCount(ValueAnimator.INFINITE);
                    coinRobberyAnimation.setRepeatMode(ValueAnimator.RESTART);
                    coinRobberyAnimation.playAnimation();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            coinRobberyAnimation.setVisibility(View.VISIBLE);
        } else {
            coinRobberyAnimation.cancelAnimation();
            coinRobberyAnimation.setVisibility(View.GONE);
        }
        // 展示金币补偿弹框
        CoinCompensate coinCompensate = CoinTaskManager.getInstance().getCoinCompensate();
        // The compensation dialog is marked shown right after it opens, so later model refreshes
        // skip it.
        if (coinCompensate != null && !coinCompensate.isShow() && canShowDialog()) {
            CoinGainDialog coinDialog = new CoinGainDialog(mActivityRef.get());
            coinDialog.setData(coinCompensate.getTxt(), coinCompensate.getCoin(), null, null, coinCompensate.getBtn(), null, "0");
            DialogManager.showDialog(mActivityRef.get(), coinDialog);
            CoinTaskManager.getInstance().markCoinCompensateShown();
        }
    }

    /**
     * Only the list item is marked done; the model itself is refreshed by the next reward request.
     */
    private void updateTaskItem(String taskId) {
        taskAdapter.markTaskDone(taskId);
    }

    /**
     * If the reminder switch is already on, the task is reported directly. Otherwise turning the
     * switch on with its callback runs onToggleChanged, and a successful calendar write there
     * reports task 5008.
     */
    @Override
    protected void onTaskStart(String taskId) {
        if (checkInTipCheckBox.isChecked()) {
            presenter.applyInviteCode(taskId);
        } else {
            checkInTipCheckBox.setChecked(true);
        }

    }

    /**
     * Rewrites the balance, daily coins, tomorrow profit, the counter and the withdraw guide from
     * the shared task model; nothing changes while the model is null.
     */
    private void updateCoinInfo() {
        CoinTasksModel coinTasksModel = CoinTaskManager.getInstance().getCoinTasksModel();
        if (coinTasksModel == null) {
            return;
        }

        MyCoin myCoin = coinTasksModel.getMyCoin();

        myCoinValue.setText(String.format("", CoinTaskManager.getInstance().getBalance()));
        todayCoin.setText(String.format("", myCoin.getDailyCoins()));
        todayCoin.setVisibility(coinTasksModel.shouldHideTodayCoin() ? View.GONE : View.VISIBLE);

        TomorrowCoin tomorrowCoin = AbTestManager.getInstance().getTomorrowCoin();
        int todayCoinValue = coinTasksModel.getMyCoin().getDailyCoins();
        boolean taskCoinClear = false;
        boolean shouldShowTomorrowInHeader = false;

        int day = DateAndTimeUtils.getDay(Calendar.getInstance());
        CoinTask kaTask1 = null;

        // When the stored login-task day equals today, task 5001's coins are subtracted before the
        // tomorrow threshold check. Daily coins of 800 with task 5001 worth 300 means 500 is
        // tested.
        int todayDate = SpUtil.getInt(AccountSPKey.getLoginTaskDateKey(), 0);
        if (day == todayDate) {
            taskCoinClear = true;
            kaTask1 = CoinTaskManager.getInstance().getCoinTask("5001");
            if (taskCoinClear && kaTask1 != null) {
                todayCoinValue -= kaTask1.getCoin();
            }
        }

        shouldShowTomorrowInHeader = tomorrowCoin != null && tomorrowCoin.shouldShowInTaskCenter(todayCoinValue);

        // Tomorrow's profit shows only for logged-in users whose adjusted daily coins pass the
        // configured check and whose model has a profit; both branches report the profit value.
        if (AccountUtil.getInstance().isLogin() && shouldShowTomorrowInHeader && coinTasksModel.hasTomorrowProfit()) {
            tomorrowCoinShimmer.setVisibility(View.VISIBLE);
            tomorrowCoinShimmerBg.setVisibility(View.VISIBLE);
            int coin = coinTasksModel.getTomorrowProfit().getCoin();
            this.tomorrowCoin.setText(String.format("", coin));
            // Unless the entry is set to show always, it shimmers once per day for 1000 ms, and
            // the day is stored so later refreshes that day skip it.
            if (!tomorrowCoin.shouldAlwaysShowInTaskCenter()) {
                int originDay = SpUtil.getInt("key_task_center_tomorrow_coin_timestamp", 0);
                day = DateAndTimeUtils.getDay(Calendar.getInstance());
                if (day != originDay) {
                    SpUtil.putInt("key_task_center_tomorrow_coin_timestamp", day);
                    tomorrowCoinShimmer.startShimmer();
                    tomorrowCoinShimmer.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (tomorrowCoinShimmer != null) {
                                tomorrowCoinShimmer.stopShimmer();
                            }
                        }
                    }, 1000L);
                }
            }
            ReportUtil.reportTomorrowProfit(ReportInfo.newInstance().setAction("1").setValue(String.valueOf(coinTasksModel.getTomorrowProfit().getCoin())));
        } else {
            tomorrowCoinShimmer.setVisibility(View.GONE);
            tomorrowCoinShimmerBg.setVisibility(View.GONE);
            ReportUtil.reportTomorrowProfit(ReportInfo.newInstance().setAction("0").setValue(String.valueOf(coinTasksModel.hasTomorrowProfit() ? coinTasksModel.getTomorrowProfit().getCoin() : 0)));
        }

        // The counter is set here when it is visible, on API levels below 23 (which have no scroll
        // listener) or before the first load. Otherwise the scroll listener sets it when the
        // counter comes back into view.
        boolean coinVisible = myCoinView.getGlobalVisibleRect(new Rect());
        if (coinVisible || Build.VERSION.SDK_INT < Build.VERSION_CODES.M || !coinTasksLoaded) {
            myCoinView.setNumber(CoinTaskManager.getInstance().getTotalCoin());
        }

        // 提现引导文案
        KaWithdrawGuide guide = coinTasksModel.getKaWithdrawGuide();
        String guideText = guide != null ? guide.getBtnText() : null;

        if (pulseAnimation == null) {
            pulseAnimation = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
            pulseAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
            pulseAnimation.setDuration(200);
            pulseAnimation.setRepeatCount(1);
            pulseAnimation.setRepeatMode(Animation.REVERSE);
        }
        if (pulseRunnable == null) {
            pulseRunnable = new Runnable() {
                @Override
                public void run() {
                    if (kaWithdrawGuideLayout != null && kaWithdrawGuideLayout.getVisibility() == View.VISIBLE && kaWithdrawGuideLayout.isAttachedToWindow()) {
                        kaWithdrawGuideLayout.startAnimation(pulseAnimation);
                    }
                }
            };
        }

        // The guide shows when it has text and its activity id is not in withdrawHighLightMap. The
        // visibility check makes the setup, listener and report run once per showing instead of on
        // every refresh.
        if (guide != null && !TextUtils.isEmpty(guideText) && isKaTaskNotShown(String.valueOf(guide.getActId()))) {
            if (kaWithdrawGuideLayout.getVisibility() != View.VISIBLE) {
                myCoinTitle.setVisibility(View.GONE);
                kaWithdrawGuideLayout.setVisibility(View.VISIBLE);
                todayCoin.setBackground(null);
                kaWithdrawGuideText.setText(guideText);
                // Each shimmer start or repeat reschedules one pulse 800 ms later; removing the
                // pending callback first keeps at most one pulse queued.
                kaWithdrawGuideShimmer.setShimmerListener(new SimpleAnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        kaWithdrawGuideLayout.removeCallbacks(pulseRunnable);
                        kaWithdrawGuideLayout.postDelayed(pulseRunnable, 800);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                        kaWithdrawGuideLayout.removeCallbacks(pulseRunnable);
                        kaWithdrawGuideLayout.postDelayed(pulseRunnable, 800);
                    }

                });
                kaWithdrawGuideShimmer.startShimmer();
                kaWithdrawGuideShimmer.showShimmer(false);
                ReportUtil.reportKaWithdrawGuide(ReportInfo.newInstance().setAction("29").setId(String.valueOf(guide.getActId())));
            }
        } else if (kaWithdrawGuideLayout.getVisibility() == View.VISIBLE) {
            // Hiding restores the title and the today-coin background, then stops the shimmer, any
            // queued pulse and any running animation.
            myCoinTitle.setVisibility(View.VISIBLE);
            kaWithdrawGuideLayout.setVisibility(View.GONE);
            todayCoin.setBackgroundResource(R.drawable.bg_half_corner_today_coin);
            kaWithdrawGuideShimmer.hideShimmer();
            kaWithdrawGuideLayout.removeCallbacks(pulseRunnable);
            kaWithdrawGuideLayout.clearAnimation();
        }
    }

    /**
     * Draws the check-in strip and decides whether to collapse it with an animation.
     */
    private void updateCheckIn(Checkin checkin, List<AdMenu> adMenus) {
        this.checkin = checkin;

        // The model is stored before this check, so the manual button uses the newest data even
        // while the collapse animation blocks redrawing.
        if (checkInAnimating) {
            return;
        }

        // Without check-in data or a check-in task, both the layout and the strip are hidden.
        if (checkin == null || !checkin.hasTask()) {
            checkInLayout.setVisibility(View.GONE);
            checkInRecyclerView.setVisibility(View.GONE);
            return;
        }
        checkInLayout.setVisibility(View.VISIBLE);
        checkInRecyclerView.setVisibility(View.VISIBLE);

        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor(""));
        SpannableString spanContent = new SpannableString(String.format("", checkin.getConsecutiveDays(), checkin.getDayList().size()));
        spanContent.setSpan(colorSpan, 4, String.valueOf(checkin.getConsecutiveDays()).length() + 5 + String.valueOf(checkin.getDayList().size()).length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        checkInDay.setText(spanContent);

        if (AccountUtil.getInstance().isLogin()) {
            checkInTomorrowCoin.setVisibility(ChangeSizeManager.getInstance().isLargeSizeEnabled() ? View.GONE : View.VISIBLE);
            checkInTomorrowCoin.setText(String.format("", checkin.getTomorrowCheckInCoin()));
        } else {
            checkInTomorrowCoin.setVisibility(View.GONE);
        }

        // With style 1, the strip collapses once today is checked and no second-stage reward
        // remains; progress 1 of 2 keeps it open. The tab-count rule then forces collapse once the
        // stored count reaches the limit. When neither rule is configured, doAnimate stays true.
        boolean shouldAutoCheckIn = AbTestManager.getInstance().getCheckInCollapseStyle() == 1;
        int checkInCount = AbTestManager.getInstance().getCheckInCollapseTabCount();
        boolean doAnimate = true;

        if (shouldAutoCheckIn || checkInCount > 0) {
            if (shouldAutoCheckIn) {
                DayCoin todayCoin = checkin.getDayList().get(checkin.getTodayPosition());
                boolean notShowExtraCoin = todayCoin.hasExtraCoin() && todayCoin.getProgress() < todayCoin.getTotalProgress();
                // 今日已签到 && 展示领取按钮
                doAnimate = (checkin.isTodayCheck() && !notShowExtraCoin);
            } else {
                doAnimate = false;
            }
            if (checkInCount > 0) {
                int showCount = SpUtil.getInt(AccountSPKey.getPersonTabCheckCountKey(), 0);
                if (showCount >= checkInCount) {
                    doAnimate = true;
                }
            }
        }

        // The animation runs only from the expanded state with children laid out. With no children
        // it returns early, which also skips the menu reports and tip setup below.
        if (doAnimate && !checkInAdapter.isCollapsed()) {
            int count = checkInRecyclerView.getChildCount();
            if (count == 0) {
                return;
            }
            // Blocks redraws for 2700 ms. With 7 items, the last slide starts at 600 + 125·6 =
            // 1350 ms and ends at 1600 ms.
            checkInAnimating = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkInAnimating = false;
                }
            }, 2700L);
            // Every item slides left to the first item's x position and fades out over 250 ms.
            float firstItemX = checkInRecyclerView.getChildAt(0).getX();
            for (int i = 0; i < count; i++) {
                float curItemX = checkInRecyclerView.getChildAt(i).getX();
                ObjectAnimator animator = ObjectAnimator.ofFloat(checkInRecyclerView.getChildAt(i), "translationX", 0, firstItemX - curItemX);
                animator.setDuration(250);
                // Starts are staggered 125 ms apart after 600 ms, so item 2 starts at 850 ms.
                long delay = 600 + (125 * i);
                animator.setStartDelay(delay);
                animator.setInterpolator(new AccelerateDecelerateInterpolator());
                // When the last item finishes, the adapter collapses and rebinds with the first
                // item hidden and no menus.
                if (i == count -1) {
                    animator.addListener(new SimpleAnimatorListener() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (checkInRecyclerView == null) {
                                return;
                            }
                            checkInAdapter.setCollapsed(true);
                            checkInAdapter.setFirstItemHidden(true);
                            checkInAdapter.setData(checkin, null);
                            checkInAdapter.notifyDataSetChanged();
                            // On the next looper turn, the first item fades in and the ad menus
                            // are inserted after position 0, so the item animator slides them in.
                            new Handler().post(new Runnable() {
                                @Override
                                public void run() {
                                    if (checkInRecyclerView == null) {
                                        return;
                                    }
                                    checkInAdapter.setFirstItemHidden(false);
                                    ViewCompat.animate(checkInRecyclerView.getChildAt(0)).alpha(1).setDuration(200).start();
                                    checkInAdapter.setData(checkin, adMenus);
                                    checkInAdapter.notifyItemRangeInserted(1, adMenus == null ? 0 : adMenus.size());
                                }
                            });
                        }
                    });
                }
                animator.start();
                // Alpha fade-out that runs in parallel with the slide, using the same delay and
                // duration.
                animator = ObjectAnimator.ofFloat(checkInRecyclerView.getChildAt(i), "alpha", 1, 0);
                animator.setDuration(250);
                animator.setStartDelay(delay);
                animator.setInterpolator(new AccelerateDecelerateInterpolator());
                animator.start();
            }
        } else {
            // Without animation, the collapsed state is set directly to doAnimate. That value is
            // true when a rule asked for collapse but the strip was already collapsed, and false
            // otherwise, which expands the strip.
            checkInAdapter.setCollapsed(doAnimate);
            checkInAdapter.setData(checkin, adMenus);
            checkInAdapter.notifyDataSetChanged();
        }

        // Each ad menu is reported as exposed each time the strip is bound.
        if (adMenus != null) {
            for (AdMenu adMenu : adMenus) {
                reportMenu(false, adMenu);
            }
        }


        // The manual check-in tip appears only for logged-in users without auto check-in who have
        // not checked today.
        if (AccountUtil.getInstance().isLogin()) {
            if (!checkin.isAutoCheck() && !checkin.isTodayCheck()) {
                handCheckInTip.setVisibility(View.VISIBLE);
                handCheckInTipTop.setVisibility(View.VISIBLE);

                // The tip arrow's left margin is aligned with the left edge of today's item, as
                // reported by the adapter.
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) handCheckInTipTop.getLayoutParams();
                lp.leftMargin = checkInAdapter.getTodayItemLeft();
                handCheckInTipTop.setLayoutParams(lp);
                handCheckInTip.setText(Html.fromHtml(checkin.getTipsMsg()));

                // 按钮
                handCheckInButton.setVisibility(View.VISIBLE);
                List<ButtonStyle> buttonStyleList = checkin.getTipsBtnStyle();
                handCheckInButton.setText(CoinTaskButtonCountdownTextView.getButtonText(checkin.getAllowCheck(), buttonStyleList, checkin.isAllowCheck() ? "" : ""));
                handCheckInButton.setStyle(CoinTaskButtonCountdownTextView.getButtonTextColor(checkin.getAllowCheck(), buttonStyleList, Color.parseColor("")),
                        CoinTaskButtonCountdownTextView.getButtonBackgroundColor(checkin.getAllowCheck(), buttonStyleList, Color.WHITE),
                        CoinTaskButtonCountdownTextView.getButtonBackgroundStyle(checkin.getAllowCheck(), buttonStyleList, Paint.Style.FILL),
                        0
                );
            } else {
                handCheckInTip.setVisibility(View.GONE);
                handCheckInTipTop.setVisibility(View.GONE);
                handCheckInButton.setVisibility(View.GONE);
            }
        } else {
            handCheckInTip.setVisibility(View.GONE);
            handCheckInTipTop.setVisibility(View.GONE);
            handCheckInButton.setVisibility(View.GONE);
        }
    }

    /**
     * Only the first hour task is shown, and an empty or null list hides the whole entry.
     */
    private void updateHourTask(List<HourTask> hourTasks) {
        if (hourTasks == null || hourTasks.size() == 0) {
            hourTaskShimmer.setVisibility(View.GONE);
            return;
        }
        hourTaskShimmer.setVisibility(View.VISIBLE);

        // A finished 7010 task gets the disabled look; a finished countdown gets the claimable
        // look.
        HourTask currentTask = hourTasks.get(0);
        if ("7010".equals(String.valueOf(currentTask.getTaskId())) && currentTask.isFinished()) {
            showHourTaskDisabled();
        } else {
            // While the countdown runs, the label shows the remaining time. Task 7001 shows a
            // clock in place of the coin amount, and other tasks show their coins.
            if (CoinTaskManager.getInstance().getHourTaskManager().isCountDownFinished()) {
                showHourTaskCountDown();
            } else {
                hourTaskCountDown.setText(DateAndTimeUtils.getInstance().formatCountDown(CoinTaskManager.getInstance().getHourTaskManager().getRemainingTime()));
                hourTaskCountDown.setBackgroundResource(R.drawable.bg_half_corner_gold_btn);
                hourTaskCoin.setText("");
                if (TextUtils.equals("7001", String.valueOf(currentTask.getTaskId()))) {
                    hourTaskCoin.setBackgroundResource(R.drawable.bg_hour_task_clock);
                } else {
                    hourTaskCoin.setText(String.valueOf(currentTask.getCoin()));
                    hourTaskCoin.setBackgroundResource(R.drawable.bg_hour_task_coin);
                }
                hourTaskShimmer.stopShimmer();
                // The exposure report is handed to HandleActionManager instead of being sent
                // inline.
                HandleActionManager.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        ReportUtil.reportHourTaskEntry(ReportInfo.newInstance().setAction("0").setFrom("1"));
                    }
                });
            }
        }

        reportHourTask(currentTask, false);
    }

    /**
     * Called from the countdown's onFinish and from updateHourTask. It reports whether an hour
     * task exists, then, only if one does, switches to the red claimable style with the coin
     * amount and shimmer.
     */
    private void showHourTaskCountDown() {
        if (hourTaskCountDown == null || hourTaskCoin == null || hourTaskShimmer == null) {
            return;
        }
        if (HourTaskManager.hasHourTask()) {
            ReportUtil.reportHourTaskEntry(ReportInfo.newInstance().setAction("0").setFrom("1"));
        } else {
            ReportUtil.reportHourTaskEntry(ReportInfo.newInstance().setAction("1").setFrom("1"));
        }

        // 整点任务未完成继续展示
        if (!HourTaskManager.hasHourTask()) {
            return;
        }
        // Uses the first hour task from the shared model, the same one updateHourTask shows.
        List<HourTask> hourTasks = CoinTaskManager.getInstance().getCoinTasksModel().getHourTasks();
        HourTask hourTask = hourTasks.get(0);

        hourTaskCountDown.setText("");
        hourTaskCountDown.setBackgroundResource(R.drawable.bg_half_corner_red_btn);
        hourTaskCoin.setText(String.valueOf(hourTask.getCoin()));
        hourTaskCoin.setBackgroundResource(R.drawable.bg_hour_task_coin);
        hourTaskShimmer.startShimmer();
    }

    /**
     * Grey disabled look with the shimmer stopped, followed by the same availability report as
     * showHourTaskCountDown.
     */
    private void showHourTaskDisabled() {
        if (hourTaskCountDown == null || hourTaskCoin == null || hourTaskShimmer == null) {
            return;
        }
        hourTaskCountDown.setText("");
        hourTaskCountDown.setBackgroundResource(R.drawable.bg_half_corner_gray_btn);
        hourTaskCoin.setText("");
        hourTaskCoin.setBackgroundResource(R.drawable.bg_hour_task_clock_gray);
        hourTaskShimmer.stopShimmer();

        if (HourTaskManager.hasHourTask()) {
            ReportUtil.reportHourTaskEntry(ReportInfo.newInstance().setAction("0").setFrom("1"));
        } else {
            ReportUtil.reportHourTaskEntry(ReportInfo.newInstance().setAction("1").setFrom("1"));
        }
    }

    /**
     * Builds the check-in reward dialog; nothing opens without a live activity.
     */
    private void showRewardDialog(String checkinId, DayCoin dayCoin, CoinDialogManager.Type type, final String from) {
        if (mActivityRef == null || mActivityRef.get() == null || mActivityRef.get().isFinishing()) {
            return;
        }
        SpannableString title;
        // REWARD_AD titles use the second-stage extra coin once progress is above 0, and the first
        // extra coin before that.
        if (type == CoinDialogManager.Type.REWARD_AD) {
            title = CoinDialogUtil.congratsCoinSpan(dayCoin.getProgress() > 0 ? dayCoin.getSecondExtraCoin() : dayCoin.getExtraCoin());
        } else {
            title = CoinDialogUtil.checkInSpan(dayCoin.getCoinTxt(), dayCoin.getCoin(), dayCoin.getDay(), dayCoin.getCoinBonus());
        }
        Rect rect = new Rect();
        if (myCoinView != null) {
            myCoinView.getGlobalVisibleRect(rect);
        }
        // Progress above 0 switches the source to CHECK_IN_MORE and the amounts and texts to their
        // second-stage values. The count is the extra coin for REWARD_AD and the base coin
        // otherwise. Only non-ad dialogs with a bonus are cancelable. setCoin gets the remaining
        // steps, so a total of 2 with progress 1 gives 1.
        CoinDialogManager coinDialogManager = new CoinDialogManager.Builder()
                .setActivity(mActivityRef.get())
                .setJumpOnly(false)
                .setType(type)
                .setFrom(dayCoin.getProgress() > 0 ? CoinDialogManager.From.CHECK_IN_MORE : CoinDialogManager.From.CHECK_IN)
                .setTaskId(checkinId)
                .setCount(type == CoinDialogManager.Type.REWARD_AD ? dayCoin.getExtraCoin() : dayCoin.getCoin())
                .setCancelable(type != CoinDialogManager.Type.REWARD_AD && dayCoin.getCoinBonus() > 0)
                .setCoinAmount(dayCoin.getProgress() > 0 ? dayCoin.getSecondExtraCoin() : dayCoin.getExtraCoin())
                .setRewardText(dayCoin.getProgress() > 0 ? !TextUtils.isEmpty(dayCoin.getSecondExtraCoinTxt()) ? dayCoin.getSecondExtraCoinTxt() : "" : !TextUtils.isEmpty(dayCoin.getExtraCoinTxt()) ? dayCoin.getExtraCoinTxt() : "")
                .setSecondRewardText(!TextUtils.isEmpty(dayCoin.getSecondExtraCoinTxt()) ? dayCoin.getSecondExtraCoinTxt() : "")
                .setCoin(dayCoin.getTotalProgress() - dayCoin.getProgress())
                .setDoubleCoinAmount(dayCoin.getSecondExtraCoin())
                .setTitle(title)
                .setClickArea(rect)
                .setCheckedListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton view, boolean isChecked) {
                        onToggleChanged("72", view, isChecked, from);
                    }
                }).build();
        // Balances refresh after a successful non-ad reward or an H5 jump; a REWARD_AD success
        // alone does not refresh them here.
        coinDialogManager.setCoinListener(new OnCoinListener() {
            @Override
            public void onReward(boolean success, int totalCount, int newCoin, String increaseStatus) {
                if (type != CoinDialogManager.Type.REWARD_AD && success) {
                    updateCoinInfo();
                }
            }

            @Override
            public void onJumpToH5Dialog(String increaseStatus) {
                updateCoinInfo();
            }
        });

        coinDialogManager.show();

        ReportUtil.reportCheckInDialog(ReportInfo.newInstance().setFrom(String.valueOf(from)).setCount(String.valueOf(dayCoin.getDay())).setValue(String.valueOf(dayCoin.getCoin())));
    }

    /**
     * Writes check-in reminders to the calendar and keeps the switch and preference in line with
     * the result.
     */
    private void addCalendarEvent(final boolean needToast, final String from) {
        CheckInCalendar checkInCalendar = AbTestManager.getInstance().getCheckInCalendar();
        // The number of days is 6 unless the config supplies a non-zero value.
        int days = 6;
        if (checkInCalendar != null && checkInCalendar.getDays() != 0) {
            days = checkInCalendar.getDays();
        }
        OperationWriteCalendarManager.getInstance().writeCalendar(getActivity(), days, new OperationWriteCalendarManager.WriteCalendarListener() {
            @Override
            public void onWriteResult(boolean success, int status) {
                String msg = "请去【手机-设置】开启日历权限";
                // On success it toasts when asked or when the 5008 page flag is set, and reports
                // task 5008 unless it is done. When task 5008 is absent and a toast was asked for,
                // applyInviteCode gets an empty id. The switch is then turned on.
                if (success) {
                    // 签到日历授权了，toast提示
                    if (needToast || localEventToastFlag) {
                        String message = "";
                        ToastUtil.showToast(message);
                        if (needToast) {
                            ReportUtil.reportCheckInRemind(ReportInfo.newInstance().setAction("1").setFrom(from).setResult("0"));
                        }
                    }
                    // Task 5008 is looked up on every successful write, so each reminder change
                    // can complete it while it is not done.
                    CoinTask task = CoinTaskManager.getInstance().getCoinTask("5008");
                    if (task != null) {
                        if (!task.isDone()) {
                            presenter.applyInviteCode(task.getTaskId());
                        }
                    } else {
                        if (needToast) {
                            presenter.applyInviteCode("");
                        }
                    }
                    checkInTipCheckBox.setCheckedWithoutCallback(true);
                } else {
                    // 签到日历未授权，toast引导
                    if (needToast || localEventToastFlag) {
                        ToastUtil.showToast(msg);
                        if (needToast) {
                            ReportUtil.reportCheckInRemind(ReportInfo.newInstance().setAction("1").setFrom(from).setResult(String.valueOf(status)));
                        }
                    }
                    // 关闭复选状态
                    checkInTipCheckBox.setCheckedWithoutCallback(false);
                    // A failed write clears the remind flag, so the next view creation does not
                    // retry the write silently.
                    SpUtil.putBoolean(AccountSPKey.getCheckInRemindKey(), false);
                }
            }
        });
    }

    /**
     * Returns true only when it called checkIn and opened the reward dialog. It requires a
     * logged-in user who has not checked in today, a check-in task and a live, focused activity.
     */
    private boolean tryAutoCheckIn(Checkin checkin, boolean forAutoCheck) {
        if (checkin == null || checkin.isTodayCheck() || !AccountUtil.getInstance().isLogin()) {
            return false;
        }
        if (!checkin.hasTask()) {
            return false;
        }
        // Window focus is required, so a check-in dialog does not open behind another window or
        // dialog.
        if (mActivityRef == null || mActivityRef.get() == null || mActivityRef.get().isFinishing() || !mActivityRef.get().hasWindowFocus()) {
            return false;
        }
        // The date key joins year, zero-based month and day without separators and is only
        // compared for equality with the stored value.
        Calendar calendar = Calendar.getInstance();
        String today = "" + calendar.get(Calendar.YEAR) + calendar.get(Calendar.MONTH) + calendar.get(Calendar.DAY_OF_MONTH);
        // Auto check-in runs once per stored date. Manual check-in is refused on the automatic
        // path and whenever it is not allowed.
        if (checkin.isAutoCheck()) {
            if (SpUtil.getString(AccountSPKey.getAutoCheckInDateKey(), "").equals(today)) {
                return false;
            }
        } else if (forAutoCheck || !checkin.isAllowCheck()) {
            return false;
        }
        // The date is saved before the API call, so a repeated load the same day does not check in
        // again.
        SpUtil.putString(AccountSPKey.getAutoCheckInDateKey(), today);
        QkdApi.getTaskApi().checkIn();
        // The reward shown is today's entry, with from value 1 for the automatic path and 4 for
        // the button.
        DayCoin dayCoin = checkin.getDayList().get(checkin.getTodayPosition());
        showRewardDialog(String.valueOf(checkin.getId()), dayCoin, dayCoin.hasExtraCoin() ? CoinDialogManager.Type.COIN_REWARD_AD : CoinDialogManager.Type.COIN, forAutoCheck ? "1" : "4");
        return true;
    }

    /**
     * Runs only when logged in, the tab shows the red-wallet bubble and a guide is armed; clearing
     * the flag makes each arming show at most once.
     */
    private void showTaskGuide() {
        if (AccountUtil.getInstance().isLogin() && BottomTabManager.getInstance().isTaskRedWalletBubble() && pendingTaskGuide) {
            pendingTaskGuide = false;

            if (bubbleEnabled) {
                bubbleManager.showCurrentCompleteDialog(firstCheckFlag);
            }

            // The hour-task guide shows at most once across launches, and only while the tab-guide
            // manager allows it.
            if (!taskGuideHourShown && CoinTabGuideManager.getInstance().shouldShowHourTaskGuide()) {
                FragmentActivity activity = getActivity();
                if (hourTaskRoot == null) {
                    return;
                }
                hourTaskRoot.post(() -> {
                    if (hourTaskRoot ==null || activity == null || activity.isFinishing()) {
                        return;
                    }
                    ViewGroup container = (ViewGroup) activity.findViewById(android.R.id.content);
                    Rect rect = new Rect();
                    hourTaskRoot.getGlobalVisibleRect(rect);
                    // If the hour entry is scrolled above the screen (bottom below 0), the list
                    // scrolls to the top and the position is read again 300 ms later, so the guide
                    // points at the moved view.
                    if (rect.bottom < 0) {
                        mLayoutPersonContent.scrollToPosition(0);
                        // 滚动后延迟更新view位置
                        mLayoutPersonContent.postDelayed(() -> {
                            Rect rect1 = new Rect();
                            hourTaskRoot.getGlobalVisibleRect(rect1);
                            taskGuideHourShown = true;
                            SpUtil.putBoolean("key_task_guide_hour", true);

                            HourTaskManager.showGuide(activity, container, hourTaskRoot, rect1, firstShowFlag);
                            firstShowFlag = false;
                        }, 300);
                    } else {
                        taskGuideHourShown = true;
                        SpUtil.putBoolean("key_task_guide_hour", true);

                        HourTaskManager.showGuide(activity, container, hourTaskRoot, rect, firstShowFlag);
                        firstShowFlag = false;
                    }
                });
            }
        }

        // Cleared on every call, so only the first call passes true to the bubble dialog.
        firstCheckFlag = false;
    }

    /**
     * Shows the login task's coin amount in the logged-out prompt.
     */
    private void updateLoginCoin(CoinTask kaLoginTask) {
        if (kaLoginTask == null)
            return;

        // Uses the display coin when it is positive and the plain coin otherwise, integer-divided
        // by 10000 times the coin rate. 30000 with rate 1 gives 3.
        int coin = kaLoginTask.getCoinShow() > 0 ? kaLoginTask.getCoinShow() / (10000 * AbTestManager.getInstance().getCoinRate()) : kaLoginTask.getCoin() / (10000 * AbTestManager.getInstance().getCoinRate());
        loginTelImage.setText(String.format("", coin));
    }

    /**
     * Status is 2 after the countdown finishes and 1 before it. The duration is the remaining time
     * divided by 1000, so 65500 becomes 65.
     */
    private void reportHourTask(HourTask hourTask, boolean isClicked) {
        if (isActivityUnavailable()) {
            return;
        }
        ReportUtil.reportHourTask(ReportInfo.newInstance().setTaskId(String.valueOf(hourTask.getTaskId()))
                // action: 0 展示 1 点击
                .setAction(isClicked ? "1" : "0")
                .setStatus(CoinTaskManager.getInstance().getHourTaskManager().isCountDownFinished() ? "2" : "1")
                .setDuration(String.valueOf(CoinTaskManager.getInstance().getHourTaskManager().getRemainingTime() / 1000))
                .setTime(String.valueOf(hourTask.getRemainTime()))
                // val: 整点任务金币数
                .setValue(String.valueOf(hourTask.getCoin()))
        );
    }

    /**
     * Action 1 for a tap and 0 for exposure; skipped when the activity is unavailable.
     */
    private void reportMenu(boolean isClicked, AdMenu adMenu) {
        if (isActivityUnavailable()) {
            return;
        }
        ReportUtil.reportAdMenu(ReportInfo.newInstance().setAction(isClicked ? "1" : "0").setUrl(String.valueOf(adMenu.getJumpUrl())));
    }

    /**
     * 顶部cpc广告容器的显示控制
     */
    OnMenusAdListener menusAdListener = new OnMenusAdListener() {
        // The top CPC container is hidden on failure and shown on load. Unlike the list slots, its
        // height is not changed.
        @Override
        public void onAdFailed() {
            if (adContainer != null) {
                adContainer.setVisibility(View.GONE);
            }
        }

        @Override
        public void onAdLoaded() {
            if (adContainer != null) {
                adContainer.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Adds a new id and rewrites the whole map as JSON. Empty and duplicate ids are skipped, so
     * the preference changes only for new ids.
     */
    private void saveKaTaskShown(String guideId) {
        if (TextUtils.isEmpty(guideId) || withdrawHighLightMap == null || withdrawHighLightMap.containsKey(guideId)) {
            return;
        }
        withdrawHighLightMap.put(String.valueOf(guideId), "");
        SpUtil.putString("key_withdraw_high_light_ka_task", JsonUtil.toJson(withdrawHighLightMap));
    }

    /**
     * An empty id counts as already shown, so no guide appears without a valid activity id.
     */
    private boolean isKaTaskNotShown(String guideId) {
        if (!TextUtils.isEmpty(guideId) && withdrawHighLightMap != null) {
            return !withdrawHighLightMap.containsKey(String.valueOf(guideId));
        }

        return false;
    }

    /**
     * Passes the flag to a treasure-box task query, and only when the treasure box is enabled.
     */
    private void setHeartEnabled(boolean isEnable) {
        if (AbTestManager.getInstance().isTreasureBoxEnabled()) {
            QkdApi.getTaskApi().queryTreasureBoxTasks(isEnable);
        }
    }
}
