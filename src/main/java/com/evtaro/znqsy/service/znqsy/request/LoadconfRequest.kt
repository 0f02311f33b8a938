package com.evtaro.znqsy.service.znqsy.request

/**
 * 请求系统配置信息
 */
class LoadconfRequest
