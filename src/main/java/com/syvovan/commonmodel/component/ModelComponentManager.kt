package com.syvovan.commonmodel.component

import com.seldarel.componentservice.route.Router
import com.seldarel.componentservice.service.AppComponentService

/**
 * Values the app shell supplies to this component through AppComponentService, read from Router
 * on every call.
 */
class ModelComponentManager {

    companion object {
        fun getChannelName(): String {
            return (Router.instance.getService(AppComponentService::class.java.name) as AppComponentService).getChannelName()
        }
    }
}
