package com.seldarel.componentservice.service

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import com.seldarel.componentservice.helper.umeng.OnUMengLoginListener

interface UMengComponentService {

    fun onStatisticsResume(activity: Activity)

    fun onStatisticsPause(activity: Activity)

    /**
     * Forward the host activity's result here so the share flow can complete.
     */
    fun onShareActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?)


    /**
     * The map may be null when an event carries no extra parameters.
     */
    fun statistics(id: String, map: HashMap<String, String>?)


    fun login(activity: Activity, type: Int, listener: OnUMengLoginListener)

    /**
     * 分享
     * @param activity 上下文
     * @param title 分享标题
     * @param content 分享内容
     * @param url 分享的链接
     * @param imageUrl 缩略图
     * @param bitmap  缩略图Bitmap
     */
    fun share(activity: Activity, title: String, content: String, url: String, imageUrl: String, bitmap: Bitmap?, type: Int)

    /**
     * Called from an activity so push handling is started alongside app launch.
     */
    fun onPushAppStart(activity: Activity)

}
