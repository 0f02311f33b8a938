/*
 * Draws solid divider lines between the items of a RecyclerView laid out by a LinearLayoutManager,
 * in either orientation. getItemOffsets reserves height pixels of space beside each item, and
 * onDraw paints rectangles into exactly that space. Both sides therefore have to keep the same
 * case split: a single item, the first item, the last item, and the rest. Optional lines go before
 * the first item (hasHeader) and after the last item (hasFooter). Lines are inset by paddingLeft
 * and paddingRight, and headerAndFooterIsNeedPadding decides whether those two end lines are inset
 * as well.
 */
package com.seldarel.commonlib.widget.recyclerview.divide;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 剖析 ：竖直方向的线性布局器 LinearLayoutManager 都会调用 getVerticalOffsets (outRect.set())
 * 需要特殊处理 getVerticalOffsets getHorizontalOffsets ondraw
 */
public class LineDivide extends RecyclerView.ItemDecoration {
    /**
     * Line thickness in pixels; it is both the space reserved by getItemOffsets and the size of
     * each drawn rectangle, so one value keeps the two matched.
     */
    private int height;
    /**
     * Every constructor overwrites this, since all of them pass a color through the main
     * constructor.
     */
    private int dividerColor = Color.parseColor("#cccccc");
    private boolean hasHeader;
    private boolean hasFooter;

    private Paint mPaint;
    /**
     * Inset of the lines from the start edge: from the left in vertical lists, from the top in
     * horizontal ones; paddingRight insets from the right or bottom in the same way.
     */
    private int paddingLeft;
    private int paddingRight;
    /**
     * When false, header and footer lines span the full width while the lines between items stay
     * inset.
     */
    private boolean headerAndFooterIsNeedPadding = true;

    /**
     * All the other constructors delegate here, so the Paint is created once per instance and
     * reused by every draw call.
     */
    public LineDivide( int height,@ColorInt int color, boolean hasHeader, boolean hasFooter,int paddingLeft,int paddingRight,boolean headerAndFooterIsNeedPadding) {
        this.height = height;
        this.dividerColor = color;
        this.hasHeader = hasHeader;
        this.hasFooter = hasFooter;
        this.paddingLeft = paddingLeft;
        this.paddingRight = paddingRight;
        this.headerAndFooterIsNeedPadding = headerAndFooterIsNeedPadding;
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(color);

    }

    /**
     * Plain lines between items, with no header or footer line and no insets.
     */
    public LineDivide(int height, @ColorInt int color) {
        this(height,color,false,false,0,0,true);
    }

    public LineDivide( int height,@ColorInt int color, boolean hasHeader, boolean hasFooter) {
        this(height,color,hasHeader,hasFooter,0,0,true);
    }
    /**
     * Inset lines between items, with no header or footer line.
     */
    public LineDivide( int height,@ColorInt int color, int paddingLeft,int paddingRight,boolean headerAndFooterIsNeedPadding) {
        this(height,color,false,false,paddingLeft,paddingRight,headerAndFooterIsNeedPadding);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Without an adapter there are no items and so no lines.
        if (parent.getAdapter() == null) {
            return;
        }
        // The clip keeps lines from painting over the RecyclerView's own padding; save and restore
        // undo the clip so later drawing on the same canvas is not cut.
        c.save();
        final int l = parent.getPaddingLeft();
        final int t = parent.getPaddingTop();
        final int r = parent.getWidth() - parent.getPaddingRight();
        final int b = parent.getHeight() - parent.getPaddingBottom();
        c.clipRect(l, t, r, b);
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        // Precondition: the layout manager must be a LinearLayoutManager, or this cast throws
        // ClassCastException.
        int orientation = ((LinearLayoutManager)manager).getOrientation();
        if (orientation == RecyclerView.VERTICAL) {
            drawVerticalOffsets(c, parent, state);
        } else {
            drawHorizontalOffsets(c, parent, state);
        }
        c.restore();
    }



    /**
     * Walks only the attached children, not all adapter items. Each line goes in the gap below its
     * child that getVerticalOffsets reserved, starting at the child's bottom edge plus its bottom
     * margin and running height pixels down. Example: child bottom 200, bottom margin 4 and height
     * 2 give a line from y 204 to 206.
     */
    public void drawVerticalOffsets(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount();
        // onDraw returns early without an adapter, so one is set here.
        int itemCount = parent.getAdapter().getItemCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + height;
            int position = parent.getChildAdapterPosition(child);
            // This is the same test getVerticalOffsets uses, so a skipped position has neither
            // reserved space nor a line.
            if(!isNeedItemLine(position)){
                continue;
            }
            mPaint.setColor(this.dividerColor);
            //只有一条数据，而且添加了头和尾，添加 无背景的分割线。
            if(itemCount == 1){
                if(hasHeader){
                    if(headerAndFooterIsNeedPadding){
                        drawBgLine(c,left,right,child.getTop(),child.getBottom());
                        // The header line fills the space reserved above the first item and ends
                        // at that item's top margin.
                        c.drawRect(left + paddingLeft,child.getTop() - params.topMargin - height, right -paddingRight,child.getTop() - params.topMargin, mPaint);
                    }else{
                        c.drawRect(left,child.getTop() - params.topMargin - height, right,child.getTop() - params.topMargin, mPaint);
                    }
                }
                if(hasFooter){
                    if(headerAndFooterIsNeedPadding){
                        drawBgLine(c,left,right,top,bottom);
                        c.drawRect(left + paddingLeft,top, right - paddingRight, bottom, mPaint);
                    }else{
                        c.drawRect(left,top, right, bottom, mPaint);
                    }
                }
                // With one item the only attached child is this one, so returning ends the loop
                // after its header and footer lines; no line between items is drawn.
                return;
            }

            // position comes from the adapter, not from the child index i, so the header line is
            // drawn only while item 0 is attached.
            if (position == 0) {

                if(hasHeader){
                    if(headerAndFooterIsNeedPadding){
                        drawBgLine(c,left,right,child.getTop(),child.getBottom());
                        c.drawRect(left + paddingLeft,child.getTop() - params.topMargin - height, right -paddingRight,child.getTop() - params.topMargin, mPaint);
                    }else{
                        c.drawRect(left,child.getTop() - params.topMargin - height, right,child.getTop() - params.topMargin, mPaint);
                    }
                }

                drawBgLine(c,left,right,top,bottom);
                // The first item's own bottom line is inset whatever headerAndFooterIsNeedPadding
                // says, like the middle lines. Example: parent width 300, no parent padding and
                // insets of 16 and 16 give a line spanning x 16 to 284.
                c.drawRect(left + paddingLeft, top, right- paddingRight, bottom, mPaint);
            }else if (position == itemCount-1){
                // A line below the last item is drawn only with a footer, matching the zero bottom
                // offset getVerticalOffsets gives otherwise.
                if(hasFooter){
                    if(headerAndFooterIsNeedPadding){
                        drawBgLine(c,left,right,top,bottom);
                        c.drawRect(left + paddingLeft, top, right - paddingRight, bottom, mPaint);
                    }else{
                        c.drawRect(left,top, right, bottom, mPaint);
                    }
                }
            }else{
                drawBgLine(c,left,right,top,bottom);
                c.drawRect(left + paddingLeft, top, right - paddingRight, bottom, mPaint);
            }
        }

    }

    private void drawBgLine(Canvas c,int left, int right, int top, int bottom) {
        mPaint.setColor(dividerColor);
    }

    /**
     * Mirrors drawVerticalOffsets with the axes swapped. Each line is a vertical strip to the
     * right of its child, starting at its right edge plus its right margin and height pixels wide.
     * The header strip lies to the left of the first item.
     */
    public void drawHorizontalOffsets(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int top = parent.getPaddingTop();
        int bottom = parent.getHeight() - parent.getPaddingBottom();
        int childCount = parent.getChildCount();
        int itemCount = parent.getAdapter().getItemCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int left = child.getRight() + params.rightMargin;
            int right = left + height;
            int position = parent.getChildAdapterPosition(child);
            if(!isNeedItemLine(position)){
                continue;
            }
            mPaint.setColor(this.dividerColor);
            //只有一条数据，而且添加了头和尾，添加 无背景的分割线。
            if(itemCount == 1){
                if(hasHeader){
                    if(headerAndFooterIsNeedPadding){
                        // In this orientation paddingLeft insets from the top and paddingRight
                        // from the bottom.
                        c.drawRect(child.getLeft() - params.leftMargin -height, top+paddingLeft, child.getLeft() - params.leftMargin, bottom - paddingRight, mPaint);
                    }else{
                        c.drawRect(child.getLeft() - params.leftMargin -height, top, child.getLeft() - params.leftMargin, bottom, mPaint);
                    }
                }
                if(hasFooter){
                    if(headerAndFooterIsNeedPadding){
                        // Inset by paddingLeft at the top and paddingRight at the bottom, as the
                        // header line.
                        c.drawRect(left, top+paddingLeft, right, bottom-paddingRight, mPaint);
                    }else{
                        c.drawRect(left,top, right, bottom, mPaint);
                    }
                }
                return;
            }

            if (position == 0) {

                if(hasHeader){
                    if(headerAndFooterIsNeedPadding){
                        c.drawRect(child.getLeft() - params.leftMargin -height, top+paddingLeft, child.getLeft() - params.leftMargin, bottom - paddingRight, mPaint);
                    }else{
                        c.drawRect(child.getLeft() - params.leftMargin -height, top, child.getLeft() - params.leftMargin, bottom, mPaint);
                    }
                }

                // The middle and first-item lines use the same insets.
                c.drawRect(left, top+paddingLeft, right, bottom-paddingRight, mPaint);

            }else if (position == itemCount-1){
                if(hasFooter){
                    if(headerAndFooterIsNeedPadding){
                        c.drawRect(left, top+paddingLeft, right, bottom-paddingRight, mPaint);
                    }else{
                        c.drawRect(left,top, right, bottom, mPaint);
                    }
                }
            }else{
                c.drawRect(left, top+paddingLeft, right, bottom-paddingRight, mPaint);
            }
        }
    }


    /**
     * 根据item view的位置获取偏移距离
     * @param outRect 　矩形
     * @param view   itemview
     * @param parent 　当前的recyclerview
     * @param state 　RecyclerView的缓存状态
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The space reserved here is what onDraw fills, so changing one case here means changing
        // the matching drawing branch too.
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        int orientation = ((LinearLayoutManager)manager).getOrientation();
        // 如果是纵向的线性管理器
        if (orientation == RecyclerView.VERTICAL) {
            getVerticalOffsets(outRect, view, parent, state);
        } else {
            getHorizontalOffsets(outRect, view, parent, state);
        }

    }

    private void getHorizontalOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        int position = parent.getChildAdapterPosition(view);
        int itemCount = parent.getAdapter().getItemCount();
        int space = height;
        if(!isNeedItemLine(position)){
            space = 0;
        }

        //只有一条数据，而且添加了头和尾，添加 无背景的分割线。
        if(itemCount == 1){
            if(hasHeader){
                outRect.left = space;
            }
            if(hasFooter){
                outRect.right = space;
            }
            outRect.bottom = 0;
            outRect.top =0;
            return;
        }

        if (position == 0) {
            if (hasHeader)
                // 如果是第1个而且有头部，就在左右两侧都偏移一定距离
                outRect.set(space, 0, space, 0);
            else
                // 如果是第1个而且没头部，就在右方偏移一定距离
                outRect.set(0, 0, space, 0);
        } else if (position == itemCount - 1) {
            if (hasFooter) {
                // 如果是最后一个而且有尾部，只在右方偏移一定距离
                outRect.set(0, 0, space, 0);
            }
            else {
                // 如果是最后一个而且没尾部
                outRect.set(0, 0, 0, 0);
            }
        } else {
            // 不是第1个，也不是最后1个，那就在右方偏移一定距离
            outRect.set(0, 0, space, 0);
        }
    }

    /**
     * Example with height 2 and hasHeader: item 0 gets 2 above and 2 below, middle items get 2
     * below, and the last item gets 2 below only when hasFooter is set, otherwise nothing.
     */
    private void getVerticalOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int itemCount = parent.getAdapter().getItemCount();
        int space = height;
        if(!isNeedItemLine(position)){
            space = 0;
        }
        //只有一条数据，而且添加了头和尾，添加 无背景的分割线。
        if(itemCount == 1){
            if(hasHeader){
                outRect.top = space;
            }
            if(hasFooter){
                outRect.bottom = space;
            }
            outRect.right = 0;
            outRect.left =0;
            return;
        }

        if (position == 0) {
            if (hasHeader)
                // 如果是第1个而且有头部，就在上下方都偏移一定距离
                outRect.set(0, space, 0, space);
            else
                // 如果是第1个而且没头部，就在下方偏移一定距离
                outRect.set(0, 0, 0, space);
        } else if (position == itemCount - 1) {
            if (hasFooter){
                // 如果是最后一个而且有尾部，只在下方偏移一定距离
                outRect.set(0, 0, 0, space);
            }
            else {
                // 如果是最后一个而且没尾部
                outRect.set(0, 0, 0, 0);
            }
        } else {
            // 不是第1个，也不是最后1个，那就在下方偏移一定距离
            outRect.set(0, 0, 0, space);
        }
    }

    /**
     * Returning true gives every position a line; a subclass can return false for a position to
     * drop both its reserved space and its drawn line.
     */
    public boolean isNeedItemLine(int position){

        return  true;
    }


}
