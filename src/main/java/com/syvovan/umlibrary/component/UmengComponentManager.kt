/*
 * Forwards each key request to the host's AppComponentService, so the first call triggers its
 * one-time Router lookup. UMengApplication.onCreate uses these values to set up the SDK and
 * WeChat.
 */
package com.syvovan.umlibrary.component

class UmengComponentManager {

    companion object {
        fun getUMengKey(): String {
            return UMengComponentServiceManager.appComponentService.getUMengKey()
        }

        fun getChannelName(): String {
            return UMengComponentServiceManager.appComponentService.getChannelName()
        }

        fun getWXAppId(): String {
            return UMengComponentServiceManager.appComponentService.getWXAppId()
        }

        fun getWXAppKey(): String {
            return UMengComponentServiceManager.appComponentService.getWXAppKey()
        }
    }
}
