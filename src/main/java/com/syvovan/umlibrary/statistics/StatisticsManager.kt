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
         * A null or empty map sends the event with no attributes (UMeng drops an event whose
         * attribute map is empty); a map with entries goes through the overload that takes them.
         */
        fun statistics(eventId: String, map: Map<String, String>?) {
            if (map.isNullOrEmpty()) {
                MobclickAgent.onEvent(UMengApplication.application.application as Context, eventId)
            } else {
                MobclickAgent.onEvent(UMengApplication.application.application as Context, eventId, map)
            }
        }
    }

}
