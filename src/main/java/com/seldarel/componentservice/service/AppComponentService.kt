/*
 * Declares what the host app must supply to components: the channel name and SDK keys, navigation
 * to the main and login screens, and web sharing.
 */
package com.seldarel.componentservice.service

import android.app.Activity
import android.content.Context

/**
 * 定义app壳需要实现的字段依赖的接口,这些接口应该涵盖了一些app的特定，不涉及组件业务相关的，
 * 组件与组件不直接依赖，而是交由app层实现业务逻辑
 *
 */
interface AppComponentService {

    /**
     * 获取当前渠道,收集渠道统计、配置参数时会用到
     * */
    fun getChannelName(): String

    fun getUMengKey():String

    fun getWXAppId():String

    fun getWXAppKey():String

    fun goToMainActivity(context: Context)

    fun goToLogin(context: Context)

    fun shareWeb(activity: Activity, url: String, picUrl: String, title: String, content: String)


}
