package com.evtaro.znqsy;

import static com.evtaro.znqsy.TestApp.idle;
import static com.evtaro.znqsy.TestApp.open;
import static com.evtaro.znqsy.TestApp.saveScreenshot;
import static com.evtaro.znqsy.TestApp.user;
import static com.evtaro.znqsy.TestApp.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.evtaro.andym.module.dialog.AndymPrivacyDialog;
import com.evtaro.andym.module.main.AndymMainActivity;
import com.evtaro.andym.module.main.home.AndymHomeFragment;
import com.evtaro.andym.module.main.mine.AndymMineFragment;
import com.evtaro.andym.module.splash.AndymSplashActivity;
import com.evtaro.znqsy.app.ZnqsyApplication;
import com.evtaro.znqsy.utils.CheckUserUtils;
import com.evtaro.znqsy.utils.LoadconfUtils;
import com.seldarel.commonlib.utils.SystemUtil;
import com.seldarel.componentservice.route.Router;
import com.seldarel.componentservice.service.AppComponentService;
import com.seldarel.componentservice.service.UMengComponentService;
import com.seldarel.componentservice.service.WebComponentService;
import com.syvovan.commonmodel.component.ModelApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The first start through the manifest's application and launcher, and a later one; also the README's start
 * command, which runs against the server replacement and leaves screenshots in target/screens/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FirstStartTest extends ServerBackedTest {

    @Test
    public void agreeingInitialisesTheAppAndOpensTheMainScreen() {
        // The application comes from the manifest; TestApp.prepare only fetches it, so this checks
        // that the manifest names ZnqsyApplication.
        assertTrue(app instanceof ZnqsyApplication);
        // setup() runs create, start and resume; idle() then runs what the splash posted, which is
        // when the dialog is added on a first start.
        ActivityController<AndymSplashActivity> splash = Robolectric.buildActivity(AndymSplashActivity.class).setup();
        idle();
        DialogFragment dialog = privacyDialog(splash.get());
        assertNotNull("the privacy dialog shows on the first start", dialog);
        saveScreenshot(dialog.getDialog().getWindow().getDecorView(), "privacy-dialog");

        // Agreeing is what stores the flag and registers the component services checked below;
        // before the tap none of them exists, because TestServer.start removed them.
        dialog.getView().findViewById(R.id.btn_agree).performClick();
        idle();

        assertTrue(prefs().getBoolean("user_Protocol_Show", false));
        Router router = Router.Companion.getInstance();
        assertNotNull(router.getService(AppComponentService.class.getName()));
        assertNotNull(router.getService(WebComponentService.class.getName()));
        assertNotNull(router.getService(UMengComponentService.class.getName()));
        assertEquals(app, ModelApplication.Companion.getApplication().getApplication());
        // getNextStartedActivity takes the intent off the shadow's queue, so it is read once and
        // kept for open().
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertTrue(splash.get().isFinishing());

        AndymMainActivity main = open(AndymMainActivity.class, next);
        assertTrue(visibleFragment(main) instanceof AndymHomeFragment);
        // The user arrives from the server on another thread, so idle() alone may return too
        // early.
        waitUntil(() -> user() != null);
        saveScreenshot(main.getWindow().getDecorView(), "main-home");

        TestApp.openMineTab(main);
        assertTrue(visibleFragment(main) instanceof AndymMineFragment);
        saveScreenshot(main.getWindow().getDecorView(), "main-mine");
    }

    @Test
    public void browseOnlyClosesTheSplashWithoutTheMainScreen() {
        ActivityController<AndymSplashActivity> splash = Robolectric.buildActivity(AndymSplashActivity.class).setup();
        idle();

        // With no dialog, privacyDialog returns null and this line fails with a
        // NullPointerException instead of an assertion message.
        privacyDialog(splash.get()).getView().findViewById(R.id.btn_browse_only).performClick();
        idle();

        assertTrue(splash.get().isFinishing());
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
        // Nothing was accepted, so the flag stays unset and the splash registers no service.
        assertFalse(prefs().getBoolean("user_Protocol_Show", false));
        assertNull(Router.Companion.getInstance().getService(AppComponentService.class.getName()));
    }

    @Test
    public void aLaterStartSkipsTheDialogRegistersTheDeviceAndTurnsTheAdSwitch() {
        // The ad switch starts off; it turns on only after the server's answer reaches the app,
        // which is waited for below.
        assertFalse(LoadconfUtils.showAd(app));
        // startSplash stores the accepted flag first, so the splash goes straight on to the main
        // screen.
        ActivityController<AndymSplashActivity> splash = TestApp.startSplash();
        assertNull(privacyDialog(splash.get()));
        assertTrue(splash.get().isFinishing());
        open(AndymMainActivity.class, shadowOf(splash.get()).getNextStartedActivity());

        // the device user comes from getuinfo, which the server answers for the code the request carried
        waitUntil(() -> CheckUserUtils.haveDeviceCode() && user() != null && LoadconfUtils.showAd(app));
        assertEquals(1, user().getIsdev());
        assertEquals(SystemUtil.getDeviceCodePath(), user().getDevcode());
    }

    private android.content.SharedPreferences prefs() {
        return app.getSharedPreferences("default", Context.MODE_PRIVATE);
    }

    private static DialogFragment privacyDialog(AndymSplashActivity splash) {
        // The dialog lives in the platform fragment manager under the tag "SplashActivity"; any
        // other fragment under that tag counts as no dialog.
        android.app.Fragment fragment = splash.getFragmentManager().findFragmentByTag("SplashActivity");
        return fragment instanceof AndymPrivacyDialog ? (DialogFragment) fragment : null;
    }

    private static Fragment visibleFragment(AndymMainActivity main) {
        // The first visible fragment in the manager's order wins; null when none is visible.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible()) {
                return fragment;
            }
        }
        return null;
    }
}
