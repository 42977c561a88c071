package com.norvarel.framework.router;

import com.norvarel.framework.router.template.RouteTable;
import com.selvirel.video.qkduser.view.activity.AboutUsActivity;
import com.selvirel.video.qkduser.view.activity.AccountActivity;
import com.selvirel.video.qkduser.view.activity.AdolescentModelHomeActivity;
import com.selvirel.video.qkduser.view.activity.AdolescentModelPasswordActivity;
import com.selvirel.video.qkduser.view.activity.BindAccountActivity;
import com.selvirel.video.qkduser.view.activity.BindMobileActivity;
import com.selvirel.video.qkduser.view.activity.BindWechatActivity;
import com.selvirel.video.qkduser.view.activity.CashWithdrawActivity;
import com.selvirel.video.qkduser.view.activity.ChargeTaskActivity;
import com.selvirel.video.qkduser.view.activity.CollectOrHistoryActivity;
import com.selvirel.video.qkduser.view.activity.DestoryAccountActivity;
import com.selvirel.video.qkduser.view.activity.GrievanceActivity;
import com.selvirel.video.qkduser.view.activity.LoginActivity;
import com.selvirel.video.qkduser.view.activity.OfflineVideoActivity;
import com.selvirel.video.qkduser.view.activity.PersonMoreActivity;
import com.selvirel.video.qkduser.view.activity.RedPacketWithdrawActivity;
import com.selvirel.video.qkduser.view.activity.SetNicknameAndAvatarActivity;
import com.selvirel.video.qkduser.view.activity.SettingActivity;
import com.selvirel.video.qkduser.view.activity.SpecialWithdrawActivity;
import com.selvirel.video.qkduser.view.activity.TomorrowProfitActivity;
import com.selvirel.video.qkduser.view.activity.WithdrawActivity;
import com.selvirel.video.qkduser.view.fragment.LoginDialogFragment;
import com.selvirel.video.qkduser.view.fragment.PersonFragment;
import com.selvirel.video.qkduser.view.fragment.PersonMoreFragment;

import java.util.Map;

/**
 * Keeps a public no-argument constructor like the other route tables.
 */
public class Module_qkduserRouteTable implements RouteTable {

    public Module_qkduserRouteTable() {
    }

    /**
     * Only inserts into the map passed in and keeps no state of its own.
     */
    @Override
    public void handle(Map<String, Class<?>> table) {
        table.put("qkan://app/adolescent_model_home", AdolescentModelHomeActivity.class);
        // Login and register both open LoginActivity, so which mode to show must come from the URI
        // or intent data, not the class.
        table.put("qkan://app/account_login", LoginActivity.class);
        table.put("qkan://app/account_register", LoginActivity.class);
        // Login also has a fragment route, so the same flow can be hosted without LoginActivity.
        table.put("qkan://app/fragment/login_fragment", LoginDialogFragment.class);
        table.put("qkan://app/bind_wechat", BindWechatActivity.class);
        // The "laotie" withdraw keys point at CashWithdrawActivity and WithdrawActivity
        // respectively, so the two are not interchangeable.
        table.put("qkan://app/cash_withdraw_laotie", CashWithdrawActivity.class);
        table.put("qkan://app/bind_account", BindAccountActivity.class);
        table.put("qkan://app/fragment/person_more_fragment", PersonMoreFragment.class);
        table.put("qkan://app/setting", SettingActivity.class);
        table.put("qkan://app/offline_video", OfflineVideoActivity.class);
        table.put("qkan://app/set_nickname_avatar", SetNicknameAndAvatarActivity.class);
        table.put("qkan://app/about_us", AboutUsActivity.class);
        table.put("qkan://app/grievance", GrievanceActivity.class);
        table.put("qkan://app/charge_task", ChargeTaskActivity.class);
        // The key "account_setting" opens AccountActivity, not SettingActivity, which is reached
        // through "setting" above.
        table.put("qkan://app/account_setting", AccountActivity.class);
        table.put("qkan://app/tomorrow_profit", TomorrowProfitActivity.class);
        table.put("qkan://app/fragment/person_fragment", PersonFragment.class);
        table.put("qkan://app/person_more", PersonMoreActivity.class);
        table.put("qkan://app/withdraw_laotie", WithdrawActivity.class);
        table.put("qkan://app/collect", CollectOrHistoryActivity.class);
        table.put("qkan://app/red_packet_withdraw", RedPacketWithdrawActivity.class);
        table.put("qkan://app/special_withdraw", SpecialWithdrawActivity.class);
        // The key is spelled "destroy_account" while the class is DestoryAccountActivity; use the
        // key as written.
        table.put("qkan://app/destroy_account", DestoryAccountActivity.class);
        table.put("qkan://app/adolescent_model_password", AdolescentModelPasswordActivity.class);
        // The key "bind_tel_by_member" opens BindMobileActivity; "bind_account" and "bind_wechat"
        // go to their own screens.
        table.put("qkan://app/bind_tel_by_member", BindMobileActivity.class);
    }
}
