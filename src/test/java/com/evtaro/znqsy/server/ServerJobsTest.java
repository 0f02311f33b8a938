package com.evtaro.znqsy.server;

import static com.evtaro.znqsy.TestServer.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.FileIOUtils;
import com.evtaro.andym.module.main.AndymMainActivity;
import com.evtaro.andym.module.main.mine.AndymMemberActivity;
import com.evtaro.andym.module.splash.AndymSplashActivity;
import com.evtaro.znqsy.R;
import com.evtaro.znqsy.TestServer;
import com.evtaro.znqsy.app.SyncServer;
import com.evtaro.znqsy.module.main.adapter.BannerAdapter;
import com.evtaro.znqsy.utils.CheckUserUtils;
import com.evtaro.znqsy.utils.LoadconfUtils;
import com.seldarel.commonlib.utils.SystemUtil;
import com.seldarel.web.WebActivity;
import com.syvovan.commonmodel.manager.user.UserManager;
import com.syvovan.commonmodel.model.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The jobs that talk to the server (device code, configuration, user info, banners) and their error paths. */
public class ServerJobsTest extends ServerTestBase {

    @Test
    public void theSplashRegistersTheDeviceAndLaterRequestsCarryItsCode() {
        startFromSplash();
        waitUntil(() -> CheckUserUtils.haveDeviceCode() && user() != null);

        // the device user comes from getuinfo, which the server answers for the code the request carried
        assertEquals(1, user().getIsdev());
        assertEquals(SystemUtil.getDeviceCodePath(), user().getDevcode());
    }

    @Test
    public void theConfigurationTurnsTheAdSwitch() {
        assertFalse(LoadconfUtils.showAd(app));
        startFromSplash();
        waitUntil(() -> LoadconfUtils.showAd(app));
    }

    @Test
    public void theMainScreenRefreshesTheUserOnlyWhenNotInSync() throws InterruptedException {
        registerDevice();
        TestServer.paidOrder(server);

        SyncServer.getInstance().getUinfo();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("in sync: nothing fetched", 0, user().getIsvip());

        SyncServer.getInstance().setSyncUserInfo(false);
        startMain();
        waitUntil(() -> user().getIsvip() == 2);
    }

    @Test
    public void theHomeBannersComeFromTheServerAndOpenTheirPages() {
        registerDevice();
        AndymMainActivity main = startMain();
        ViewPager banner = main.findViewById(R.id.top_banner);
        waitUntil(() -> banner.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.findViewById(R.id.img_default).getVisibility());
        assertEquals(2, ((BannerAdapter) banner.getAdapter()).getRealCount());

        banner.getChildAt(0).findViewById(R.id.sdv_banner).performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://www.movie.example/h5app/guide", web.getStringExtra("url"));
        banner.getChildAt(1).findViewById(R.id.sdv_banner).performClick();
        assertEquals(AndymMemberActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aBusinessErrorShowsTheServerMessage() {
        initApp();
        // a device code this server never gave
        FileIOUtils.writeFileFromString(SystemUtil.getDeviceCodeFile(), "0123456789abcdef");
        startMain();
        waitUntil(() -> "设备未注册".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(user());
    }

    @Test
    public void anExpiredTokenShowsTheLoginExpiredToast() {
        registerDevice();
        User stale = user();
        stale.setUtoken("a token this server never gave");
        UserManager.Companion.getInstance(app).updateUser(stale);
        SyncServer.getInstance().setSyncUserInfo(false);

        startMain();
        waitUntil(() -> "登录信息已过期，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aNetworkFailureReachesOnNetworkErrorAndTheDefaultBannerShows() {
        registerDevice();
        server.stop();
        List<Throwable> errors = recordNetworkErrors();

        AndymMainActivity main = startMain();
        waitUntil(() -> !errors.isEmpty());
        assertEquals(View.VISIBLE, main.findViewById(R.id.img_default).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.top_banner).getVisibility());
    }

    private void startFromSplash() {
        AndymSplashActivity splash = Robolectric.buildActivity(AndymSplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertTrue(splash.isFinishing());
        Robolectric.buildActivity(AndymMainActivity.class, next).setup();
    }
}
