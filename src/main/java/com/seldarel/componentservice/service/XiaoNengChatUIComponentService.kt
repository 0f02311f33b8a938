/*
 * Declares the chat calls a host implements: SDK setup, user login and logout, and opening a chat
 * session.
 */
package com.seldarel.componentservice.service

import android.app.Activity
import android.content.Context

/**
 * 小能客服相关组件的服务接口，app壳中实现这些方法
 */
interface XiaoNengChatUIComponentService {

    fun login(userid: String, username: String, userlevel: Int)

    fun startChat(appContext: Context, groupName: String, startPageTitle: String, startPageUrl: String)

    fun logout()

    fun initSDK(appContext: Activity)

}
