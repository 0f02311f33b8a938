/*
 * Adds the same set of headers to every request: app version name and code, a device identifier, a
 * platform type of "1", the time in seconds and the "appid" application meta-data. The identifier
 * comes from Build.SERIAL, then Build.ID, then a random string.
 */
package com.syvovan.commonmodel.network.interceptor.interceptor;

import android.os.Build;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.MetaDataUtils;
import com.syvovan.commonmodel.component.ModelApplication;
import com.seldarel.commonlib.utils.AppInfoUtils;

import java.io.IOException;
import java.util.Random;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HeadInterceptor implements Interceptor {

    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {


        Request originalRequest = chain.request();
        Request updateRequest;
        String serialStr = "";
        // When SERIAL is unavailable, Build.ID is used instead. A random string is used only if
        // both report "unknown" (in any case), and that string changes on each request.
        if (Build.SERIAL.equalsIgnoreCase(UNKNOWN)) {
            serialStr = Build.ID;
            if(serialStr.equalsIgnoreCase(UNKNOWN)){
                serialStr = getRandomString();
            }
        } else {
            serialStr = Build.SERIAL;
        }
        // addHeader appends rather than replaces, so a header of the same name already on the
        // request stays alongside. The timestamp divides milliseconds by 1000 and casts to int,
        // e.g. 1,234,567,890 ms gives 1234567. A null appid meta-data becomes the text "null"
        // through string concatenation.
        updateRequest = originalRequest.newBuilder()
                .addHeader("vcode", AppInfoUtils.getVersionName(ModelApplication.Companion.getApplication().getApplication()))
                .addHeader("bcode", AppInfoUtils.getVersionCode(ModelApplication.Companion.getApplication().getApplication()) + "")
                .addHeader("ucode", serialStr)
                .addHeader("ptype", "1")
                .addHeader("timestamp", ((int) (System.currentTimeMillis() / 1000)) + "")
                .addHeader("appid", MetaDataUtils.getMetaDataInApp("appid") + "")
                .build();
        return chain.proceed(updateRequest);
    }
    public static final String UNKNOWN = "UNKNOWN";

    /**
     * Builds 10 characters, each picked by nextInt(36) from the 26 lowercase letters and 10
     * digits.
     */
    private static String getRandomString() {
        //随机字符串的随机字符库
        String keyString = "abcdefghijklmnopqrstuvwxyz0123456789";
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        int len = keyString.length();
        for (int i = 0; i < 10; i++) {
            sb.append(keyString.charAt(random.nextInt(len)));
        }
        return sb.toString();
    }
}
