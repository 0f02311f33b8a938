/*
 * Defines the backend operations as fire-and-forget calls. Each method takes a CompositeDisposable
 * that will own the subscription, a typed request and an observer. Nothing is returned, so results
 * and errors reach the caller only through that observer. ZnqsyServiceImpl carries this out over
 * ZnqsyInterface, and in that version most methods can fail the observer before any request is
 * sent.
 */
package com.evtaro.znqsy.service.znqsy

import com.syvovan.commonmodel.model.LoginUser
import com.syvovan.commonmodel.model.User
import com.syvovan.commonmodel.network.movie.MovieBeanObserver
import com.syvovan.commonmodel.network.movie.MovieSimpleBeanObserver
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

import io.reactivex.disposables.CompositeDisposable

interface ZnqsyServiceInterface {
    /**
     * The caller should dispose of the CompositeDisposable when its screen or presenter ends so a
     * late reply is dropped.
     */
    fun initdevcode(
        disposable: CompositeDisposable,
        request: InitdevcodeRequest,
        baseObserver: MovieBeanObserver<InitdevcodeBean>
    )

    /**
     * On success the observer receives a LoginUser; in ZnqsyServiceImpl it fails early when there
     * is no device code.
     */
    fun oAuthLogin(
        disposable: CompositeDisposable,
        request: OAuthLoginRequest,
        baseObserver: MovieBeanObserver<LoginUser>
    )

    fun getUinfo(
        disposable: CompositeDisposable,
        request: GetUinfoRequest,
        baseObserver: MovieBeanObserver<User>
    )

    fun logout(
        disposable: CompositeDisposable,
        request: LogoutRequest,
        baseObserver: MovieBeanObserver<ResponseSuccessBean>
    )

    /**
     * The only method typed with MovieSimpleBeanObserver; the rest take MovieBeanObserver.
     */
    fun getPricelist(
        disposable: CompositeDisposable,
        request: GetpricelistRequest,
        baseObserver: MovieSimpleBeanObserver<PricelistInfoBean>
    )

    fun createOrderPay(
        disposable: CompositeDisposable,
        request: CreateorderPayRequest,
        baseObserver: MovieBeanObserver<CreateorderPayBean>
    )

    fun checkPay(
        disposable: CompositeDisposable,
        request: CheckPayRequest,
        baseObserver: MovieBeanObserver<CheckPayStatusBean>
    )

    /**
     * The observer gets the whole list in one callback.
     */
    fun bannerlist(
        disposable: CompositeDisposable,
        request: GetBannerListRequest,
        baseObserver: MovieBeanObserver<List<BannerListBean>>
    )

    /**
     * In ZnqsyServiceImpl this and initdevcode are the two calls that do not require a device
     * code.
     */
    fun loadconf(
        disposable: CompositeDisposable,
        request: LoadconfRequest,
        baseObserver: MovieBeanObserver<LoadconfBean>
    )
}
