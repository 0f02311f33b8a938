/*
 * Adds a StatusLayout beside a content view, at the view's child index and with its layout params,
 * while the view stays attached to its parent.
 */
package com.norvomex.movie.status.parse

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.norvomex.movie.status.StatusLayout

class RelativeParse(contentView: View, contentParent: ViewGroup, context: Context)
    : BaseParse(contentView, contentParent, context) {

    override fun createStatusLayout(): StatusLayout {
        val statusLayout = StatusLayout(context)
        var index = -1
        for (i in 0..contentParent.childCount) {
            if (contentParent.getChildAt(i) == contentView) {
                index = i
                break
            }
        }
        statusLayout.layoutParams = contentView.layoutParams
        // If the view isn't found, index stays -1, which addView treats as appending at the end.
        contentParent.addView(statusLayout, index)
        statusLayout.setContentView(contentView, false)
        statusLayout.showContentLayout()
        return statusLayout
    }
}
