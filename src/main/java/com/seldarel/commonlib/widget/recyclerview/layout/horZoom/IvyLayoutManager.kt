package com.seldarel.commonlib.widget.recyclerview.layout.horZoom

import android.graphics.PointF
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView

class IvyLayoutManager(recyclerView: RecyclerView):
    RecyclerView.LayoutManager(), RecyclerView.SmoothScroller.ScrollVectorProvider {

    init {
        // Snapping is wired to the given RecyclerView at construction; a view that already snaps
        // keeps its helper, since a second one cannot attach.
        if (recyclerView.onFlingListener == null) LinearSnapHelper().attachToRecyclerView(recyclerView)
    }

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
        return RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
    }

    override fun computeScrollVectorForPosition(targetPosition: Int): PointF? {
        // Always returns a zero vector, so a smooth scroll to a position gets no direction from
        // this manager.
        return PointF()
    }
}
