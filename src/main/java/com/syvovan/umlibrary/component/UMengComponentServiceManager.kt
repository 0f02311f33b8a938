/*
 * Fetches the host's AppComponentService from the Router once, on first access, and caches it, so
 * the host must register that service beforehand.
 */
package com.syvovan.umlibrary.component

import com.seldarel.componentservice.route.Router
import com.seldarel.componentservice.service.AppComponentService

class UMengComponentServiceManager {

    companion object {
        val appComponentService: AppComponentService by lazy {
            Router.instance.getService(AppComponentService::class.java.name) as AppComponentService
        }
    }
}
