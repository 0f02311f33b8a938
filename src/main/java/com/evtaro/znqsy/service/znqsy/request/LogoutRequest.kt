package com.evtaro.znqsy.service.znqsy.request

/**
 * 登出
 */
class LogoutRequest
