/*
 * Overlays a StatusLayout on a content view inside a ConstraintLayout, leaving the view attached.
 * The status layout gets a generated id and is inserted just after the view. Its four edges are
 * then tied to the view's edges with MATCH_CONSTRAINT params, so it takes the view's bounds.
 */
package com.norvomex.movie.status.parse

import android.content.Context
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.norvomex.movie.status.StatusLayout

class ConstraintParse(contentView: View, contentParent: ConstraintLayout, context: Context)
    : BaseParse(contentView, contentParent, context) {

    private val applyConstraintSet = ConstraintSet()

    override fun createStatusLayout(): StatusLayout {
        val statusLayout = StatusLayout(context)
        statusLayout.id = View.generateViewId()
        var index = -1
        for (i in 0..contentParent.childCount) {
            if (contentParent.getChildAt(i) == contentView) {
                index = i
                break
            }
        }
        statusLayout.layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.MATCH_CONSTRAINT)
        // If the view isn't found, index + 1 is 0 and the status layout becomes the first child.
        contentParent.addView(statusLayout, index + 1)
        statusLayout.setContentView(contentView, false)
        // Cloning after addView captures every child's current constraints, the new layout's
        // included, so applyTo keeps the existing ones.
        applyConstraintSet.clone(contentParent as ConstraintLayout)
        // The content view needs a real id for these connections.
        applyConstraintSet.connect(statusLayout.id, ConstraintSet.LEFT, contentView.id, ConstraintSet.LEFT)
        applyConstraintSet.connect(statusLayout.id, ConstraintSet.RIGHT, contentView.id, ConstraintSet.RIGHT)
        applyConstraintSet.connect(statusLayout.id, ConstraintSet.TOP, contentView.id, ConstraintSet.TOP)
        applyConstraintSet.connect(statusLayout.id, ConstraintSet.BOTTOM, contentView.id, ConstraintSet.BOTTOM)
        applyConstraintSet.applyTo(contentParent as ConstraintLayout)
        statusLayout.showContentLayout()
        return statusLayout
    }
}
