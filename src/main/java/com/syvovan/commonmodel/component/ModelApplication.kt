package com.syvovan.commonmodel.component

import com.seldarel.componentservice.BaseComponentApplication

/**
 * Entry of the common model component. It offers no Router service; its application is what the
 * network layer reads (HeadInterceptor, MovieNetwork), so it must be registered before the first
 * request.
 */
class ModelApplication : BaseComponentApplication() {

    companion object {
        val application: ModelApplication by lazy { ModelApplication() }
    }

    override fun onCreate() {
    }

    override fun onDestroy() {
    }
}
