package com.evtaro.znqsy.service.znqsy.request

/**
 * 设备初始化，写入设备号到服务器,首次安装上报
 */
class InitdevcodeRequest
