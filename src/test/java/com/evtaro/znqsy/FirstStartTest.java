package com.evtaro.znqsy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.Utils;
import com.evtaro.andym.module.dialog.AndymPrivacyDialog;
import com.evtaro.andym.module.main.AndymMainActivity;
import com.evtaro.andym.module.main.home.AndymHomeFragment;
import com.evtaro.andym.module.main.mine.AndymMineFragment;
import com.evtaro.andym.module.splash.AndymSplashActivity;
import com.evtaro.znqsy.app.ZnqsyApplication;
import com.example.movie.server.MovieServer;
import com.seldarel.componentservice.route.Router;
import com.seldarel.componentservice.service.AppComponentService;
import com.seldarel.componentservice.service.UMengComponentService;
import com.seldarel.componentservice.service.WebComponentService;
import com.syvovan.commonmodel.component.ModelApplication;
import com.syvovan.commonmodel.manager.user.UserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The first start through the manifest's application and launcher; also the README's start command,
 * which runs against the server replacement and leaves screenshots in target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FirstStartTest {
    private Application app;
    private MovieServer server;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Utils.init(app);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        for (Class<?> service : new Class<?>[]{AppComponentService.class, WebComponentService.class, UMengComponentService.class}) {
            Router.Companion.getInstance().removeService(service.getName());
        }
        server = TestServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void agreeingInitialisesTheAppAndOpensTheMainScreen() {
        assertTrue(app instanceof ZnqsyApplication);
        ActivityController<AndymSplashActivity> splash = Robolectric.buildActivity(AndymSplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = privacyDialog(splash.get());
        assertNotNull("the privacy dialog shows on the first start", dialog);
        Screens.save(dialog.getDialog().getWindow().getDecorView(), "privacy-dialog");

        dialog.getView().findViewById(R.id.btn_agree).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(prefs().getBoolean("user_Protocol_Show", false));
        Router router = Router.Companion.getInstance();
        assertNotNull(router.getService(AppComponentService.class.getName()));
        assertNotNull(router.getService(WebComponentService.class.getName()));
        assertNotNull(router.getService(UMengComponentService.class.getName()));
        assertEquals(app, ModelApplication.Companion.getApplication().getApplication());
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(AndymMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());

        AndymMainActivity main = Robolectric.buildActivity(AndymMainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(visibleFragment(main) instanceof AndymHomeFragment);
        TestServer.waitUntil(() -> UserManager.Companion.getInstance(app).getUser() != null);
        Screens.save(main.getWindow().getDecorView(), "main-home");

        main.findViewById(R.id.main_btn_mine_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(visibleFragment(main) instanceof AndymMineFragment);
        Screens.save(main.getWindow().getDecorView(), "main-mine");
    }

    @Test
    public void browseOnlyClosesTheSplashWithoutTheMainScreen() {
        ActivityController<AndymSplashActivity> splash = Robolectric.buildActivity(AndymSplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();

        privacyDialog(splash.get()).getView().findViewById(R.id.btn_browse_only).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(splash.get().isFinishing());
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
        assertFalse(prefs().getBoolean("user_Protocol_Show", false));
        assertNull(Router.Companion.getInstance().getService(AppComponentService.class.getName()));
    }

    @Test
    public void aLaterStartSkipsTheDialog() {
        prefs().edit().putBoolean("user_Protocol_Show", true).commit();

        ActivityController<AndymSplashActivity> splash = Robolectric.buildActivity(AndymSplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(privacyDialog(splash.get()));
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(AndymMainActivity.class.getName(), next.getComponent().getClassName());
    }

    private android.content.SharedPreferences prefs() {
        return app.getSharedPreferences("default", Context.MODE_PRIVATE);
    }

    private static DialogFragment privacyDialog(AndymSplashActivity splash) {
        android.app.Fragment fragment = splash.getFragmentManager().findFragmentByTag("SplashActivity");
        return fragment instanceof AndymPrivacyDialog ? (DialogFragment) fragment : null;
    }

    private static Fragment visibleFragment(AndymMainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible()) {
                return fragment;
            }
        }
        return null;
    }
}
