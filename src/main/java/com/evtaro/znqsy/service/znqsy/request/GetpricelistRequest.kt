package com.evtaro.znqsy.service.znqsy.request

/**
 * 商品列表
 */
class GetpricelistRequest
