/*
 * Implements AppComponentService for this app, so other components can reach app-level values
 * through Router. Keys and app IDs come back as fixed strings. goToLogin opens LoginActivity, and
 * the channel name is looked up with the Context given to the constructor.
 */
package com.evtaro.znqsy.component

import android.app.Activity
import android.content.Context

import com.evtaro.znqsy.module.login.LoginActivity
import com.evtaro.znqsy.utils.AppChannel
import com.seldarel.componentservice.service.AppComponentService

class AppComponentServiceImp(
        var application: Context
): AppComponentService {

    override fun getUMengKey(): String {
        return "YOUR_UMENG_APP_KEY"
    }

    override fun getWXAppId(): String {
        return "YOUR_WX_APP_ID"
    }

    override fun getWXAppKey(): String {
        return "YOUR_WX_APP_KEY"
    }

    override fun goToMainActivity(context: Context) {

    }

    override fun goToLogin(context: Context) {
        LoginActivity.startActivity(context)

    }

    override fun getChannelName(): String {
        // The channel name is not cached here; each call asks AppChannel again.
        return  AppChannel.getChannelName(application)
    }

    override fun shareWeb(activity: Activity, url: String, picUrl: String, title: String, content: String) {

    }
}
