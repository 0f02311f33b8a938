package com.evtaro.znqsy.service.znqsy.request

/**
 * 购买商品
 */
data class CreateorderPayRequest(
    val proid: Int,
    val ptype: Int
)
