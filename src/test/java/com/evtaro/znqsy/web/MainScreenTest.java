package com.evtaro.znqsy.web;

import static com.evtaro.znqsy.TestApp.idle;
import static com.evtaro.znqsy.TestApp.open;
import static com.evtaro.znqsy.TestApp.openMineTab;
import static com.evtaro.znqsy.TestApp.startMainFromSplash;
import static com.evtaro.znqsy.TestApp.waitUntil;
import static com.evtaro.znqsy.web.AppObserver.webUrl;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.evtaro.andym.module.login.AndymLoginActivity;
import com.evtaro.andym.module.main.AndymMainActivity;
import com.evtaro.andym.module.main.mine.AndymAboutActivity;
import com.evtaro.andym.module.splash.AndymSplashActivity;
import com.evtaro.znqsy.R;
import com.evtaro.znqsy.TestApp;
import com.evtaro.znqsy.TestServer;
import com.evtaro.znqsy.app.App;
import com.evtaro.znqsy.module.main.adapter.BannerAdapter;
import com.evtaro.znqsy.utils.CheckUserUtils;
import com.example.movie.server.MovieServer;
import com.seldarel.commonlib.utils.sp.SPUtil;
import com.seldarel.commonlib.utils.statusbar.StatusBarUtil;
import com.tencent.bugly.beta.Beta;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Jobs 7, 8, 9, 25 and 26 from the main screen: statistics, ads and back to exit, upgrade, feedback, about. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private Application app;

    @Before
    public void setUp() {
        app = TestApp.prepare();
    }

    @Test
    public void withTheAdSwitchOnNoAdFillsAndNothingWaitsForOne() {
        MovieServer server = TestServer.start();
        try {
            // a configuration with the ad switch on was stored on an earlier start
            SPUtil.set(app, "loadconf_showad", 1);
            ActivityController<AndymSplashActivity> splash = TestApp.startSplash();
            assertTrue(splash.get().isFinishing());
            Intent next = shadowOf(splash.get()).getNextStartedActivity();
            waitUntil(CheckUserUtils::haveDeviceCode);

            AndymMainActivity main = open(AndymMainActivity.class, next);
            ViewPager banner = main.findViewById(R.id.top_banner);
            waitUntil(() -> banner.getVisibility() == View.VISIBLE);
            idle();
            assertEquals("only the server's banners", 2, ((BannerAdapter) banner.getAdapter()).getRealCount());
            assertEquals(View.GONE, main.findViewById(R.id.screen_bottom).getVisibility());

            main.onBackPressed();
            idle();
            assertEquals(app.getString(R.string.exit_tips), ShadowToast.getTextOfLatestToast());
            assertFalse(main.isFinishing());
            main.onBackPressed();
            assertTrue("the exit ad does not hold the exit", main.isFinishing());
        } finally {
            server.stop();
        }
    }

    @Test
    public void theSpacerUnderTheTransparentStatusBarTakesItsHeight() {
        AndymMainActivity main = startMainFromSplash();
        int statusBar = StatusBarUtil.getStatusBarHeight(main);
        assertTrue(statusBar > 0);
        assertEquals(statusBar, main.findViewById(R.id.layout_top_view).getLayoutParams().height);
    }

    @Test
    public void backExitsOnlyWhenPressedTwiceWithinTwoSeconds() throws InterruptedException {
        AndymMainActivity main = startMainFromSplash();

        main.onBackPressed();
        assertEquals(app.getString(R.string.exit_tips), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        AppObserver.runFor(2100);
        main.onBackPressed();
        assertEquals("too late: the tip again", 2, ShadowToast.shownToastCount());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void theScreensEventsReachUMeng() throws Exception {
        long before = AppObserver.lastStoredEvent();
        AndymMainActivity main = startMainFromSplash();
        AppObserver.storedEvent("appvideo_wm_01", before);

        openMineTab(main).findViewById(R.id.user_name).performClick();
        assertEquals(AndymLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        AppObserver.storedEvent("appvideo_wm_21", before);
    }

    @Test
    public void theVersionRowChecksForAnUpgradeAfterTheAppSetUpBeta() {
        assertSame("Tinker installed by App.onBaseContextAttached", App.Companion.getInstance(), Beta.tinkerApplicationLike);
        assertTrue(Beta.canShowUpgradeActs.contains(AndymMainActivity.class));
        AndymMainActivity main = startMainFromSplash();
        int checks = Beta.checkUpgradeCount;

        openMineTab(main).findViewById(R.id.layout_version_update).performClick();

        assertEquals(checks + 1, Beta.checkUpgradeCount);
    }

    @Test
    public void theFeedbackRowOpensItsPage() {
        AndymMainActivity main = startMainFromSplash();
        openMineTab(main).findViewById(R.id.layout_problem_feedback).performClick();
        assertEquals("http://feedback.example//h5app/suggest/16/4281FE", webUrl(shadowOf(main).getNextStartedActivity()));
    }

    @Test
    public void aboutShowsThePackagesVersionAndOpensItsTwoLinks() {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "3.2.0";
        AndymMainActivity main = startMainFromSplash();
        openMineTab(main).findViewById(R.id.layout_about).performClick();
        AndymAboutActivity about = open(AndymAboutActivity.class, shadowOf(main).getNextStartedActivity());

        assertEquals(app.getString(R.string.txt_version, "3.2.0"), ((TextView) about.findViewById(R.id.text_version)).getText().toString());
        about.findViewById(R.id.txt_userservice).performClick();
        assertEquals("http://app.example//h5app/content/16/userservice", webUrl(shadowOf(about).getNextStartedActivity()));
        about.findViewById(R.id.txt_privacy).performClick();
        assertEquals("http://app.example//h5app/content/16/privacy", webUrl(shadowOf(about).getNextStartedActivity()));
    }
}
