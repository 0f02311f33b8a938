/*
 * Carries a third-party login's openid and profile fields; stype takes one of the TYPE_ constants
 * below.
 */
package com.evtaro.znqsy.service.znqsy.request

/**
 * 第三方登录
 */
data class OAuthLoginRequest(
    val openid: String,
    val nickname: String,
    val faceurl: String,
    val sex: Int,
    val stype: Int
) {
    companion object {
        const val TYPE_WECHAT = 1
        const val TYPE_QQ = 2
        const val TYPE_WEIBO = 3
    }
}
