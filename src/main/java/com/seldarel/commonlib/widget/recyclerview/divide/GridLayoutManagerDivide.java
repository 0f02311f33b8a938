/*
 * Computes and paints gaps around the items of a RecyclerView laid out by GridLayoutManager,
 * taking span sizes and full-width items into account. getRect works out one view's four gap sizes
 * from its span index, span size and span group and writes them into the shared mRectTemp.
 * getItemOffsets copies that rectangle into outRect, and onDraw calls getRect for each child and
 * fills each non-zero side with the divider color. mRectTemp is overwritten by every getRect call,
 * so it has to be read straight after the call. The parent's layout manager must be a
 * GridLayoutManager, since both paths cast it.
 */
package com.seldarel.commonlib.widget.recyclerview.divide;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 对于GridLayoutManager的分割线
 * 这里会处理一些SpanCount 无法匹配的SpanSize
 */

public class GridLayoutManagerDivide extends RecyclerView.ItemDecoration {

    private Paint mPaint;//画笔
    /**
     * These are defaults only; the constructor always overwrites both gap sizes.
     */
    private int divideLeftAndRight = 10;
    private int divideTopAndBottom = 10;
    private int mDivideColor;
    /**
     * The constructor sets both edge flags from the single hasLeftEdgeDivide argument.
     */
    private boolean hasLeftEdgeDivide = true;//四边间距
    private boolean hasRightEdgeDivide = true;//四边间距
    private boolean hasHeader = true;//是否添加HeaderView
    private boolean hasFooter = true;//是否添加FooterView
    //下面四个用于 针对于特殊 的 如  SpanSize 等于 SpanCount 那边看情况是否需要分割线 ，默认是需要的
    private boolean matchSpanIsNeedLeftDivide = true;
    private boolean matchSpanIsNeedRightDivide = true;
    private boolean matchSpanIsNeedBottomDivide = true;
    private boolean matchSpanIsNeedTopDivide = true;

    private Rect mRectTemp = new Rect();

    /**
     * Nothing in this class changes it; while true, horizontal strips are stretched to the
     * parent's edges as done in onDraw.
     */
    private boolean isDrawInPadding = true;//是否绘制在Padding 内 ，

    /**
     * @param divideColor            分割线颜色
     * @param divideLeftAndRight     左右间距
     * @param divideTopAndBottom     上下间距
     * @param hasLeftEdgeDivide      做边 2边是否设置间距
     * @param hasHeader              是否添加了HeaderView
     * @param hasFooter              是否添加了FooterView
     */
    public GridLayoutManagerDivide(int divideColor, int divideLeftAndRight, int divideTopAndBottom,
                                   boolean hasLeftEdgeDivide, boolean hasHeader, boolean hasFooter) {
        this.divideLeftAndRight = divideLeftAndRight;
        this.divideTopAndBottom = divideTopAndBottom;
        this.hasLeftEdgeDivide = hasLeftEdgeDivide;
        this.hasRightEdgeDivide = hasLeftEdgeDivide;
        this.hasHeader = hasHeader;
        this.hasFooter = hasFooter;
        this.mDivideColor = divideColor;
        init();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true); //消除锯齿
        mPaint.setColor(mDivideColor);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(canvas, parent, state);
        int childCount = parent.getChildCount();
        GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
        GridLayoutManager.SpanSizeLookup spanSizeLookup = layoutManager.getSpanSizeLookup();
        int spanCount = layoutManager.getSpanCount(); //列数
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            getRect(child, parent, state);
            // Vertical strips cover only the child's height; the horizontal strips below fill the
            // corners.
            if (mRectTemp.left != 0) {
                canvas.drawRect(child.getLeft() - mRectTemp.left, child.getTop(), child.getLeft(), child.getBottom(), mPaint);
            }
            if (mRectTemp.top != 0) {
                // Strips of items in the first span start at x = 0, and strips of items reaching
                // the last span run to the parent's width, so they also cover side gaps and
                // padding. With 3 spans, spanIndex 0 draws from 0 to the child's right, spanIndex
                // 2 with size 1 (2 + 1 >= 3) draws from the child's left to the parent's width,
                // and a full-span item covers the whole width.
                if (isDrawInPadding) {
                    int viewLayoutPosition = ((RecyclerView.LayoutParams) child.getLayoutParams()).getViewLayoutPosition();
                    int spanIndex = spanSizeLookup.getSpanIndex(viewLayoutPosition, spanCount);
                    int spanSize = spanSizeLookup.getSpanSize(viewLayoutPosition);
                    if (spanIndex == 0) {
                        if (spanSize == spanCount) {
                            canvas.drawRect(0, child.getTop() - mRectTemp.top, parent.getWidth(), child.getTop(), mPaint);
                        } else {
                            canvas.drawRect(0, child.getTop() - mRectTemp.top, child.getRight(), child.getTop(), mPaint);
                        }
                    } else if (spanIndex + spanSize >= spanCount) {
                        canvas.drawRect(child.getLeft(), child.getTop() - mRectTemp.top, parent.getWidth(), child.getTop(), mPaint);
                    } else {
                        canvas.drawRect(child.getLeft(), child.getTop() - mRectTemp.top, child.getRight(), child.getTop(), mPaint);
                    }
                } else {
                    canvas.drawRect(child.getLeft(), child.getTop() - mRectTemp.top, child.getRight(), child.getTop(), mPaint);
                }
            }
            if (mRectTemp.right != 0) {
                canvas.drawRect(child.getRight(), child.getTop(), child.getRight() + mRectTemp.right, child.getBottom(), mPaint);
            }
            if (mRectTemp.bottom != 0) {
                // Same stretching rule as the top strip.
                if (isDrawInPadding) {
                    int viewLayoutPosition = ((RecyclerView.LayoutParams) child.getLayoutParams()).getViewLayoutPosition();
                    int spanIndex = spanSizeLookup.getSpanIndex(viewLayoutPosition, spanCount);
                    int spanSize = spanSizeLookup.getSpanSize(viewLayoutPosition);
                    if (spanIndex == 0) {
                        if (spanSize == spanCount) {
                            canvas.drawRect(0, child.getBottom(), parent.getWidth(), child.getBottom() + mRectTemp.bottom, mPaint);
                        } else {
                            canvas.drawRect(0, child.getBottom(), child.getRight(), child.getBottom() + mRectTemp.bottom, mPaint);
                        }
                    } else if (spanIndex + spanSize >= spanCount) {
                        canvas.drawRect(child.getLeft(), child.getBottom(), parent.getWidth(), child.getBottom() + mRectTemp.bottom, mPaint);
                    } else {
                        canvas.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + mRectTemp.bottom, mPaint);
                    }
                } else {
                    canvas.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + mRectTemp.bottom, mPaint);
                }

            }
        }
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // super clears outRect; it is then replaced by the values getRect computed.
        super.getItemOffsets(outRect, view, parent, state);
        getRect(view, parent, state);
        outRect.set(mRectTemp.left, mRectTemp.top, mRectTemp.right, mRectTemp.bottom);
    }

    /**
     * 根据不同位置计算边界距离
     */
    public void getRect(View view, RecyclerView parent, RecyclerView.State state) {
        GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
        GridLayoutManager.SpanSizeLookup spanSizeLookup = layoutManager.getSpanSizeLookup();
        int spanCount = layoutManager.getSpanCount(); //列数
        int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition(); //当前view 所在的角标
        int spanGroupIndex = spanSizeLookup.getSpanGroupIndex(position, spanCount); //当前角标在第几组
        int spanIndex = spanSizeLookup.getSpanIndex(position, spanCount); //当前角标所在行 索引值 ，从第一行开始计算
        int spanSize = spanSizeLookup.getSpanSize(position); //判断是否需要整行 ，
        int left = 0;
        int right = 0;
        // A full-span item touches both outer edges, so each side gets the whole gap when edge
        // gaps are on.
        if (spanSize == spanCount) {//值相等只需要把上边 以及判断特殊 的分割线就好
            left = hasLeftEdgeDivide ? divideLeftAndRight : 0;
            right = hasRightEdgeDivide ? divideLeftAndRight : 0;
        } else {
            if (hasLeftEdgeDivide && hasRightEdgeDivide) {
                // Example with gap 12 and 3 spans: span indexes 0, 1, 2 get left 12, 8, 4 and
                // right 4, 8, 12, so neighbours add up to 12 and both outer edges are 12.
                left = divideLeftAndRight - divideLeftAndRight * spanIndex / spanCount;
                right = divideLeftAndRight * (spanIndex + 1) / spanCount;
            } else {
                // Without edge gaps the same example gives left 0, 4, 8 and right 8, 4, 0.
                left = divideLeftAndRight * spanIndex / spanCount;
                right = divideLeftAndRight - divideLeftAndRight * (spanIndex + 1) / spanCount;
            }
        }
        // The top is dropped for the first row when there is no header. When
        // matchSpanIsNeedBottomDivide is false, it is also dropped for an item whose preceding row
        // ends in a full-span item, so that row's missing bottom is not replaced by this top.
        int top = ((!hasHeader && (spanGroupIndex == 0)) || (!matchSpanIsNeedBottomDivide && judgePreGroupIndexViewIsMatchSpan(position, spanCount, spanSizeLookup))) ? 0 : divideTopAndBottom;
        // Only items in the last span group get a bottom, and only with hasFooter; other rows are
        // separated by the next row's top.
        int bottom = (hasFooter && (spanGroupIndex == layoutManager.getSpanSizeLookup().getSpanGroupIndex(state.getItemCount() - 1, layoutManager.getSpanCount()))) ? divideTopAndBottom : 0;
        // Full-span items can then drop any side through the four matchSpan flags.
        if (spanSize == spanCount) {
            left = matchSpanIsNeedLeftDivide ? left : 0;
            right = matchSpanIsNeedRightDivide ? right : 0;
            top = matchSpanIsNeedTopDivide ? top : 0;
            bottom = matchSpanIsNeedBottomDivide ? bottom : 0;
        }
        mRectTemp.set(left, top, right, bottom); //分割线四边边距
    }

    /**
     * 判断Position 是否正好匹配上
     *
     * @param position      显示在屏幕上的角标
     * @param spanCount     一排几列
     * @param spanSizeLookup mGridLayoutManager.getSpanSizeLookup()
     * @return 返回 当前前一组角标是否匹配完整的
     */
    public boolean judgePreGroupIndexViewIsMatchSpan(int position, int spanCount, GridLayoutManager.SpanSizeLookup spanSizeLookup) {
        // Replays rows from position 0 by summing span sizes, with matchSpanPosition tracking the
        // last item that closed a row. The result is true only when that row-closing item spans
        // the whole width. Position 0 always gives false.
        int spanSize = spanSizeLookup.getSpanSize(position); //判断是否是独立一行的
        int matchSpanPosition = -1; //记录最后匹配的角标
        int calculateSpanCount = 0; //记录合并的 角标
        for (int cycle = 0; cycle < position; cycle++) {
            int itemSpanSize = spanSizeLookup.getSpanSize(cycle);
            calculateSpanCount += itemSpanSize;
            if (calculateSpanCount == spanCount) {
                matchSpanPosition = cycle;
                calculateSpanCount = 0;
            } else if (calculateSpanCount > spanCount) {
                matchSpanPosition = cycle - 1;
                calculateSpanCount = itemSpanSize;
            }
        }
        // If the current item does not fit in what is left of the row, the item just before it
        // closed the row.
        if (calculateSpanCount + spanSize > spanCount) {
            matchSpanPosition = position - 1;
        }
        // Example with 2 spans, sizes 1, 1, 2, 1 and position 3: items 1 and 2 each close a row,
        // the leftover count is 0 so 1 fits, and because item 2 spans 2 the result is true.
        if (matchSpanPosition < 0) {
            return false;
        } else {
            return !(spanCount != spanSizeLookup.getSpanSize(matchSpanPosition));
        }
    }

    public void addMatchSpanPositionNotNeedDivide() {
    }
}
