package com.syvovan.umlibrary.statistics

import android.content.Context

import com.syvovan.umlibrary.component.UMengApplication
import com.umeng.analytics.MobclickAgent

/**
 * 友盟统计类
 */
class StatisticsManager {
    companion object {
        /**
         * A null map sends the event with no attributes; a non-null map, even an empty one, goes
         * through the overload that takes attributes.
         */
        fun statistics(eventId: String, map: Map<String, String>?) {
            if (map == null) {
                MobclickAgent.onEvent(UMengApplication.application.application as Context, eventId)
            } else {
                MobclickAgent.onEvent(UMengApplication.application.application as Context, eventId, map)
            }
        }
    }

}
