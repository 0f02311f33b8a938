package com.seldarel.commonlib.utils.ex

import android.content.Context

/**
 * Screen size in px. Declared apart from ScreenExtension.kt, whose top-level extensions forward here.
 */
class ScreenExtension {
    companion object {
        /**
         * Read on every call, so the value follows rotation and configuration changes.
         */
        fun getScreenWidth(context: Context): Int {
            return context.resources.displayMetrics.widthPixels
        }

        fun getScreenHeight(context: Context): Int {
            return context.resources.displayMetrics.heightPixels
        }
    }
}
