package com.syvovan.commonmodel.network.movie

import com.syvovan.network.Network
import com.syvovan.network.OnNetworkNoticeListener

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds the APIs of the "SmiMovie" module. The Retrofit, and with it the module's OkHttpClient,
 * is built on the first createApi, and again whenever MovieNetwork.init registered a new listener.
 */
object MovieRetrofitUtil {

    private var listener: OnNetworkNoticeListener? = null
    private var retrofit: Retrofit? = null

    @Synchronized
    fun <T> createApi(clazz: Class<T>): T {
        val current = Network.getInstance().getOnNetworkNoticeListener(MovieNetwork.getModuleName())
        if (retrofit == null || listener !== current) {
            retrofit = Retrofit.Builder()
                .baseUrl(current.getBaseURL())
                .client(current.getOkHttpClient())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
            listener = current
        }
        return retrofit!!.create(clazz)
    }
}
