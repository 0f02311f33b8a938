package com.evtaro.znqsy.service.znqsy.request

/**
 * 请求用户详情接口
 */
class GetUinfoRequest
