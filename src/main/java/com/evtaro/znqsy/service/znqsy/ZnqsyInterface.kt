/*
 * Declares the backend endpoints as Retrofit calls for user, order and system data. Each method
 * POSTs its request object as the body to a path relative to the base URL of the Retrofit instance
 * that builds the proxy. Each returns an Observable of MovieBaseResponse wrapping the typed
 * payload. ZnqsyServiceImpl creates the proxy with MovieRetrofitUtil.createApi and passes these
 * Observables to HttpUtils.request, which does the subscribing, so nothing here runs until then.
 */
package com.evtaro.znqsy.service.znqsy

import com.syvovan.commonmodel.model.LoginUser
import com.syvovan.commonmodel.model.User
import com.syvovan.commonmodel.network.movie.MovieBaseResponse
import com.evtaro.znqsy.service.znqsy.request.CheckPayRequest
import com.evtaro.znqsy.service.znqsy.request.CreateorderPayRequest
import com.evtaro.znqsy.service.znqsy.request.GetBannerListRequest
import com.evtaro.znqsy.service.znqsy.request.GetUinfoRequest
import com.evtaro.znqsy.service.znqsy.request.GetpricelistRequest
import com.evtaro.znqsy.service.znqsy.request.InitdevcodeRequest
import com.evtaro.znqsy.service.znqsy.request.LoadconfRequest
import com.evtaro.znqsy.service.znqsy.request.LogoutRequest
import com.evtaro.znqsy.service.znqsy.request.OAuthLoginRequest
import com.evtaro.znqsy.service.znqsy.response.BannerListBean
import com.evtaro.znqsy.service.znqsy.response.CheckPayStatusBean
import com.evtaro.znqsy.service.znqsy.response.CreateorderPayBean
import com.evtaro.znqsy.service.znqsy.response.InitdevcodeBean
import com.evtaro.znqsy.service.znqsy.response.LoadconfBean
import com.evtaro.znqsy.service.znqsy.response.PricelistInfoBean
import com.evtaro.znqsy.service.znqsy.response.ResponseSuccessBean

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.POST

interface ZnqsyInterface {

    /**
     * Paths under api/user cover the device code, login, user info and logout.
     */
    @POST("api/user/initdevcode")
    fun initdevcode(@Body request: InitdevcodeRequest): Observable<MovieBaseResponse<InitdevcodeBean>>

    @POST("api/user/oauthlogin")
    fun oAuthLogin(@Body request: OAuthLoginRequest): Observable<MovieBaseResponse<LoginUser>>

    @POST("api/user/getuinfo")
    fun getUinfo(@Body request: GetUinfoRequest): Observable<MovieBaseResponse<User>>

    /**
     * Only ResponseSuccessBean comes back here, rather than user data.
     */
    @POST("api/user/logout")
    fun logout(@Body request: LogoutRequest): Observable<MovieBaseResponse<ResponseSuccessBean>>

    /**
     * Paths under api/uorder cover the price list, creating an order with payment, and checking
     * payment status.
     */
    @POST("api/uorder/getpricelist")
    fun getPricelist(@Body request: GetpricelistRequest): Observable<MovieBaseResponse<PricelistInfoBean>>

    @POST("api/uorder/createorderpay")
    fun createOrderPay(@Body request: CreateorderPayRequest): Observable<MovieBaseResponse<CreateorderPayBean>>

    @POST("api/uorder/checkpay")
    fun checkPay(@Body request: CheckPayRequest): Observable<MovieBaseResponse<CheckPayStatusBean>>

    /**
     * bannerlist is the only call whose payload is a list rather than a single object.
     */
    @POST("api/sys/bannerlist")
    fun bannerlist(@Body request: GetBannerListRequest): Observable<MovieBaseResponse<List<BannerListBean>>>

    /**
     * Under api/sys, like bannerlist, but ZnqsyServiceImpl sends it without a device-code check.
     */
    @POST("api/sys/loadconf")
    fun loadconf(@Body request: LoadconfRequest): Observable<MovieBaseResponse<LoadconfBean>>
}
