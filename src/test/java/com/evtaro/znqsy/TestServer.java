package com.evtaro.znqsy;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.evtaro.znqsy.app.SyncServer;
import com.evtaro.znqsy.service.znqsy.ZnqsyServiceImpl;
import com.evtaro.znqsy.service.znqsy.request.CreateorderPayRequest;
import com.evtaro.znqsy.service.znqsy.response.CreateorderPayBean;
import com.evtaro.znqsy.utils.CheckUserUtils;
import com.example.movie.server.MovieServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.syvovan.commonmodel.manager.user.UserManager;
import com.syvovan.commonmodel.model.User;
import com.syvovan.commonmodel.network.movie.MovieBaseResponse;
import com.syvovan.commonmodel.network.movie.MovieBeanObserver;

import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import io.reactivex.disposables.CompositeDisposable;

/** The server replacement for tests: start it and point the app at it; make the current user a member. */
public final class TestServer {

    /**
     * Starts a server with fresh state and points the app's client at it (read when the Retrofit is built, i.e.
     * after MovieNetwork.init). Robolectric keeps static fields from test to test, so SyncServer's singleton is
     * dropped too: each test starts it as a fresh process would.
     */
    public static MovieServer start() {
        try {
            Field instance = SyncServer.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        MovieServer server = MovieServer.start();
        System.setProperty("movie.baseUrl", server.url());
        return server;
    }

    /**
     * Makes the current user a member through the app's own calls: the device code, an order for the item the
     * member page preselects (paidOrder), then SyncServer's user refresh. The app must be initialised
     * (MovieNetwork.init, e.g. App.Companion.getInstance().initOnCreate()). Returns when UserManager holds the member.
     */
    public static void becomeMember(Context ctx, MovieServer server) {
        SyncServer.getInstance().getInitdevcode();
        waitUntil(CheckUserUtils::haveDeviceCode);
        paidOrder(server);
        SyncServer.getInstance().setSyncUserInfo(false);
        SyncServer.getInstance().getUinfo();
        waitUntil(() -> {
            User user = UserManager.Companion.getInstance(ctx).getUser();
            return user != null && user.getIsvip() != 0;
        });
    }

    /**
     * Orders the item the member page preselects through the app's service (a device code must be stored) and
     * marks the order paid on the server; the app is not told. Returns the order number.
     */
    public static String paidOrder(MovieServer server) {
        AtomicReference<String> orderno = new AtomicReference<>();
        new ZnqsyServiceImpl().createOrderPay(new CompositeDisposable(), new CreateorderPayRequest(defaultProid(), 1),
                new MovieBeanObserver<CreateorderPayBean>() {
                    @Override
                    public void onBusinessSuccess(MovieBaseResponse<CreateorderPayBean> response, CreateorderPayBean bean) {
                        orderno.set(bean.getOrderno());
                    }
                });
        waitUntil(() -> orderno.get() != null);
        assertTrue(server.markPaid(orderno.get()));
        return orderno.get();
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static int defaultProid() {
        try (InputStreamReader data = new InputStreamReader(MovieServer.class.getResourceAsStream("server-data.json"), StandardCharsets.UTF_8)) {
            for (JsonElement item : JsonParser.parseReader(data).getAsJsonObject().getAsJsonArray("pricelist")) {
                if (item.getAsJsonObject().get("isdefault").getAsInt() == 1) {
                    return item.getAsJsonObject().get("proid").getAsInt();
                }
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalStateException("no default item in server-data.json");
    }
}
