/*
 * Swaps a content view, at its child index in any ViewGroup, for a StatusLayout that then holds
 * the view. The status layout takes over the view's layout params while the view is reset to fill
 * it. An IvyRefresh parent is also handed the status layout as its content.
 */
package com.norvomex.movie.status.parse

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.norvomex.movie.status.StatusLayout
import com.seldarel.commonlib.widget.refresh.IvyRefresh

class CommonParse(contentView: View, contentParent: ViewGroup, context: Context)
    : BaseParse(contentView, contentParent, context) {

    override fun createStatusLayout(): StatusLayout {
        var index = -1
        for (i in 0..contentParent.childCount) {
            if (contentParent.getChildAt(i) == contentView) {
                index = i
                break
            }
        }
        val statusLayout = StatusLayout(context)
        // If the view isn't a child of the parent, nothing is moved and a status layout without
        // content is returned.
        if (index != -1) {
            statusLayout.layoutParams = contentView.layoutParams
            contentView.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            contentParent.removeView(contentView)
            statusLayout.setContentView(contentView)
            contentParent.addView(statusLayout, index)
            statusLayout.showContentLayout()
        }
        if (contentParent is IvyRefresh) {
            contentParent.setContentView(statusLayout)
        }
        return statusLayout
    }
}
