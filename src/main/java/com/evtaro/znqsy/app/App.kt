/*
 * Hosts the app's startup as a Tinker application-like object and holds off SDK and component
 * setup until a stored consent flag allows it. onBaseContextAttached runs first: it installs
 * MultiDex, configures Beta and installs Tinker. onCreate then keeps the singleton and, only if
 * userProtocolShow is true, calls initOnCreate. initOnCreate sets up the third-party SDKs first
 * and then registers four component applications with Router. A boolean guard makes any later call
 * to initOnCreate do nothing once a run has completed.
 */
package com.evtaro.znqsy.app

import android.app.Application
import android.content.Context
import android.content.Intent

import androidx.multidex.MultiDex

import com.bytedance.sdk.openadsdk.TTAdConfig
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.syvovan.commonmodel.component.ModelApplication
import com.syvovan.commonmodel.manager.activity.ActivityManager
import com.syvovan.commonmodel.network.movie.MovieNetwork
import com.syvovan.umlibrary.component.UMengApplication
import com.evtaro.andym.module.main.AndymMainActivity
import com.evtaro.znqsy.R
import com.evtaro.znqsy.component.AppApplication
import com.evtaro.znqsy.utils.AppChannel
import com.seldarel.commonlib.utils.sp.Preference
import com.seldarel.commonlib.utils.toast.ToastUtil
import com.seldarel.componentservice.BaseComponentApplication
import com.seldarel.componentservice.route.Router
import com.seldarel.web.component.WebApplication
import com.tencent.bugly.Bugly
import com.tencent.bugly.beta.Beta
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.tinker.entry.DefaultApplicationLike
import com.wagd.qhsz.ConfigSdk

class App(application: Application,
                    tinkerFlags: Int,
                    tinkerLoadVerifyFlag: Boolean,
                    applicationStartElapsedTime: Long,
                    applicationStartMillisTime: Long,
                    tinkerResultIntent: Intent)
    : DefaultApplicationLike(
    application,
    tinkerFlags,
    tinkerLoadVerifyFlag,
    applicationStartElapsedTime,
    applicationStartMillisTime,
    tinkerResultIntent) {

    /**
     * instance is set in onCreate, so calling getInstance before that throws, because the lateinit
     * property is still unassigned.
     */
    companion object {
        private lateinit var instance: App
        private fun setInstance(app: App) {
            instance = app
        }

        fun getInstance(): App {
            return instance
        }
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        // The flag is read through the Preference delegate and defaults to false, so on a first
        // launch nothing past super.onCreate is set up here.
        if(userProtocolShow){
            initOnCreate()
        }
    }

    var userProtocolShow by Preference(application,"user_Protocol_Show",false)
    var initOnCreateMethod = false
    fun initOnCreate(){
        // The guard is set only after both steps finish, so if either step throws, the next call
        // runs the whole sequence again from the start.
        if (initOnCreateMethod) {
            return
        }
        initThirdPart()
        initComponent()
        initOnCreateMethod = true
    }


    private fun initComponent(){
        // Each component's companion singleton is cast to BaseComponentApplication; a singleton
        // that is not of that type throws at this point.
        Router.instance.registerComponent(application, AppApplication.application as BaseComponentApplication)
        Router.instance.registerComponent(application, WebApplication.application as BaseComponentApplication)
        Router.instance.registerComponent(application, ModelApplication.application as BaseComponentApplication)
        Router.instance.registerComponent(application, UMengApplication.application as BaseComponentApplication)
    }


    private fun initThirdPart(){
        // The device is marked as a development device only when the channel name is exactly
        // "dev".
        CrashReport.setIsDevelopmentDevice(application,isDeveloperDevice())
        Bugly.init(application, "YOUR_BUGLY_APP_ID", false)
        Bugly.setAppChannel(application,AppChannel.getChannelName(application))//这里设置渠道
        application.registerActivityLifecycleCallbacks(ActivityManager())
        application.registerActivityLifecycleCallbacks(SyncServer.getInstance())

        ToastUtil.init(application)

        // ToastUtil is initialized just above because this callback uses it when a token expires;
        // network and intercept errors are ignored here.
        MovieNetwork.init(application,object :MovieNetwork.OnMovieNetWorkListener{
            override fun onTokenOutTime() {
                ToastUtil.showMessage("登录信息已过期，请重新登录")
            }

            override fun onNetworkError(throwable: Throwable?) {
            }

            override fun onInterceptError() {
            }

        })

        TTAdSdk.init(application, TTAdConfig.Builder()
                .appId("YOUR_TT_AD_APP_ID")
                .useTextureView(false)
                .appName(application.resources.getString(R.string.app_name))
                .titleBarTheme(0)
                .allowShowNotify(true)
                .allowShowPageWhenScreenLock(true)
                .debug(false)
                .directDownloadNetworkType(4, 5)
                .supportMultiProcess(false)
                .build())

        ConfigSdk.init(application, "YOUR_CONFIG_SDK_APP_ID", "YOUR_CONFIG_SDK_APP_KEY")
    }

    /**
     * 是否是线测试版本
     */
    private fun isDeveloperDevice():Boolean{
        // Any other channel name returns false, and that includes a null name, since Kotlin's ==
        // handles null.
        return "dev" == AppChannel.getChannelName(application)
    }

    override fun onBaseContextAttached(base: Context?) {
        super.onBaseContextAttached(base)
        // MultiDex is installed before Beta and Tinker are touched, so classes from secondary dex
        // files can be loaded when they are needed.
        MultiDex.install(base)
        // canNotifyUserRestart has to be set before installTinker runs, and it is enabled only on
        // the "dev" channel.
        if (isDeveloperDevice()) {
            Beta.canNotifyUserRestart = true
        }
        Beta.installTinker(this)

        //允许在主页面显示升级弹窗
        Beta.canShowUpgradeActs.add(AndymMainActivity::class.java)
    }
}
