/*
 * Drives the account screens end to end against the local server replacement, and checks both the
 * views and the user stored in UserManager. Each step taps a view and then waits, with idle or
 * waitUntil, for the network answers posted to the main looper. Server state is changed directly
 * with paidOrder or markPaid. The app only sees such a change when it fetches the user again: on
 * the mine tab with isUserRequest set, on a result-screen recheck, or after a login. Several tests
 * keep the device user's id first, so they can later tell it apart from the WeChat account or see
 * it come back.
 */
package com.evtaro.znqsy.account;

import static com.evtaro.znqsy.TestApp.idle;
import static com.evtaro.znqsy.TestApp.open;
import static com.evtaro.znqsy.TestApp.user;
import static com.evtaro.znqsy.TestApp.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evtaro.andym.module.login.AndymLoginActivity;
import com.evtaro.andym.module.main.AndymMainActivity;
import com.evtaro.andym.module.main.mine.AndymMemberActivity;
import com.evtaro.andym.module.main.mine.AndymMineFragment;
import com.evtaro.znqsy.R;
import com.evtaro.znqsy.TestServer;
import com.evtaro.znqsy.module.login.LoginActivity;
import com.evtaro.znqsy.module.main.mine.PayResultActivity;
import com.seldarel.commonlib.dialog.loading.LoadingDialogManager;
import com.seldarel.commonlib.utils.date.DateUtils;
import com.syvovan.commonmodel.manager.user.UserManager;
import com.syvovan.commonmodel.model.User;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Jobs 19-24: logging in, the mine tab, buying a membership, the payment result, logging out and unregistering. */
public class AccountJobsTest extends AccountTestBase {

    @Test
    public void job19_loggingInWithWeChatKeepsTheUserAndTheMineTabShowsIt() {
        // Taken before login so the test can show that the WeChat account is a different user.
        int deviceUser = user().getUserid();
        // Buys and pays the default item on the server while the device user is current; the
        // stored user is not refreshed, so the tab still shows no membership until the login
        // brings it in.
        TestServer.paidOrder(server);
        AndymMainActivity main = mineTab();
        assertEquals("未登录", text(main, R.id.user_name));
        installWeChat();

        main.findViewById(R.id.user_name).performClick();
        AndymLoginActivity login = next(main, AndymLoginActivity.class);
        // The first tap is refused with the agreement toast; only logIn gets past it.
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("请同意视频去水印相机相关条例", ShadowToast.getTextOfLatestToast());
        logIn(login);

        User user = user();
        assertEquals(0, user.getIsdev());
        // A new user id, isdev 0 and a non-empty token together show that a WeChat account
        // replaced the device user.
        assertNotEquals(deviceUser, user.getUserid());
        assertFalse(user.getUtoken().isEmpty());
        assertTrue(user.getNickname().startsWith("微信用户"));
        // what the device bought goes with it to the WeChat account
        assertEquals(2, user.getIsvip());
        backToMain();
        assertEquals(user.getNickname(), text(main, R.id.user_name));
        assertEquals(String.valueOf(user.getUserid()), text(main, R.id.txt_device_title));
        assertEquals(View.VISIBLE, visibility(main, R.id.btn_logout));
        assertEquals("终身会员", text(main, R.id.expiration_time));
        assertEquals(View.GONE, visibility(main, R.id.layout_member_center));

        // a logged-in user is not sent to login again
        main.findViewById(R.id.user_photo).performClick();
        // A null next activity means the photo tap opened nothing, because the user is already
        // logged in.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void job20_theMineTabShowsTheAccountAndTheLowestPrice() {
        // Kept before exit, because the device title is compared with this id once the user is
        // fetched again.
        User device = user();
        UserManager.Companion.getInstance(app).exit();
        AndymMainActivity main = mineTab();
        // The lowest price comes from its own request, so it appears even with no stored user;
        // 18.00 matches the monthly row in job21.
        waitUntil(() -> "低至 ¥18.00".equals(text(main, R.id.txt_member_title)));
        assertEquals("未登录", text(main, R.id.user_name));
        assertEquals(View.GONE, visibility(main, R.id.btn_logout));
        assertEquals(View.GONE, visibility(main, R.id.layout_device_code));

        // With this static flag set, returning to the tab fetches the user again; TestServer.start
        // resets it to false for every test.
        AndymMineFragment.isUserRequest = true;
        backToMain();
        waitUntil(() -> String.valueOf(device.getUserid()).equals(text(main, R.id.txt_device_title)));
        assertEquals("未登录", text(main, R.id.user_name));
        assertEquals(View.GONE, visibility(main, R.id.btn_logout));
        assertEquals(View.GONE, visibility(main, R.id.btn_unreg));
        assertEquals(View.GONE, visibility(main, R.id.expiration_time));
        assertEquals("低至 ¥18.00", text(main, R.id.txt_member_title));

        // The payment reaches the app only through the second refetch below.
        TestServer.paidOrder(server);
        AndymMineFragment.isUserRequest = true;
        backToMain();
        waitUntil(() -> "终身会员".equals(text(main, R.id.expiration_time)));
        assertEquals(View.VISIBLE, visibility(main, R.id.expiration_time));
        assertEquals(View.GONE, visibility(main, R.id.layout_member_center));
        // A lifetime member gets an empty member title, whereas a timed one gets "立即续费" (job21).
        assertEquals("", text(main, R.id.txt_member_title));
    }

    @Test
    public void job21_buyingAMembershipEndsOnTheResultScreenAndTheMineTabShowsIt() {
        installWeChat();
        AndymMainActivity main = mineTab();
        ActivityController<AndymMemberActivity> member = memberPage();
        RecyclerView rows = member.get().findViewById(R.id.price_recycler);
        // Row 0 is the monthly item; clicking it picks it over the default item, so the purchase
        // checked later lasts 31 days rather than a lifetime.
        View monthly = rows.getChildAt(0);
        assertEquals("月度会员", ((TextView) monthly.findViewById(R.id.member_title)).getText().toString());
        assertEquals("¥18.00", ((TextView) monthly.findViewById(R.id.selling_price)).getText().toString());
        assertEquals("原价 ¥30.00", ((TextView) monthly.findViewById(R.id.original_price)).getText().toString());
        assertEquals(R.id.select_pay_type_weixin, ((RadioGroup) member.get().findViewById(R.id.select_pay_type)).getCheckedRadioButtonId());
        monthly.performClick();

        // WeChat did not pay: the failure shows, the member page stays, the user is no member
        Intent unpaid = payByWeChat(member, false);
        assertEquals(PayResultActivity.class.getName(), unpaid.getComponent().getClassName());
        assertFalse(unpaid.getBooleanExtra("result", true));
        assertFalse(member.get().isFinishing());
        // No loading dialog may remain after a failed payment, because the manager outlives the
        // screen.
        assertNull(LoadingDialogManager.getInstance().getLoadingDialog());

        // paid while away in WeChat: success, the member page closes, the user is fetched again
        Intent paid = payByWeChat(member, true);
        assertTrue(paid.getBooleanExtra("result", false));
        assertTrue(member.get().isFinishing());
        // isvip 1 marks a timed membership, unlike the lifetime value 2.
        waitUntil(() -> user().getIsvip() == 1);
        // viptime is in seconds: 31 × 86400 = 2,678,400 s from now, with 60 s allowed for the
        // test's own running time.
        assertEquals("the monthly item was bought", 31 * 86400.0, user().getViptime() - System.currentTimeMillis() / 1000, 60);

        PayResultActivity result = open(PayResultActivity.class, paid);
        assertEquals("支付成功", text(result, R.id.txt_pay_result));
        result.findViewById(R.id.btn_pay_result).performClick();
        assertTrue(result.isFinishing());
        backToMain();
        // viptime is multiplied by 1000 to give the milliseconds that DateUtils takes.
        String end = DateUtils.getRecordDay(user().getViptime() * 1000L);
        waitUntil(() -> ("到期时间：" + end).equals(text(main, R.id.expiration_time)));
        assertEquals("立即续费", text(main, R.id.txt_member_title));
    }

    @Test
    public void job22_theResultScreenReChecksAFailedPaymentAndOffersToBindWeChat() {
        installWeChat();
        mineTab();
        // No row is clicked, so the order is for the default lifetime item; that is why isvip 2 is
        // expected later.
        Intent failed = payByWeChat(memberPage(), false);
        PayResultActivity result = open(PayResultActivity.class, failed);
        assertEquals("支付失败", text(result, R.id.txt_pay_result));
        assertNull(dialog(result, "PayResultActivity"));

        // The first recheck finds the order still unpaid; waiting for the loading dialog to close
        // makes sure the check has finished before asserting.
        result.findViewById(R.id.btn_pay_result_success).performClick();
        waitUntil(() -> LoadingDialogManager.getInstance().getLoadingDialog() == null);
        assertFalse("still unpaid", result.isFinishing());
        // markPaid returns true for an order number the server holds; the second recheck then
        // succeeds and closes the screen.
        assertTrue(server.markPaid(failed.getStringExtra("orderNo")));
        result.findViewById(R.id.btn_pay_result_success).performClick();
        waitUntil(result::isFinishing);
        backToMain();
        waitUntil(() -> user().getIsvip() == 2);

        // after a paid order a user who is not logged in is offered to bind WeChat
        PayResultActivity.startActivity(main.get(), true, failed.getStringExtra("orderNo"));
        PayResultActivity success = next(main.get(), PayResultActivity.class);
        assertEquals("支付成功", text(success, R.id.txt_pay_result));
        assertEquals(View.GONE, visibility(success, R.id.btn_pay_result_success));
        // Confirming the bind offer closes the result screen and opens LoginActivity, not the
        // Andym login screen.
        confirm(success, "PayResultActivity");
        assertTrue(success.isFinishing());
        logIn(next(success, LoginActivity.class));
        assertTrue(UserManager.Companion.getInstance(app).isLogin());
        assertEquals("the default item, lifetime, was bought", 2, user().getIsvip());

        // the mine tab fetches the user again; a logged-in user is not asked again
        backToMain();
        waitUntil(() -> user().getNickname().equals(text(main.get(), R.id.user_name)));
        PayResultActivity.startActivity(main.get(), true, failed.getStringExtra("orderNo"));
        // Once logged in, the same success screen shows no bind offer.
        assertNull(dialog(next(main.get(), PayResultActivity.class), "PayResultActivity"));
    }

    @Test
    public void job23_loggingOutFallsBackToTheDeviceUser() {
        endSession(R.id.btn_logout);
    }

    @Test
    public void job24_unregisteringFallsBackToTheDeviceUser() {
        endSession(R.id.btn_unreg);
    }

    /** Logs in, taps the button and confirms: the mine tab shows the device user the server answers again. */
    private void endSession(int button) {
        // The device user must come back with this same id after the session ends.
        int deviceUser = user().getUserid();
        installWeChat();
        AndymMainActivity main = mineTab();
        main.findViewById(R.id.user_name).performClick();
        logIn(next(main, AndymLoginActivity.class));
        backToMain();
        // The button is visible only while a WeChat account is logged in.
        assertEquals(View.VISIBLE, visibility(main, button));

        main.findViewById(button).performClick();
        idle();
        // The confirmation dialog is tagged with the fragment's simple name.
        confirm(main, AndymMineFragment.class.getSimpleName());
        waitUntil(() -> String.valueOf(deviceUser).equals(text(main, R.id.txt_device_title)));
        assertEquals(1, user().getIsdev());
        // The device user has no token, and the tab shows it as not logged in.
        assertEquals("", user().getUtoken());
        assertEquals("未登录", text(main, R.id.user_name));
        assertEquals(View.GONE, visibility(main, R.id.btn_logout));
        assertEquals(View.GONE, visibility(main, R.id.btn_unreg));
        assertNull(LoadingDialogManager.getInstance().getLoadingDialog());
    }
}
