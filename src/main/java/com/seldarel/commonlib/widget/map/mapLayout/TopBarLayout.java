/*
 * Provides the vertical header that TopBarBehavior moves, holding the two suspend heights and the
 * scroll range that the behavior reads. The range is half of the children's stacked height minus
 * the top window inset. It is cached and reset whenever measure, layout or the applied insets
 * change. On the first size change, and again after setSecondSuspendHeight, the layout asks its
 * behavior to offset it so that only the second suspend height shows.
 */
package com.seldarel.commonlib.widget.map.mapLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.util.ObjectsCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public class TopBarLayout extends LinearLayout {
    private static final int INVALID_SCROLL_RANGE = -1;
    /**
     * A value of INVALID_SCROLL_RANGE marks a cached range for recomputation on the next getter
     * call.
     */
    private int mTotalScrollRange = INVALID_SCROLL_RANGE;
    // 下拉时向前滑动偏移
    private int mDownPreScrollRange = INVALID_SCROLL_RANGE;
    // 下啦时向下滑动偏移
    private int mDownScrollRange = INVALID_SCROLL_RANGE;
    private WindowInsetsCompat mLastInsets;

    // 决定第一次是否需要悬浮
    public boolean isInitSecondSuspend = true;
    /**
     * onSizeChanged consumes this flag, and it must be true together with isInitSecondSuspend for
     * the initial offset to the second height to happen.
     */
    public boolean isFirstLayoutSecondSuspend = true;

    // 第二次悬停位置，默认为200dp，配合第一次悬停高度
    private int secondSuspendHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, getContext().getResources().getDisplayMetrics());

    // 第一次悬停高度，默认为首次布局时的测量高度
    public int firstSuspendHeight = 0;

    public TopBarLayout(Context context) {
        this(context, null);
    }

    public TopBarLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopBarLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init() {
        setOrientation(VERTICAL);

        ViewCompat.setOnApplyWindowInsetsListener(this, new androidx.core.view.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                return onWindowInsetChanged(insets);
            }
        });
    }

    /**
     * Insets are kept only when the view fits system windows and are otherwise null, so
     * getTopInset falls back to 0. A change resets the cached ranges, and the insets are returned
     * unconsumed.
     */
    WindowInsetsCompat onWindowInsetChanged(final WindowInsetsCompat insets) {
        WindowInsetsCompat newInsets = null;

        if (ViewCompat.getFitsSystemWindows(this)) {
            // If we're set to fit system windows, keep the insets
            newInsets = insets;
        }

        // If our insets have changed, keep them and invalidate the scroll ranges...
        if (!ObjectsCompat.equals(mLastInsets, newInsets)) {
            mLastInsets = newInsets;
            invalidateScrollRanges();
        }

        return insets;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        invalidateScrollRanges();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        invalidateScrollRanges();
        // The first suspend height is captured once from the first layout's measured height, and
        // any nonzero value already written to the field is kept.
        if (firstSuspendHeight == 0) {
            firstSuspendHeight = getMeasuredHeight();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // This needs CoordinatorLayout.LayoutParams that carry a TopBarBehavior. For example,
        // height 800 with a second height of 400 gives an offset of -200, leaving 400 visible.
        if (isInitSecondSuspend && isFirstLayoutSecondSuspend) {
            isFirstLayoutSecondSuspend = false;
            getBehavior().setTopAndBottomOffset(-((getHeight() - secondSuspendHeight) / 2));
        }
    }

    /**
     * Re-arms the initial offset, which onSizeChanged applies only if a size change follows the
     * requested layout.
     */
    public void setSecondSuspendHeight(int height) {
        this.secondSuspendHeight = height;
        isFirstLayoutSecondSuspend = true;
        requestLayout();
    }

    public int getSecondSuspendHeight() {
        return secondSuspendHeight;
    }


    private void invalidateScrollRanges() {
        // Invalidate the scroll ranges
        mTotalScrollRange = INVALID_SCROLL_RANGE;
        mDownPreScrollRange = INVALID_SCROLL_RANGE;
        mDownScrollRange = INVALID_SCROLL_RANGE;
    }

    /**
     * Sums each child's measured height and vertical margins, subtracts the top inset, clamps the
     * result at 0 and halves it rounding up, because one offset pixel hides two pixels of height.
     * For example, 801 gives 401 and 800 gives 400.
     */
    public int getTotalScrollRange() {
        if (mTotalScrollRange != INVALID_SCROLL_RANGE) {
            return mTotalScrollRange;
        }

        int range = 0;
        for (int i = 0, z = getChildCount(); i < z; i++) {
            final View child = getChildAt(i);
            final LayoutParams childLp = (LayoutParams) child.getLayoutParams();
            final int childHeight = child.getMeasuredHeight();

            range += childHeight + childLp.topMargin
                    + childLp.bottomMargin;
        }

        // 向上滑动所需的最大间隔
        if (Math.max(0, (range - getTopInset())) % 2 == 0)
            range = Math.max(0, (range - getTopInset())) / 2;
        else
            range = Math.max(0, (range - getTopInset())) / 2 + 1;

        return mTotalScrollRange = range;
    }

    final int getTopInset() {
        return mLastInsets != null ? mLastInsets.getSystemWindowInsetTop() : 0;
    }

    /**
     * Return whether this layout has a non-zero scroll range.
     *
     * @return whether this layout has a non-zero scroll range.
     */
    public boolean hasScrollableChildren() {
        return getTotalScrollRange() != 0;
    }

    /**
     * Both downward ranges always evaluate to 0.
     */
    int getDownNestedPreScrollRange() {
        if (mDownPreScrollRange != INVALID_SCROLL_RANGE) {
            // If we already have a valid value, return it
            return mDownPreScrollRange;
        }
        return mDownPreScrollRange = Math.max(0, 0);
    }

    int getDownNestedScrollRange() {
        if (mDownScrollRange != INVALID_SCROLL_RANGE) {
            // If we already have a valid value, return it
            return mDownScrollRange;
        }

        return mDownScrollRange = Math.max(0, 0);
    }

    public int getUpNestedPreScrollRange() {
        return getTotalScrollRange();
    }

    /**
     * Throws ClassCastException unless the layout params are CoordinatorLayout.LayoutParams.
     */
    public TopBarBehavior getBehavior() {
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) getLayoutParams();
        return (TopBarBehavior) layoutParams.getBehavior();
    }

    /**
     * Matches the visible height that TopBarBehavior reports; for example, height 800 at top -300
     * gives 200.
     */
    public int getShowHeight() {
        return getHeight() + 2 * getTop();
    }
}
