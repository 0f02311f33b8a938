/*
 * Checks the rules beneath the server jobs through direct calls rather than screens. It covers
 * which MovieBeanObserver callback each kind of envelope reaches, the refusal of a body sealed
 * with a different app key, and a call without a device code failing at once and starting a fetch
 * for one. It also checks which value the device header carries. The Calls observer records
 * callback names in order, so each test compares a list and uses waitUntil until the expected
 * number of entries has arrived.
 */
package com.evtaro.znqsy.server;

import static com.evtaro.znqsy.TestApp.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Build;
import android.os.Bundle;

import com.evtaro.znqsy.ServerBackedTest;
import com.evtaro.znqsy.TestServer;
import com.evtaro.znqsy.app.App;
import com.evtaro.znqsy.app.SyncServer;
import com.evtaro.znqsy.service.znqsy.ZnqsyServiceImpl;
import com.evtaro.znqsy.service.znqsy.request.CheckPayRequest;
import com.evtaro.znqsy.service.znqsy.request.GetUinfoRequest;
import com.evtaro.znqsy.service.znqsy.request.LogoutRequest;
import com.evtaro.znqsy.service.znqsy.response.CheckPayStatusBean;
import com.evtaro.znqsy.service.znqsy.response.ResponseSuccessBean;
import com.evtaro.znqsy.utils.CheckUserUtils;
import com.syvovan.commonmodel.model.User;
import com.syvovan.commonmodel.network.interceptor.interceptor.HeadInterceptor;
import com.syvovan.commonmodel.network.movie.MovieBaseResponse;
import com.syvovan.commonmodel.network.movie.MovieBeanObserver;

import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.disposables.CompositeDisposable;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import retrofit2.HttpException;

/** The rules the server jobs rest on: the envelope's codes, the shared key, the device code gate. */
public class ServerRulesTest extends ServerBackedTest {

    /** Writes down which of the observer's callbacks ran, in order. */
    static class Calls<T> extends MovieBeanObserver<T> {
        /**
         * A copy-on-write list, because callbacks add to it from network threads while the test
         * thread reads it inside waitUntil.
         */
        final List<String> calls = new CopyOnWriteArrayList<>();

        @Override
        public void onBusinessSuccess(MovieBaseResponse<T> response, T bean) {
            calls.add("success");
        }

        @Override
        public void onBusinessSuccessEmptyResult(MovieBaseResponse<T> response) {
            calls.add("empty");
        }

        @Override
        public void onBusinessError(String msg) {
            calls.add("error " + msg);
        }

        @Override
        public void onBizError(MovieBaseResponse<T> response) {
            calls.add("bizError");
        }

        @Override
        public void onError(Throwable e) {
            // Calls super so the base class's error handling still runs; only the record is added.
            super.onError(e);
            calls.add("onError");
        }
    }

    @Test
    public void theEnvelopeCodesReachTheirCallbacks() {
        TestServer.registerDevice();
        ZnqsyServiceImpl service = new ZnqsyServiceImpl();
        CompositeDisposable disposable = new CompositeDisposable();
        Calls<User> uinfo = new Calls<>();
        Calls<CheckPayStatusBean> checkpay = new Calls<>();
        Calls<ResponseSuccessBean> logout = new Calls<>();

        service.getUinfo(disposable, new GetUinfoRequest(), uinfo);
        service.checkPay(disposable, new CheckPayRequest("no such order"), checkpay);
        service.logout(disposable, new LogoutRequest(), logout);
        // checkpay waits for two entries, because a refused order reaches onBusinessError with the
        // server's message and then onBizError. The other two calls each produce one entry.
        waitUntil(() -> !uinfo.calls.isEmpty() && checkpay.calls.size() == 2 && !logout.calls.isEmpty());

        assertEquals(List.of("success"), uinfo.calls);
        assertEquals(List.of("error 订单不存在", "bizError"), checkpay.calls);
        // Logout answers without a result bean, so it reaches onBusinessSuccessEmptyResult rather
        // than onBusinessSuccess.
        assertEquals(List.of("empty"), logout.calls);
    }

    @Test
    public void aBodyEncryptedWithAnotherKeyIsRefused() {
        App.Companion.getInstance().initOnCreate();
        List<Throwable> errors = TestServer.recordNetworkErrors();
        // The meta-data bundle of the shadowed package info is changed in place, and the test
        // rests on the app reading appkey from it when it builds a request. The original value is
        // kept so it can be put back.
        Bundle metaData = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        String appkey = metaData.getString("appkey");
        metaData.putString("appkey", "AnotherKey_16chr");

        SyncServer.getInstance().getInitdevcode();
        waitUntil(() -> !errors.isEmpty());
        // The server refuses the body with HTTP 400, which arrives as a retrofit HttpException,
        // and no device code is stored.
        assertEquals(400, ((HttpException) errors.get(0)).code());
        assertFalse(CheckUserUtils.haveDeviceCode());

        metaData.putString("appkey", appkey);
        // With the key restored, the same job succeeds, so the refusal came from the key alone.
        SyncServer.getInstance().getInitdevcode();
        waitUntil(CheckUserUtils::haveDeviceCode);
    }

    @Test
    public void aCallWithoutADeviceCodeIsRefusedAtOnceAndFetchesOne() {
        App.Companion.getInstance().initOnCreate();
        Calls<User> refused = new Calls<>();
        new ZnqsyServiceImpl().getUinfo(new CompositeDisposable(), new GetUinfoRequest(), refused);
        // Asserted without waiting: the refusal has already reached onError by the time getUinfo
        // returns.
        assertEquals(List.of("onError"), refused.calls);

        // The refused call is expected to have started a device code fetch, so this waits for that
        // fetch before retrying.
        waitUntil(CheckUserUtils::haveDeviceCode);
        Calls<User> retried = new Calls<>();
        new ZnqsyServiceImpl().getUinfo(new CompositeDisposable(), new GetUinfoRequest(), retried);
        waitUntil(() -> List.of("success").equals(retried.calls));
    }

    @Test
    public void theDeviceHeaderFallsBackToTheBuildIdWhenTheSerialIsUnknown() throws IOException {
        App.Companion.getInstance().initOnCreate();
        ShadowBuild.setSerial(Build.UNKNOWN);
        ShadowBuild.setId("TQ3A.230901.001");
        List<Request> sent = new CopyOnWriteArrayList<>();
        // HeadInterceptor adds its headers first. The second interceptor then records the request
        // as it stands and answers with an empty 204 itself, without calling proceed, so nothing
        // goes over the network.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new HeadInterceptor()).addInterceptor(chain -> {
            sent.add(chain.request());
            return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(204).message("")
                    .body(ResponseBody.create(null, "")).build();
        }).build();
        client.newCall(new Request.Builder().url(server.url()).build()).execute().close();
        // With Build.SERIAL set to unknown, the ucode header is expected to carry Build.ID
        // instead.
        assertEquals("TQ3A.230901.001", sent.get(0).header("ucode"));
    }
}
