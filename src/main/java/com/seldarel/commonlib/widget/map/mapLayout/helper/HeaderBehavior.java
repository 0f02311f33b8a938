package com.seldarel.commonlib.widget.map.mapLayout.helper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

/**
 * Behavior of a header that is moved up and down by an offset from the position the
 * CoordinatorLayout lays it out at. The offset survives later layouts.
 */
public abstract class HeaderBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {

    private V mView;
    /**
     * Top of the view as laid out, before the offset.
     */
    private int mLayoutTop;
    private int mOffsetTopAndBottom;

    public HeaderBehavior() {
    }

    public HeaderBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
        // The parent lays the child out normally first. The top is then recorded and the offset
        // reapplied, otherwise each layout pass would drop the offset.
        parent.onLayoutChild(child, layoutDirection);
        mView = child;
        mLayoutTop = child.getTop();
        applyOffset();
        return true;
    }

    /**
     * Moves the view to offset px below its laid-out position.
     *
     * @return true when the offset changed
     */
    public boolean setTopAndBottomOffset(int offset) {
        if (mOffsetTopAndBottom == offset) {
            return false;
        }
        mOffsetTopAndBottom = offset;
        applyOffset();
        return true;
    }

    private void applyOffset() {
        // Before the first layout there is no view; the offset is kept and applied at layout.
        if (mView != null) {
            // Moves by the gap between the wanted offset and the current one, so applying twice
            // changes nothing. For example, with a laid-out top of 100, a current top of 80 and an
            // offset of -50, it moves by -50 - (-20) = -30, to 50.
            ViewCompat.offsetTopAndBottom(mView, mOffsetTopAndBottom - (mView.getTop() - mLayoutTop));
        }
    }

    /**
     * Moves the header by a scroll of dy (positive dy moves it up), keeping the offset within
     * [minOffset, maxOffset]. A header whose offset is outside that range is not moved.
     *
     * @return the part of dy the header took
     */
    protected int scroll(CoordinatorLayout coordinatorLayout, V header, int dy, int minOffset, int maxOffset) {
        int current = mOffsetTopAndBottom;
        // An offset already outside the range is left where it is, not snapped back.
        if (current < minOffset || current > maxOffset) {
            return 0;
        }
        // For example, offset 0, dy 30 and range [-100, 0] give -30 and return 30. From offset
        // -90, the same dy gives -100 and returns 10.
        int target = Math.max(minOffset, Math.min(maxOffset, current - dy));
        if (target == current) {
            return 0;
        }
        setTopAndBottomOffset(target);
        return current - target;
    }
}
