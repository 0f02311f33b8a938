/*
 * Gives the web component static entry points that pass sharing, login navigation and statistics
 * on to services the host registered in Router.
 */
package com.seldarel.web.component

import android.app.Activity
import android.content.Context
import android.text.TextUtils

class WebComponentManager {
    companion object {

        fun share(activity: Activity, url: String, picUrl: String, name: String, content: String) {
            // If any of the four strings is empty, the call returns without error and the host's
            // shareWeb is never called.
            if (TextUtils.isEmpty(url) || TextUtils.isEmpty(picUrl) || TextUtils.isEmpty(name) || TextUtils.isEmpty(content)) {
                // 交给界面自行处理吧
                return
            }
            WebComponentServiceManager.appComponentService
                    .shareWeb(activity, url, picUrl, name, content)
        }

        fun goToLogin(context: Context) {
            WebComponentServiceManager.appComponentService.goToLogin(context)
        }

        fun statistics(id: String, map: HashMap<String, String>) {
            WebComponentServiceManager.uMengComponentService.statistics(id, map)
        }

        fun openCustomService(activity: Activity) {
        }
    }
}
