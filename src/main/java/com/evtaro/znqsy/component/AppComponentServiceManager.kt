/*
 * Looks up the UMeng and chat services in Router by their interface class names and keeps each one
 * in a lazy property.
 */
package com.evtaro.znqsy.component

import com.seldarel.componentservice.route.Router
import com.seldarel.componentservice.service.UMengComponentService
import com.seldarel.componentservice.service.XiaoNengChatUIComponentService

class AppComponentServiceManager {
    companion object {

        /**
         * A service is resolved on first access and cached after that. If it has no registration
         * or has the wrong type, the cast throws, and because lazy does not store the failure, the
         * next access tries the lookup again.
         */
        val uMengComponentService: UMengComponentService by lazy {
            Router.instance.getService(UMengComponentService::class.java.name) as UMengComponentService
        }

        val uXiaoNengChatUIComponentService: XiaoNengChatUIComponentService by lazy {
            Router.instance.getService(XiaoNengChatUIComponentService::class.java.name) as XiaoNengChatUIComponentService
        }
    }
}
