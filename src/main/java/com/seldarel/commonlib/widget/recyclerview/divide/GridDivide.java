/*
 * Sets equal gaps between grid items as item offsets, without drawing anything. getItemOffsets
 * finds each item's grid index and deal turns its column into left, right, top and bottom offsets.
 * The index is the adapter position itself, or, when a SuperAdapter and RecyclerView were passed
 * in, getGridIndex minus getMatchSpaceSize.
 */
package com.seldarel.commonlib.widget.recyclerview.divide;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.seldarel.commonlib.base.adapter.SuperAdapter;

/**
 * 网格分割线的计算
 */

public class GridDivide extends RecyclerView.ItemDecoration {


    private int spanCount;
    private int spacing;
    private boolean includeEdge;

    private RecyclerView mRecyclerView;
    private SuperAdapter mSuperAdapter;

    private boolean isIncludeEdgeTop = true;

    public GridDivide(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    public GridDivide(int spanCount, int spacing, boolean includeEdge,boolean isIncludeEdgeTop) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
        this.isIncludeEdgeTop = isIncludeEdgeTop;
    }

    public GridDivide(int spanCount, int spacing, boolean includeEdge, RecyclerView recyclerView, SuperAdapter superAdapter,boolean isIncludeEdgeTop) {
        this(spanCount, spacing, includeEdge);
        this.mRecyclerView = recyclerView;
        this.mSuperAdapter = superAdapter;
        this.isIncludeEdgeTop = isIncludeEdgeTop;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view); // item position
        if (null != mSuperAdapter && null != mRecyclerView) {
            int index = mSuperAdapter.getGridIndex(mRecyclerView, position);
            // A result of -1000 sets no offsets, leaving outRect as it was passed in.
            if (index != -1000) {
                int dealPosition = index - mSuperAdapter.getMatchSpaceSize(mRecyclerView, position);
                deal(dealPosition, outRect);
            }
        } else {
            deal(position, outRect);
        }
    }

    /**
     * 处理分割线
     */
    private void deal(int dealPosition, Rect outRect) {
        // The column treats every item as one span wide.
        int column = dealPosition % spanCount; // item column

        if (includeEdge) {
            // Example with 3 columns and spacing 30: columns 0, 1, 2 get left 30, 20, 10 and right
            // 10, 20, 30, so every inner gap and both outer edges are 30.
            outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
            outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

            if (dealPosition < spanCount && isIncludeEdgeTop) { // top edge
                outRect.top = spacing;
            }
            outRect.bottom = spacing; // item bottom
        } else {
            // The same example without edges gives left 0, 10, 20 and right 20, 10, 0, so inner
            // gaps stay 30 and the outer edges are 0.
            outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
            outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
            // The first row gets no top offset; later rows use it as the vertical gap.
            if (dealPosition >= spanCount) {
                outRect.top = spacing; // item top
            }
        }
    }

}
