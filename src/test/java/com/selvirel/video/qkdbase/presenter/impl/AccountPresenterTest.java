/*
 * Tests and helpers for AccountPresenter. login runs a login request through a presenter and waits
 * for the success or failure callback of an AccountViewWrapper. signIn saves the returned user,
 * and newPhone makes a fresh number for other tests. The route test signs in from LoginActivity,
 * reads member info, signs out and reads member info again, which by then is refused.
 */
package com.selvirel.video.qkdbase.presenter.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;

import org.robolectric.RuntimeEnvironment;

import com.norvarel.framework.router.Router;
import com.selvirel.sdk.account.AccountUtil;
import com.selvirel.sdk.user.model.MemberInfo;
import com.selvirel.sdk.user.model.UserModel;
import com.selvirel.test.Wait;
import com.selvirel.video.qkdbase.view.AccountViewWrapper;
import com.selvirel.video.qkduser.view.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class AccountPresenterTest {

    public static String newPhone() {
        // nextInt(90_000_000) gives 0 to 89,999,999. Adding 10,000,000 always yields eight digits,
        // so the result has 11 digits, for example 139 followed by 12345678.
        return "139" + (10_000_000 + new Random().nextInt(90_000_000));
    }

    /** Signs in with a phone number as a sign-in page does: the answered user is saved. */
    public static UserModel signIn(String phone) {
        // The cast needs a successful login. A refused one returns the message String and the cast
        // throws.
        UserModel user = (UserModel) login(phone);
        AccountUtil.getInstance().saveUserModel(user);
        return user;
    }

    /** The login answer: the user, or the refusal's message. */
    private static Object login(String phone) {
        // The callbacks write into a one-element array because anonymous classes can only capture
        // effectively final locals.
        Object[] answer = new Object[1];
        AccountViewWrapper view = new AccountViewWrapper(answer) {
            @Override
            public void loginSuccess(Object loginData) {
                answer[0] = loginData;
            }

            @Override
            public void loginFailed(int code, String message) {
                answer[0] = message;
            }
        };
        // Every login uses the same code, "123456".
        new AccountPresenter(view).requestLogin(phone, "123456");
        // Either callback sets the slot, so the wait ends on success or on refusal.
        Wait.until(() -> answer[0] != null);
        return answer[0];
    }

    /** The Me tab's sign-in route opens the sign-in page; signing in saves the account and closes it. */
    @Test
    public void signInFromTheLoginRouteThenSignOut() {
        Application app = RuntimeEnvironment.getApplication();
        Router.build("qkan://app/account_login").with("extra_login_dialog_fragment_title", "登录领金币").go(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        LoginActivity page = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        // The login button is taken to be the last child of the page's root view.
        Button login = (Button) root.getChildAt(root.getChildCount() - 1);
        login.performClick();
        Wait.until(page::isFinishing);
        // The page sets RESULT_OK as it finishes after a successful sign-in.
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertTrue(AccountUtil.getInstance().hasAccount());
        String name = AccountUtil.getInstance().getUserModel().getMemberName();

        // Slot 0 holds the member info or its failure message, and slot 1 the user passed to
        // logoutSuccess.
        Object[] answer = new Object[2];
        AccountViewWrapper view = new AccountViewWrapper(answer) {
            @Override
            public void getMemberInfoSuccess(MemberInfo memberInfo) {
                answer[0] = memberInfo;
            }

            @Override
            public void getMemberInfoFailed(int code, String message) {
                answer[0] = message;
            }

            @Override
            public void logoutSuccess(Object member) {
                answer[1] = member;
            }
        };
        AccountPresenter presenter = new AccountPresenter(view);
        presenter.requestMemberInfo();
        Wait.until(() -> answer[0] != null);
        // The member info must carry the same name as the saved account, tying the request to the
        // signed-in user.
        assertEquals(name, ((MemberInfo) answer[0]).getUserModel().getMemberName());

        presenter.requestLogout();
        Wait.until(() -> answer[1] != null);
        assertTrue(((UserModel) answer[1]).isGuest());
        // Slot 0 is cleared first, or the wait below would end at once on the earlier answer.
        answer[0] = null;
        presenter.requestMemberInfo();
        Wait.until(() -> answer[0] != null);
        // After the logout, member info is refused with a message instead of returned.
        assertEquals("请先登录", answer[0]);
    }

    /** A wrong phone number is refused with the server's message. */
    @Test
    public void aWrongPhoneIsRefused() {
        // The number "123" is too short to be a phone number, and login returns the server's
        // message as a String.
        assertEquals("请输入正确的手机号", login("123"));
    }
}
