package com.evtaro.znqsy.service.znqsy.request

/**
 * 广告图幻灯
 */
class GetBannerListRequest
