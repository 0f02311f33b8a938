/*
 * Implements the UMeng service that other components reach through the Router. Statistics go to
 * StatisticsManager and MobclickAgent, login goes to a new LoginHelper on each call, and sharing
 * goes to one of five share item classes chosen by an integer type. The activity hosting a share
 * or login must forward its onActivityResult here so UMShareAPI can deliver the platform result.
 */
package com.syvovan.umlibrary.component

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap

import com.syvovan.umlibrary.login.LoginHelper
import com.syvovan.umlibrary.share.item.ShareCopy
import com.syvovan.umlibrary.share.item.ShareQQ
import com.syvovan.umlibrary.share.item.ShareSina
import com.syvovan.umlibrary.share.item.ShareWeChat
import com.syvovan.umlibrary.share.item.ShareWeChatMoment
import com.syvovan.umlibrary.statistics.StatisticsManager
import com.seldarel.componentservice.helper.umeng.OnUMengLoginListener
import com.seldarel.componentservice.service.UMengComponentService
import com.umeng.analytics.MobclickAgent
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA

import java.util.HashMap

class UMengComponentServiceImpl : UMengComponentService {

    companion object {
        /**
         * Type codes for share(): 0 is WeChat, 1 is Moments, 2 is QQ, 3 is Sina and 4 is copy.
         * These differ from LoginHelper's type codes, where 1 means WeChat.
         */
        const val TYPE_WECHAT = 0
        const val TYPE_WECHAT_MOMENT = 1
        const val TYPE_QQ = 2
        const val TYPE_SINA = 3
        const val TYPE_COPY = 4
    }

    /**
     * One listener is used for every share call, and all four of its callbacks are empty, so share
     * outcomes are not reported back to the caller.
     */
    val shareListener: UMShareListener = object : UMShareListener {
        override fun onStart(platform: SHARE_MEDIA?) {
        }

        override fun onResult(platform: SHARE_MEDIA?) {
        }

        override fun onError(platform: SHARE_MEDIA?, throwable: Throwable?) {
        }

        override fun onCancel(platform: SHARE_MEDIA?) {
        }
    }

    override fun statistics(id: String, map: HashMap<String, String>?) {
        StatisticsManager.statistics(id, map)
    }

    override fun login(activity: Activity, type: Int, listener: OnUMengLoginListener) {
        LoginHelper(activity, type, listener).login()
    }

    override fun share(activity: Activity, title: String, content: String, url: String, imageUrl: String, bitmap: Bitmap?, type: Int) {
        // A type outside 0..4 matches no branch, so the call does nothing; for example, type 5
        // shares nothing.
        when (type) {
            TYPE_WECHAT -> ShareWeChat().goToShare(activity, title, content, imageUrl, url, shareListener, bitmap)
            TYPE_WECHAT_MOMENT -> ShareWeChatMoment().goToShare(activity, title, content, imageUrl, url, shareListener, bitmap)
            TYPE_QQ -> ShareQQ().goToShare(activity, title, content, imageUrl, url, shareListener, bitmap)
            TYPE_SINA -> ShareSina().goToShare(activity, title, content, imageUrl, url, shareListener, bitmap)
            TYPE_COPY -> ShareCopy().goToShare(activity, title, content, imageUrl, url, shareListener, bitmap)
        }
    }

    override fun onShareActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Call this and onStatisticsResume from the same activity's onPause and onResume so that
     * MobclickAgent sees the start and end of each session.
     */
    override fun onStatisticsPause(activity: Activity) {
        MobclickAgent.onPause(activity)
    }

    override fun onStatisticsResume(activity: Activity) {
        MobclickAgent.onResume(activity)
    }

    override fun onPushAppStart(activity: Activity) {
    }
}
