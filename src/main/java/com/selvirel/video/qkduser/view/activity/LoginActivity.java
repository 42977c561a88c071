/*
 * Builds a centred vertical layout in code with an optional title and one button. The button
 * disables itself and asks AccountPresenter for a quick login. Answers return through an
 * AccountViewWrapper subclass to onLoginSuccess, or to onLoginFailed, which re-enables the button.
 */
package com.selvirel.video.qkduser.view.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.user.model.UserModel;
import com.selvirel.video.qkdbase.event.LoginOrLogoutEvent;
import com.selvirel.video.qkdbase.presenter.impl.AccountPresenter;
import com.selvirel.video.qkdbase.view.AccountViewWrapper;

import org.greenrobot.eventbus.EventBus;

/**
 * Route target of qkan://app/account_login and account_register: a plain sign-in stand-in. One
 * button asks the backend for a quick login; the account it answers with is saved, the login
 * event is posted and the screen closes with RESULT_OK. The title comes from
 * extra_login_dialog_fragment_title when the caller gives one.
 */
public class LoginActivity extends AppCompatActivity {

    private AccountPresenter presenter;
    /**
     * Held here because the presenter keeps its view only softly.
     */
    private AccountViewWrapper accountView;
    /**
     * Kept as a field so the failure path can re-enable it.
     */
    private Button loginButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 24dp converted to pixels for this screen's density; at density 3 this gives 72px of
        // padding on each side.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setPadding(padding, padding, padding, padding);

        String title = getIntent().getStringExtra("extra_login_dialog_fragment_title");
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = new TextView(this);
            titleView.setGravity(Gravity.CENTER);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            titleView.setText(title);
            root.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        loginButton = new Button(this);
        loginButton.setText("登录");
        // Disabling prevents a second request while one is out; only onLoginFailed turns the
        // button back on.
        loginButton.setOnClickListener(v -> {
            loginButton.setEnabled(false);
            presenter.requestQuickLogin();
        });
        root.addView(loginButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);

        accountView = new AccountViewWrapper(this) {
            @Override
            public void quickLoginSuccess(Object loginData) {
                // Data of any other type is treated as a failure with no message, so the button is
                // re-enabled without a toast.
                if (loginData instanceof UserModel) {
                    onLoginSuccess((UserModel) loginData);
                } else {
                    onLoginFailed(null);
                }
            }

            @Override
            public void quickLoginFailed(int code, String msg) {
                onLoginFailed(msg);
            }
        };
        presenter = new AccountPresenter(accountView);
    }

    private void onLoginSuccess(UserModel userModel) {
        // Answers that arrive after the screen began closing are ignored.
        if (isFinishing()) {
            return;
        }
        // The account is saved before the event is posted, so subscribers such as
        // WithdrawPresenter see the login only after it is stored.
        AccountUtil.getInstance().saveUserModel(userModel);
        EventBus.getDefault().post(new LoginOrLogoutEvent(0));
        // RESULT_OK lets a caller that started this screen for a result know the login succeeded.
        setResult(Activity.RESULT_OK);
        finish();
    }

    private void onLoginFailed(String msg) {
        if (isFinishing()) {
            return;
        }
        loginButton.setEnabled(true);
        // Empty or null messages show no toast.
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the presenter before the activity is torn down; the null check covers an
        // onCreate that ended before the presenter was built.
        if (presenter != null) {
            presenter.onDestroy();
        }
        super.onDestroy();
    }
}
