/*
 * Docks a top bar once scrolling stops by asking the first child's TopBarBehavior to suspendView
 * it. It has two trigger paths: a check on each touch-up during dispatch, and scroll listeners
 * that setScrollViewListener attaches to a RecyclerView or to this package's NestedScrollView.
 * Both paths skip docking while the behavior's animator is running.
 */
package com.seldarel.commonlib.widget.map.mapLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

public class MapCoordinatorLayout extends CoordinatorLayout {
    private TopBarLayout topBarLayout;
    private TopBarBehavior topBarBehavior;
    private OnScrollSuspendListener mOnScrollSuspendListener;

    public MapCoordinatorLayout(Context context) {
        super(context);
    }


    public MapCoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public MapCoordinatorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The first child must be a TopBarLayout; the casts throw otherwise. A child with no
        // behavior leaves topBarBehavior null, which turns docking off.
        topBarLayout = (TopBarLayout) getChildAt(0);
        topBarBehavior = (TopBarBehavior) ((LayoutParams) topBarLayout.getLayoutParams()).getBehavior();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (topBarBehavior == null){
            return super.dispatchTouchEvent(ev);
        }
        // super runs first so children and behaviors see the event, and its result is returned
        // unchanged.
        boolean handled = super.dispatchTouchEvent(ev);
        // 手指抬起且滚动视图已停止时，让顶栏停靠
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            if (topBarBehavior.isAnimatorRunning()) return handled;
            if (mOnScrollSuspendListener != null){
                // Fetched again on each lift; docking happens only if the view is already still,
                // and a view still moving is left to its scroll listener.
                View scrollView = mOnScrollSuspendListener.getScrollView();

                if (scrollView instanceof RecyclerView && ((RecyclerView) scrollView).getScrollState() == RecyclerView.SCROLL_STATE_IDLE){
                    topBarBehavior.suspendView(topBarLayout);
                }else if (scrollView instanceof NestedScrollView && ((NestedScrollView) scrollView).mScroller.isFinished()){
                    topBarBehavior.suspendView(topBarLayout);
                }
            }
        }
        return handled;
    }

    public void setScrollViewListener(OnScrollSuspendListener listener) {
        mOnScrollSuspendListener = listener;
        // A null listener clears only the field; scroll listeners attached earlier stay on their
        // views.
        if (mOnScrollSuspendListener == null) {
            return;
        }
        View scrollView = mOnScrollSuspendListener.getScrollView();

        // Other view types get no listener, and the touch-up check ignores them too.
        if (scrollView instanceof RecyclerView) {
            dealRecyclerView((RecyclerView) scrollView);
        } else if (scrollView instanceof NestedScrollView) {
            dealScrollView((NestedScrollView) scrollView);
        }
    }

    private void dealScrollView(NestedScrollView scrollView) {
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollFinish() {
                if (topBarBehavior != null && !topBarBehavior.isAnimatorRunning()) {
                    topBarBehavior.suspendView(topBarLayout);
                }
            }

            @Override
            public void onScrollChange(NestedScrollView nestedScrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

            }
        });
        scrollView.setOverScrollMode(OVER_SCROLL_NEVER);
    }

    private void dealRecyclerView(RecyclerView recyclerView) {
        // Removing first keeps a single registration when the same RecyclerView is passed again,
        // so each stop calls suspendView once.
        recyclerView.removeOnScrollListener(rvOnScrollListener);
        recyclerView.addOnScrollListener(rvOnScrollListener);
        recyclerView.setOverScrollMode(OVER_SCROLL_NEVER);
    }

    private RecyclerView.OnScrollListener rvOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // 当不滚动时
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (topBarBehavior != null && !topBarBehavior.isAnimatorRunning()) {
                    topBarBehavior.suspendView(topBarLayout);
                }

            }
        }
    };

    /**
     * Supplies the scroll view whose coming to rest docks the top bar; it is queried at
     * registration and on every touch-up.
     */
    public interface OnScrollSuspendListener {
        View getScrollView();
    }
}
