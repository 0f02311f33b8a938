/*
 * Provides this app's own component as a single lazily created instance that Router can start and
 * stop. onCreate registers an AppComponentServiceImp under the AppComponentService class name, and
 * onDestroy removes that same key. application!! throws if the base application is still null when
 * onCreate runs.
 */
package com.evtaro.znqsy.component

import com.seldarel.componentservice.BaseComponentApplication
import com.seldarel.componentservice.route.Router
import com.seldarel.componentservice.service.AppComponentService

class AppApplication: BaseComponentApplication(){

    companion object {
        val application: AppApplication by lazy { AppApplication() }
    }

    override fun onDestroy() {
        Router.instance.removeService(AppComponentService::class.java.name)
    }

    override fun onCreate() {
        Router.instance.addService(AppComponentService::class.java.name, AppComponentServiceImp(this.application!!))
    }
}
