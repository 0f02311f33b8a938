/*
 * Wraps each outgoing request body in a JSON envelope before it is sent: the original JSON goes
 * under "_ddata" and a device and session description from buildHdata goes under "_hdata".
 * intercept hands the request to encrypt and passes the rebuilt request down the chain. For
 * multipart bodies only the first part is wrapped and the second is carried over unchanged. Any
 * failure while rebuilding surfaces as an IOException, so OkHttp reports it as a failed call.
 */
package com.syvovan.commonmodel.network.interceptor.interceptor;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.syvovan.commonmodel.component.ModelComponentManager;
import com.syvovan.commonmodel.manager.user.UserManager;
import com.syvovan.commonmodel.network.bean.Hdata;
import com.seldarel.commonlib.utils.StringUtil;
import com.seldarel.commonlib.utils.SystemUtil;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

import org.json.JSONObject;

public class ApiRequestInterceptor implements Interceptor {
    private static final String TAG = "ApiRequest";

    public Context mContext;

    public ApiRequestInterceptor(Context context) {
        this.mContext = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        request = encrypt(request);
        return chain.proceed(request);
    }

    /**
     * For a body {"id":5} the new body is {"_ddata":{"id":5},"_hdata":{...}}, and an empty body
     * yields only "_hdata". A null body, or one that is not a JSON object, throws inside the try
     * and is rethrown as an IOException. Both branches rebuild with post, whatever the original
     * method.
     */
    public Request encrypt(Request request) throws IOException {
        try {
            Gson gson = new Gson();

            JSONObject jsonReq = new JSONObject();

            RequestBody body = request.body();
            if (body instanceof MultipartBody) {

                // Part 0 must hold JSON text. A multipart body with fewer than two parts fails at
                // part(0) or part(1), and parts after index 1 are left out of the rebuilt body.
                RequestBody requestBody = ((MultipartBody) body).part(0).body();

                Buffer buffer = new Buffer();
                requestBody.writeTo(buffer);
                String ddataStr = buffer.readString(Charset.forName("utf-8"));
                if (!TextUtils.isEmpty(ddataStr))
                    jsonReq.put("_ddata", new JSONObject(ddataStr));
                String hdataStr = gson.toJson(buildHdata(mContext));
                jsonReq.put("_hdata", new JSONObject(hdataStr));

                requestBody = RequestBody.create(
                        requestBody.contentType(), jsonReq.toString());

                // No type is set on this builder, so OkHttp's default multipart type applies, and
                // this branch returns before the logging below.
                MultipartBody multipartBody = new MultipartBody.Builder()
                        .addPart(MultipartBody.Part.create(requestBody))
                        .addPart(((MultipartBody) body).part(1))
                        .build();

                //构造新的body
                request = request.newBuilder().post(multipartBody).build();
                return request;

            }

            RequestBody requestBody = body;

            Buffer buffer = new Buffer();
            requestBody.writeTo(buffer);
            String ddataStr = buffer.readString(Charset.forName("utf-8"));
            if (!TextUtils.isEmpty(ddataStr))
                jsonReq.put("_ddata", new JSONObject(ddataStr));
            String hdataStr = gson.toJson(buildHdata(mContext));
            jsonReq.put("_hdata", new JSONObject(hdataStr));
            RequestBody newRequestBody;

            newRequestBody = RequestBody.create(body.contentType(), jsonReq.toString());

            //构造新的body
            Request newRequest = request.newBuilder().post(newRequestBody).build();
            // Logging is gated on the "HSKJ" tag being loggable at VERBOSE, yet the lines are
            // written at error level under TAG.
            if (Log.isLoggable("HSKJ", Log.VERBOSE)) {
                Log.e(TAG, request.url().toString());
                Log.e(TAG, jsonReq.toString());
            }
            return newRequest;
        } catch (Throwable e) {
            throw new IOException(e);
        }
    }

    /**
     * A fresh Hdata is filled on every call, so noncestr carries the current time in milliseconds
     * as text and utoken is whatever UserManager holds at send time.
     */
    private Hdata buildHdata(Context context) {
        Hdata hdata = new Hdata();
        hdata.setChanno(ModelComponentManager.Companion.getChannelName());
        hdata.setAndid(SystemUtil.getAndroidId(context));
        hdata.setImei(SystemUtil.getIMEI(context));
        hdata.setImsi(SystemUtil.getIMSI(context));
        hdata.setMac(SystemUtil.getMac(context));
        hdata.setAndserial(android.os.Build.SERIAL);
        hdata.setMfrs(Build.MANUFACTURER);
        hdata.setModel(android.os.Build.MODEL);
        hdata.setUtoken(UserManager.Companion.getInstance(context).getToken());
        hdata.setNoncestr(System.currentTimeMillis() + "");
        hdata.setOscode(Build.VERSION.SDK_INT + "");
        hdata.setPkgname(context.getPackageName());
        hdata.setDevcode(StringUtil.getString(SystemUtil.getDeviceCodePath()));
        hdata.setLang(SystemUtil.getCurrentLanguage(context));
        // When no "pushid" is stored in the "default" preferences file, the field is an empty
        // string.
        String pushId = context.getSharedPreferences("default",
                Context.MODE_PRIVATE).getString("pushid", "");
        hdata.setPushid(pushId);
        return hdata;
    }
}
