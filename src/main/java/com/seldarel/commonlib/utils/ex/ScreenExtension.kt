/*
 * Lets any object read screen width and height through ScreenExtension.
 */
package com.seldarel.commonlib.utils.ex

import android.content.Context

fun Any.getScreenWidth(context: Context) = ScreenExtension.getScreenWidth(context)

fun Any.getScreenHeight(context: Context) = ScreenExtension.getScreenHeight(context)
