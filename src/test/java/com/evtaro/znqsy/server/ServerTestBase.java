package com.evtaro.znqsy.server;

import static com.evtaro.znqsy.TestServer.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;

import com.blankj.utilcode.util.Utils;
import com.evtaro.andym.module.main.AndymMainActivity;
import com.evtaro.znqsy.TestServer;
import com.evtaro.znqsy.app.App;
import com.evtaro.znqsy.app.SyncServer;
import com.evtaro.znqsy.utils.CheckUserUtils;
import com.example.movie.server.MovieServer;
import com.syvovan.commonmodel.manager.user.UserManager;
import com.syvovan.commonmodel.model.User;
import com.syvovan.commonmodel.network.movie.MovieNetwork;
import com.syvovan.network.Network;
import com.syvovan.network.OnNetworkNoticeListener;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Each test: a fresh server the app points at, the privacy protocol already accepted (a later start). */
@RunWith(RobolectricTestRunner.class)
abstract class ServerTestBase {
    Application app;
    MovieServer server;

    @Before
    public void startServer() {
        app = RuntimeEnvironment.getApplication();
        Utils.init(app);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        server = TestServer.start();
        app.getSharedPreferences("default", Context.MODE_PRIVATE).edit().putBoolean("user_Protocol_Show", true).commit();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** What the splash does once the protocol is accepted (SDKs and MovieNetwork). */
    void initApp() {
        App.Companion.getInstance().initOnCreate();
    }

    /** The device registered and its user stored, as after a first start. */
    void registerDevice() {
        initApp();
        SyncServer.getInstance().getInitdevcode();
        waitUntil(() -> CheckUserUtils.haveDeviceCode() && user() != null);
    }

    AndymMainActivity startMain() {
        return Robolectric.buildActivity(AndymMainActivity.class).setup().get();
    }

    User user() {
        return UserManager.Companion.getInstance(app).getUser();
    }

    /** Records what reaches the network listener's onNetworkError, still passing it on to the app's listener. */
    List<Throwable> recordNetworkErrors() {
        List<Throwable> errors = new CopyOnWriteArrayList<>();
        OnNetworkNoticeListener app = Network.getInstance().getOnNetworkNoticeListener(MovieNetwork.getModuleName());
        Network.getInstance().initNetworkNoticeListener(MovieNetwork.getModuleName(), (OnNetworkNoticeListener) Proxy.newProxyInstance(
                OnNetworkNoticeListener.class.getClassLoader(), new Class<?>[]{OnNetworkNoticeListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onNetworkError")) {
                        errors.add((Throwable) args[0]);
                    }
                    return method.invoke(app, args);
                }));
        return errors;
    }
}
