/*
 * Runs the withdraw page: the user picks an item from a three-column grid, from an activity list
 * or from one highlighted activity item, then submits it through the presenter. The anonymous view
 * wrapper built in initPresenter receives the page data. It merges the server item map with the
 * pay-index items into the two lists, sizes both non-scrolling lists to fit every row, and enables
 * the commit button. Each of the three selection handlers writes selectedSku and then refreshes
 * the rules text, the KA progress tips and the commit button. submitWithdraw reads selectedSku and
 * may run a KA ad task, account binding or a reward ad before the request. A success reloads the
 * page and shows a result dialog; the guide bubble, the guide overlay and the rotating text ticker
 * run beside this, driven by stored preferences and a Handler.
 */
package com.selvirel.video.qkduser.view.fragment;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import butterknife.BindView;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.google.gson.reflect.TypeToken;
import com.norvarel.bridge.base.model.ApiRequest;
import com.norvarel.bridge.util.AppUtils;
import com.norvarel.framework.core.utils.ClickUtil;
import com.norvarel.framework.router.Router;
import com.norvarel.framework.router.RouterUtil;
import com.selvirel.cache.util.JsonUtil;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.config.model.AdItemModel2;
import com.selvirel.sdk.config.model.AdListModel2;
import com.selvirel.sdk.config.model.ClientResource;
import com.selvirel.sdk.user.model.AbWithdrawModel;
import com.selvirel.sdk.user.model.AdMenu;
import com.selvirel.sdk.user.model.CoinTask;
import com.selvirel.sdk.user.model.CoinTasksModel;
import com.selvirel.sdk.user.model.ExtraCoinResponse;
import com.selvirel.sdk.user.model.MyCoin;
import com.selvirel.sdk.user.model.WithdrawBindModel;
import com.selvirel.sdk.user.model.WithdrawModel;
import com.selvirel.sdk.user.model.WithdrawPayIndexModel;
import com.selvirel.sdk.user.model.WithdrawSkuModel;
import com.selvirel.sdk.user.model.WithdrawSkuResponse;
import com.selvirel.sdk.util.ColdStartCacheManager;
import com.selvirel.sdk.video.HighLightEvent;
import com.selvirel.sdk.video.model.ReportInfo;
import com.selvirel.share.util.MsgUtilsWrapper;
import com.selvirel.share.util.ToastUtil;
import com.selvirel.util.AppUtil;
import com.selvirel.util.BitmapUtil;
import com.selvirel.util.ContextUtil;
import com.selvirel.util.DLog;
import com.selvirel.util.DensityUtil;
import com.selvirel.util.DeviceUtil;
import com.selvirel.util.ListUtils;
import com.selvirel.util.LoadImageUtil;
import com.selvirel.util.LocaleTimeTask;
import com.selvirel.util.ScreenUtil;
import com.selvirel.util.SpUtil;
import com.selvirel.util.StringUtils;
import com.selvirel.util.UrlUtil;
import com.selvirel.video.qkdbase.activity.BaseActivity;
import com.selvirel.video.qkdbase.ad.AdConstants;
import com.selvirel.video.qkdbase.ad.AdManager2;
import com.selvirel.video.qkdbase.ad.bxm.BxmAdManager;
import com.selvirel.video.qkdbase.ad.coin.CoinDialogManager;
import com.selvirel.video.qkdbase.ad.coin.CoinDialogUtil;
import com.selvirel.video.qkdbase.ad.coin.OnCoinListener;
import com.selvirel.video.qkdbase.base.BaseFragment;
import com.selvirel.video.qkdbase.config.H5PathUtil;
import com.selvirel.video.qkdbase.config.OS;
import com.selvirel.video.qkdbase.manager.CoinTaskManager;
import com.selvirel.video.qkdbase.manager.WithdrawAdManager;
import com.selvirel.video.qkdbase.util.ChangeSizeManager;
import com.selvirel.video.qkdbase.util.TimeStampUtils;
import com.selvirel.video.qkdbase.widget.FrescoRecyclerView;
import com.selvirel.video.qkdbase.widget.dialog.CrashCatchGridManager;
import com.selvirel.video.qkdbase.widget.dialog.CrashCatchLinearManager;
import com.selvirel.video.qkdbase.widget.dialog.WithdrawFaqDialog;
import com.selvirel.video.qkdbase.widget.dialog.base.AppCommentAlertDialog;
import com.selvirel.video.qkdbase.widget.dialog.base.DialogManager;
import com.selvirel.video.qkduser.R;
import com.selvirel.video.qkduser.R2;
import com.selvirel.video.qkduser.presenter.IWithdrawPresenter;
import com.selvirel.video.qkduser.presenter.impl.WithdrawPresenter;
import com.selvirel.video.qkduser.view.WithdrawViewWrapper;
import com.selvirel.video.qkduser.view.adapter.WithdrawActAdapter;
import com.selvirel.video.qkduser.view.adapter.WithdrawGoodsAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;

import statistic.report.ReportUtil;

/**
 * Holds the selection state shared by the three item sources and every click handler. selectedSku
 * is what submitWithdraw, refreshCommitButton, the result dialog and the comment dialog all read.
 * The presenter and both adapters are created inside initView, so page callbacks and clicks only
 * work with them after that point.
 */
public class WithdrawFragment extends BaseFragment {

    @BindView(R2.id.tv_change_account)
    TextView mTvChangeAccount;

    @BindView(R2.id.tv_weixin_name)
    TextView mTvWeixinName;

    @BindView(R2.id.tv_coin_count)
    TextView mTvCoinCount;

    @BindView(R2.id.tv_op_coin_count)
    TextView mTvOpCoinCount;

    @BindView(R2.id.tv_amount)
    TextView mTvAmount;

    @BindView(R2.id.tv_op_amount)
    TextView mTvOpAmount;

    @BindView(R2.id.tv_coin_count_percent)
    TextView mTvCoinCountPercent;

    @BindView(R2.id.tv_task_coin_count)
    TextView mTvTaskCoinCount;

    @BindView(R2.id.tv_op_task_coin_count)
    TextView mTvOpTaskCoinCount;

    @BindView(R2.id.tv_op_coin_freeze_count)
    TextView mTvOpCoinFreezeCount;

    @BindView(R2.id.rv_goods)
    FrescoRecyclerView mRecyclerView;

    @BindView(R2.id.tv_commit)
    TextView mTvCommit;

    @BindView(R2.id.tv_goods_rules_title)
    TextView mTvGoodsRulesTitle;

    @BindView(R2.id.tv_goods_rules_content)
    TextView mTvGoodsRulesContent;

    /**
     * Progress row for KA items that need more than one finished ad task; updateKaCountTips fills
     * it and hides it when one or fewer tasks are required.
     */
    @BindView(R2.id.ll_ka_count_tips)
    View mLLKaCountTips;
    @BindView(R2.id.pb_ka_count_tips)
    ProgressBar mProgressKaCountTips;
    @BindView(R2.id.tv_ka_count_tips)
    TextView mTvKaCountTips;

    @BindView(R2.id.rv_act)
    FrescoRecyclerView mActRecyclerView;

    /**
     * Two alternative coin panels: the operation panel is used while coins are frozen and the
     * normal panel otherwise. setupCoinViews picks one first, and updateCoinInfo can switch to the
     * other.
     */
    @BindView(R2.id.ll_coin_info_normal)
    View mLayoutCoinInfoNormal;

    @BindView(R2.id.ll_coin_info_operation)
    View mLayoutCoinInfoOperation;

    @BindView(R2.id.tv_act_title)
    TextView mTvActTitle;
    @BindView(R2.id.tv_act_desc)
    TextView mTvActDesc;
    @BindView(R2.id.tv_act_flag)
    TextView mTvActFlag;

    /**
     * Container of the single highlighted activity item chosen by pickActGoods; tapping it selects
     * actGoodsSku.
     */
    @BindView(R2.id.ll_act)
    View mLayoutActGoods;

    @BindView(R2.id.ll_goods_rules)
    View mLayoutGoodsRules;

    @BindView(R2.id.layout_commit)
    View mLayoutCommit;

    @BindView(R2.id.layout_withdraw_content)
    FrameLayout mLayoutWithdrawContent;

    @BindView(R2.id.tv_slogan)
    TextView mTvSlogan;

    @BindView(R2.id.tv_ka_goods_guide)
    TextView mTvKaGoodsGuide;

    @BindView(R2.id.tv_switcher)
    TextSwitcher mTextSwitcher;

    /**
     * Bottom ad entry: the Lottie view plays a JSON animation and the image view shows a static
     * icon. updateBottomAd decides which one is visible.
     */
    @BindView(R2.id.view_ad_lottie)
    LottieAnimationView mViewAdLoadingView;
    @BindView(R2.id.view_ad_lottie_img)
    SimpleDraweeView mViewAdLoadingViewImg;

    @BindView(R2.id.view_ad_bxm)
    FrameLayout mViewAdBxm;

    /**
     * Created once in initPresenter around the anonymous view wrapper; page loading, binding
     * refresh, withdraw and exchange all go through it, and their results come back to that
     * wrapper.
     */
    private IWithdrawPresenter presenter;
    private WithdrawGoodsAdapter goodsAdapter;
    private WithdrawActAdapter actAdapter;
    /**
     * The item chosen last from the grid, the activity list or the highlighted activity layout;
     * null until the user picks something.
     */
    private WithdrawSkuModel selectedSku;
    /**
     * The activity item moved out of the activity list into the highlighted layout; pickActGoods
     * resets it to null on every page load.
     */
    private WithdrawSkuModel actGoodsSku;

    /**
     * Read from the extra_news_from argument; stays 0 when the fragment has no arguments.
     */
    private int newsFrom;

    /**
     * Last values passed to updateBottomAd. The click handler tries the menu's jump URL first and
     * this URL second.
     */
    private String bottomAdUrl;
    private AdMenu bottomAdMenu;

    /**
     * Index of the text the ticker shows. initTextSwitcherTexts sets it to a random start, and
     * tickerRunnable advances it and wraps it.
     */
    private int switchIndex = 0;
    /**
     * Makes the page-data report go out only for the first successful load of this fragment
     * instance.
     */
    private boolean reported;

    /**
     * Request code for the bind-account pages. It is a final field with a constant initializer, so
     * it is a compile-time constant, which is what lets onActivityResult use it as a case label.
     */
    private final int requestCode = 0x7D4;

    /**
     * Main-thread handler that runs tickerRunnable; onDestroy clears its queue.
     */
    private Handler handler = new Handler();
    /**
     * tickerRunnable checks this first, so a post that is already queued does nothing once
     * stopTextSwitch has run.
     */
    private boolean tickerRunning = false;

    /**
     * Ticker texts, filled once by initTextSwitcherTexts; the ticker only runs when there is more
     * than one entry.
     */
    private List<String> texts = new ArrayList<>();

    /**
     * Starts true, so the first page load never shows the guide overlay. showWithdrawSuccess
     * clears it, which lets the reload after a withdraw show the overlay once.
     */
    private boolean guideShown = true;

    /**
     * Keys are the sku ids, as strings, whose guide has already been shown; only the keys are
     * read. It is loaded from the key_withdraw_high_light_KA preference as JSON and written back
     * there.
     */
    HashMap<String, Object> kaGuideMap = null;
    /**
     * Guide text of the first grid item whose guide has not been shown yet, or null.
     * checkHighLightGuide sets it, and showCoinDialog uses it as the result dialog's button text.
     */
    String pendingGuideTips = null;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_withdraw;
    }

    /**
     * Builds the view wrapper that receives all presenter callbacks, creates the presenter and
     * loads the stored guide map. The callbacks capture this fragment and update its views and
     * fields directly.
     */
    @Override
    protected void initPresenter() {
        // initView may already have created it: it loads the page and needs the presenter.
        if (presenter != null) {
            return;
        }
        Bundle bundle = getArguments();
        if (bundle != null) {
            newsFrom = bundle.getInt("extra_news_from", 0);
        }
        WithdrawViewWrapper viewWrapper = new WithdrawViewWrapper(this) {
            // A completed login reloads the whole page, so binding and coin data match the new
            // account.
            @Override
            public void loginSuccess() {
                loadPageInfo();
            }

            // Only when all three responses are non-null does it fill coins, lists, the report,
            // the bottom ad and the bind state. If any response is missing, it only disables the
            // commit button and shows a wait text.
            @Override
            public void onPageInfoSuccess(WithdrawBindModel bindModel, WithdrawPayIndexModel payIndexModel, WithdrawSkuResponse response) {
                if (bindModel != null && payIndexModel != null && response != null) {
                    String coinStr = "";
                    String coinRmbStr = "";
                    // Coin text is filled only for a positive balance; zero keeps the empty
                    // defaults. The balance is cast to int before convertCoin.
                    if (bindModel.getCoins() > 0) {
                        coinStr = String.valueOf(AbTestManager.getInstance().convertCoin((int) bindModel.getCoins()));
                        coinRmbStr = String.format("", bindModel.getCoinsRmb());
                    }
                    // A positive frozen amount is passed on as text, which makes updateCoinInfo
                    // switch to the operation panel. Zero passes an empty string, which keeps the
                    // normal panel.
                    String operationLeftCoin = payIndexModel.getFrozenCoin() > 0 ? String.valueOf(payIndexModel.getFrozenCoin()) : "";
                    updateCoinInfo(coinStr, coinRmbStr, operationLeftCoin);

                    List<WithdrawSkuModel> normalList = new ArrayList<>();
                    List<WithdrawSkuModel> actList = new ArrayList<>();
                    // Both lists start empty and are filled in place. When data is missing they
                    // stay empty, and the adapters below are then given empty lists.
                    collectSkuItems(response, payIndexModel, normalList, actList);

                    int recyclerHeight = 0;
                    if (!ListUtils.isEmpty(normalList)) {
                        // Grid rows round up: 7 items give 7 / 3 = 2 rows plus 1 for the
                        // remainder, so 3 rows. Each row adds the item height plus 10dp, which
                        // matches the 5dp top and bottom offsets from MarginDecoration. For
                        // example, 3 rows of 100px items at 30px per 10dp give 390px.
                        int rows = normalList.size() / 3 + (normalList.size() % 3 == 0 ? 0 : 1);
                        int targetHeight = (goodsAdapter != null ? goodsAdapter.getItemHeight() : 0) * rows + DensityUtil.dp2px(10) * rows;
                        recyclerHeight = targetHeight;
                    }
                    if (goodsAdapter != null) {
                        goodsAdapter.setNewData(normalList);
                    }
                    // The height is set explicitly because the grid's layout manager cannot
                    // scroll. The layout params are reassigned only when the value changes,
                    // because setLayoutParams requests a new layout.
                    if (recyclerHeight > 0 && mRecyclerView != null) {
                        ViewGroup.LayoutParams layoutParams = mRecyclerView.getLayoutParams();
                        if (layoutParams != null && layoutParams.height != recyclerHeight) {
                            layoutParams.height = recyclerHeight;
                            mRecyclerView.setLayoutParams(layoutParams);
                        }
                    }

                    // Must run before the activity adapter receives the list. It removes the
                    // highlighted activity item so that item is not also shown in the list, and it
                    // resets actGoodsSku when there is none.
                    pickActGoods(actList);

                    if (actAdapter != null) {
                        actAdapter.setNewData(actList);
                    }
                    // The activity list has one item per row and adds 9dp per row; 2 items of
                    // height h give 2h + 2 * 9dp.
                    int actHeight = 0;
                    if (!ListUtils.isEmpty(actList)) {
                        int rows = actList.size();
                        int targetHeight = (actAdapter != null ? actAdapter.getItemHeight() : 0) * rows + DensityUtil.dp2px(9) * rows;
                        actHeight = targetHeight;
                    }
                    if (actHeight > 0 && mActRecyclerView != null) {
                        ViewGroup.LayoutParams layoutParams = mActRecyclerView.getLayoutParams();
                        if (layoutParams != null && layoutParams.height != actHeight) {
                            layoutParams.height = actHeight;
                            mActRecyclerView.setLayoutParams(layoutParams);
                        }
                    }

                    // Reported once per fragment. The id is the highlighted activity sku, or 0
                    // when there is none.
                    if (!reported) {
                        reported = true;
                        int actId = actGoodsSku != null ? actGoodsSku.getSkuId() : 0;
                        ReportUtil.reportWithdraw(ReportInfo.newInstance().setAction("24").setId(String.valueOf(actId)));
                    }

                    updateBottomAd(payIndexModel.getInteractiveAdUrl(), payIndexModel.getInteractiveAd());

                    // The change-account link and the nickname line only appear when getIsBindWx
                    // returns 1.
                    if (mTvChangeAccount != null) {
                        mTvChangeAccount.setVisibility(bindModel.getIsBindWx() == 1 ? View.VISIBLE : View.GONE);
                    }
                    if (bindModel.getIsBindWx() == 1) {
                        mTvWeixinName.setVisibility(View.VISIBLE);
                        mTvWeixinName.setText(StringUtils.getString(R.string.str_withdraw_wechat_name, new Object[]{bindModel.getWxNickname()}));
                    } else {
                        mTvWeixinName.setVisibility(View.GONE);
                    }
                    // Enables the commit button before the guide check. The text can still be
                    // replaced by the KA progress wording when selectedSku is a KA task.
                    updateCommitButton(true, null);
                    // Runs after the grid adapter holds the real list, because the guide search
                    // reads the adapter's data.
                    checkHighLightGuide();
                    hideLoading();
                } else {
                    // Wait text: a missing bind model keeps it empty and a missing pay index gives
                    // a wait message. A missing sku response on its own also leaves it empty.
                    String aliasName = "";
                    if (bindModel == null) {
                        aliasName = "";
                    } else if (payIndexModel == null) {
                        aliasName = "正在获取活动信息，请稍等";
                    }
                    updateCommitButton(false, aliasName);
                }
            }

            // Merges each shown pay-index item into the server sku that has the same act id in the
            // response's item map. The result combines server item data with the pay-index rules,
            // flags and KA fields. Nothing is added when the response has no data, the map is
            // empty or the pay index is null.
            private void collectSkuItems(WithdrawSkuResponse response, WithdrawPayIndexModel payIndexModel, @NonNull List<WithdrawSkuModel> normalList, @NonNull List<WithdrawSkuModel> actList) {
                if (response == null || ListUtils.isEmpty(response.getData()) || payIndexModel == null) {
                    return;
                }
                HashMap<Integer, WithdrawSkuModel> itemMap = response.getItemMap();
                if (itemMap == null || itemMap.size() == 0) {
                    return;
                }
                // A regular item needs a positive act id, the shown flag and a view-qualified map
                // entry; others are skipped. The map entry itself is changed and added, so the
                // list holds the response's own objects.
                if (payIndexModel.getItems() != null) {
                    for (WithdrawSkuModel item : payIndexModel.getItems()) {
                        if (item != null && item.getActId() > 0 && item.isShow()) {
                            WithdrawSkuModel skuItem = itemMap.get(item.getActId());
                            if (skuItem == null || !skuItem.isViewQualify()) {
                                continue;
                            }
                            skuItem.setSkuId(item.getSkuId());
                            skuItem.setRules(item.getRules());
                            skuItem.setIsShow(item.getIsShow());
                            skuItem.setReason(item.getReason());
                            skuItem.setKaAd(item.getKaAd());
                            skuItem.setKaScriptText(item.getKaScriptText());
                            skuItem.setLaotieQualify(item.getLaotieQualify());
                            skuItem.setExchange(item.getExchange());
                            skuItem.setAdNum(item.getAdNum());
                            skuItem.setGuideTips(item.getGuideTips());
                            skuItem.setKaCount(item.getKaCount());
                            // Script text from the pay index replaces the server text only when it
                            // is non-empty, so a blank value keeps the server's own label.
                            if (!TextUtils.isEmpty(item.getScriptText())) {
                                skuItem.setScriptText(item.getScriptText());
                            }
                            // Marks the item as normal; submitWithdraw checks isNormal first when
                            // choosing checkNormalCommit.
                            skuItem.setNormal(true);
                            normalList.add(skuItem);
                        }
                    }
                }
                // Activity items work differently: without a qualified map entry, the pay-index
                // item itself is listed. The exception is an act KA item while ads are disabled:
                // target becomes the map lookup result and is listed only if that is non-null.
                if (payIndexModel.getActivityItems() != null) {
                    for (WithdrawSkuModel item : payIndexModel.getActivityItems()) {
                        if (item != null && item.getActId() > 0 && item.isShow()) {
                            WithdrawSkuModel skuItem = itemMap.get(item.getActId());
                            WithdrawSkuModel target = item;
                            if (skuItem != null && skuItem.isViewQualify()) {
                                skuItem.setSkuId(item.getSkuId());
                                skuItem.setRules(item.getRules());
                                skuItem.setIsShow(item.getIsShow());
                                skuItem.setReason(item.getReason());
                                // Activity entries also take the time window, prices, cash and
                                // expiry, which pickActGoods, the rules titles and
                                // refreshCommitButton read.
                                skuItem.setStartTime(item.getStartTime());
                                skuItem.setEndTime(item.getEndTime());
                                skuItem.setLaotieQualify(item.getLaotieQualify());
                                skuItem.setExchange(item.getExchange());
                                skuItem.setExpired(item.getExpired());
                                skuItem.setDefaultReason(item.getDefaultReason());
                                skuItem.setActPrice(item.getActPrice());
                                skuItem.setOriginalPrice(item.getOriginalPrice());
                                skuItem.setNote(item.getNote());
                                skuItem.setKaAd(item.getKaAd());
                                skuItem.setLtType(item.getLtType());
                                skuItem.setCash(item.getCash());
                                skuItem.setAdNum(item.getAdNum());
                                skuItem.setKaScriptText(item.getKaScriptText());
                                skuItem.setGuideTips(item.getGuideTips());
                                skuItem.setKaCount(item.getKaCount());
                                if (!TextUtils.isEmpty(item.getScriptText())) {
                                    skuItem.setScriptText(item.getScriptText());
                                }
                                target = skuItem;
                            } else if (item.isActKa() && !WithdrawAdManager.getInstance().isAdEnable()) {
                                //广告开关关闭时，不显示 活动Ka选项
                                target = skuItem;
                            }
                            if (target != null) {
                                // Activity entries are flagged non-normal, so submitWithdraw
                                // routes them by their act kind instead.
                                target.setNormal(false);
                                actList.add(target);
                            }
                        }
                    }
                }
            }

            // Moves the first act-goods item out of the list into actGoodsSku and the separate
            // highlighted layout. If there is none, that layout stays hidden and actGoodsSku stays
            // null.
            private void pickActGoods(List<WithdrawSkuModel> actList) {
                mLayoutActGoods.setVisibility(View.GONE);
                actGoodsSku = null;
                if (ListUtils.isEmpty(actList)) {
                    return;
                }
                for (WithdrawSkuModel item : actList) {
                    if (item != null && item.isActGoods()) {
                        actGoodsSku = item;

                        // Any exception while writing the title or the remaining-time text is
                        // swallowed, so the flag and visibility steps below still run.
                        try {
                            updateActGoodsTitle(false);

                            // End time is in seconds, so it is multiplied by 1000 before it is
                            // compared with the current time from LocaleTimeTask.
                            long endTimeMillis = actGoodsSku.getEndTime() * 1000L;
                            long remain = endTimeMillis - LocaleTimeTask.getInstance().getCurrentTime();
                            if (remain > 0) {
                                // Whole days left, rounded down: 3.5 days left shows 3 days, less
                                // than one day shows the ends-tonight text, and a time already
                                // past clears the text.
                                int days = (int) (remain / (1000L * 60L * 60L * 24L));
                                if (days > 0) {
                                    mTvActDesc.setText(String.format("%s天后活动结束", days));
                                } else {
                                    mTvActDesc.setText("今晚24点活动结束");
                                }
                            } else {
                                mTvActDesc.setText("");
                            }
                        } catch (Exception e) {

                        }

                        // The flag label shows the item's script text and is hidden when that text
                        // is empty.
                        if (TextUtils.isEmpty(actGoodsSku.getScriptText())) {
                            mTvActFlag.setVisibility(View.GONE);
                        } else {
                            mTvActFlag.setText(actGoodsSku.getScriptText());
                            mTvActFlag.setVisibility(View.VISIBLE);
                        }
                        mLayoutActGoods.setVisibility(View.VISIBLE);
                        // Removing inside a for-each works only because the loop breaks straight
                        // after; continuing the loop would throw ConcurrentModificationException.
                        actList.remove(item);
                        break;
                    }
                }
            }

            // Withdraw success and exchange success share one path that reloads the page and shows
            // the result dialog.
            @Override
            public void doWithdrawSuccess(WithdrawModel withdrawModel) {
                showWithdrawSuccess("");
            }

            // Withdraw and exchange failures both open the FAQ dialog with the server's message.
            @Override
            public void doWithdrawFailed(String message, int code) {
                showFaqDialog("", message);
            }

            @Override
            public void doExchangeSuccess() {
                showWithdrawSuccess("");
            }

            @Override
            public void doExchangeFailed(String message, int code) {
                showFaqDialog("", message);
            }
        };
        // The presenter keeps the wrapper, so its callbacks reach this fragment.
        presenter = new WithdrawPresenter(viewWrapper);
        // If parsing throws or yields null, the map falls back to an empty one, so guides may show
        // again but later lookups have a map to use.
        try {
            kaGuideMap = JsonUtil.fromJson(SpUtil.getString("key_withdraw_high_light_KA", ""), new TypeToken<HashMap<String, Object>>() {
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (kaGuideMap == null) {
            kaGuideMap = new HashMap<>();
        }
    }

    /**
     * Runs after a withdraw or exchange succeeds. It disables the button, reloads the page, shows
     * a result dialog worded by item kind, tells the ad manager, shows a toast and may offer the
     * comment dialog.
     */
    private void showWithdrawSuccess(@NonNull String amount) {
        hideLoading();
        // Clearing guideShown lets checkHighLightGuide, run by the reload, show the overlay once.
        guideShown = false;
        updateCommitButton(false, null);
        if (presenter != null) {
            // The reload refreshes balances; onPageInfoSuccess enables the button again when the
            // data arrives.
            showLoadingDialog("", true);
            presenter.loadPageInfo();
        }
        if (selectedSku != null) {
            // Dialog text: shopping items show their name, act KA items their cash, and all others
            // priceCoins divided by 10000. For example, 3000 price coins give 0.3.
            if (selectedSku.isActShopping()) {
                showCoinDialog(selectedSku.getName(), true, true);
            } else if (selectedSku.isActKa()) {
                showCoinDialog(selectedSku.getCash(), false, false);
                amount = "";
            } else {
                showCoinDialog(String.format("", selectedSku.getPriceCoins() / 10000f), false, false);
            }
            // Passes the successful sku id to the ad manager.
            WithdrawAdManager.getInstance().onWithdrawSuccess(String.valueOf(selectedSku.getSkuId()));
        }
        MsgUtilsWrapper.showOldToast(amount);
        ReportUtil.reportWithdraw(ReportInfo.newInstance().setAction("17").setId(selectedSku != null ? selectedSku.getSkuId() + "" : ""));
        // Runs last; it reads selectedSku's price and the stored prompt flag.
        showCommentDialog();
    }

    /**
     * Hides loading, shows the FAQ dialog with the failure text, and reports the selected sku id,
     * or an empty id when nothing is selected.
     */
    private void showFaqDialog(@NonNull String free, String msg) {
        hideLoading();
        WithdrawFaqDialog withdrawFaqDialog = new WithdrawFaqDialog(mContext);
        withdrawFaqDialog.setData(free, msg);
        DialogManager.showDialog(mContext, withdrawFaqDialog);
        ReportUtil.reportWithdraw(ReportInfo.newInstance().setAction("18").setId(selectedSku != null ? selectedSku.getSkuId() + "" : ""));
    }

    /**
     * Asks for an app-market rating only when the selected price is inside the configured minimum
     * and maximum coin range, the feature is on, and no prompt was shown for this app version in
     * the last 15 days.
     */
    private void showCommentDialog() {
        if (selectedSku.getPriceCoins() < AbTestManager.getInstance().getCommentMinCoins() || selectedSku.getPriceCoins() > AbTestManager.getInstance().getCommentMaxCoins()) {
            return;
        }
        if (!AbTestManager.getInstance().isAppCommentEnable()) {
            return;
        }
        // Stored as versionCode-millis. A parse error is caught, and the code then goes on as if
        // no prompt had been shown.
        String maskInfo = SpUtil.getString("key_app_comment_flag", "");
        try {
            if (!TextUtils.isEmpty(maskInfo) && maskInfo.contains("-")) {
                String[] arrays = maskInfo.split("-");
                if (Integer.valueOf(arrays[0]) == AppUtil.getVersionCode()) {
                    long lastShownTime = Long.valueOf(arrays[1]);
                    // 15 days is 15 * 24 * 60 * 60 * 1000 = 1,296,000,000 ms. A prompt for the
                    // same version within that span is skipped.
                    if (System.currentTimeMillis() - lastShownTime <= 15 * 24 * 60 * 60 * 1000L) {
                        return;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Confirm opens the market page, guarded against double taps; cancel opens the FAQ web
        // page. Each outcome, including close and dismiss, sends its own report action.
        AppCommentAlertDialog dialog = new AppCommentAlertDialog(mActivityRef.get());
        dialog.setTitleContent(selectedSku.getName());
        dialog.setmConfirmListener(view -> {
            if (!ClickUtil.isFastDoubleClick()) {
                OS.goAppMarket(mActivityRef.get());
                ReportUtil.reportAppComment(ReportInfo.newInstance().setAction("2"));
            }
        });
        dialog.setmCancelListener(view -> {
            ApiRequest.WebViewOptions options = new ApiRequest.WebViewOptions();
            options.translucentStatusBarEnable = false;
            options.url = H5PathUtil.getInstance(
                    ContextUtil.getContext()).getQappUserFaq();
            options.engine = 1;
            AppUtils.openWebView(getContext(), options);
            ReportUtil.reportAppComment(ReportInfo.newInstance().setAction("3"));
        });
        dialog.setmCloseListener(v -> ReportUtil.reportAppComment(ReportInfo.newInstance().setAction("1")));
        dialog.setmOnCancelListener(dialog1 -> ReportUtil.reportAppComment(ReportInfo.newInstance().setAction("4")));
        DialogManager.showDialog(mActivityRef.get(), dialog);
        ReportUtil.reportAppComment(ReportInfo.newInstance().setAction("0"));
        // Records the current version and time, so the 15-day check above suppresses repeated
        // prompts.
        SpUtil.putString("key_app_comment_flag", AppUtil.getVersionCode() + "-" + System.currentTimeMillis());
    }

    /**
     * Order matters: the presenter must exist before loadPageInfo, the coin views are styled
     * before any coin text is written, and both adapters are attached before page data can be
     * applied.
     */
    @Override
    protected void initView(View view) {
        initPresenter();
        setupCoinViews();

        {
            goodsAdapter = new WithdrawGoodsAdapter();
            goodsAdapter.disableLoadMoreIfNotFullPage(mRecyclerView);
            // Grid selection first clears the activity list selection so only one item stays
            // selected. It then refreshes the tips, rules, commit button and inline guide for this
            // item.
            goodsAdapter.setOnItemActionListener(new WithdrawGoodsAdapter.OnItemActionListener() {
                @Override
                public void onItemSelected(int position, WithdrawSkuModel skuModel) {
                    if (skuModel == null) {
                        return;
                    }

                    updateActGoodsTitle(false);
                    if (actAdapter != null) {
                        actAdapter.clearSelected();
                    }
                    selectedSku = skuModel;
                    String rulesTitle = String.format("%s提现兑换说明：", skuModel.getName());

                    // KA progress compares the ad manager's finished count with the item's
                    // required count; a required count of 1 or less hides the tips.
                    int kaCount = WithdrawAdManager.getInstance().getFinishedCount(selectedSku.getSkuId());
                    updateKaCountTips(kaCount, selectedSku.getKaCount());

                    showGoodsRules(rulesTitle, skuModel.getRules());
                    refreshCommitButton();
                    ReportUtil.reportWithdraw(ReportInfo.newInstance().setAction("25").setId(String.valueOf(skuModel.getSkuId())));

                    // The inline bubble's position depends on the item's column, so the adapter
                    // position is passed along.
                    showKaGoodsGuide(position, skuModel.getGuideTips(), skuModel.getSkuId());
                }

                // The adapter asks whether to mark an item with the guide; it uses the same rule
                // as the inline bubble.
                @Override
                public boolean isShowGuide(String guideTips, int skuId) {
                    return shouldShowGuide(guideTips, skuId);
                }
            });
            // The empty view is inflated against the grid's parent for its layout params but is
            // not attached there.
            setupEmptyView();
            mRecyclerView.setAdapter(goodsAdapter);
            // Three columns with vertical scrolling disabled, which is why the grid height is set
            // from the row count.
            LimitScrollGrideManager gridLayoutManager = new LimitScrollGrideManager(getContext(), 3);
            gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
            mRecyclerView.setLayoutManager(gridLayoutManager);
            // Adds 5dp on every side of each cell.
            mRecyclerView.addItemDecoration(new MarginDecoration());
        }

        {
            actAdapter = new WithdrawActAdapter();
            actAdapter.disableLoadMoreIfNotFullPage(mActRecyclerView);
            // Activity selection clears the grid selection. Shopping items hide the KA tips and
            // use the activity price in the title; other items show KA progress and use the cash
            // figure.
            actAdapter.setOnItemActionListener(new WithdrawActAdapter.OnItemActionListener() {
                @Override
                public void onItemSelected(WithdrawSkuModel skuModel) {
                    if (skuModel == null) {
                        return;
                    }
                    if (goodsAdapter != null) {
                        goodsAdapter.clearSelected();
                    }

                    updateActGoodsTitle(false);
                    selectedSku = skuModel;
                    String rulesTitle = "";
                    String rulesContent = "";
                    if (selectedSku.isActShopping()) {
                        updateKaCountTips(0, 0);
                        // The activity price is cast to int for the title, so 9.9 shows as 9.
                        rulesTitle = String.format("%1$s元兑换%2$s说明：", (int)selectedSku.getActPrice(), selectedSku.getName());
                        rulesContent = !TextUtils.isEmpty(selectedSku.getRules()) ? selectedSku.getRules() : "";
                    } else {
                        int kaCount = WithdrawAdManager.getInstance().getFinishedCount(selectedSku.getSkuId());
                        updateKaCountTips(kaCount, selectedSku.getKaCount());

                        rulesTitle = String.format("%1$s元%2$s提现说明：", selectedSku.getCash(), (selectedSku.getCoins() == 0 ? "" : ""));
                        rulesContent = !TextUtils.isEmpty(selectedSku.getRules()) ? selectedSku.getRules() : "";
                    }
                    showGoodsRules(rulesTitle, rulesContent);
                    refreshCommitButton();
                    ReportUtil.reportWithdraw(ReportInfo.newInstance().setAction("25").setId(String.valueOf(selectedSku.getSkuId())));
                }
            });
            setupEmptyView();
            mActRecyclerView.setAdapter(actAdapter);
            // Single column with scrolling disabled; its height comes from onPageInfoSuccess.
            LimitScrollLinearManager linearManager = new LimitScrollLinearManager(getContext());
            linearManager.setOrientation(RecyclerView.VERTICAL);
            mActRecyclerView.setLayoutManager(linearManager);
        }

        // Only a signed-in, non-guest account loads real data. Guests and signed-out users see
        // placeholder items that submitWithdraw refuses.
        if (AccountUtil.getInstance().hasAccount()) {
            if (AccountUtil.getInstance().isGuest()) {
                showPlaceholderGoods();
            } else {
                loadPageInfo();
            }
        } else {
            showPlaceholderGoods();
        }
        // setText on a TextSwitcher needs the views its factory creates, so the factory is set
        // before any text is pushed.
        setupTextSwitcher();
        initTextSwitcherTexts();

        // The slogan comes from the cold-start cache; when it is absent, the layout's own text
        // stays.
        ClientResource clientResource = ColdStartCacheManager.getInstance().getClientResource();
        if (clientResource != null && !TextUtils.isEmpty(clientResource.getSlogan())) {
            mTvSlogan.setText(clientResource.getSlogan());
        }

        // The float ad is loaded into mViewAdBxm and destroyed in onDestroy.
        loadBxmAd();
    }

    /**
     * Fills the page without server data: coin info from the cached task model, eight test items,
     * the grid height and a guide check.
     */
    private void showPlaceholderGoods() {
        // The button is enabled, but submitWithdraw turns test items into an empty act id and
        // stops there.
        updateCommitButton(true, null);
        String coinStr = "";
        String coinRmbStr = "";
        CoinTasksModel tasksModel = CoinTaskManager.getInstance().getCoinTasksModel();
        MyCoin myCoin = null;
        if (tasksModel != null) {
            myCoin = tasksModel.getMyCoin();
        }
        if (myCoin != null) {
            coinStr = String.valueOf(myCoin.getCoins());
            coinRmbStr = String.format("", myCoin.getBalance());
        }
        updateCoinInfo(coinStr, coinRmbStr, "");

        String[] texts = new String[]{"",  "",  "",
                "",  "",  "",
                "",  ""};

        // Ids start at 50000, so the items get 50000 to 50007. setTest marks them so
        // submitWithdraw refuses them.
        List<WithdrawSkuModel> list = new ArrayList<>();
        for (int i = 0; i < texts.length; i++) {
            WithdrawSkuModel model = new WithdrawSkuModel();
            model.setSkuId(50000 + i);
            model.setTest(true);
            model.setName(texts[i]);
            if (i == 0) {
                model.setScriptText("");
            }
            list.add(model);
        }

        int recyclerHeight = 0;
        if (!ListUtils.isEmpty(list)) {
            int rows = list.size() / 3 + (list.size() % 3 == 0 ? 0 : 1);
            // Spacing here counts only the gaps between rows: 8 items give 3 rows and 2 gaps, so 3
            // item heights plus 18dp. Real data instead adds 10dp per row.
            int targetHeight = (goodsAdapter != null ? goodsAdapter.getItemHeight() : 0) * rows + DensityUtil.dp2px(9) * (rows > 1 ? (rows - 1) : 0);
            recyclerHeight = targetHeight;
        }
        if (goodsAdapter != null) {
            goodsAdapter.setNewData(list);
        }
        if (recyclerHeight > 0 && mRecyclerView != null) {
            ViewGroup.LayoutParams layoutParams = mRecyclerView.getLayoutParams();
            if (layoutParams != null && layoutParams.height != recyclerHeight) {
                layoutParams.height = recyclerHeight;
                mRecyclerView.setLayoutParams(layoutParams);
            }
        }

        // Runs the guide search against the placeholder list now held by the adapter.
        checkHighLightGuide();
    }

    /**
     * Notifies the presenter first, then opens the login page in its dialog-fragment style with
     * source 83.
     */
    private void goLogin() {
        presenter.onGoLogin();
        Router.build("qkan://app/account_login").with("from", "83")
                .with("extra_login_dialog_fragment_style", 1)
                .go(getActivity());
    }

    /**
     * Disables the button and shows the loading dialog; onPageInfoSuccess hides it once complete
     * data arrives.
     */
    private void loadPageInfo() {
        updateCommitButton(false, null);
        showLoadingDialog("", true);
        if (presenter != null) {
            presenter.loadPageInfo();
        }
    }

    /**
     * Applies the asset typeface to the three number views and picks the coin panel from the
     * cached extra-coin model: a positive extra coin shows the operation panel. updateCoinInfo can
     * switch panels later based on frozen coins.
     */
    private void setupCoinViews() {
        Typeface typeface = Typeface.createFromAsset(
                ContextUtil.getContext().getAssets(),
                "");
        mTvOpCoinCount.setTypeface(typeface);
        mTvOpCoinFreezeCount.setTypeface(typeface);
        mTvCoinCount.setTypeface(typeface);
        ExtraCoinResponse.ExtraCoinModel extraCoinModel = CoinTaskManager.getInstance().getExtraCoinModel();
        if (extraCoinModel != null && extraCoinModel.getExtraCoin() > 0) {
            mLayoutCoinInfoNormal.setVisibility(View.GONE);
            mLayoutCoinInfoOperation.setVisibility(View.VISIBLE);
        } else {
            mLayoutCoinInfoOperation.setVisibility(View.GONE);
            mLayoutCoinInfoNormal.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The ticker runs only while the page is in use: it starts here and stops in onStop.
     */
    @Override
    public void onResume() {
        super.onResume();
        startTextSwitch();
    }

    @Override
    public void onStop() {
        super.onStop();
        stopTextSwitch();
    }

    @Override
    protected void reportPageShow() {
        ReportUtil.reportWithdraw(ReportInfo.newInstance().setAction("0"));
    }

    /**
     * Recomputes the button text and enabled state for selectedSku. Act goods without laotie
     * qualification are disabled, with the expired text, the server reason or a contact text,
     * checked in that order. Shopping items are enabled by laotie qualification. A KA task
     * overrides both branches and always enables the button.
     */
    private void refreshCommitButton() {
        if (selectedSku == null) {
            return;
        }
        DLog.debug("WithdrawAdManager", "1 changeCommitBtnStatus， " + " actId =" + selectedSku.getSkuId());
        // Runs before any of the status flags below are read.
        WithdrawAdManager.getInstance().checkSkuStatus(selectedSku);
        //改变提现按钮的状态
        if (mTvCommit != null) {
            String btnText = "";
            boolean enable = true;
            if (selectedSku.isActGoods() && !selectedSku.isLaotieQualify()) {
                //活动商品lt过滤
                if (selectedSku.isExpired()) {
                    btnText = "活动已结束 请选择其他金额";
                } else if (!TextUtils.isEmpty(selectedSku.getReason())) {
                    btnText = selectedSku.getReason();
                } else {
                    btnText = "暂时无法提现，请联系客服";
                }
                enable = false;
            } else if (selectedSku.isActShopping()) {
                btnText = "";
                enable = selectedSku.isLaotieQualify();
            }
            if (WithdrawAdManager.getInstance().isKaTask(selectedSku)) {
                // Multi-count KA wording: with a kaCount of 3 and 1 finished, the text asks for 2
                // more. With 0 finished it shows the unlock text, and with all finished the text
                // is cleared.
                if(selectedSku.getKaCount()>1) {
                    int adFinished = WithdrawAdManager.getInstance().getFinishedCount(selectedSku.getSkuId());
                    if (adFinished >= selectedSku.getKaCount()) {
                        btnText = "";
                    } else if (adFinished > 0) {
                        btnText = String.format("还差%s次即可提现", selectedSku.getKaCount() - adFinished);
                    } else {
                        btnText = "完成任务解锁";
                    }
                } else {
                    btnText = "";
                }
                enable = true;
            }
            mTvCommit.setText(btnText);
            mTvCommit.setEnabled(enable);
        }
    }

    /**
     * Debounced for 400ms per view id. Guests and signed-out users go to login; everyone else
     * opens the bind page for type 1 with this fragment's request code, and the result refreshes
     * bind info.
     */
    @OnClick({R2.id.tv_change_account})
    public void onChangeAccountClick(View view) {
        if (ClickUtil.isFastDoubleClick(view.getId(), 400)) {
            return;
        }
        if (AccountUtil.getInstance().hasAccount()) {
            if (AccountUtil.getInstance().isGuest()) {
                goLogin();
                return;
            }
            ReportUtil.reportWithdraw(ReportInfo.newInstance().setAction("1"));
            Router.build("qkan://app/bind_account").with("extra_login_dialog_fragment_style", 1).
                    with("extra_bind_account_type", 1)//修改微信
                    .with("extra_bind_account_from", 2).requestCode(requestCode).go(this);
        } else {
            goLogin();
        }
    }

    /**
     * Same 400ms debounce, then the shared submit path that the guide overlay also uses.
     */
    @OnClick({R2.id.tv_commit})
    public void onCommitClick(View view) {
        if (ClickUtil.isFastDoubleClick(view.getId(), 400)) {
            return;
        }
        submitWithdraw();
    }

    /**
     * Submit pipeline: reject placeholders, run a pending KA ad task, require a signed-in account,
     * require loaded bind and pay-index data, validate by item kind, then exchange or go through
     * binding and submit. Each exit reports its own result code together with the act id.
     */
    public void submitWithdraw() {
        String actId = "";
        // Test placeholders and a missing selection leave actId empty and end at the toast below.
        if (selectedSku != null && !selectedSku.isTest()) {
            actId = String.valueOf(selectedSku.getSkuId());
        }
        if (TextUtils.isEmpty(actId)) {
            MsgUtilsWrapper.showOldToast("");
            return;
        }
        DLog.debug("withdrawN", "" + actId);
        ReportUtil.reportWithdraw(ReportInfo.newInstance().setAction("2").setResult("0").setId(actId));

        //KA商品需先完成广告任务
        if (WithdrawAdManager.getInstance().needPlayAd(selectedSku, true)) {
            final String curActId = actId;
            WithdrawAdManager.getInstance().playAd(getActivity(), selectedSku, new WithdrawAdManager.OnAdResultListener() {
                @Override
                public void onAdFinish(String source, int taskLockNum, boolean doubleEnable) {
                    // After an ad finishes, the button, the progress tips and the grid are redrawn
                    // with the new finished count.
                    refreshCommitButton();
                    if (selectedSku != null) {
                        updateKaCountTips(WithdrawAdManager.getInstance().getFinishedCount(selectedSku.getSkuId()), selectedSku.getKaCount());
                    }
                    if (goodsAdapter != null) {
                        goodsAdapter.notifyDataSetChanged();
                    }
                    ReportUtil.reportWithdraw(ReportInfo.newInstance().setAction("2").setResult("7").setId(curActId));
                }

                @Override
                public void onAdFailed() {
                    ToastUtil.showToast("很遗憾任务未完成~");
                }

                @Override
                public void onAdCancel() {

                }
            });
            return;
        }


        // Signed-out and guest accounts are both sent to login before anything is submitted.
        if (!AccountUtil.getInstance().hasAccount()) {
            goLogin();
            return;
        }
        if (AccountUtil.getInstance().isGuest()) {
            goLogin();
            return;
        }

        ReportUtil.reportWithdraw(ReportInfo.newInstance().setAction("2").setResult("1").setId(actId));
        if (selectedSku != null && presenter != null) {
            WithdrawBindModel bindModel = presenter.getBindModel();
            WithdrawPayIndexModel indexModel = presenter.getPayIndexModel();
            if (bindModel != null && indexModel != null) {
                boolean canSubmit = false;
                // Kinds are tested in order: normal, act goods, then shopping or act KA. An item
                // that matches none leaves canSubmit false, and nothing is sent.
                if (selectedSku.isNormal()) {
                    canSubmit = checkNormalCommit(actId, bindModel, indexModel);
                } else if (selectedSku.isActGoods()) {
                    canSubmit = checkActGoodsCommit(actId);
                } else if (selectedSku.isActShopping() || selectedSku.isActKa()) {
                    canSubmit = checkActShoppingCommit(bindModel, actId);
                }
                if (!canSubmit) return;

                ReportUtil.reportWithdraw(ReportInfo.newInstance().setAction("2").setResult("6").setId(actId));
                // Shopping items are exchanged straight away; every other kind goes through the
                // binding checks and the optional reward ad.
                if (selectedSku.isActShopping()) {
                    submitActShopping(actId);
                } else {
                    bindOrSubmit(actId);
                }
            } else {
                // Page data has not loaded yet: shows a toast and reports result 3 without
                // submitting.
                String message = "";
                if (bindModel == null) {
                    message = "";
                } else {
                    message = "";
                }
                MsgUtilsWrapper.showOldToast(message);
                ReportUtil.reportWithdraw(ReportInfo.newInstance().setAction("2").setResult("3").setId(actId));
            }
        } else {
            MsgUtilsWrapper.showOldToast("");
            ReportUtil.reportWithdraw(ReportInfo.newInstance().setAction("2").setResult("2").setId(actId));
        }
    }

    /**
     * Returns false when the withdraw reward-ad slot has no usable config or no ads, so the caller
     * submits at once. Returning true leaves the submit to onRewardAdCloseOnly after the ad
     * closes.
     */
    private boolean showRewardAd(String actId) {
        AdListModel2 adListModel = AdManager2.getInstance().getAdListModel(AdConstants.AdPlot.REWARD_WITHDRAW);
        if (adListModel == null || !adListModel.isAdUseable()) {
            return false;
        }
        List<AdItemModel2> list = adListModel.getAdList();
        if (list == null || list.isEmpty()) {
            return false;
        }

        CoinDialogManager dialogManager = new CoinDialogManager.Builder()
                .setActivity(mActivityRef.get())
                .setType(CoinDialogManager.Type.REWARD_AD)
                .setFrom(CoinDialogManager.From.WITHDRAW_REWARD)
                .setSkipAd(true)
                .build();
        dialogManager.setCoinListener(new OnCoinListener() {
            @Override
            public void onRewardAdCloseOnly(int remain) {
                DLog.debug("withdrawN", "onRewardAdCloseOnly = " + remain);
                // A remain value of 2 only shows a toast and skips the submit; any other value
                // submits exactly as bindOrSubmit's direct path does.
                if (remain == 2) {
                    ToastUtil.showToast("");
                } else {
                    showLoading();
                    if (selectedSku.isExchangeCommit() || selectedSku.isActKa()) {
                        presenter.exchange(actId, WithdrawAdManager.getInstance().getTaskParams(actId), selectedSku.isNormal());
                    } else {
                        presenter.withdraw(selectedSku.getSkuId() + "");
                    }
                }
            }
        });
        dialogManager.show();

        return true;
    }

    /**
     * Needs a balance of at least actPrice times 10000 coins, so a price of 5 needs 50000, plus
     * laotie qualification. Each failure shows a toast and reports result 4 or 5.
     */
    private boolean checkActShoppingCommit(WithdrawBindModel bindModel, String actId) {
        if (bindModel.getCoins() < (selectedSku.getActPrice() * 10000)) {
            MsgUtilsWrapper.showOldToast("余额不足，快去赚钱吧");
            ReportUtil.reportWithdraw(ReportInfo.newInstance().setAction("2").setResult("4").setId(actId));
            return false;
        }

        if (!selectedSku.isLaotieQualify()) {
            ReportUtil.reportWithdraw(ReportInfo.newInstance().setAction("2").setResult("5").setId(actId));
            MsgUtilsWrapper.showOldToast(!TextUtils.isEmpty(selectedSku.getReason()) ? selectedSku.getReason() : "");
            return false;
        }
        return true;
    }

    /**
     * Checks laotie qualification first (failure reports 5 and shows the reason), then withdraw
     * qualification (failure reports 4). That toast uses the cash-quality text first, then the
     * default reason.
     */
    private boolean checkActGoodsCommit(String actId) {
        if (selectedSku.isLaotieQualify()) {
            if (!selectedSku.isWithdrawQualify()) {
                ReportUtil.reportWithdraw(ReportInfo.newInstance().setAction("2").setResult("4").setId(actId));
                String message = selectedSku.getCashQualityContent();
                if (!TextUtils.isEmpty(message)) {
                    MsgUtilsWrapper.showOldToast(message);
                } else {
                    MsgUtilsWrapper.showOldToast(!TextUtils.isEmpty(selectedSku.getDefaultReason()) ? selectedSku.getDefaultReason() : "");
                }
                return false;
            }
        } else {
            ReportUtil.reportWithdraw(ReportInfo.newInstance().setAction("2").setResult("5").setId(actId));
            MsgUtilsWrapper.showOldToast(!TextUtils.isEmpty(selectedSku.getReason()) ? selectedSku.getReason() : "");
            return false;
        }
        return true;
    }

    /**
     * Both branches first require the balance to cover the item's coins. Exchange items then need
     * laotie qualification. Withdraw items need withdraw qualification, and the toast uses the
     * reason, then the cash-quality text, then the page's default reason.
     */
    private boolean checkNormalCommit(String actId, WithdrawBindModel bindModel, WithdrawPayIndexModel indexModel) {
        if (selectedSku.isExchangeCommit()) {
            if (bindModel.getCoins() < selectedSku.getCoins()) {
                MsgUtilsWrapper.showOldToast("余额不足，快去赚钱吧");
                ReportUtil.reportWithdraw(ReportInfo.newInstance().setAction("2").setResult("4").setId(actId));
                return false;
            }

            if (!selectedSku.isLaotieQualify()) {
                ReportUtil.reportWithdraw(ReportInfo.newInstance().setAction("2").setResult("5").setId(actId));
                MsgUtilsWrapper.showOldToast(!TextUtils.isEmpty(selectedSku.getReason()) ? selectedSku.getReason() : "");
                return false;
            }
        } else {
            if (bindModel.getCoins() < selectedSku.getCoins()) {
                MsgUtilsWrapper.showOldToast("余额不足，快去赚钱吧");
                ReportUtil.reportWithdraw(ReportInfo.newInstance().setAction("2").setResult("4").setId(actId));
                return false;
            }

            if (!selectedSku.isWithdrawQualify()) {
                ReportUtil.reportWithdraw(ReportInfo.newInstance().setAction("2").setResult("5").setId(actId));
                if (!TextUtils.isEmpty(selectedSku.getReason())) {
                    MsgUtilsWrapper.showOldToast(selectedSku.getReason());
                    return false;
                }
                String message = selectedSku.getCashQualityContent();
                if (!TextUtils.isEmpty(message)) {
                    if (message.contains("")) {
                        // Every 1000 in the text is replaced by convertCoin(1000), so the figure
                        // shown follows the current coin conversion.
                        MsgUtilsWrapper.showOldToast(message.replace("1000", String.valueOf(AbTestManager.getInstance().convertCoin(1000))));
                    } else {
                        MsgUtilsWrapper.showOldToast(message);
                    }
                } else {
                    String defaultReason = indexModel.getDefaultReason();
                    MsgUtilsWrapper.showOldToast(!TextUtils.isEmpty(defaultReason) ? defaultReason : "");
                }
                return false;
            }
        }
        return true;
    }

    /**
     * Shopping exchange is sent with no task params and the normal flag set to false; loading
     * shows until a success or failure callback hides it.
     */
    private void submitActShopping(String actId) {
        if (presenter != null) {
            showLoading();
            presenter.exchange(actId, null, false);
        }
    }

    /**
     * Phone binding is required first, then the Wx binding. Each opens the bind page with
     * requestCode and stops, so the user taps submit again after binding. With both bound, the
     * reward ad runs when available; otherwise the request is sent directly.
     */
    private void bindOrSubmit(String actId) {
        WithdrawBindModel bindModel = null;
        if (presenter != null) {
            bindModel = presenter.getBindModel();
        }
        if (bindModel != null) {
            if (bindModel.getIsBindTel() == 0) {
                Router.build("qkan://app/bind_account").with("extra_login_dialog_fragment_style", 1)
                        .with("extra_bind_account_type", 2)//绑定手机号
                        .with("extra_bind_account_from", 2)
                        .requestCode(requestCode).go(this);
            } else if (bindModel.getIsBindWx() == 0) {
                Router.build("qkan://app/bind_account").with("extra_login_dialog_fragment_style", 1).
                        with("extra_bind_account_type", 1)//绑定微信
                        .with("extra_bind_account_from", 2)
                        .requestCode(requestCode).go(this);
            } else {
                if (selectedSku != null) {
                    if (!showRewardAd(actId)) {
                        showLoading();
                        // Exchange-commit items and act KA items call exchange with the ad
                        // manager's task params for this act id; the rest call withdraw with the
                        // sku id.
                        if (selectedSku.isExchangeCommit() || selectedSku.isActKa()) {
                            presenter.exchange(actId, WithdrawAdManager.getInstance().getTaskParams(actId), selectedSku.isNormal());
                        } else {
                            presenter.withdraw(selectedSku.getSkuId() + "");
                        }
                    }
                }
            }
        }
    }

    /**
     * Selects the highlighted activity item. Its title is redrawn in the selected colors, and the
     * origin price returned from that step is used in the rules text.
     */
    @OnClick({R2.id.ll_act})
    public void onLayoutActGoodsClick(View view) {
        if (ClickUtil.isFastDoubleClick(view.getId(), 400)) {
            return;
        }
        if (actGoodsSku == null) {
            return;
        }
        int originPriceInt = 0;
        try {
            // updateActGoodsTitle returns null when the name is empty; parseInt then throws and
            // the price stays 0, so the rules show blanks and xxx instead of the price and coins.
            originPriceInt = Integer.parseInt(updateActGoodsTitle(true));
        } catch (Exception e) {

        }

        if (goodsAdapter != null) {
            goodsAdapter.clearSelected();
        }
        if (actAdapter != null) {
            actAdapter.clearSelected();
        }
        // Both list adapters are cleared first, so the highlighted item is the only selection.
        selectedSku = actGoodsSku;
        String rulesTitle = String.format("", selectedSku.getName());
        // Start and end times are in seconds and are converted to milliseconds for formatting. The
        // coin figure is convertCoin(price * 10000), so a price of 10 uses convertCoin(100000).
        String rulesContent = String.format("1.本兑换活动时间为%1$s至%2$s。", TimeStampUtils.getInstance().formatDate(selectedSku.getStartTime() * 1000L), TimeStampUtils.getInstance().formatDate(selectedSku.getEndTime() * 1000L))
                + ""
                + String.format("2.在活动期内，兑换条件为，去除邀请好友的钱后，账户余额≥%1$s元(%2$s金币)", originPriceInt > 0 ? originPriceInt : "", originPriceInt > 0 ? AbTestManager.getInstance().convertCoin(originPriceInt * 10000) : "xxx")
                + "";
        updateKaCountTips(0, 0);
        showGoodsRules(rulesTitle, rulesContent);
        refreshCommitButton();
        ReportUtil.reportWithdraw(ReportInfo.newInstance().setAction("25").setId(String.valueOf(selectedSku.getSkuId())));
    }


    /**
     * The web entries below share one pattern: a 400ms debounce, login for guests and signed-out
     * users, a report action, then a web view with the translucent status bar off and engine 1.
     */
    @OnClick({R2.id.tv_coin_count_percent_tip})
    public void onCoinPercentTipClick(View view) {
        if (ClickUtil.isFastDoubleClick(view.getId(), 400)) {
            return;
        }
        if (AccountUtil.getInstance().hasAccount()) {
            if (AccountUtil.getInstance().isGuest()) {
                goLogin();
                return;
            }
            ReportUtil.reportWithdraw(ReportInfo.newInstance().setAction("19"));
            ApiRequest.WebViewOptions options = new ApiRequest.WebViewOptions();
            options.translucentStatusBarEnable = false;
            options.url = H5PathUtil.getInstance(
                    ContextUtil.getContext()).getWithdrawCoinExplain();
            options.engine = 1;
            AppUtils.openWebView(getContext(), options);
        } else {
            goLogin();
        }
    }

    /**
     * Opens the frozen-coin explanation page for signed-in, non-guest users.
     */
    @OnClick({R2.id.tv_op_coin_freeze_qa})
    public void onOpFreezeAmountQaClick(View view) {
        if (ClickUtil.isFastDoubleClick(view.getId(), 400)) {
            return;
        }
        if (AccountUtil.getInstance().hasAccount()) {
            if (AccountUtil.getInstance().isGuest()) {
                goLogin();
                return;
            }
            ReportUtil.reportWithdraw(ReportInfo.newInstance().setAction("20"));
            ApiRequest.WebViewOptions options = new ApiRequest.WebViewOptions();
            options.translucentStatusBarEnable = false;
            options.url = H5PathUtil.getInstance(ContextUtil.getContext()).getWithdrawCoinFreezeExplain();
            options.engine = 1;
            AppUtils.openWebView(getContext(), options);
        } else {
            goLogin();
        }
    }

    /**
     * Both coin panels' detail rows lead to the same coin detail page.
     */
    @OnClick({R2.id.ll_coin_detail_normal, R2.id.ll_coin_detail_operation})
    public void onWithdrawCoinDetailClick(View view) {
        if (ClickUtil.isFastDoubleClick(view.getId(), 400)) {
            return;
        }
        if (AccountUtil.getInstance().hasAccount()) {
            if (AccountUtil.getInstance().isGuest()) {
                goLogin();
                return;
            }
            ReportUtil.reportWithdraw(ReportInfo.newInstance().setAction("21"));
            ApiRequest.WebViewOptions options = new ApiRequest.WebViewOptions();
            options.translucentStatusBarEnable = false;
            options.url = H5PathUtil.getInstance(ContextUtil.getContext()).getQappWithdrawCoinDetail();
            options.engine = 1;
            AppUtils.openWebView(getContext(), options);
        } else {
            goLogin();
        }
    }

    /**
     * Opens the withdraw record page and reports action 14.
     */
    @OnClick(R2.id.layout_task_withdraw_record)
    public void onWithdrawListClick(View view) {
        if (ClickUtil.isFastDoubleClick(view.getId(), 400)) {
            return;
        }
        if (AccountUtil.getInstance().hasAccount()) {
            if (AccountUtil.getInstance().isGuest()) {
                goLogin();
                return;
            }
            ReportUtil.reportWithdraw(ReportInfo.newInstance().setAction("14"));
            ApiRequest.WebViewOptions options = new ApiRequest.WebViewOptions();
            options.translucentStatusBarEnable = false;
            options.url = H5PathUtil.getInstance(ContextUtil.getContext()).getQappWithdrawRecord();
            options.engine = 1;
            AppUtils.openWebView(getContext(), options);
        } else {
            goLogin();
        }
    }

    /**
     * Both the frozen count and its label open the frozen-coin page.
     */
    @OnClick({R2.id.tv_op_coin_freeze_count, R2.id.tv_op_coin_freeze})
    public void onWithdrawFreeezeCoinClick(View view) {
        if (ClickUtil.isFastDoubleClick(view.getId(), 400)) {
            return;
        }
        if (AccountUtil.getInstance().hasAccount()) {
            if (AccountUtil.getInstance().isGuest()) {
                goLogin();
                return;
            }
            ReportUtil.reportWithdraw(ReportInfo.newInstance().setAction("23"));
            ApiRequest.WebViewOptions options = new ApiRequest.WebViewOptions();
            options.translucentStatusBarEnable = false;
            options.url = H5PathUtil.getInstance(ContextUtil.getContext()).getWithdrawCoinFreeze();
            options.engine = 1;
            AppUtils.openWebView(getContext(), options);
        } else {
            goLogin();
        }
    }

    /**
     * Uses the ad menu's jump URL with in-app routing first. Otherwise it opens the stored URL
     * formatted with the device code. Nothing happens when both are empty.
     */
    @OnClick({R2.id.view_ad_lottie, R2.id.view_ad_lottie_img})
    public void onWithdrawBottomAdClick(View view) {
        if (ClickUtil.isFastDoubleClick(view.getId(), 400)) {
            return;
        }
        if (AccountUtil.getInstance().hasAccount()) {
            if (AccountUtil.getInstance().isGuest()) {
                goLogin();
                return;
            }
            if (bottomAdMenu != null && !TextUtils.isEmpty(bottomAdMenu.getJumpUrl())) {
                ReportUtil.reportWithdraw(ReportInfo.newInstance().setAction("22").setUrl(bottomAdMenu.getJumpUrl()));
                RouterUtil.openSpecifiedPage(getActivity(), Uri.parse(bottomAdMenu.getJumpUrl()));
            } else if (!TextUtils.isEmpty(bottomAdUrl)) {
                ApiRequest.WebViewOptions options = new ApiRequest.WebViewOptions();
                options.translucentStatusBarEnable = false;
                options.url = String.format("",
                        bottomAdUrl, DeviceUtil.getDeviceCode(ContextUtil.getContext()));
                options.engine = 1;
                AppUtils.openWebView(getContext(), options);
            }
        } else {
            goLogin();
        }
    }

    /**
     * Releases the ad manager and the float ad before the base teardown, then drops pending ticker
     * posts so none run after destruction.
     */
    @Override
    public void onDestroy() {
        WithdrawAdManager.getInstance().release();
        BxmAdManager.getInstance().destroyAd(AdConstants.AdPlot.BXM_FLOAT_WITHDRAW);
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Adds 5dp on every side, so neighbouring cells sit 10dp apart and each row is 10dp taller,
     * which the grid height formula counts.
     */
    class MarginDecoration extends RecyclerView.ItemDecoration {
        private int margin = DensityUtil.dp2px(5);

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.set(margin, margin, margin, margin);
        }
    }

    /**
     * Hides the empty view's action button and hands the view to the grid adapter.
     */
    private void setupEmptyView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_empty_base, (ViewGroup) mRecyclerView.getParent(), false);
        TextView actionView = view.findViewById(R.id.tv_action);
        actionView.setVisibility(View.GONE);
        goodsAdapter.setEmptyView(view);
    }

    @Override
    protected boolean shouldHideTitle() {
        return false;
    }

    /**
     * Returns false and opens login with the given portal as the source when the user is not
     * logged in; otherwise returns true.
     */
    public boolean checkLogin(String portal) {
        if (!AccountUtil.getInstance().isLogin()) {
            Router.build("qkan://app/account_login").with("from", portal).go(this);
            return false;
        }
        return true;
    }

    /**
     * Splits the activity name at the separator's index: the part before it is the price, and the
     * text after it skips one character. Both parts are drawn in colors for the selected or
     * unselected state. Returns the price part, or null when there is no activity item or its name
     * is empty.
     */
    private String updateActGoodsTitle(boolean needSelected) {
        if (actGoodsSku == null) {
            return null;
        }

        if (TextUtils.isEmpty(actGoodsSku.getName())) {
            return null;
        }
        String actName = actGoodsSku.getName();

        int index = actName.indexOf("");
        String originPrice = actName.substring(0, index);
        String targetPrice = actName.substring(index + 1);

        if (needSelected) {
            mTvActTitle.setText(Html.fromHtml(String.format("<font color=#FFDC25>%1$s元</font><font color=#ffffff>%2$s</font>",
                    originPrice, targetPrice)));
        } else {
            mTvActTitle.setText(Html.fromHtml(String.format("<font color=#ff0000>%1$s元</font><font color=#000000>%2$s</font>",
                    originPrice, targetPrice)));
        }
        // The selected state also turns the description white and marks the layout as selected.
        mTvActDesc.setTextColor(ContextCompat.getColor(ContextUtil.getContext(), needSelected ? R.color.white : R.color.login_9B9B9B));
        mLayoutActGoods.setSelected(needSelected);

        return originPrice;
    }

    /**
     * When enabled, shows waitText or a default, which KA wording replaces when selectedSku is a
     * KA task. When disabled, shows waitText or the default. The enabled flag is set last in both
     * cases.
     */
    public void updateCommitButton(boolean isEnable, String waitText) {
        if (mTvCommit != null) {
            if (isEnable) {
                String btnText = TextUtils.isEmpty(waitText) ? "" : waitText;

                if (WithdrawAdManager.getInstance().isKaTask(selectedSku)) {
                    if (selectedSku.getKaCount() > 1) {
                        int adFinished = WithdrawAdManager.getInstance().getFinishedCount(selectedSku.getSkuId());
                        if (adFinished >= selectedSku.getKaCount()) {
                            btnText = "";
                        } else if (adFinished > 0) {
                            btnText = String.format("还差%s次即可提现", selectedSku.getKaCount() - adFinished);
                        } else {
                            btnText = "";
                        }
                    } else {
                        btnText = "";
                    }
                }

                mTvCommit.setText(btnText);
            } else {
                mTvCommit.setText(TextUtils.isEmpty(waitText) ? "" : waitText);
            }
            mTvCommit.setEnabled(isEnable);
        }
    }


    /**
     * Shows a progress bar of finished against required ad tasks only when more than one task is
     * required.
     */
    private void updateKaCountTips(int adFinished,int adNum){
        if(mLLKaCountTips==null){
            return;
        }
        if(adNum>1){
            //显示进度
            mProgressKaCountTips.setMax(adNum);
            mProgressKaCountTips.setProgress(adFinished);
            if(adFinished==adNum){
                mTvKaCountTips.setText("");
            } else {
                SpannableString ss1 = new SpannableString(String.format("", adFinished, adNum));
                // Colors the finished count, which is taken to start at character 4; 12 finished
                // covers characters 4 to 6.
                ss1.setSpan(new ForegroundColorSpan(0xFFFA2F3D), 4, String.valueOf(adFinished).length() + 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                mTvKaCountTips.setText(ss1);
            }
            mLLKaCountTips.setVisibility(View.VISIBLE);
        } else {
            mLLKaCountTips.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the rules block when either the title or the content is empty; the content is parsed
     * as HTML.
     */
    private void showGoodsRules(String title, String content) {
        if (mLayoutGoodsRules == null) {
            return;
        }
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content)) {
            mLayoutGoodsRules.setVisibility(View.GONE);
        } else {
            mTvGoodsRulesTitle.setText(title);
            mTvGoodsRulesContent.setText(Html.fromHtml(content));
            mLayoutGoodsRules.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A non-empty freeze text switches to the operation panel and fills its fields; an empty one
     * uses the normal panel, with the coin ratio times 10000. Task frozen coins come from the
     * cached task model and show only when positive. Visibility is changed only when it differs.
     */
    private void updateCoinInfo(@NonNull String coin, @NonNull String amountRmb, @NonNull String freezeCoin) {
        if (mTvCoinCount == null) {
            return;
        }
        CoinTasksModel tasksModel = CoinTaskManager.getInstance().getCoinTasksModel();
        MyCoin myCoin = null;
        if (tasksModel != null) {
            myCoin = tasksModel.getMyCoin();
        }
        int taskFreezeCoin = myCoin != null ? myCoin.getFrozenCoin() : 0;

        if (!TextUtils.isEmpty(freezeCoin)) {//操作中
            if (mLayoutCoinInfoOperation.getVisibility() != View.VISIBLE) {
                mLayoutCoinInfoOperation.setVisibility(View.VISIBLE);
            }
            if (mLayoutCoinInfoNormal.getVisibility() != View.GONE) {
                mLayoutCoinInfoNormal.setVisibility(View.GONE);
            }
            mTvOpCoinCount.setText(coin);
            mTvOpAmount.setText(amountRmb);
            mTvOpCoinFreezeCount.setText(freezeCoin);
            mTvOpTaskCoinCount.setText(taskFreezeCoin > 0 ? String.format("", taskFreezeCoin) : "");
        } else {//不处理中
            if (mLayoutCoinInfoNormal.getVisibility() != View.VISIBLE) {
                mLayoutCoinInfoNormal.setVisibility(View.VISIBLE);
            }
            if (mLayoutCoinInfoOperation.getVisibility() != View.GONE) {
                mLayoutCoinInfoOperation.setVisibility(View.GONE);
            }
            mTvCoinCount.setText(coin);
            mTvAmount.setText(amountRmb);
            mTvCoinCountPercent.setText(String.format("", 10000 * AbTestManager.getInstance().getCoinRatio()));
            mTvTaskCoinCount.setText(taskFreezeCoin > 0 ? String.format("", taskFreezeCoin) : "");
        }
    }

    /**
     * Sets the in and out animations and a factory. The switcher calls the factory for each of its
     * two children: single-line, centered TextViews at 16 or 15 dip depending on the large-size
     * setting, ellipsized in the middle.
     */
    private void setupTextSwitcher() {
        final Animation animIn = AnimationUtils.loadAnimation(ContextUtil.getContext(), R.anim.withdraw_switcher_in);
        mTextSwitcher.setInAnimation(animIn);
        final Animation animOut = AnimationUtils.loadAnimation(ContextUtil.getContext(), R.anim.withdraw_switcher_out);
        mTextSwitcher.setOutAnimation(animOut);

        mTextSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                final TextView textView = new TextView(getContext());
                textView.setSingleLine();
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ChangeSizeManager.getInstance().isLargeSizeEnabled() ? 16 : 15);
                textView.setTextColor(Color.parseColor(""));
                textView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                textView.setSingleLine();
                textView.setGravity(Gravity.CENTER);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                lp.gravity = Gravity.CENTER;
                textView.setLayoutParams(lp);
                textView.setPadding(25, 0, 25, 0);
                return textView;
            }
        });
    }

    /**
     * Removing the callback first keeps a single pending post even when onResume,
     * initTextSwitcherTexts and the runnable itself all call this; each tick waits 2 seconds.
     */
    public void startTextSwitch() {
        if (texts.size() > 1) {
            handler.removeCallbacks(tickerRunnable);
            tickerRunning = true;
            handler.postDelayed(tickerRunnable, 2000);
        }
    }

    /**
     * Clears the flag, so a tick that is already running returns at once.
     */
    public void stopTextSwitch() {
        if (texts.size() > 1) {
            tickerRunning = false;
            handler.removeCallbacks(tickerRunnable);
        }
    }

    /**
     * Advances the index, shows the text at the index modulo the size, resets the index to 0 once
     * it reaches the size, then reschedules itself through startTextSwitch.
     */
    private Runnable tickerRunnable = new Runnable() {
        @Override
        public void run() {
            if (!tickerRunning) return;
            switchIndex++;
            if (mTextSwitcher != null && ListUtils.isValidIndex(switchIndex, texts)) {
                mTextSwitcher.setText(texts.get(switchIndex % texts.size()));
            }
            if (switchIndex >= texts.size()) {
                switchIndex = 0;
            }

            startTextSwitch();
        }
    };

    /**
     * Appends the fixed texts. A single text is shown as is; with several, it starts at a random
     * index and starts the ticker.
     */
    private void initTextSwitcherTexts() {
        String[] textArray = new String[]{
                "", "",
                "", "",
                "",
                "",
                "",
                "",
                "",
                "",
                "", "",
                "", "",
                "", "",
                "", "",
                "", "",
                "", "",
                "", "",
                "",
                "",
                "", "",
                ""
        };
        texts.addAll(Arrays.asList(textArray));
        if (texts.size() == 1) {
            mTextSwitcher.setText(texts.get(0));
            switchIndex = 0;
        }
        if (texts.size() > 1) {
            // nextInt(size - 1) returns 0 to size - 2, so with 10 texts the start is between 0 and
            // 8.
            int randomIndex = new Random().nextInt(texts.size() - 1);
            if (!ListUtils.isValidIndex(randomIndex, texts)) {
                randomIndex = 0;
            }
            mTextSwitcher.setText(texts.get(randomIndex));
            switchIndex = randomIndex;
            mTextSwitcher.setInAnimation(AnimationUtils.loadAnimation(ContextUtil.getContext(), R.anim.withdraw_switcher_in));
            mTextSwitcher.setOutAnimation(AnimationUtils.loadAnimation(ContextUtil.getContext(), R.anim.withdraw_switcher_out));
            startTextSwitch();
        }
    }

    /**
     * Stores the url and menu before the view check, so the click handler can use them even when
     * the views are gone. A menu takes precedence over the url: a JSON icon plays as a looping
     * Lottie animation, and any other icon loads as a center-cropped image. Without a menu, a
     * non-empty url plays the client resource's animation and an empty one hides it.
     */
    private void updateBottomAd(String url, AdMenu adMenu) {
        this.bottomAdUrl = url;
        this.bottomAdMenu = adMenu;
        if (mViewAdLoadingView == null || mViewAdLoadingViewImg == null) {
            return;
        }
        try {
            if (adMenu != null) {
                String icon = adMenu.getIcon();
                if (!TextUtils.isEmpty(icon) && icon.endsWith("json")) {
                    // Skipped while already animating, so repeated page loads do not restart the
                    // animation.
                    if (!mViewAdLoadingView.isAnimating()) {
                        mViewAdLoadingView.setAnimationFromUrl(icon);
                        mViewAdLoadingView.setRepeatCount(ValueAnimator.INFINITE);
                        mViewAdLoadingView.setRepeatMode(ValueAnimator.RESTART);
                        mViewAdLoadingView.playAnimation();
                    }
                    mViewAdLoadingView.setVisibility(View.VISIBLE);
                    mViewAdLoadingViewImg.setVisibility(View.GONE);
                } else {
                    mViewAdLoadingView.cancelAnimation();
                    mViewAdLoadingView.setVisibility(View.GONE);
                    mViewAdLoadingViewImg.setVisibility(View.VISIBLE);
                    LoadImageUtil.loadImage(mViewAdLoadingViewImg, icon, R.color.transparent, new ResizeOptions(ScreenUtil.dp2px(0), ScreenUtil.dp2px(0)), ScalingUtils.ScaleType.CENTER_CROP, 0);
                }
                return;
            }
            if (!TextUtils.isEmpty(url)) {
                if (!mViewAdLoadingView.isAnimating()) {
                    mViewAdLoadingView.setAnimationFromUrl(ColdStartCacheManager.getInstance().getClientResource().getIconWithdrawBottomAd());
                    mViewAdLoadingView.setRepeatCount(ValueAnimator.INFINITE);
                    mViewAdLoadingView.setRepeatMode(ValueAnimator.RESTART);
                    mViewAdLoadingView.playAnimation();
                }
                mViewAdLoadingView.setVisibility(View.VISIBLE);
            } else {
                mViewAdLoadingView.cancelAnimation();
                mViewAdLoadingView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The bind-account pages return here; bind info is refreshed whatever the result code was.
     */
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        switch (reqCode) {
            case requestCode:
                if (presenter != null) {
                    presenter.refreshBindInfo();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Result dialog after a success. The target page defaults to 3, the withdraw record; an A/B
     * model can replace it and the subtitle template. Returns early when there is no activity or
     * msg is empty.
     */
    private void showCoinDialog(String msg, boolean isActShopping, boolean showOrder) {
        Activity activity = null;
        if (mActivityRef != null) {
            activity = mActivityRef.get();
        }
        if (activity == null || TextUtils.isEmpty(msg)) {
            return;
        }
        //默认打开提现记录
        int actionType = 3;
        String showMsg = null;
        if (isActShopping) {
            //活动商品提现不显示文案
            showMsg = null;
        } else {
            //普通提现
            int destPage = 0;
            CoinTask coinTask = CoinTaskManager.getInstance().getCoinTask();
            if (coinTask != null) {
                AbWithdrawModel abWithdrawModel = coinTask.getAbWithdrawModel();
                if (abWithdrawModel != null) {
                    // The intro destination is used only once: clearing the flag makes later
                    // successes use the apply-result page or the default.
                    if (abWithdrawModel.isWithdrawIntroTest() && CoinTaskManager.getInstance().isShowWithdrawIntro()) {
                        destPage = abWithdrawModel.getDialogSureDestPage();
                        CoinTaskManager.getInstance().setShowWithdrawIntro(false);
                    } else if (abWithdrawModel.isWithdrawApplyResult()) {
                        destPage = abWithdrawModel.getApplyResultDestPage();
                    }
                    showMsg = abWithdrawModel.getDialogWithdrawResultSure();
                }
            }
            if (destPage != 0) {
                actionType = destPage;
            }
            if (TextUtils.isEmpty(showMsg)) {
                //后端没配置时使用默认文案
                showMsg = "已申请提现#@#元到微信账号";
            }
        }

        //无有效的跳转页时不弹窗
        if (actionType <= 0) {
            return;
        }
        try {
            SpannableString ss1 = null;
            // The template must split into exactly two parts around #@#. split drops a trailing
            // empty part, so a template that ends with the marker falls back to the fixed text.
            // With a 5-character prefix and a msg of 0.3, highlightRange gets 3 and 5.
            if (!isActShopping && msg != null && !TextUtils.isEmpty(msg) && !TextUtils.isEmpty(showMsg) && showMsg.contains("#@#")) {
                String[] arrays = showMsg.split("#@#");
                if (arrays != null && arrays.length == 2) {
                    String finalMsg = showMsg.replace("#@#", msg);
                    ss1 = CoinDialogUtil.highlightRange(finalMsg, msg.length(), arrays[0].length());
                }
            }
            if (ss1 == null) {
                ss1 = new SpannableString(isActShopping ? "" + msg : "已申请提现一笔钱到微信账号");
            }

            CoinDialogManager dialogManager = null;
            String dialogButtonContent;
            if (AbTestManager.getInstance().getKaGuideType() >= 2
                    && !TextUtils.isEmpty(pendingGuideTips)) {
                // The button text is the guide tips up to the first space, so abc def gives abc; a
                // leading space or no space uses the whole text.
                int index = pendingGuideTips.indexOf(" ");
                if (index > 0) {
                    dialogButtonContent = pendingGuideTips.substring(0, index);
                } else {
                    dialogButtonContent = pendingGuideTips;
                }
            } else {
                dialogButtonContent = isActShopping ? "查看兑换记录" : (actionType == 1 ? "" : "继续看视频赚钱");
            }
            int finalActionType = actionType;
            Activity finalActicity = activity;

            dialogManager = new CoinDialogManager.Builder()
                    .setActivity(activity)
                    .setType(CoinDialogManager.Type.COIN)
                    .setFrom(actionType == 1 ? CoinDialogManager.From.WITHDRAW_GO_TASK : CoinDialogManager.From.WITHDRAW_GO_VIDEO)
                    .setTaskId("99001")
                    .setCount(0)
                    .setEnableDouble(false)
                    .setRewardText(TextUtils.isEmpty(dialogButtonContent) ? "" : dialogButtonContent)
                    .setFinishOnClose(true)
                    .setTitle(new SpannableString(isActShopping ? "" : "申请提现成功"))
                    .setSubTitle(ss1)
                    .build();

            dialogManager.setCoinListener(new OnCoinListener() {
                @Override
                public void onCenterOtherTypeButtonClick() {
                    if (AbTestManager.getInstance().getKaGuideType() >= 2
                            && !TextUtils.isEmpty(pendingGuideTips)) {
                        return;
                    }
                    // 1 posts a highlight event and closes the activity. 2 opens the main page on
                    // the video tab and closes the activity. 3 opens the withdraw record, on the
                    // exchange tab when showOrder is set.
                    switch (finalActionType) {
                        case 1:
                            //回到任务中心列表
                            EventBus.getDefault().post(new HighLightEvent().type(9));
                            if (finalActicity != null && !finalActicity.isFinishing()) {
                                finalActicity.finish();
                            }
                            break;
                        case 2:
                            //回到视频首页
                            Bundle bundle = new Bundle();
                            bundle.putString("type", "qkan://app/fragment/video_fragment");
                            bundle.putBoolean("extra_task_video", true);
                            RouterUtil.startMain(ContextUtil.getContext(), bundle);
                            if (finalActicity != null && !finalActicity.isFinishing()) {
                                finalActicity.finish();
                            }
                            break;
                        case 3:
                            //提现记录
                            try {
                                HashMap<String, String> params = new HashMap<>();
                                params.put("tab", "exchange");
                                ApiRequest.WebViewOptions options = new ApiRequest.WebViewOptions();
                                options.translucentStatusBarEnable = false;
                                if (showOrder) {
                                    options.url = UrlUtil.appendParams(H5PathUtil.getInstance(
                                            ContextUtil.getContext()).getQappWithdrawRecord(), params);
                                } else {
                                    options.url = H5PathUtil.getInstance(
                                            ContextUtil.getContext()).getQappWithdrawRecord();
                                }
                                options.engine = 1;
                                AppUtils.openWebView(getContext(), options);
                            } catch (Exception e) {

                            }
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onReward(boolean doubleingStatus, int coin, int adNum, String source) {
                }

                @Override
                public void onRewardAdClose(String extra, boolean doubleingStatus) {
                }
            });
            dialogManager.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Under guide type 2 or more, finds the first grid item with guide tips whose sku id is not in
     * kaGuideMap, and stores its tips in pendingGuideTips; if there is none, it clears them. The
     * overlay is shown and the id stored only when guideShown is false, which after the initial
     * load means once per withdraw success.
     */
    private void checkHighLightGuide() {
        if (AbTestManager.getInstance().getKaGuideType() < 2) {
            return;
        }
        int firstVisibleIndex = -1;
        int firstVisibleSkuId = -1;
        String guideTips = null;
        //找到合适的入口高亮引导
        if (goodsAdapter != null && goodsAdapter.getData() != null) {
            for (int i = 0; i < goodsAdapter.getData().size(); i++) {
                WithdrawSkuModel item = goodsAdapter.getData().get(i);
                if (!TextUtils.isEmpty(item.getGuideTips())) {
                    if (kaGuideMap != null && !kaGuideMap.containsKey(String.valueOf(item.getSkuId()))) {
                        firstVisibleIndex = i;
                        guideTips = item.getGuideTips();
                        firstVisibleSkuId = item.getSkuId();
                        break;
                    }
                }
            }
        }
        if(isAlive() && firstVisibleIndex >= 0 && !TextUtils.isEmpty(guideTips) && firstVisibleSkuId > 0){
            pendingGuideTips = guideTips;
            if(guideShown){
                return;
            }
            guideShown = true;
            kaGuideMap.put(String.valueOf(firstVisibleSkuId), "");
            SpUtil.putString("key_withdraw_high_light_KA", JsonUtil.toJson(kaGuideMap));
            showGuideOverlay(firstVisibleIndex, guideTips, firstVisibleSkuId);
        } else {
            pendingGuideTips = null;
        }
    }

    /**
     * 显示新手引导
     */
    private void showKaGoodsGuide(int position, String guideTips, int skuId){
        // The bubble stays hidden unless shouldShowGuide allows it. Once shown, the sku id is
        // stored, so the bubble for that item does not appear again.
        if (!shouldShowGuide(guideTips, skuId)) {
            mTvKaGoodsGuide.setVisibility(View.GONE);
            return;
        }
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mTvKaGoodsGuide.getLayoutParams();
        // Column is position modulo 3: position 4 gives column 1, which is centered with the
        // middle background.
        int column = position % 3;
        if(column==0){
            //居左
            layoutParams.gravity = Gravity.LEFT;
            mTvKaGoodsGuide.setBackgroundResource(R.drawable.icon_ka_guide_left);
        } else if (column == 1) {
            //居中
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            mTvKaGoodsGuide.setBackgroundResource(R.drawable.icon_ka_guide_mid);
        } else {
            //居右
            layoutParams.gravity = Gravity.RIGHT;
            mTvKaGoodsGuide.setBackgroundResource(R.drawable.icon_ka_guide_right);
        }

        mTvKaGoodsGuide.setText(!TextUtils.isEmpty(guideTips) ? guideTips : "完成任务即可提现");
        mTvKaGoodsGuide.setVisibility(View.VISIBLE);
        kaGuideMap.put(String.valueOf(skuId), "");
        SpUtil.putString("key_withdraw_high_light_KA", JsonUtil.toJson(kaGuideMap));
        ReportUtil.reportWithdraw(ReportInfo.newInstance().setAction("31").setResult(guideTips).setId(skuId+""));
    }

    /**
     * Guide type 0 or 2 turns the inline guide off. checkHighLightGuide handles type 2 and above
     * with the overlay, so type 3 and above allow both.
     */
    private boolean shouldShowGuide(String guideTips, int skuId) {
        if (TextUtils.isEmpty(guideTips)) {
            return false;
        }
        if(AbTestManager.getInstance().getKaGuideType()==2
            || AbTestManager.getInstance().getKaGuideType()==0){
            return false;
        }
        return !kaGuideMap.containsKey(String.valueOf(skuId));
    }

    /**
     * Posted so the grid is laid out first. Builds a full-screen overlay on the activity content:
     * a dim area above a transparent 56dp bottom strip, a snapshot of the target cell at its
     * screen position, a tip box and an arrow.
     */
    private void showGuideOverlay(int position, String guideTips, int skuId){
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (!isAlive()) {
                    return;
                }
                // The activity is cast to BaseActivity; missing or unmeasured content aborts
                // before anything is added.
                ViewGroup contentView = ((BaseActivity) mActivityRef.get()).findViewById(android.R.id.content);
                if(contentView == null
                        || contentView.getWidth() <= 0
                        || contentView.getHeight() <= 0){
                    return;
                }
                FrameLayout overlay = new FrameLayout(mContext);
                View view = new View(mContext);
                view.setBackgroundColor(ContextCompat.getColor(ContextUtil.getContext(), R.color.tran80_black));
                FrameLayout.LayoutParams flView = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(56));
                flView.gravity = Gravity.BOTTOM;

                View viewClick = new View(mContext);

                // The dim area's height is the content height minus 56dp; the tappable strip fills
                // that bottom 56dp.
                overlay.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, contentView.getHeight() - DensityUtil.dp2px(56)));
                overlay.addView(viewClick, flView);

                //找到cell的位置
                if(mRecyclerView.getLayoutManager() != null) {
                    int childCount = mRecyclerView.getLayoutManager().getChildCount();
                    // The grid cannot scroll, so the child at index position is taken as the cell
                    // at that adapter position.
                    if(childCount > position) {
                        View cellView = mRecyclerView.getLayoutManager().getChildAt(position);
                        if(cellView != null) {
                            Rect rect = new Rect();
                            cellView.getGlobalVisibleRect(rect);
                            if (!rect.isEmpty()) {
                                //显示引导
                                Bitmap bitmap = null;
                                try {
                                    bitmap = BitmapUtil.createBitmapFromView(cellView);
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                                if(bitmap != null){
                                    ImageView imageView = new ImageView(mContext);
                                    FrameLayout.LayoutParams flImageView = new FrameLayout.LayoutParams(rect.width(), rect.height());
                                    // The snapshot is placed at the cell's global rect, shifted
                                    // 1.5dp to the left.
                                    flImageView.leftMargin = rect.left - ScreenUtil.dp2px(1.5f);
                                    flImageView.topMargin = rect.top;
                                    imageView.setImageBitmap(bitmap);

                                    TextView tvGuide = new TextView(mContext);
                                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(DensityUtil.dp2px(197), DensityUtil.dp2px(80));
                                    //提示框位置随所在列变化
                                    int guideLeftMargin = position % 3 == 0 ? DensityUtil.dp2px(50) : (position % 3 == 1 ? rect.left - DensityUtil.dp2px(45) : DensityUtil.getScreenWidth(ContextUtil.getContext()) - DensityUtil.dp2px(237));
                                    lp.leftMargin = guideLeftMargin;
                                    lp.topMargin = rect.top - DensityUtil.dp2px(90);

                                    if(position % 3 == 0){
                                        tvGuide.setBackgroundResource(R.drawable.icon_ka_guide_left);
                                    } else if (position % 3 == 1) {
                                        tvGuide.setBackgroundResource(R.drawable.icon_ka_guide_mid);
                                    } else {
                                        tvGuide.setBackgroundResource(R.drawable.icon_ka_guide_right);
                                    }
                                    tvGuide.setGravity(Gravity.CENTER);
                                    tvGuide.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                                    tvGuide.setTextColor(ContextCompat.getColor(ContextUtil.getContext(), R.color.color_AC6B14));
                                    tvGuide.setText(!TextUtils.isEmpty(guideTips) ? guideTips : "完成任务即可提现");

                                    ImageView imvArrow = new ImageView(mContext);
                                    FrameLayout.LayoutParams lpArrow = new FrameLayout.LayoutParams(DensityUtil.dp2px(28), DensityUtil.dp2px(54));
                                    // The arrow sits 80dp from the right and 66dp from the bottom,
                                    // just above the 56dp strip.
                                    lpArrow.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                                    lpArrow.rightMargin = DensityUtil.dp2px(80);
                                    lpArrow.bottomMargin = DensityUtil.dp2px(66);
                                    imvArrow.setImageResource(R.drawable.icon_revolve_arrow);

                                    overlay.addView(imageView, flImageView);
                                    overlay.addView(tvGuide, lp);
                                    overlay.addView(imvArrow, lpArrow);
                                }
                            }
                        }
                    }
                }

                // Tapping the dim area selects the guided item and removes the overlay, without
                // submitting.
                overlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ClickUtil.isFastDoubleClick(v.getId(), 200)) {
                            return;
                        }
                        if (mRecyclerView != null && goodsAdapter != null) {
                            WithdrawGoodsAdapter.VideoViewHolder viewHolder = (WithdrawGoodsAdapter.VideoViewHolder) mRecyclerView.findViewHolderForAdapterPosition(position);
                            goodsAdapter.selectItem(viewHolder, goodsAdapter.getItem(position));
                        }
                        if (contentView != null && overlay != null) {
                            contentView.removeView(overlay);
                        }
                    }
                });
                // Tapping the bottom strip also selects and removes the overlay, then submits
                // straight away.
                viewClick.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ClickUtil.isFastDoubleClick(v.getId(), 200)) {
                            return;
                        }
                        if (mRecyclerView != null && goodsAdapter != null) {
                            WithdrawGoodsAdapter.VideoViewHolder viewHolder = (WithdrawGoodsAdapter.VideoViewHolder) mRecyclerView.findViewHolderForAdapterPosition(position);
                            goodsAdapter.selectItem(viewHolder, goodsAdapter.getItem(position));
                        }
                        if (contentView != null && overlay != null) {
                            contentView.removeView(overlay);
                        }
                        submitWithdraw();
                    }
                });
                contentView.addView(overlay, new ViewGroup.LayoutParams(contentView.getWidth(), contentView.getHeight()));
                ReportUtil.reportWithdraw(ReportInfo.newInstance().setAction("28").setResult(guideTips).setId(skuId+""));
            }
        });
    }


    private void loadBxmAd() {
        // Loads the float ad for its slot into the FrameLayout; onDestroy tears it down through
        // the same slot.
        BxmAdManager.getInstance().loadAd(getActivity(), AdConstants.AdPlot.BXM_FLOAT_WITHDRAW, mViewAdBxm);
    }


    /**
     * Linear manager with vertical scrolling turned off, so every activity row must fit the height
     * set in onPageInfoSuccess.
     */
    public class LimitScrollLinearManager extends CrashCatchLinearManager {

        public LimitScrollLinearManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        public LimitScrollLinearManager(Context context) {
            super(context);
        }

        public LimitScrollLinearManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

        @Override
        public boolean canScrollVertically() {
            return false;
        }
    }

    /**
     * Grid version of the same idea; the three-column grid is sized from its row count.
     */
    public class LimitScrollGrideManager extends CrashCatchGridManager {

        public LimitScrollGrideManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
            super(context, spanCount, orientation, reverseLayout);
        }

        public LimitScrollGrideManager(Context context, int spanCount) {
            super(context, spanCount);
        }

        public LimitScrollGrideManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

        @Override
        public boolean canScrollVertically() {
            return false;
        }
    }
}
