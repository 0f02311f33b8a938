/*
 * Gives callers static entry points that pass share, login and chat calls straight to the service
 * objects resolved by AppComponentServiceManager. Each method forwards its arguments unchanged,
 * and none of them interprets type or userlevel. The first call into a given service triggers its
 * Router lookup. That service must already be registered under its class name, or the call fails.
 */
package com.evtaro.znqsy.component

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap

import com.seldarel.componentservice.helper.umeng.OnUMengLoginListener

class AppComponentManager {
    companion object {
        /**
         * bitmap may be null and is forwarded as it is, next to imageUrl, to the registered share
         * service.
         */
        fun share(activity: Activity, title: String, content: String, url: String, imageUrl: String,bitmap: Bitmap?,type: Int){
            AppComponentServiceManager.uMengComponentService.share(activity, title, content, url, imageUrl,bitmap,type)
        }

        fun shareActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?){
            AppComponentServiceManager.uMengComponentService.onShareActivityResult(activity, requestCode, resultCode, data)
        }

        fun loginUmeng(activity: Activity, type: Int, listener: OnUMengLoginListener){
            AppComponentServiceManager.uMengComponentService.login(activity, type, listener)
        }

        fun registerMessageHandler(){
        }

        /**
         * The first use of the chat service resolves it through Router; the login, logout and
         * startChat calls that follow all reuse that cached instance.
         */
        fun initXiaoNengChatUI(appContext: Activity){
            AppComponentServiceManager.uXiaoNengChatUIComponentService.initSDK(appContext = appContext)
        }

        fun loginXiaoNengChatUI(userid: String, username: String, userlevel: Int){
            AppComponentServiceManager.uXiaoNengChatUIComponentService.login(userid = userid, username = username, userlevel = userlevel)
        }

        fun logoutXiaoNengChatUI() {
            AppComponentServiceManager.uXiaoNengChatUIComponentService.logout()
        }

        fun startXiaoNengChatUIChat(appContext: Context, groupName: String, startPageTitle: String, startPageUrl: String) {
            AppComponentServiceManager.uXiaoNengChatUIComponentService.startChat(appContext = appContext, groupName = groupName, startPageTitle = startPageTitle, startPageUrl = startPageUrl)
        }
    }
}
