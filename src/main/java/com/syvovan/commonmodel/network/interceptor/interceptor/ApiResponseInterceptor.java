/*
 * Encrypts outgoing request bodies with EncryptUtils and the "appkey" application meta-data, then
 * decrypts the body of successful responses with the same key. intercept runs encrypt, proceeds
 * down the chain and runs decrypt on the reply, so both directions pass through one instance. When
 * registered after ApiRequestInterceptor, as MovieNetwork does, the text encrypted here is already
 * the "_ddata"/"_hdata" envelope.
 */
package com.syvovan.commonmodel.network.interceptor.interceptor;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.MetaDataUtils;
import com.syvovan.commonmodel.network.utils.EncryptUtils;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

public class ApiResponseInterceptor implements Interceptor {

    private static final String TAG = "ApiResponse";

    public Context mContext;

    public ApiResponseInterceptor(Context context) {
        this.mContext = context;
    }

    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {

        Request request = encrypt(chain.request());
        Response response = chain.proceed(request);
        response = decrypt(response);
        return response;
    }

    /**
     * 解密
     */
    private Response decrypt(Response response) throws IOException {
        // Only responses with a 2xx code are decrypted; any other response is returned with its
        // body untouched.
        if (response.isSuccessful()) {
            ResponseBody responseBody = response.body();

            BufferedSource source = responseBody.source();
            // Requesting Long.MAX_VALUE buffers the whole body, and reading from a clone leaves
            // that buffer unconsumed. The charset comes from the Content-Type header when it names
            // one, else the platform default.
            source.request(Long.MAX_VALUE);
            Buffer buffer = source.buffer();
            Charset charset = Charset.defaultCharset();
            MediaType contentType = responseBody.contentType();
            if (null != contentType) {
                charset = contentType.charset(charset);
            }

            String cipherText = buffer.clone().readString(charset);
            String plainText = EncryptUtils.decrypt(cipherText, MetaDataUtils.getMetaDataInApp("appkey"));
            ResponseBody newBody = ResponseBody.create(contentType, plainText);


            response = response.newBuilder().body(newBody).build();
            if (Log.isLoggable("HSKJ", Log.VERBOSE)) {
                Log.e(TAG, plainText);
            }

        }
        return response;
    }


    public Request encrypt(Request request) throws IOException {
        RequestBody body = request.body();

        //如果是文件上传 构造新的multi body
        if (body instanceof MultipartBody) {
            MultipartBody multipartBody = (MultipartBody) body;

            // Part 0 is read as UTF-8 and its cipher text becomes a form field named "_sdata";
            // part 1 is kept as is and any further parts are left out.
            RequestBody ddataBody = multipartBody.part(0).body();
            Buffer buffer = new Buffer();
            ddataBody.writeTo(buffer);
            String ddataStr = buffer.readString(Charset.forName("utf-8"));
            String encryptBodyStr = EncryptUtils.encrypt(ddataStr, MetaDataUtils.getMetaDataInApp("appkey"));

            //重新构造body
            multipartBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("_sdata", encryptBodyStr)
                    .addPart(multipartBody.part(1))
                    .build();

            return request.newBuilder().post(multipartBody).build();
        }

        //读取body 转字符串
        Buffer buffer = new Buffer();
        // Unlike ApiRequestInterceptor, exceptions here are not wrapped in IOException, and a null
        // body fails at writeTo.
        body.writeTo(buffer);
        String encryptBodyStr = EncryptUtils.encrypt(buffer.readString(Charset.forName("utf-8")), MetaDataUtils.getMetaDataInApp("appkey"));
        //构造新的body
        RequestBody newBody = RequestBody.create(body.contentType(), encryptBodyStr);
        return request.newBuilder().post(newBody).build();
    }
}
