package com.evtaro.znqsy.service.znqsy.request

/**
 * 支付结果查询
 */
data class CheckPayRequest(
    val orderno: String
)
