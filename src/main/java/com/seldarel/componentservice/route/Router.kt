/*
 * Keeps one registry for the whole process that maps a service name to an implementation object,
 * and starts or stops components by calling their lifecycle hooks. Components add their services
 * in onCreate and remove them in onDestroy; callers fetch a service by name and cast the result
 * themselves. Access to the map is synchronized, but component registration is not.
 */
package com.seldarel.componentservice.route

import android.app.Application
import com.seldarel.componentservice.BaseComponentApplication

class Router private constructor() {

    /**
     * A second addService call with the same name replaces the earlier implementation.
     */
    private val services: HashMap<String, Any> = HashMap()


    @Synchronized
    fun addService(serviceName: String?, serviceImpl: Any?) {
        if (serviceName == null || serviceImpl == null)
            return
        services[serviceName] = serviceImpl
    }

    @Synchronized
    fun getService(serviceName: String?): Any? {

        return if (serviceName == null) null else services[serviceName]

    }

    @Synchronized
    fun removeService(serviceName: String?) {
        if (serviceName == null) return
        services.remove(serviceName)
    }


    fun registerComponent(
        application: Application,
        baseComponentApplication: BaseComponentApplication
    ) {
        baseComponentApplication.onCreate(application)
    }

    fun unregisterComponent(componentApplication: BaseComponentApplication) {
        componentApplication.onDestroy()
    }

    fun registerComponent(application: Application, classname: String) {
        try {
            // The class needs a public no-argument constructor. If the class is missing,
            // construction fails or the type is wrong, the exception is caught and only printed.
            val baseComponentApplication = Class.forName(classname).newInstance() as BaseComponentApplication
            baseComponentApplication.onCreate(application)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun unregisterComponent(classname: String) {
        try {
            val baseComponentApplication = Class.forName(classname).newInstance() as BaseComponentApplication
            baseComponentApplication.onDestroy()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    companion object {

        private val router: Router by lazy { Router() }

        val instance: Router
            get() = router

    }

}
