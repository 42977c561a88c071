/*
 * Robolectric tests for WithdrawPresenter, driven through a view wrapper on a headless fragment.
 * Each overridden callback stores its result in the single answer field. await() waits until that
 * field is set, then returns and clears it, so each call pairs with the next callback. One test
 * takes a new user from 0 coins, through a refused withdraw and two coin payments, to a successful
 * withdraw, a zero balance and a refused exchange; the other signs out and checks that a withdraw
 * asks for sign-in.
 */
package com.selvirel.video.qkduser.presenter.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.selvirel.sdk.user.model.WithdrawBindModel;
import com.selvirel.sdk.user.model.WithdrawModel;
import com.selvirel.sdk.user.model.WithdrawPayIndexModel;
import com.selvirel.sdk.user.model.WithdrawSkuResponse;
import com.selvirel.sdk.user.service.UserService;
import com.selvirel.test.Wait;
import com.selvirel.video.qkdbase.manager.CoinTaskManager;
import com.selvirel.video.qkdbase.presenter.impl.AccountPresenter;
import com.selvirel.video.qkdbase.presenter.impl.AccountPresenterTest;
import com.selvirel.video.qkdbase.view.AccountViewWrapper;
import com.selvirel.video.qkduser.view.WithdrawViewWrapper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WithdrawPresenterTest {

    /**
     * One slot for whichever callback answers; a bind model, a withdraw model or a failure
     * message.
     */
    private Object answer;
    private WithdrawPresenter presenter;

    @Before
    public void openOnAPage() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment page = new Fragment();
        // The fragment is added by tag with no container, so it is attached without a view for the
        // wrapper to use.
        activity.getSupportFragmentManager().beginTransaction().add(page, "withdraw").commitNow();
        presenter = new WithdrawPresenter(new WithdrawViewWrapper(page) {
            @Override
            public void onPageInfoSuccess(WithdrawBindModel bindModel, WithdrawPayIndexModel payIndexModel, WithdrawSkuResponse response) {
                answer = bindModel;
            }

            @Override
            public void doWithdrawSuccess(WithdrawModel withdrawModel) {
                answer = withdrawModel;
            }

            @Override
            public void doWithdrawFailed(String message, int code) {
                answer = message;
            }

            @Override
            public void doExchangeFailed(String message, int code) {
                answer = message;
            }
        });
    }

    private Object await() {
        Wait.until(() -> answer != null);
        Object result = answer;
        // Clearing matters: otherwise the next await would return this answer again at once.
        answer = null;
        return result;
    }

    /** A signed-in user withdraws within the balance; above it the withdraw and the exchange are refused. */
    @Test
    public void withdrawTakesTheCoinsOnlyWithinTheBalance() throws Exception {
        AccountPresenterTest.signIn(AccountPresenterTest.newPhone());
        presenter.loadPageInfo();
        WithdrawBindModel bind = (WithdrawBindModel) await();
        // A new phone account starts with 0 coins and a bound phone number.
        assertEquals(0, bind.getCoins());
        assertEquals(1, bind.getIsBindTel());
        assertNotNull(presenter.getPayIndexModel());
        presenter.withdraw("1");
        // Withdrawing with 0 coins is refused with "金币不足".
        assertEquals("金币不足", await());

        // the newbie red wallet (2000, paid on its claim) and an invite code (1000) pay the 0.3 yuan sku's 3000 coins
        int total = CoinTaskManager.getInstance().getTotalCoin();
        // execute() runs the finish call before the coin is claimed on the next line.
        UserService.finishCoinTask("5009").execute();
        CoinTaskManager.getInstance().getCoinTaskCoin("5009");
        CoinTaskManager.getInstance().bindInviteCode("ABCD1234");
        // Both payments arrive asynchronously; waiting for the exact sum makes sure both landed
        // before withdrawing.
        Wait.until(() -> CoinTaskManager.getInstance().getTotalCoin() == total + 3000);
        presenter.withdraw("1");
        assertTrue(await() instanceof WithdrawModel);
        presenter.refreshBindInfo();
        // Withdrawing the sku spent all 3000 coins: 3000 − 3000 leaves 0.
        assertEquals(0, ((WithdrawBindModel) await()).getCoins());
        presenter.exchange("101", null, false);
        assertEquals("金币不足", await());
    }

    /** A signed-out user is asked to sign in first. */
    @Test
    public void aSignedOutUserIsRefused() {
        // A one-element array lets the anonymous wrapper pass the logout result out.
        Object[] member = new Object[1];
        new AccountPresenter(new AccountViewWrapper(member) {
            @Override
            public void logoutSuccess(Object loggedOut) {
                member[0] = loggedOut;
            }
        }).requestLogout();
        // Withdraw only after the logout callback, so the presenter sees a signed-out user.
        Wait.until(() -> member[0] != null);
        presenter.withdraw("1");
        assertEquals("请先登录", await());
    }
}
