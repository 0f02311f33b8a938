/*
 * Checks the rules that the account jobs depend on: who may save, which pay types the member page
 * offers, refused orders and failed logins. Server behaviour is set per test by editing the live
 * data of that test's server through serverData, before opening a member page that reads it. One
 * test stops the server so that a login request fails. Only toasts, dialogs, started activities,
 * the payStatus flag and the user as the server reports it are checked.
 */
package com.evtaro.znqsy.account;

import static com.evtaro.znqsy.TestApp.idle;
import static com.evtaro.znqsy.TestApp.user;
import static com.evtaro.znqsy.TestApp.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evtaro.andym.module.login.AndymLoginActivity;
import com.evtaro.andym.module.main.AndymMainActivity;
import com.evtaro.andym.module.main.mine.AndymMemberActivity;
import com.evtaro.andym.module.main.mine.AndymMemberPresenter;
import com.evtaro.znqsy.R;
import com.evtaro.znqsy.app.SyncServer;
import com.evtaro.znqsy.service.znqsy.request.OAuthLoginRequest;
import com.evtaro.znqsy.utils.CheckUserUtils;
import com.example.movie.server.MovieServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.seldarel.commonlib.dialog.loading.LoadingDialogManager;
import com.seldarel.componentservice.helper.umeng.OnUMengLoginListener;
import com.seldarel.componentservice.helper.umeng.UMengUser;
import com.syvovan.commonmodel.manager.user.UserManager;
import com.syvovan.commonmodel.model.User;
import com.syvovan.umlibrary.login.LoginHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The rules the account jobs rest on: the purchase check, the pay types, failed orders, refused logins. */
public class AccountRulesTest extends AccountTestBase {

    /**
     * checkUser returns true only for a stored member whose membership has not run out; otherwise
     * it either toasts and starts a fetch (no user) or shows a prompt that leads to the member
     * page.
     */
    @Test
    public void checkUserLetsOnlyAMemberSaveAndLeadsOthersToTheMemberPage() {
        AndymMainActivity main = mineTab();
        // CheckUserUtils tags its prompt dialog with its simple name, so that name is used to look
        // the dialog up.
        String tag = CheckUserUtils.class.getSimpleName();

        // no user yet: refused, and the user is fetched
        UserManager.Companion.getInstance(app).exit();
        // With no stored user, the only answer is a toast; no dialog shows, and the fetch it
        // starts brings back a non-member device user.
        assertFalse(CheckUserUtils.checkUser(main));
        assertEquals("正在获取用户信息，请稍后再试", ShadowToast.getTextOfLatestToast());
        assertNull(dialog(main, tag));
        waitUntil(() -> user() != null);

        // not a member: refused with the prompt, which opens the member page
        assertFalse(CheckUserUtils.checkUser(main));
        idle();
        assertEquals("保存功能仅对会员开放，开通会员后即可保存", ((TextView) dialog(main, tag).getView()
                .findViewById(R.id.dialog_title)).getText().toString());
        confirm(main, tag);
        assertEquals(AndymMemberActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // a timed membership counts while it runs, not once it has ended since the user was fetched
        User timed = user();
        // Stored with updateUser and not fetched, so checkUser decides from the local viptime (in
        // seconds) against now: 60 s in the past refuses, 60 s ahead passes.
        timed.setIsvip(1);
        timed.setViptime(System.currentTimeMillis() / 1000 - 60);
        UserManager.Companion.getInstance(app).updateUser(timed);
        assertFalse(CheckUserUtils.checkUser(main));
        idle();
        confirm(main, tag);
        assertEquals(AndymMemberActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        timed.setViptime(System.currentTimeMillis() / 1000 + 60);
        UserManager.Companion.getInstance(app).updateUser(timed);
        assertTrue(CheckUserUtils.checkUser(main));
        idle();
        assertNull(dialog(main, tag));
    }

    @Test
    public void thePayTypesFollowPayconfAndNoneOfThemPays() {
        mineTab();
        // payconf lists the offered pay types: [2] shows only Alipay and preselects it, [1] only
        // WeChat; each member page opened afterwards reads the edited data.
        serverData().add("payconf", payconf(2));
        AndymMemberActivity member = memberPage().get();
        assertEquals(View.GONE, visibility(member, R.id.select_pay_type_weixin));
        assertEquals(View.VISIBLE, visibility(member, R.id.select_pay_type_alipay));
        assertEquals(R.id.select_pay_type_alipay, ((RadioGroup) member.findViewById(R.id.select_pay_type)).getCheckedRadioButtonId());
        // Alipay answers unpaid: its message shows, and no result screen
        member.findViewById(R.id.btn_select_pay).performClick();
        // Alipay's unpaid answer gives a toast and starts no result screen.
        waitUntil(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(member).getNextStartedActivity());

        serverData().add("payconf", payconf(1));
        member = memberPage().get();
        assertEquals(View.VISIBLE, visibility(member, R.id.txt_pay_type_weixin));
        assertEquals(View.GONE, visibility(member, R.id.txt_pay_type_alipay));
        assertEquals(R.id.select_pay_type_weixin, ((RadioGroup) member.findViewById(R.id.select_pay_type)).getCheckedRadioButtonId());

        // no pay type: both hidden, and paying still goes the WeChat way, which needs WeChat installed
        serverData().add("payconf", payconf());
        // An empty payconf hides both choices, yet paying still takes the WeChat path; WeChat is
        // not installed in this test, so the install toast shows and payStatus stays false.
        member = memberPage().get();
        assertEquals(View.GONE, visibility(member, R.id.select_pay_type_weixin));
        assertEquals(View.GONE, visibility(member, R.id.select_pay_type_alipay));
        member.findViewById(R.id.btn_select_pay).performClick();
        waitUntil(() -> "请先安装微信客户端".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(AndymMemberPresenter.payStatus);

        UserManager.Companion.getInstance(app).exit();
        // Clearing the user and fetching again, as becomeMember does, reads the server's own view,
        // which shows that nothing was paid.
        SyncServer.getInstance().setSyncUserInfo(false);
        SyncServer.getInstance().getUinfo();
        waitUntil(() -> user() != null);
        assertEquals("nothing was paid", 0, user().getIsvip());
    }

    @Test
    public void aRefusedOrderShowsTheServerMessageAndStartsNoPayment() {
        installWeChat();
        mineTab();
        // no default item: nothing chosen, the order names no item
        for (JsonElement item : serverData().getAsJsonArray("pricelist")) {
            item.getAsJsonObject().addProperty("isdefault", 0);
        }
        AndymMemberActivity member = memberPage().get();
        member.findViewById(R.id.btn_select_pay).performClick();
        waitUntil(() -> "商品不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(LoadingDialogManager.getInstance().getLoadingDialog());
        assertFalse(AndymMemberPresenter.payStatus);
        assertNull(shadowOf(member).getNextStartedActivity());
    }

    @Test
    public void loginNeedsWeChatOnlyWeChatSignsInAndAFailedLoginSaysSo() {
        AndymMainActivity main = mineTab();
        main.findViewById(R.id.user_name).performClick();
        AndymLoginActivity login = next(main, AndymLoginActivity.class);
        ((CheckBox) login.findViewById(R.id.ch_protocol)).setChecked(true);
        // The protocol box is ticked, so the tap fails only because WeChat is missing, and the
        // screen stays open.
        login.findViewById(R.id.btn_login).performClick();
        idle();
        assertEquals("请先安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());

        installWeChat();
        List<String> calls = new CopyOnWriteArrayList<>();
        // A QQ login gets no callback at all, even with WeChat installed; WeChat is the only way
        // offered.
        new LoginHelper(login, OAuthLoginRequest.TYPE_QQ, new OnUMengLoginListener() {
            public void onStart() {
                calls.add("start");
            }

            public void onSuccess(UMengUser user, int type) {
                calls.add("success");
            }

            public void onCancel() {
                calls.add("cancel");
            }

            public void onError(String error) {
                calls.add("error");
            }
        }).login();
        idle();
        assertEquals("QQ is not offered", List.of(), calls);

        // With the server stopped, the WeChat login request fails: a "登录失败" toast shows, no dialog
        // remains and no one is logged in.
        server.stop();
        login.findViewById(R.id.btn_login).performClick();
        waitUntil(() -> "登录失败".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(LoadingDialogManager.getInstance().getLoadingDialog());
        assertFalse(login.isFinishing());
        assertFalse(UserManager.Companion.getInstance(app).isLogin());
    }

    /**
     * Builds the payconf array from the given types; called with no arguments, it yields an empty
     * array.
     */
    private static JsonArray payconf(int... types) {
        JsonArray array = new JsonArray();
        for (int type : types) {
            array.add(type);
        }
        return array;
    }

    /** The server replacement's data (server-data.json as loaded), changed by a test for its own server. */
    private JsonObject serverData() {
        // Reads the server's private data object by reflection; it is the live object, not a copy,
        // so edits change later answers of this test's server only, since each test starts a fresh
        // one.
        try {
            java.lang.reflect.Field data = MovieServer.class.getDeclaredField("data");
            data.setAccessible(true);
            return (JsonObject) data.get(server);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
