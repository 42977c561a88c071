/*
 * Connects the withdraw page's inflated layout to a WithdrawFragment. The constructor finds each
 * id under the source view and stores the view in the matching field of the fragment. It also
 * attaches twelve debouncing click listeners, each forwarding the tapped view to one of the
 * fragment's handler methods. Every view that gets a listener is also kept in a field of this
 * class, so unbind can detach exactly those listeners. The constructor runs once per view
 * hierarchy, and unbind may run only once after it: the second call finds target cleared and
 * throws.
 */
package com.selvirel.video.qkduser.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextSwitcher;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selvirel.video.qkdbase.widget.FrescoRecyclerView;
import com.selvirel.video.qkduser.R;

/**
 * Binds the withdraw page's views and click handlers, and undoes both in unbind. Every id here
 * must exist in the layout: the findRequired calls throw naming the field otherwise.
 */
public class WithdrawFragment_ViewBinding implements Unbinder {
  /**
   * The bound fragment. The anonymous listeners use the final constructor parameter, not this
   * field, so clearing it does not stop them; only removing them in unbind does.
   */
  private WithdrawFragment target;

  /**
   * One field per view with a click listener. This includes the views the fragment keeps no field
   * for (the percent tip, the freeze Q&A, the two detail rows, the record row and the freeze
   * label), since unbind needs each of them to clear its listener.
   */
  private View tvChangeAccountView;
  private View tvCommitView;
  private View llActView;
  private View tvCoinCountPercentTipView;
  private View tvOpCoinFreezeQaView;
  private View llCoinDetailNormalView;
  private View llCoinDetailOperationView;
  private View layoutTaskWithdrawRecordView;
  private View tvOpCoinFreezeCountView;
  private View tvOpCoinFreezeView;
  private View viewAdLottieView;
  private View viewAdLottieImgView;

  @UiThread
  public WithdrawFragment_ViewBinding(final WithdrawFragment target, View source) {
    this.target = target;

    // Scratch variable reused for every view that needs both a fragment field and a listener, or
    // only a listener.
    View view;
    // The view is fetched once, untyped, and then cast, so the same instance gets both the typed
    // field and the listener. The description names both the field and the method, so the error
    // for a missing id points at both.
    view = Utils.findRequiredView(source, R.id.tv_change_account, "field 'mTvChangeAccount' and method 'onChangeAccountClick'");
    target.mTvChangeAccount = Utils.castView(view, R.id.tv_change_account, "field 'mTvChangeAccount'", TextView.class);
    tvChangeAccountView = view;
    // ButterKnife's DebouncingOnClickListener shares one enabled flag across all such listeners
    // and re-enables it on the next main-loop post. A quick double tap on any of these views
    // therefore reaches a handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChangeAccountClick(p0);
      }
    });
    target.mTvWeixinName = Utils.findRequiredViewAsType(source, R.id.tv_weixin_name, "field 'mTvWeixinName'", TextView.class);
    target.mTvCoinCount = Utils.findRequiredViewAsType(source, R.id.tv_coin_count, "field 'mTvCoinCount'", TextView.class);
    target.mTvOpCoinCount = Utils.findRequiredViewAsType(source, R.id.tv_op_coin_count, "field 'mTvOpCoinCount'", TextView.class);
    target.mTvAmount = Utils.findRequiredViewAsType(source, R.id.tv_amount, "field 'mTvAmount'", TextView.class);
    target.mTvOpAmount = Utils.findRequiredViewAsType(source, R.id.tv_op_amount, "field 'mTvOpAmount'", TextView.class);
    target.mTvCoinCountPercent = Utils.findRequiredViewAsType(source, R.id.tv_coin_count_percent, "field 'mTvCoinCountPercent'", TextView.class);
    target.mTvTaskCoinCount = Utils.findRequiredViewAsType(source, R.id.tv_task_coin_count, "field 'mTvTaskCoinCount'", TextView.class);
    target.mTvOpTaskCoinCount = Utils.findRequiredViewAsType(source, R.id.tv_op_task_coin_count, "field 'mTvOpTaskCoinCount'", TextView.class);
    // The freeze count here and the freeze label bound further down both call
    // onWithdrawFreeezeCoinClick, so a tap on either one does the same thing.
    view = Utils.findRequiredView(source, R.id.tv_op_coin_freeze_count, "field 'mTvOpCoinFreezeCount' and method 'onWithdrawFreeezeCoinClick'");
    target.mTvOpCoinFreezeCount = Utils.castView(view, R.id.tv_op_coin_freeze_count, "field 'mTvOpCoinFreezeCount'", TextView.class);
    tvOpCoinFreezeCountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWithdrawFreeezeCoinClick(p0);
      }
    });
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_goods, "field 'mRecyclerView'", FrescoRecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_commit, "field 'mTvCommit' and method 'onCommitClick'");
    target.mTvCommit = Utils.castView(view, R.id.tv_commit, "field 'mTvCommit'", TextView.class);
    tvCommitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCommitClick(p0);
      }
    });
    target.mTvGoodsRulesTitle = Utils.findRequiredViewAsType(source, R.id.tv_goods_rules_title, "field 'mTvGoodsRulesTitle'", TextView.class);
    target.mTvGoodsRulesContent = Utils.findRequiredViewAsType(source, R.id.tv_goods_rules_content, "field 'mTvGoodsRulesContent'", TextView.class);
    // Bound with findRequiredView and no class check, so any view type with this id is accepted.
    target.mLLKaCountTips = Utils.findRequiredView(source, R.id.ll_ka_count_tips, "field 'mLLKaCountTips'");
    target.mProgressKaCountTips = Utils.findRequiredViewAsType(source, R.id.pb_ka_count_tips, "field 'mProgressKaCountTips'", ProgressBar.class);
    target.mTvKaCountTips = Utils.findRequiredViewAsType(source, R.id.tv_ka_count_tips, "field 'mTvKaCountTips'", TextView.class);
    target.mActRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_act, "field 'mActRecyclerView'", FrescoRecyclerView.class);
    target.mLayoutCoinInfoNormal = Utils.findRequiredView(source, R.id.ll_coin_info_normal, "field 'mLayoutCoinInfoNormal'");
    target.mLayoutCoinInfoOperation = Utils.findRequiredView(source, R.id.ll_coin_info_operation, "field 'mLayoutCoinInfoOperation'");
    target.mTvActTitle = Utils.findRequiredViewAsType(source, R.id.tv_act_title, "field 'mTvActTitle'", TextView.class);
    target.mTvActDesc = Utils.findRequiredViewAsType(source, R.id.tv_act_desc, "field 'mTvActDesc'", TextView.class);
    target.mTvActFlag = Utils.findRequiredViewAsType(source, R.id.tv_act_flag, "field 'mTvActFlag'", TextView.class);
    // ll_act goes into mLayoutActGoods as a plain View, so no castView step is needed before the
    // listener is attached.
    view = Utils.findRequiredView(source, R.id.ll_act, "field 'mLayoutActGoods' and method 'onLayoutActGoodsClick'");
    target.mLayoutActGoods = view;
    llActView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLayoutActGoodsClick(p0);
      }
    });
    target.mLayoutGoodsRules = Utils.findRequiredView(source, R.id.ll_goods_rules, "field 'mLayoutGoodsRules'");
    target.mLayoutCommit = Utils.findRequiredView(source, R.id.layout_commit, "field 'mLayoutCommit'");
    target.mLayoutWithdrawContent = Utils.findRequiredViewAsType(source, R.id.layout_withdraw_content, "field 'mLayoutWithdrawContent'", FrameLayout.class);
    target.mTvSlogan = Utils.findRequiredViewAsType(source, R.id.tv_slogan, "field 'mTvSlogan'", TextView.class);
    target.mTvKaGoodsGuide = Utils.findRequiredViewAsType(source, R.id.tv_ka_goods_guide, "field 'mTvKaGoodsGuide'", TextView.class);
    target.mTextSwitcher = Utils.findRequiredViewAsType(source, R.id.tv_switcher, "field 'mTextSwitcher'", TextSwitcher.class);
    // The Lottie view and the drawee image below both call onWithdrawBottomAdClick. The handler
    // can tell them apart only through the view it is passed.
    view = Utils.findRequiredView(source, R.id.view_ad_lottie, "field 'mViewAdLoadingView' and method 'onWithdrawBottomAdClick'");
    target.mViewAdLoadingView = Utils.castView(view, R.id.view_ad_lottie, "field 'mViewAdLoadingView'", LottieAnimationView.class);
    viewAdLottieView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWithdrawBottomAdClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_ad_lottie_img, "field 'mViewAdLoadingViewImg' and method 'onWithdrawBottomAdClick'");
    target.mViewAdLoadingViewImg = Utils.castView(view, R.id.view_ad_lottie_img, "field 'mViewAdLoadingViewImg'", SimpleDraweeView.class);
    viewAdLottieImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWithdrawBottomAdClick(p0);
      }
    });
    target.mViewAdBxm = Utils.findRequiredViewAsType(source, R.id.view_ad_bxm, "field 'mViewAdBxm'", FrameLayout.class);
    // Method-only bindings start here: the view is needed just to hold the listener, so the
    // fragment gets no field for it and only this class keeps a reference.
    view = Utils.findRequiredView(source, R.id.tv_coin_count_percent_tip, "method 'onCoinPercentTipClick'");
    tvCoinCountPercentTipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCoinPercentTipClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_op_coin_freeze_qa, "method 'onOpFreezeAmountQaClick'");
    tvOpCoinFreezeQaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOpFreezeAmountQaClick(p0);
      }
    });
    // Both coin-detail rows, normal and operation, route to onWithdrawCoinDetailClick.
    view = Utils.findRequiredView(source, R.id.ll_coin_detail_normal, "method 'onWithdrawCoinDetailClick'");
    llCoinDetailNormalView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWithdrawCoinDetailClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_coin_detail_operation, "method 'onWithdrawCoinDetailClick'");
    llCoinDetailOperationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWithdrawCoinDetailClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_task_withdraw_record, "method 'onWithdrawListClick'");
    layoutTaskWithdrawRecordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWithdrawListClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_op_coin_freeze, "method 'onWithdrawFreeezeCoinClick'");
    tvOpCoinFreezeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWithdrawFreeezeCoinClick(p0);
      }
    });
  }

  /**
   * Clears the fragment's view fields first and then detaches the twelve listeners. The listener
   * fields are dereferenced without null checks. The constructor either set each of them from a
   * non-null required view or threw, so a completed constructor leaves all twelve set.
   */
  @Override
  @CallSuper
  public void unbind() {
    // The fragment is read into a local before the field is cleared, so the rest of the method
    // still reaches it. Any later call finds the field null and gets an IllegalStateException
    // instead of a NullPointerException.
    WithdrawFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields means the fragment instance no longer holds any view from this
    // hierarchy after unbind.
    target.mTvChangeAccount = null;
    target.mTvWeixinName = null;
    target.mTvCoinCount = null;
    target.mTvOpCoinCount = null;
    target.mTvAmount = null;
    target.mTvOpAmount = null;
    target.mTvCoinCountPercent = null;
    target.mTvTaskCoinCount = null;
    target.mTvOpTaskCoinCount = null;
    target.mTvOpCoinFreezeCount = null;
    target.mRecyclerView = null;
    target.mTvCommit = null;
    target.mTvGoodsRulesTitle = null;
    target.mTvGoodsRulesContent = null;
    target.mLLKaCountTips = null;
    target.mProgressKaCountTips = null;
    target.mTvKaCountTips = null;
    target.mActRecyclerView = null;
    target.mLayoutCoinInfoNormal = null;
    target.mLayoutCoinInfoOperation = null;
    target.mTvActTitle = null;
    target.mTvActDesc = null;
    target.mTvActFlag = null;
    target.mLayoutActGoods = null;
    target.mLayoutGoodsRules = null;
    target.mLayoutCommit = null;
    target.mLayoutWithdrawContent = null;
    target.mTvSlogan = null;
    target.mTvKaGoodsGuide = null;
    target.mTextSwitcher = null;
    target.mViewAdLoadingView = null;
    target.mViewAdLoadingViewImg = null;
    target.mViewAdBxm = null;

    // Each anonymous listener captures the fragment. Removing the listeners stops a view that
    // outlives the page from keeping the fragment reachable.
    tvChangeAccountView.setOnClickListener(null);
    tvChangeAccountView = null;
    tvCommitView.setOnClickListener(null);
    tvCommitView = null;
    llActView.setOnClickListener(null);
    llActView = null;
    tvCoinCountPercentTipView.setOnClickListener(null);
    tvCoinCountPercentTipView = null;
    tvOpCoinFreezeQaView.setOnClickListener(null);
    tvOpCoinFreezeQaView = null;
    llCoinDetailNormalView.setOnClickListener(null);
    llCoinDetailNormalView = null;
    llCoinDetailOperationView.setOnClickListener(null);
    llCoinDetailOperationView = null;
    layoutTaskWithdrawRecordView.setOnClickListener(null);
    layoutTaskWithdrawRecordView = null;
    tvOpCoinFreezeCountView.setOnClickListener(null);
    tvOpCoinFreezeCountView = null;
    tvOpCoinFreezeView.setOnClickListener(null);
    tvOpCoinFreezeView = null;
    viewAdLottieView.setOnClickListener(null);
    viewAdLottieView = null;
    viewAdLottieImgView.setOnClickListener(null);
    viewAdLottieImgView = null;
  }
}
