package com.syvovan.umlibrary.share.item

import android.app.Activity
import android.graphics.Bitmap

import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA

/**
 * Shares a web page to one UMeng platform. No UMeng share SDK is part of this build, so the share
 * cannot be sent and ends in the listener's onError for that platform.
 */
abstract class ShareItem(private val platform: SHARE_MEDIA) {

    fun goToShare(activity: Activity, title: String, content: String, imageUrl: String, url: String,
                  listener: UMShareListener, bitmap: Bitmap?) {
        listener.onError(platform, UnsupportedOperationException("sharing to $platform is not available"))
    }
}
