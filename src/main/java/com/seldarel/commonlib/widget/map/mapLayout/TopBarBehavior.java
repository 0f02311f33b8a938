/*
 * Moves a CoordinatorLayout top bar between three resting heights (hidden, the second suspend
 * height and the first suspend height) and keeps a sibling content view just below it. Nested
 * pre-scrolls from the content are halved before they go to scroll, because each pixel of top
 * offset changes the visible height, bottom + top, by two. The scroll result is doubled again when
 * it is reported as consumed. onInterceptTouchEvent records where the bar sits, so that
 * onNestedPreScroll can pin it at the second height when a drag crosses that height. suspendView
 * then snaps the bar to a state with a short animation, each offset change is reported to the
 * listener, and ScrollingViewBehavior places its child at the bar's visible bottom edge.
 */
package com.seldarel.commonlib.widget.map.mapLayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.seldarel.commonlib.widget.map.mapLayout.helper.HeaderBehavior;
import com.seldarel.commonlib.widget.map.mapLayout.helper.HeaderScrollingViewBehavior;

import java.util.List;

public class TopBarBehavior extends HeaderBehavior<TopBarLayout> {
    /**
     * These are the snap targets for suspendView. TOP leaves no visible height (one pixel when the
     * height is odd), FIRST leaves firstSuspendHeight visible and SECOND leaves
     * getSecondSuspendHeight visible.
     */
    public static final int SUSPEND_STATUS_TOP = 0;
    public static final int SUSPEND_STATUS_FIRST = 1;
    public static final int SUSPEND_STATUS_SECOND = 2;

    /**
     * These flags are set on each ACTION_MOVE that onInterceptTouchEvent sees, and
     * onNestedPreScroll reads them to decide whether to pin the bar at the second height.
     */
    private boolean isNeedInterceptScrollTop = false;
    private boolean isNeedInterceptScrollDown = false;

    /**
     * These hold the direction of the last strong nested pre-scroll, meaning a halved dy beyond 10
     * px. suspendView uses them to choose a snap target, and the animator's end listener reports
     * them and then clears both.
     */
    private boolean scrollTop = false;
    private boolean scrollBottom = false;

    /**
     * When false, onStartNestedScroll refuses every nested scroll, so the bar stays where it is.
     */
    private boolean canScroll = true;

    /**
     * This is cached in onLayoutChild and is null until the first layout, which also silences the
     * listener report in setTopAndBottomOffset.
     */
    private TopBarLayout topBarLayout;

    private ValueAnimator animator;

    private OnTopBarScrollListener onTopBarScrollListener = null;

    public TopBarBehavior() {
    }


    public TopBarBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void canScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, TopBarLayout child,
                                       View directTargetChild, View target, int nestedScrollAxes,
                                       int type) {
        // Accepts only vertical scrolls, only while the bar has a nonzero range, and only when the
        // bar is at least as tall as the space the target leaves in the parent.
        return canScroll && (nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0
                && child.hasScrollableChildren() && coordinatorLayout.getHeight() - directTargetChild.getHeight() <= child.getHeight();
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, TopBarLayout child, MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // bottom + top equals the visible height, and centerY is half the gap between the full
            // height and the second height. For example, height 800 with a second height of 400
            // gives 200, so upward pinning is armed only while more than 600 px are visible.
            int centerY = (child.getHeight() - child.getSecondSuspendHeight()) / 2;
            // 判断是否触发向上滑动拦截，防止滑动时交互错误
            if ((child.getBottom() + child.getTop()) > child.getSecondSuspendHeight() + centerY) {
                isNeedInterceptScrollTop = true;
            } else {
                isNeedInterceptScrollTop = false;
            }
            // 判断是否触发向下滑动拦截，防止滑动时交互错误
            if ((child.getBottom() + child.getTop()) < child.getSecondSuspendHeight()) {
                isNeedInterceptScrollDown = true;
            } else {
                isNeedInterceptScrollDown = false;
            }
        }
        return super.onInterceptTouchEvent(parent, child, ev);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, TopBarLayout child,
                                  View target, int dx, int dy, int[] consumed, int type) {
        if (dy == 0) {
            return;
        }
        final int originalDy = dy;
        // Halving makes a finger movement of N px change the visible height by about N. An
        // originalDy of ±1 halves to 0 and reaches the last branch, which returns without
        // consuming anything.
        dy = dy / 2;
        final int min;
        final int downMax;
        if (dy < 0) {
            if (dy < -10) {
                scrollBottom = true;
                scrollTop = false;
            }

            min = -child.getTotalScrollRange();
            // While the target can still scroll toward its top, both bounds equal min and the
            // early return below lets the target scroll first. Only after that can the bar grow
            // down to the first suspend offset.
            if (target.canScrollVertically(-1)) {
                downMax = min;
            } else {
                downMax = -((child.getHeight() - child.firstSuspendHeight) / 2);
            }
        } else if (dy > 0) {
            if (dy > 10) {
                scrollTop = true;
                scrollBottom = false;
            }
            // An upward scroll may shrink the bar from the first suspend offset down through the
            // full scroll range.
            min = -child.getUpNestedPreScrollRange();
            downMax = -((child.getHeight() - child.firstSuspendHeight) / 2);
        } else {
            min = downMax = 0;
        }
        if (min == downMax) {
            return;
        }
        // The result of scroll is doubled back into touch pixels so it can be compared with dy * 2
        // and written to consumed.
        int currentScroll = scroll(coordinatorLayout, child, dy, min, downMax) * 2;

        // 向上滑动且显示区域高度小于第二次悬停高度时，停留在第二次悬停位置
        if (isNeedInterceptScrollTop && dy > 0 && (child.getBottom() + child.getTop()) < child.getSecondSuspendHeight()) {
            // Pinning reports the whole originalDy as consumed and stops the target's fling, so
            // the content does not keep moving once the bar rests at the second height.
            setTopAndBottomOffset(-((child.getHeight() - child.getSecondSuspendHeight()) / 2));
            consumed[1] = originalDy;
            dealFlingError(target);
            return;
        }
        // 向下滑动且显示区域高度大于第二次悬停高度时，停留在第二次悬停位置
        if (isNeedInterceptScrollDown && dy < 0 && (child.getBottom() + child.getTop()) > child.getSecondSuspendHeight()) {
            setTopAndBottomOffset(-((child.getHeight() - child.getSecondSuspendHeight()) / 2));
            consumed[1] = originalDy;
            dealFlingError(target);
            return;
        }

        // 拦截子view滚动事件必须拿不到子view的滚动事件，
        // 来解决子view与父view滚动冲突
        if (currentScroll == dy * 2) {
            // The doubled result equals dy * 2 only when the whole halved step was applied. In
            // that case the full originalDy, which may be odd, is reported: 21 halves to 10, and
            // 21 is consumed rather than 20.
            consumed[1] = originalDy;
        } else {
            // A partial step reports only the doubled amount and leaves the rest to the target.
            consumed[1] = currentScroll;
            // 向下滑时清除recyclerview里面的滚动，避免出现滚动到底部的情况
            if (dy < 0) {
                if (target instanceof RecyclerView) {
                    ((RecyclerView) target).stopScroll();
                } else if (target instanceof NestedScrollView) {
                    ((NestedScrollView) target).mScroller.abortAnimation();
                }
            }
        }
    }

    /**
     * Halts an ongoing fling of a RecyclerView or NestedScrollView target. Any other type of view
     * is left alone.
     */
    private void dealFlingError(View target) {
        // 当层级滑动时，类型为recyclerview，出现子view还在滑动的问题，停止滑动
        if (target instanceof RecyclerView) {
            ((RecyclerView) target).stopScroll();
        } else if (target instanceof NestedScrollView) {
            ((NestedScrollView) target).mScroller.abortAnimation();
        }
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, TopBarLayout child,
                               View target, int dxConsumed, int dyConsumed, int dxUnconsumed,
                               int dyUnconsumed, int type) {
        if (dyUnconsumed < 0) {
            // Halved as in onNestedPreScroll: one offset pixel changes the visible height by two.
            scroll(coordinatorLayout, child, dyUnconsumed / 2, -child.getDownNestedScrollRange(), 0);
        }
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, TopBarLayout child,
                                   View target, int type) {
    }

    // 根据滑动方向和当前显示高度，吸附到对应的悬停位置
    public void suspendView(TopBarLayout child) {
        // Calls are ignored while a snap animation runs, so repeated calls do not restart it.
        if (isAnimatorRunning()) {
            return;
        }

        // This equals the visible height, bottom + top, whenever top is not positive. For example,
        // bottom 600 with top -200 gives 400.
        int showHeight = child.getBottom() - Math.abs(child.getTop());

        // After an upward drag the bar closes to TOP when it is below the second height and
        // otherwise rests at SECOND. After a downward drag it opens to FIRST when it is above the
        // second height.
        if (scrollTop) {
            if (showHeight < child.getSecondSuspendHeight()) {
                suspendView(TopBarBehavior.SUSPEND_STATUS_TOP, child, false, true);
            } else {
                suspendView(TopBarBehavior.SUSPEND_STATUS_SECOND, child, false, true);
            }

        } else if (scrollBottom) {

            if (showHeight > child.getSecondSuspendHeight()) {
                suspendView(TopBarBehavior.SUSPEND_STATUS_FIRST, child, false, true);
            } else {
                suspendView(TopBarBehavior.SUSPEND_STATUS_SECOND, child, false, true);
            }

        } else {
            // With no remembered direction the nearer state wins. With first 800 and second 400,
            // centerY is 200, so 650 snaps to FIRST and 550 to SECOND. Below the second height, at
            // least 200 visible snaps to SECOND and less snaps to TOP, while a negative height
            // does nothing.
            if (showHeight > child.getSecondSuspendHeight()) {
                int centerY = (child.firstSuspendHeight - child.getSecondSuspendHeight()) / 2;
                if (showHeight >= centerY + child.getSecondSuspendHeight()) {
                    suspendView(TopBarBehavior.SUSPEND_STATUS_FIRST, child, false, true);
                } else {
                    suspendView(TopBarBehavior.SUSPEND_STATUS_SECOND, child, false, true);
                }
            } else if (showHeight >= 0) {
                if (showHeight >= (child.getSecondSuspendHeight() / 2)) {
                    suspendView(TopBarBehavior.SUSPEND_STATUS_SECOND, child, false, true);
                } else {
                    suspendView(TopBarBehavior.SUSPEND_STATUS_TOP, child, false, true);
                }
            }
        }
    }


    /**
     * Converts status into the top offset that leaves the wanted visible height; for example,
     * height 800 with first 600 gives -100. An unknown status keeps the current top, so the method
     * returns without moving.
     */
    private void suspendView(int status, TopBarLayout child, boolean isCancelAnimator,
                             boolean isCanScroll) {
        if (isCancelAnimator) {
            stopAnimator();
        }

        int currentHeight = child.getTop();
        int endHeight = child.getTop();
        switch (status) {
            case SUSPEND_STATUS_TOP:
                endHeight = -(child.getHeight() / 2);
                break;
            case SUSPEND_STATUS_FIRST:
                endHeight = -((child.getHeight() - child.firstSuspendHeight) / 2);
                break;
            case SUSPEND_STATUS_SECOND:
                endHeight = -((child.getHeight() - child.getSecondSuspendHeight()) / 2);
                break;
        }

        if (currentHeight == endHeight) {
            return;
        }

        // The animated path runs linearly for 100 ms from the current top. The direct path sets
        // the offset at once and notifies the CoordinatorLayout so that dependents relayout. It
        // needs onLayoutChild to have run and the parent to be a CoordinatorLayout.
        if (isCanScroll) {
            ValueAnimator animator = getAnimator();
            animator.setIntValues(currentHeight, endHeight);
            animator.setDuration(100);
            animator.start();
        } else {
            setTopAndBottomOffset(endHeight);
            CoordinatorLayout coordinatorLayout = (CoordinatorLayout) topBarLayout.getParent();
            coordinatorLayout.dispatchDependentViewsChanged(topBarLayout);
        }
    }


    /**
     * This public entry first cancels any running snap, so the requested state replaces an ongoing
     * animation.
     */
    public void suspendView(int status, TopBarLayout child, boolean isCanScroll) {
        suspendView(status, child, true, isCanScroll);
    }

    /**
     * The animator is created once and reused. Each frame sets the offset, and the end listener,
     * which cancel() also reaches, reports the direction flags and visible height, then clears the
     * flags for the next gesture.
     */
    private ValueAnimator getAnimator() {
        if (animator == null) {
            animator = ValueAnimator.ofInt(0, 0);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Integer value = (Integer) animation.getAnimatedValue();
                    setTopAndBottomOffset(value);
                }
            });

            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (onTopBarScrollListener != null) {
                        onTopBarScrollListener.onScrollFinish(scrollTop, scrollBottom, topBarLayout.getShowHeight());
                    }
                    scrollTop = false;
                    scrollBottom = false;
                }
            });
        }
        return animator;
    }

    public void stopAnimator() {
        if (this.animator != null) {
            this.animator.cancel();
        }
    }

    /**
     * Returns false until the animator has been created by the first snap.
     */
    public boolean isAnimatorRunning() {
        if (animator == null) {
            return false;
        }
        return animator.isRunning();
    }


    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, TopBarLayout child, int layoutDirection) {
        topBarLayout = child;
        return super.onLayoutChild(parent, child, layoutDirection);
    }

    @Override
    public boolean setTopAndBottomOffset(int offset) {
        boolean result = super.setTopAndBottomOffset(offset);
        if (onTopBarScrollListener != null) {
            if (topBarLayout != null) {
                // The visible height is height + 2 * top; for example, height 800 with top -150
                // reports 500 of 800.
                onTopBarScrollListener.onScroll(topBarLayout.getHeight() + topBarLayout.getTop() * 2, topBarLayout.getHeight());
            }
        }
        return result;
    }

    public void setOnTopBarScrollListener(OnTopBarScrollListener onTopBarScrollListener) {
        this.onTopBarScrollListener = onTopBarScrollListener;
    }

    /**
     * onScroll fires on every offset change, and onScrollFinish fires when a snap animation ends
     * or is cancelled.
     */
    public interface OnTopBarScrollListener {
        void onScroll(int showHeight, int totalHeight);

        void onScrollFinish(boolean isScrollTop, boolean isScrollBottom, int showHeight);
    }

    /**
     * Keeps the scrolling content directly below the visible part of the TopBarLayout.
     */
    public static class ScrollingViewBehavior extends HeaderScrollingViewBehavior {

        public ScrollingViewBehavior() {
        }

        public ScrollingViewBehavior(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
            // Any TopBarLayout sibling is a dependency, so onDependentViewChanged runs whenever
            // that sibling moves.
            return dependency instanceof TopBarLayout;
        }

        @Override
        public boolean onDependentViewChanged(CoordinatorLayout parent, View child,
                                              View dependency) {
            offsetChildAsNeeded(parent, child, dependency);
            return true;
        }

        @Override
        public boolean onRequestChildRectangleOnScreen(CoordinatorLayout coordinatorLayout, View child, Rect rectangle, boolean immediate) {
            findFirstDependency(coordinatorLayout.getDependencies(child));
            return false;
        }

        private void offsetChildAsNeeded(CoordinatorLayout parent, View child,
                                         View dependency) {
            final CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) dependency.getLayoutParams()).getBehavior();
            // Moves the child so its top equals the bar's visible height; for example, a bar of
            // height 800 at top -200 puts the child's top at 400. A bar driven by any other
            // behavior is ignored.
            if (behavior instanceof TopBarBehavior) {
                // Offset the child so that it follows the top bar
                ViewCompat.offsetTopAndBottom(child, (dependency.getBottom() + dependency.getTop()) - child.getTop());
            }
        }

        @Override
        public TopBarLayout findFirstDependency(List<View> views) {
            // Returns the first TopBarLayout in the list, or null if there is none.
            for (int i = 0, z = views.size(); i < z; i++) {
                View view = views.get(i);
                if (view instanceof TopBarLayout) {
                    return (TopBarLayout) view;
                }
            }
            return null;
        }
    }
}
