package com.syvovan.umlibrary.share.item

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Bitmap

import com.umeng.socialize.UMShareListener

/**
 * "Copy link": puts the url on the clipboard; no platform is involved.
 */
class ShareCopy {

    fun goToShare(activity: Activity, title: String, content: String, imageUrl: String, url: String,
                  listener: UMShareListener, bitmap: Bitmap?) {
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText(title, url))
        listener.onResult(null)
    }
}
