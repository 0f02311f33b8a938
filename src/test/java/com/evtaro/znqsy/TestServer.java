package com.evtaro.znqsy;

import static com.evtaro.znqsy.TestApp.user;
import static com.evtaro.znqsy.TestApp.waitUntil;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.evtaro.andym.module.main.mine.AndymMemberPresenter;
import com.evtaro.andym.module.main.mine.AndymMineFragment;
import com.evtaro.znqsy.app.App;
import com.evtaro.znqsy.app.SyncServer;
import com.evtaro.znqsy.service.znqsy.ZnqsyServiceImpl;
import com.evtaro.znqsy.service.znqsy.request.CreateorderPayRequest;
import com.evtaro.znqsy.service.znqsy.response.CreateorderPayBean;
import com.evtaro.znqsy.utils.CheckUserUtils;
import com.example.movie.server.MovieServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.seldarel.componentservice.route.Router;
import com.seldarel.componentservice.service.AppComponentService;
import com.seldarel.componentservice.service.UMengComponentService;
import com.seldarel.componentservice.service.WebComponentService;
import com.syvovan.commonmodel.manager.user.UserManager;
import com.syvovan.commonmodel.model.User;
import com.syvovan.commonmodel.network.movie.MovieBaseResponse;
import com.syvovan.commonmodel.network.movie.MovieBeanObserver;
import com.syvovan.commonmodel.network.movie.MovieNetwork;
import com.syvovan.network.Network;
import com.syvovan.network.OnNetworkNoticeListener;

import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.disposables.CompositeDisposable;

/** The server replacement for tests: start it and point the app at it; register the device, make the current user a member, record network errors. */
public final class TestServer {

    /**
     * Starts a server with fresh state and points the app's client at it (read when the Retrofit is built, i.e.
     * after MovieNetwork.init). Robolectric keeps static fields from test to test, so SyncServer's singleton,
     * the component services and the app's static flags are dropped too: each test starts as a fresh process would.
     */
    public static MovieServer start() {
        try {
            // The singleton is cleared through reflection; a renamed field fails every test here
            // instead of leaving the last test's object behind.
            Field instance = SyncServer.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // Removed so a test can tell whether the app registered them again, as the browse-only
        // test does.
        for (Class<?> service : new Class<?>[]{AppComponentService.class, WebComponentService.class, UMengComponentService.class}) {
            Router.Companion.getInstance().removeService(service.getName());
        }
        AndymMineFragment.isUserRequest = false;
        AndymMemberPresenter.payStatus = false;
        MovieServer server = MovieServer.start();
        // Set after starting, because the port and so the URL are known only then.
        System.setProperty("movie.baseUrl", server.url());
        return server;
    }

    /** The app initialised as the splash does once the protocol is accepted, its device registered and its user stored. */
    public static void registerDevice() {
        App.Companion.getInstance().initOnCreate();
        SyncServer.getInstance().getInitdevcode();
        // Both are needed: the device code comes first and the user follows from it.
        waitUntil(() -> CheckUserUtils.haveDeviceCode() && user() != null);
    }

    /**
     * Makes the current user a member through the app's own calls: the device code, an order for the item the
     * member page preselects (paidOrder), then SyncServer's user refresh. The app must be initialised
     * (MovieNetwork.init, e.g. App.Companion.getInstance().initOnCreate()). Returns when UserManager holds the member.
     */
    public static void becomeMember(Context ctx, MovieServer server) {
        SyncServer.getInstance().getInitdevcode();
        // The order below needs a stored device code.
        waitUntil(CheckUserUtils::haveDeviceCode);
        paidOrder(server);
        SyncServer.getInstance().setSyncUserInfo(false);
        SyncServer.getInstance().getUinfo();
        waitUntil(() -> {
            User user = UserManager.Companion.getInstance(ctx).getUser();
            // Any non-zero isvip counts: the tests see 1 for the monthly item and 2 for the
            // lifetime one.
            return user != null && user.getIsvip() != 0;
        });
    }

    /**
     * Orders the item the member page preselects through the app's service (a device code must be stored) and
     * marks the order paid on the server; the app is not told. Returns the order number.
     */
    public static String paidOrder(MovieServer server) {
        // Set on the observer's thread and read on the test thread in waitUntil.
        AtomicReference<String> orderno = new AtomicReference<>();
        new ZnqsyServiceImpl().createOrderPay(new CompositeDisposable(), new CreateorderPayRequest(defaultProid(), 1),
                new MovieBeanObserver<CreateorderPayBean>() {
                    @Override
                    public void onBusinessSuccess(MovieBaseResponse<CreateorderPayBean> response, CreateorderPayBean bean) {
                        orderno.set(bean.getOrderno());
                    }
                });
        waitUntil(() -> orderno.get() != null);
        // Fails if the server does not know the order number.
        assertTrue(server.markPaid(orderno.get()));
        return orderno.get();
    }

    /** Records what reaches the network listener's onNetworkError, still passing it on to the app's listener. */
    public static List<Throwable> recordNetworkErrors() {
        // Errors are added from network threads while the test may be reading the list.
        List<Throwable> errors = new CopyOnWriteArrayList<>();
        // The app's listener is taken before it is replaced, so the proxy can forward to it.
        OnNetworkNoticeListener app = Network.getInstance().getOnNetworkNoticeListener(MovieNetwork.getModuleName());
        Network.getInstance().initNetworkNoticeListener(MovieNetwork.getModuleName(), (OnNetworkNoticeListener) Proxy.newProxyInstance(
                OnNetworkNoticeListener.class.getClassLoader(), new Class<?>[]{OnNetworkNoticeListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onNetworkError")) {
                        errors.add((Throwable) args[0]);
                    }
                    // Every call is forwarded, onNetworkError too after it is recorded, so the app
                    // behaves as it would without the recording.
                    return method.invoke(app, args);
                }));
        return errors;
    }

    private static int defaultProid() {
        // The same data file the server serves from, found next to MovieServer, so the id matches
        // what the server sells.
        try (InputStreamReader data = new InputStreamReader(MovieServer.class.getResourceAsStream("server-data.json"), StandardCharsets.UTF_8)) {
            for (JsonElement item : JsonParser.parseReader(data).getAsJsonObject().getAsJsonArray("pricelist")) {
                // The first item with isdefault 1 wins; later ones are ignored.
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
