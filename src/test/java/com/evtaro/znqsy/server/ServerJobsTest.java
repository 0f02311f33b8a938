/*
 * Drives the app's server jobs against the test server from ServerBackedTest and checks what each
 * job leaves behind: fields of the stored user, banner views, started activities and toasts. Each
 * test first sets up a device state, which is a registered device, a written device code, a stale
 * token or a stopped server. It then triggers the job directly or by starting the main screen.
 * Because the calls finish on other threads, it polls with waitUntil until the effect appears.
 */
package com.evtaro.znqsy.server;

import static com.evtaro.znqsy.TestApp.idle;
import static com.evtaro.znqsy.TestApp.startMain;
import static com.evtaro.znqsy.TestApp.user;
import static com.evtaro.znqsy.TestApp.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.FileIOUtils;
import com.evtaro.andym.module.main.AndymMainActivity;
import com.evtaro.andym.module.main.mine.AndymMemberActivity;
import com.evtaro.znqsy.R;
import com.evtaro.znqsy.ServerBackedTest;
import com.evtaro.znqsy.TestServer;
import com.evtaro.znqsy.app.App;
import com.evtaro.znqsy.app.SyncServer;
import com.evtaro.znqsy.module.main.adapter.BannerAdapter;
import com.seldarel.commonlib.utils.SystemUtil;
import com.seldarel.web.WebActivity;
import com.syvovan.commonmodel.manager.user.UserManager;
import com.syvovan.commonmodel.model.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/** The jobs that talk to the server (user info, banners; device code and configuration: FirstStartTest) and their error paths. */
public class ServerJobsTest extends ServerBackedTest {

    /**
     * The server holds a paid order, yet while SyncServer counts the user as in sync, a getUinfo
     * call leaves isvip at 0. Only after the flag is cleared does starting the main screen fetch
     * the user and turn isvip to 2.
     */
    @Test
    public void theMainScreenRefreshesTheUserOnlyWhenNotInSync() throws InterruptedException {
        TestServer.registerDevice();
        TestServer.paidOrder(server);

        SyncServer.getInstance().getUinfo();
        // A fixed wait and then idle give any fetch that did start time to land before the check;
        // waitUntil can only wait for something to happen, not show that it did not.
        Thread.sleep(300);
        idle();
        assertEquals("in sync: nothing fetched", 0, user().getIsvip());

        SyncServer.getInstance().setSyncUserInfo(false);
        startMain();
        waitUntil(() -> user().getIsvip() == 2);
    }

    @Test
    public void theHomeBannersComeFromTheServerAndOpenTheirPages() {
        TestServer.registerDevice();
        ActivityController<AndymMainActivity> screen = Robolectric.buildActivity(AndymMainActivity.class).setup();
        AndymMainActivity main = screen.get();
        ViewPager banner = main.findViewById(R.id.top_banner);
        waitUntil(() -> banner.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.findViewById(R.id.img_default).getVisibility());
        assertEquals(2, ((BannerAdapter) banner.getAdapter()).getRealCount());

        // getNextStartedActivity takes each intent off the queue, so the check after the second
        // click sees only the member screen it started.
        banner.getChildAt(0).findViewById(R.id.sdv_banner).performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://www.movie.example/h5app/guide", web.getStringExtra("url"));
        banner.getChildAt(1).findViewById(R.id.sdv_banner).performClick();
        assertEquals(AndymMemberActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        int page = banner.getCurrentItem();
        // Virtual time on the main looper: four seconds move the carousel one page. After the
        // screen is destroyed, eight more seconds would move it two more pages if its timer still
        // ran, so page + 1 shows it stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("the carousel turns every 4 s", page + 1, banner.getCurrentItem());
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertEquals("and stops with the screen", page + 1, banner.getCurrentItem());
    }

    @Test
    public void aBusinessErrorShowsTheServerMessage() {
        App.Companion.getInstance().initOnCreate();
        // a device code this server never gave
        FileIOUtils.writeFileFromString(SystemUtil.getDeviceCodeFile(), "0123456789abcdef");
        // The server never gave this code, so the main screen's calls are expected to end with the
        // server's business error message as a toast and no stored user.
        startMain();
        waitUntil(() -> "设备未注册".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(user());
    }

    @Test
    public void anExpiredTokenShowsTheLoginExpiredToast() {
        TestServer.registerDevice();
        User stale = user();
        stale.setUtoken("a token this server never gave");
        UserManager.Companion.getInstance(app).updateUser(stale);
        // Clearing the flag makes the main screen fetch the user with the stale token, which the
        // server rejects.
        SyncServer.getInstance().setSyncUserInfo(false);

        startMain();
        waitUntil(() -> "登录信息已过期，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aNetworkFailureReachesOnNetworkErrorAndTheDefaultBannerShows() {
        TestServer.registerDevice();
        // Stopping the server before the main screen starts makes its calls fail at the network
        // level. The recorded list fills from onNetworkError, and the home screen falls back to
        // its default image.
        server.stop();
        List<Throwable> errors = TestServer.recordNetworkErrors();

        AndymMainActivity main = startMain();
        waitUntil(() -> !errors.isEmpty());
        assertEquals(View.VISIBLE, main.findViewById(R.id.img_default).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.top_banner).getVisibility());
    }
}
