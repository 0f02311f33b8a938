package com.evtaro.znqsy.web;

import static com.evtaro.znqsy.TestApp.idle;
import static com.evtaro.znqsy.TestApp.open;
import static com.evtaro.znqsy.web.AppObserver.webUrl;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.evtaro.andym.module.login.AndymLoginActivity;
import com.evtaro.andym.module.splash.AndymSplashActivity;
import com.evtaro.znqsy.R;
import com.evtaro.znqsy.TestApp;
import com.evtaro.znqsy.module.login.LoginActivity;
import com.seldarel.web.WebActivity;
import com.seldarel.web.jsinterface.SmiMovieJsInterface;
import com.syvovan.commonmodel.manager.user.UserManager;
import com.syvovan.commonmodel.model.User;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/** Job 27 and the openers of jobs 1 and 19: in-app web pages, what opens them, and their JS bridge "news". */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {
    private Application app;

    @Before
    public void setUp() {
        app = TestApp.prepare();
    }

    @Test
    public void aPageServedFromThisMachineLoadsWithItsTitle() throws Exception {
        try (LoopbackPage page = new LoopbackPage("Loopback page")) {
            WebActivity web = openWeb(page.url);
            android.webkit.WebView webView = web.findViewById(R.id.web_view);
            assertEquals(page.url, shadowOf(webView).getLastLoadedUrl());
            assertTrue(webView.getSettings().getJavaScriptEnabled());

            page.deliverTo(webView);
            idle();

            assertEquals("Loopback page", ((TextView) web.findViewById(R.id.tv_nav_center)).getText().toString());
            assertEquals(View.GONE, web.findViewById(R.id.pro_bar).getVisibility());
            assertEquals(View.VISIBLE, web.findViewById(R.id.toolbar).getVisibility());
        }
    }

    @Test
    public void linksInThePageLoadInItOrGoToTheSystemAndBackReturnsThroughThem() throws Exception {
        try (LoopbackPage page = new LoopbackPage("Links")) {
            WebActivity web = openWeb(page.url);
            android.webkit.WebView webView = web.findViewById(R.id.web_view);
            page.deliverTo(webView);
            WebViewClient client = shadowOf(webView).getWebViewClient();

            String next = page.url + "?next=1";
            assertTrue(client.shouldOverrideUrlLoading(webView, next));
            assertEquals(next, shadowOf(webView).getLastLoadedUrl());
            assertEquals(page.url, shadowOf(webView).getLastAdditionalHttpHeaders().get("Referer"));
            page.deliverTo(webView);

            String foreign = "https://elsewhere.example/page";
            ResolveInfo browser = new ResolveInfo();
            browser.activityInfo = new ActivityInfo();
            browser.activityInfo.packageName = "com.example.browser";
            browser.activityInfo.name = "Browser";
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(foreign)), browser);
            assertTrue(client.shouldOverrideUrlLoading(webView, foreign));
            assertEquals("another site opens in the browser", foreign, shadowOf(web).getNextStartedActivity().getDataString());
            assertEquals(next, shadowOf(webView).getLastLoadedUrl());

            Intent dial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:10086"));
            ResolveInfo dialer = new ResolveInfo();
            dialer.activityInfo = new ActivityInfo();
            dialer.activityInfo.packageName = "com.example.dialer";
            dialer.activityInfo.name = "Dialer";
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(dial, dialer);
            assertTrue(client.shouldOverrideUrlLoading(webView, "tel:10086"));
            Intent started = shadowOf(web).getNextStartedActivity();
            assertEquals(Intent.ACTION_DIAL, started.getAction());
            assertEquals("tel:10086", started.getDataString());
            assertTrue("a scheme no app handles", client.shouldOverrideUrlLoading(webView, "unknown-app://open"));
            assertNull(shadowOf(web).getNextStartedActivity());
            assertEquals(next, shadowOf(webView).getLastLoadedUrl());

            KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
            web.onKeyDown(KeyEvent.KEYCODE_BACK, back);
            assertEquals(page.url, webView.getOriginalUrl());
            assertFalse(web.isFinishing());
            web.onKeyDown(KeyEvent.KEYCODE_BACK, back);
            assertTrue(web.isFinishing());
        }
    }

    @Test
    public void agreementLinksOfThePrivacyDialogAndBothLoginScreensOpenTheirPages() {
        String agreements = "http://agreements.example//h5app/content/16/";
        AndymSplashActivity splash = Robolectric.buildActivity(AndymSplashActivity.class).setup().get();
        idle();
        TextView text = ((DialogFragment) splash.getFragmentManager().findFragmentByTag("SplashActivity")).getView()
                .findViewById(R.id.text_privacy_title);
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        assertEquals(agreements + "userservice", openedBy(splash, () -> links[0].onClick(text)));
        assertEquals(agreements + "privacy", openedBy(splash, () -> links[1].onClick(text)));

        String andym = "http://app.example//h5app/content/16/";
        Activity login = open(AndymLoginActivity.class, new Intent(app, AndymLoginActivity.class));
        assertEquals(andym + "userservice", openedBy(login, login.findViewById(R.id.txt_userservice)::performClick));
        assertEquals(andym + "privacy", openedBy(login, login.findViewById(R.id.txt_privacy)::performClick));

        String znqsy = "http://content-host.example//h5app/content/10/";
        login = open(LoginActivity.class, new Intent(app, LoginActivity.class));
        assertEquals(znqsy + "userservice", openedBy(login, login.findViewById(R.id.txt_userservice)::performClick));
        assertEquals(znqsy + "privacy", openedBy(login, login.findViewById(R.id.txt_privacy)::performClick));
    }

    @Test
    public void theBridgeAnswersUserInfoAndTokenOnlyForASignedInUser() throws Exception {
        WebActivity web = openWeb("http://127.0.0.1:9/page.html");
        SmiMovieJsInterface news = bridge(web);
        String nobody = "{\"code\":0,\"data\":{}}";
        assertEquals(nobody, fromPage(news::pmap_userinfo));
        assertEquals(nobody, fromPage(news::pmap_getutoken));

        User device = new User();
        device.setIsdev(1);
        device.setUtoken("device-token");
        UserManager.Companion.getInstance(app).updateUser(device);
        assertEquals(nobody, fromPage(news::pmap_userinfo));
        assertEquals(nobody, fromPage(news::pmap_getutoken));

        User user = new User();
        user.setUserid(42);
        user.setNickname("Tester");
        user.setUtoken("user-token");
        UserManager.Companion.getInstance(app).updateUser(user);
        JSONObject info = new JSONObject(fromPage(news::pmap_userinfo));
        assertEquals(1, info.getInt("code"));
        assertEquals(42, info.getJSONObject("data").getInt("userid"));
        assertEquals("Tester", info.getJSONObject("data").getString("nickname"));
        assertEquals("user-token", info.getJSONObject("data").getString("utoken"));
        JSONObject token = new JSONObject(fromPage(news::pmap_getutoken));
        assertEquals(1, token.getInt("code"));
        assertEquals("user-token", token.getJSONObject("data").getString("utoken"));
    }

    @Test
    public void theBridgeOpensLoginHidesTheBarForThePageAndClosesIt() throws Exception {
        try (LoopbackPage page = new LoopbackPage("Bridge page")) {
            WebActivity web = openWeb(page.url);
            android.webkit.WebView webView = web.findViewById(R.id.web_view);
            page.deliverTo(webView);
            SmiMovieJsInterface news = bridge(web);

            fromPage(() -> { news.pmap_loginpage(); return null; });
            assertEquals(LoginActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());

            fromPage(() -> { news.pmap_hidetop(); return null; });
            idle();
            assertEquals(View.GONE, web.findViewById(R.id.toolbar).getVisibility());
            page.deliverTo(webView);
            idle();
            assertEquals("the page keeps its bar hidden when it loads again", View.GONE, web.findViewById(R.id.toolbar).getVisibility());

            assertFalse(web.isFinishing());
            fromPage(() -> { news.pmap_closepage(); return null; });
            assertTrue(web.isFinishing());
        }
    }

    @Test
    public void theBridgeSendsThePageStatisticsEvenWhenItsAttributesAreMalformed() throws Exception {
        WebActivity web = openWeb("http://127.0.0.1:9/page.html");
        SmiMovieJsInterface news = bridge(web);
        long before = AppObserver.lastStoredEvent();

        fromPage(() -> { news.pmap_uph5statistic("h5_test_banner", "{\"from\":\"home\",\"pos\":2}"); return null; });
        fromPage(() -> { news.pmap_uph5statistic("h5_test_broken", "{\"from\":"); return null; });
        fromPage(() -> { news.pmap_uph5statistic("h5_test_empty", ""); return null; });

        JSONObject sent = AppObserver.storedEvent("h5_test_banner", before);
        assertEquals("home", sent.getString("from"));
        assertEquals("2", sent.getString("pos"));
        for (String id : Arrays.asList("h5_test_broken", "h5_test_empty")) {
            assertFalse(id, AppObserver.storedEvent(id, before).has("from"));
        }
    }

    /** WebActivity opened by its own start after a normal app start (the bridge needs the app's services). */
    private WebActivity openWeb(String url) {
        TestApp.startSplash();
        WebActivity.startActivity(app, url);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(url, webUrl(intent));
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drops the splash's start of the main screen, so that only the page's starts are seen
        }
        return open(WebActivity.class, intent);
    }

    private static SmiMovieJsInterface bridge(WebActivity web) {
        android.webkit.WebView webView = web.findViewById(R.id.web_view);
        return (SmiMovieJsInterface) shadowOf(webView).getJavascriptInterface("news");
    }

    /** Calls the bridge as the WebView does: on its own JavaBridge thread. */
    private static <T> T fromPage(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<>(call);
        new Thread(task, "JavaBridge").start();
        return task.get(10, TimeUnit.SECONDS);
    }

    private static String openedBy(Activity from, Runnable click) {
        click.run();
        idle();
        return webUrl(shadowOf(from).getNextStartedActivity());
    }
}
