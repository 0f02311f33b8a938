/*
 * Places items in one left-to-right row with paddingHor pixels between neighbours, and stops at
 * the first item that would pass the right edge, so later items are not laid out. onMeasure sets
 * the height from item 0 alone, and onLayoutChildren places every child at top 0, so all items
 * share that single row.
 */
package com.seldarel.commonlib.widget.recyclerview.layout.flow;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class FlowLayoutManager extends RecyclerView.LayoutManager {
    //子条目间间距也即水平方向间距
    private int paddingHor;

    public FlowLayoutManager(int paddingHor) {
        this.paddingHor = paddingHor;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        // Items without RecyclerView layout params get the full width and their own content
        // height.
        return new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT
        );
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        //如果没有item直接返回
        if (state.getItemCount() <= 0) {
            setMeasuredDimension(getMinimumWidth(), 0);
            return;
        }
        //测量childView Size
        View view = recycler.getViewForPosition(0);
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
        int childWidthSpec = ViewGroup.getChildMeasureSpec(
                widthSpec,
                getPaddingLeft() + getPaddingRight(),
                lp.width
        );
        int childHeightSpec = ViewGroup.getChildMeasureSpec(
                heightSpec,
                getPaddingTop() + getPaddingBottom(),
                lp.height
        );
        //通过指定widthSpec，heightSpec对view进行测量
        view.measure(childWidthSpec, childHeightSpec);
        // The row height comes from item 0 alone, margins included.
        int childHeight = view.getMeasuredHeight() + lp.bottomMargin + lp.topMargin;
        int widthUsed = 0;
        int heightUsed = childHeight;
        //简单处理高度，仅仅使用1行childView高度
        int width = View.getDefaultSize(widthUsed, widthSpec);
        int height = heightUsed;
        setMeasuredDimension(width, height);
        // Returns the measuring view to the recycler so that layout can reuse it.
        recycler.recycleView(view);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        //如果没有item直接返回
        if (state.getItemCount() <= 0) {
            removeAndRecycleAllViews(recycler);
            return;
        }
        //在layout之前，将所有的childView进行分离，于是可以对这些分离的view进行复用
        detachAndScrapAttachedViews(recycler);
        //paddingHor为每个条目的左右间隔，如：paddingHor = 8，width = 300,如果每个条目宽度为100，就是在一行显示不下3个条目的。
        int width = getWidth();
        int offsetX = 0;
        for (int i = 0; i < state.getItemCount(); i++) {
            //itemView即一个条目的container
            View view = recycler.getViewForPosition(i);
            addView(view);
            // With zero used space each child is measured against the full width; the decorated
            // sizes below include any item decoration offsets.
            measureChildWithMargins(
                    view,
                    0,
                    0
            );
            //测量View大小
            int childWidth = getDecoratedMeasuredWidth(view);
            int childHeight = getDecoratedMeasuredHeight(view);
            int left = offsetX;
            int top = 0;
            int right = offsetX + childWidth;
            int bottom = childHeight;
            //如果已经填满一行多个条目的宽度，删除View
            if (right > width) {
                detachAndScrapView(view, recycler);
                break;
            } else {
                //layout一个子View
                layoutDecoratedWithMargins(
                        view,
                        left,
                        top,
                        right,
                        bottom
                );
                //下一个子条目offsetX
                offsetX += (childWidth + paddingHor);
            }
        }
    }
}
