/*
 * Sets up the UMeng component when the host starts it. It registers the UMeng service
 * implementation in the Router, initialises the UMeng SDK as a phone device, and configures
 * WeChat, using keys fetched from the host app's service. onDestroy unregisters the service under
 * the same name.
 */
package com.syvovan.umlibrary.component

import com.seldarel.componentservice.BaseComponentApplication
import com.seldarel.componentservice.route.Router
import com.seldarel.componentservice.service.UMengComponentService
import com.umeng.commonsdk.UMConfigure
import com.umeng.socialize.PlatformConfig

class UMengApplication : BaseComponentApplication() {

    companion object {
        val application: UMengApplication by lazy {
            UMengApplication()
        }
    }

    override fun onDestroy() {
        Router.instance.removeService(UMengComponentService::class.java.name)
    }

    override fun onCreate() {
        Router.instance.addService(UMengComponentService::class.java.name, UMengComponentServiceImpl())
        UMConfigure.init(
            application, UmengComponentManager.getUMengKey(),
            UmengComponentManager.getChannelName(), UMConfigure.DEVICE_TYPE_PHONE, ""
        )
        PlatformConfig.setWeixin(UmengComponentManager.getWXAppId(), UmengComponentManager.getWXAppKey())
    }
}
