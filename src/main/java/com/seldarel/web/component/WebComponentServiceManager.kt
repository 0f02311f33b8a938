/*
 * Looks up host services in Router by interface class name on first use and keeps the result for
 * the rest of the process.
 */
package com.seldarel.web.component

import com.seldarel.componentservice.route.Router
import com.seldarel.componentservice.service.AppComponentService
import com.seldarel.componentservice.service.UMengComponentService

class WebComponentServiceManager {
    companion object {
        // 从路由中取出app壳注册的服务实现
        val appComponentService: AppComponentService by lazy {
            // The service must be registered before the first read, because a null result fails
            // the cast and throws.
            Router.instance.getService(AppComponentService::class.java.name) as AppComponentService
        }

        val uMengComponentService: UMengComponentService by lazy {
            Router.instance.getService(UMengComponentService::class.java.name) as UMengComponentService
        }
    }

}
