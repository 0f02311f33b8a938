/*
 * When created, registers a WebComponentServiceImpl with Router under WebComponentService's class
 * name, and removes it under the same key when destroyed.
 */
package com.seldarel.web.component

import com.seldarel.componentservice.BaseComponentApplication
import com.seldarel.componentservice.route.Router
import com.seldarel.componentservice.service.WebComponentService

/**
 * WebView 组件入口
 */
class WebApplication : BaseComponentApplication() {


    override fun onDestroy() {
        Router.instance.removeService(WebComponentService::class.java.name)
    }

    override fun onCreate() {
        Router.instance.addService(WebComponentService::class.java.name, WebComponentServiceImpl())
    }

    companion object {
        /**
         * One shared instance, built lazily on first access.
         */
        val application: WebApplication by lazy { WebApplication() }
    }
}
