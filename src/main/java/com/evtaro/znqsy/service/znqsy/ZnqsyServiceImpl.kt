/*
 * Carries out ZnqsyServiceInterface by building a new ZnqsyInterface proxy for each call and
 * handing its Observable, the caller's CompositeDisposable and the observer to HttpUtils.request.
 * All methods except initdevcode and loadconf first check CheckUserUtils.haveDeviceCode. Without a
 * code they fail the observer at once with an empty Exception, ask SyncServer to fetch one, and
 * send nothing, so the caller must retry later. initdevcode and loadconf skip the check, so a
 * device without a code can still make those two requests.
 */
package com.evtaro.znqsy.service.znqsy

import com.syvovan.commonmodel.model.LoginUser
import com.syvovan.commonmodel.model.User
import com.syvovan.commonmodel.network.movie.MovieBeanObserver
import com.syvovan.commonmodel.network.movie.MovieRetrofitUtil
import com.syvovan.commonmodel.network.movie.MovieSimpleBeanObserver
import com.syvovan.network.HttpUtils
import com.evtaro.znqsy.app.SyncServer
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
import com.evtaro.znqsy.utils.CheckUserUtils

import io.reactivex.disposables.CompositeDisposable

class ZnqsyServiceImpl : ZnqsyServiceInterface {
    /**
     * Has no device-code check, so it works on a device that has no code yet.
     */
    override fun initdevcode(
        disposable: CompositeDisposable,
        request: InitdevcodeRequest,
        baseObserver: MovieBeanObserver<InitdevcodeBean>
    ) {
        HttpUtils.request(
            MovieRetrofitUtil.createApi(ZnqsyInterface::class.java).initdevcode(request),
            disposable,
            baseObserver
        )
    }

    override fun oAuthLogin(
        disposable: CompositeDisposable,
        request: OAuthLoginRequest,
        baseObserver: MovieBeanObserver<LoginUser>
    ) {
        // This guard is repeated word for word in the six methods that follow; a change to one
        // copy must be made in all of them.
        if (!CheckUserUtils.haveDeviceCode()) {
            // onError runs at once on the calling thread, before any network work, and the
            // disposable is not touched.
            baseObserver.onError(Exception())
            // Only starts fetching a device code; the failed login is not retried here.
            SyncServer.getInstance().getInitdevcode()
            return
        }
        // Reached only when a device code exists; HttpUtils.request adds the subscription to
        // disposable so the caller can cancel it.
        HttpUtils.request(
            MovieRetrofitUtil.createApi(ZnqsyInterface::class.java).oAuthLogin(request),
            disposable,
            baseObserver
        )
    }

    override fun getUinfo(
        disposable: CompositeDisposable,
        request: GetUinfoRequest,
        baseObserver: MovieBeanObserver<User>
    ) {
        if (!CheckUserUtils.haveDeviceCode()) {
            baseObserver.onError(Exception())
            SyncServer.getInstance().getInitdevcode()
            return
        }
        HttpUtils.request(
            MovieRetrofitUtil.createApi(ZnqsyInterface::class.java).getUinfo(request),
            disposable,
            baseObserver
        )
    }

    override fun logout(
        disposable: CompositeDisposable,
        request: LogoutRequest,
        baseObserver: MovieBeanObserver<ResponseSuccessBean>
    ) {
        if (!CheckUserUtils.haveDeviceCode()) {
            baseObserver.onError(Exception())
            SyncServer.getInstance().getInitdevcode()
            return
        }
        HttpUtils.request(
            MovieRetrofitUtil.createApi(ZnqsyInterface::class.java).logout(request),
            disposable,
            baseObserver
        )
    }

    /**
     * Takes MovieSimpleBeanObserver instead of MovieBeanObserver, yet it uses the same guard and
     * request path.
     */
    override fun getPricelist(
        disposable: CompositeDisposable,
        request: GetpricelistRequest,
        baseObserver: MovieSimpleBeanObserver<PricelistInfoBean>
    ) {
        if (!CheckUserUtils.haveDeviceCode()) {
            baseObserver.onError(Exception())
            SyncServer.getInstance().getInitdevcode()
            return
        }
        HttpUtils.request(
            MovieRetrofitUtil.createApi(ZnqsyInterface::class.java).getPricelist(request),
            disposable,
            baseObserver
        )
    }

    override fun createOrderPay(
        disposable: CompositeDisposable,
        request: CreateorderPayRequest,
        baseObserver: MovieBeanObserver<CreateorderPayBean>
    ) {
        if (!CheckUserUtils.haveDeviceCode()) {
            baseObserver.onError(Exception())
            SyncServer.getInstance().getInitdevcode()
            return
        }
        HttpUtils.request(
            MovieRetrofitUtil.createApi(ZnqsyInterface::class.java).createOrderPay(request),
            disposable,
            baseObserver
        )
    }

    override fun checkPay(
        disposable: CompositeDisposable,
        request: CheckPayRequest,
        baseObserver: MovieBeanObserver<CheckPayStatusBean>
    ) {
        if (!CheckUserUtils.haveDeviceCode()) {
            baseObserver.onError(Exception())
            SyncServer.getInstance().getInitdevcode()
            return
        }
        HttpUtils.request(
            MovieRetrofitUtil.createApi(ZnqsyInterface::class.java).checkPay(request),
            disposable,
            baseObserver
        )
    }

    override fun bannerlist(
        disposable: CompositeDisposable,
        request: GetBannerListRequest,
        baseObserver: MovieBeanObserver<List<BannerListBean>>
    ) {
        if (!CheckUserUtils.haveDeviceCode()) {
            baseObserver.onError(Exception())
            SyncServer.getInstance().getInitdevcode()
            return
        }
        HttpUtils.request(
            MovieRetrofitUtil.createApi(ZnqsyInterface::class.java).bannerlist(request),
            disposable,
            baseObserver
        )
    }

    /**
     * Like initdevcode, sent without a device-code check, so configuration can load before a
     * device code exists.
     */
    override fun loadconf(
        disposable: CompositeDisposable,
        request: LoadconfRequest,
        baseObserver: MovieBeanObserver<LoadconfBean>
    ) {
        HttpUtils.request(
            MovieRetrofitUtil.createApi(ZnqsyInterface::class.java).loadconf(request),
            disposable,
            baseObserver
        )
    }
}
