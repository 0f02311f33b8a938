package com.evtaro.znqsy.account;

import static com.evtaro.znqsy.TestApp.idle;
import static com.evtaro.znqsy.TestApp.open;
import static com.evtaro.znqsy.TestApp.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.evtaro.andym.module.main.AndymMainActivity;
import com.evtaro.andym.module.main.mine.AndymMemberActivity;
import com.evtaro.andym.module.main.mine.AndymMemberPresenter;
import com.evtaro.znqsy.R;
import com.evtaro.znqsy.ServerBackedTest;
import com.evtaro.znqsy.TestApp;
import com.evtaro.znqsy.TestServer;
import com.seldarel.commonlib.dialog.SimpleConfirmDialog;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** Each test (on a phone-sized screen): a fresh server, the app initialised and its device registered. */
@Config(qualifiers = "w411dp-h891dp")
abstract class AccountTestBase extends ServerBackedTest {
    /**
     * Set by mineTab; backToMain and memberPage use it and need mineTab to have run first.
     */
    ActivityController<AndymMainActivity> main;

    @Before
    public void registerDevice() {
        // Runs before each test so every test starts with the device registered on its fresh
        // server.
        TestServer.registerDevice();
    }

    /** The main screen, switched to its mine tab. */
    AndymMainActivity mineTab() {
        main = Robolectric.buildActivity(AndymMainActivity.class).setup();
        return TestApp.openMineTab(main.get());
    }

    /** Back on the main screen from another screen: the mine tab resumes. */
    void backToMain() {
        // Pausing then resuming runs the main screen's resume path the way returning from another
        // screen would.
        main.pause().resume();
        idle();
    }

    String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    /** Builds the screen the activity asked for, checking it is the expected one. */
    <T extends Activity> T next(Activity from, Class<T> type) {
        return open(type, shadowOf(from).getNextStartedActivity());
    }

    SimpleConfirmDialog dialog(FragmentActivity activity, String tag) {
        return (SimpleConfirmDialog) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    void confirm(FragmentActivity activity, String tag) {
        // Throws if no dialog is shown under the tag.
        dialog(activity, tag).getView().findViewById(R.id.txt_confirm).performClick();
        idle();
    }

    /** A WeChat client on the device, as far as the package manager tells (the WeChat SDK's sendReq answers false). */
    void installWeChat() {
        PackageInfo wechat = new PackageInfo();
        // The package name is what the package manager check looks for.
        wechat.packageName = "com.tencent.mm";
        // signed, as every installed app is, but not with WeChat's certificate
        wechat.signatures = new Signature[]{new Signature("3082")};
        shadowOf(app.getPackageManager()).installPackage(wechat);
    }

    /** Ticks the agreement and taps login on a login screen; returns once the screen has closed. */
    void logIn(Activity login) {
        ((CheckBox) login.findViewById(R.id.ch_protocol)).setChecked(true);
        login.findViewById(R.id.btn_login).performClick();
        waitUntil(login::isFinishing);
    }

    /** The member page from the mine tab, with its price list shown. */
    ActivityController<AndymMemberActivity> memberPage() {
        main.get().findViewById(R.id.layout_member_center).performClick();
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(AndymMemberActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<AndymMemberActivity> member = Robolectric.buildActivity(AndymMemberActivity.class, intent).setup();
        RecyclerView rows = member.get().findViewById(R.id.price_recycler);
        // Waits for the three rows of the server's price list.
        waitUntil(() -> rows.getAdapter().getItemCount() == 3);
        // the rows are laid out on the next frame
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Three child views means every row is laid out on this screen size.
        assertEquals(3, rows.getChildCount());
        return member;
    }

    /**
     * Taps pay with WeChat chosen (WeChat installed); while the user is away in WeChat, pays the order on the
     * server if paid; back on the member page the app checks the order. Returns the result screen it opens.
     */
    Intent payByWeChat(ActivityController<AndymMemberActivity> member, boolean paid) {
        member.get().findViewById(R.id.btn_select_pay).performClick();
        // payStatus turns true once the WeChat payment has been started.
        waitUntil(() -> AndymMemberPresenter.payStatus);
        // The order is checked on resume, so the server has to be marked paid between this pause
        // and the resume.
        member.pause();
        if (paid) {
            // markPaid returns false when the server does not know the order.
            assertTrue(server.markPaid(orderOf(member.get())));
        }
        member.resume();
        // peek leaves the intent in place for the get below to return.
        waitUntil(() -> shadowOf(member.get()).peekNextStartedActivity() != null);
        return shadowOf(member.get()).getNextStartedActivity();
    }

    /** The order the member page created (the payment provider would know it from the pay request). */
    static String orderOf(AndymMemberActivity member) {
        try {
            // The field name is spelled "ordeNo" as it stands in the presenter; renaming that
            // field breaks this lookup.
            java.lang.reflect.Field orderNo = AndymMemberPresenter.class.getDeclaredField("ordeNo");
            orderNo.setAccessible(true);
            return (String) orderNo.get(member.getPresenter());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
