/*
 * Returns the app's distribution channel, storing the first one read under the "app_channel"
 * preference so later calls keep returning it.
 */
package com.evtaro.znqsy.utils

import android.content.Context
import android.text.TextUtils

import com.meituan.android.walle.WalleChannelReader
import com.seldarel.commonlib.utils.sp.Preference

class AppChannel {
    companion object {
        fun getChannelName(application: Context): String {
            val channel = WalleChannelReader.getChannel(application, "dev")!!
            var appChannel: String by Preference(application, "app_channel", "")
            // Only an empty stored value is overwritten, and the preference defaults to empty.
            if (TextUtils.isEmpty(appChannel)) {
                // 首次安装app使用渠道埋点
                appChannel = channel
            }
            return appChannel
        }
    }
}
