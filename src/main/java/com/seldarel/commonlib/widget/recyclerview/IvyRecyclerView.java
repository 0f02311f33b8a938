/*
 * Extends RecyclerView with two behaviours. First, smartScrollToPosition brings an adapter
 * position to the list's top edge: it jumps when the target is more than 25 positions from the
 * first visible item and scrolls smoothly otherwise. When the target is not laid out yet, the
 * move, isSmooth and mIndex fields hand the final alignment to the scroll listener that every
 * constructor installs. Second, after setCanLeftRightScrollOver(true), a horizontal drag past an
 * edge the list cannot scroll beyond becomes extra left or right padding, and on release
 * resetLocation animates that padding back and may call OnEdgeListener.
 */
package com.seldarel.commonlib.widget.recyclerview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

public class IvyRecyclerView extends RecyclerView {

    /**
     * Armed during a pull once the added padding exceeds a tenth of the width; read when the
     * spring-back animation ends to decide whether to call the edge listener.
     */
    private boolean isNeedCallBack = false;
    /**
     * True from the move that starts a pull until the padding drops back to its start value or the
     * gesture ends; while true, isMoveEdge skips its direction checks.
     */
    private boolean isBegin = false;
    /**
     * Picks the side being pulled: left padding for a rightward drag at the start edge, right
     * padding for a leftward drag at the end edge.
     */
    private boolean isLeftEdge = true;
    /**
     * Previous event coordinates, refreshed on every event while over-pull is enabled, so each
     * move is measured as a delta from the last one.
     */
    public float lastX, lastY;

    /**
     * Holds padding values, not bounds, captured when a pull starts; pulls are clamped to them and
     * the release animation returns to them.
     */
    private Rect mRect = new Rect();
    public OnEdgeListener mOnEdgeListener;
    private boolean isCanLeftRightScrollOver = false;

    public IvyRecyclerView(Context context) {
        super(context);
        initSetting();
    }

    public IvyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSetting();
    }

    public IvyRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initSetting();
    }

    private void initSetting() {
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The smooth path waits for the idle state, since only after the scroll settles is
                // the target a laid-out child whose top can be measured.
                if (move && newState == RecyclerView.SCROLL_STATE_IDLE && isSmooth && getLayoutManager().getChildCount() > 0) {
                    move = false;
                    // Converts the adapter position to a child index, e.g. target 40 with first
                    // visible position 35 gives child 5; results outside the children skip the
                    // correction.
                    int childIndex = mIndex - getLayoutManager().getPosition(getLayoutManager().getChildAt(0));
                    if (childIndex >= 0 && childIndex < getLayoutManager().getChildCount()) {
                        View view = getLayoutManager().getChildAt(childIndex);
                        // Sums tops up the parent chain so a nested view still yields its offset
                        // from this list.
                        int distance = view.getTop();
                        while (view.getParent() != IvyRecyclerView.this) {
                            view = (View) view.getParent();
                            distance += view.getTop();
                        }
                        IvyRecyclerView.this.smoothScrollBy(0, distance);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (move && !isSmooth && getLayoutManager().getChildCount() > 0) {
                    // Clearing the flag first matters: the scrollBy below fires onScrolled again
                    // and must not re-enter this block.
                    move = false;
                    int childIndex = mIndex - getLayoutManager().getPosition(getLayoutManager().getChildAt(0));
                    if (childIndex >= 0 && childIndex < getLayoutManager().getChildCount()) {
                        View view = getLayoutManager().getChildAt(childIndex);
                        int distance = view.getTop();
                        while (view.getParent() != IvyRecyclerView.this) {
                            view = (View) view.getParent();
                            distance += view.getTop();
                        }
                        // Scrolling by the target's summed top offset moves that top to this
                        // list's top edge.
                        IvyRecyclerView.this.scrollBy(0, distance);
                    }
                }
            }
        });
    }

    /**
     * Scrolls so that the given position ends up at the top; far targets jump, near ones scroll smoothly.
     */
    public void smartScrollToPosition(int position) {
        // Rejects positions outside the items, and any call before children are laid out, since
        // getChildAt(0) below is null then.
        if (position > getLayoutManager().getItemCount() - 1 || position < 0 || getLayoutManager().getChildCount() == 0) {
            return;
        }
        // Kept for the scroll listener, which aligns this position if the first pass leaves it
        // short.
        mIndex = position;
        // Distance counts positions from the first visible item: with the first visible at 10,
        // target 40 (30 away) jumps and target 30 (20 away) scrolls smoothly.
        if (Math.abs(position - getLayoutManager().getPosition(getLayoutManager().getChildAt(0))) > 25) {
            moveToPosition(position);
        } else {
            smoothMoveToPosition(position);
        }
    }

    private void smoothMoveToPosition(int n) {
        isSmooth = true;
        int firstItem = getLayoutManager().getPosition(getLayoutManager().getChildAt(0));
        int lastItem = getLayoutManager().getPosition(getLayoutManager().getChildAt(getLayoutManager().getChildCount() - 1));
        // A target at or above the first visible item gets no follow-up, so move stays false.
        if (n <= firstItem) {
            smoothScrollToPosition(n);
        } else if (n <= lastItem) {
            // The target is already a child, indexed by its offset from the first visible
            // position: with positions 12 to 20 visible, target 15 is child 3 and the list scrolls
            // by its top.
            int top = getLayoutManager().getChildAt(n - firstItem).getTop();
            smoothScrollBy(0, top);
        } else {
            // target is below the visible range; finish aligning it in the scroll listener
            smoothScrollToPosition(n);
            move = true;
        }
    }

    private void moveToPosition(int n) {
        // Marks the pending correction, if any, for onScrolled rather than onScrollStateChanged.
        isSmooth = false;
        int firstItem = getLayoutManager().getPosition(getLayoutManager().getChildAt(0));
        int lastItem = getLayoutManager().getPosition(getLayoutManager().getChildAt(getLayoutManager().getChildCount() - 1));
        if (n <= firstItem) {
            scrollToPosition(n);
        } else if (n <= lastItem) {
            int top = getLayoutManager().getChildAt(n - firstItem).getTop();
            scrollBy(0, top);
        } else {
            // target is below the visible range; finish aligning it in the scroll listener
            scrollToPosition(n);
            move = true;
        }
    }

    public void setClipChildAndPadding(boolean flag) {
        setClipToPadding(flag);
        setClipChildren(flag);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (isCanLeftRightScrollOver) {
            switch (e.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    if (isMoveEdge(e)) {
                        float offsetX = e.getX() - lastX;

                        float pullDistance;
                        // Damps moves that widen the padding by 1 - padding / (width / 2): width
                        // 1000, padding 100 and a raw 20 px move give 20 * (1 - 100 / 500) = 16;
                        // moves back toward the edge are not damped.
                        offsetX = isLeftEdge ? (offsetX > 0 ? offsetX * (1 - ((float) getPaddingLeft() / (float) (getWidth() / 2))) : offsetX) :
                                (offsetX < 0 ? offsetX * (1 - ((float) getPaddingRight() / (float) (getWidth() / 2))) : offsetX);

                        if (isLeftEdge) {
                            // Dragging back past the starting padding clamps to it and ends the
                            // pull, so a later move must pass isMoveEdge again; the break also
                            // skips the threshold update.
                            if (getPaddingLeft() + offsetX < mRect.left) {
                                isBegin = false;
                                setPadding(mRect.left, getPaddingTop(), getPaddingRight(), getPaddingBottom());
                                break;
                            }
                            setPadding((int) (getPaddingLeft() + offsetX), getPaddingTop(), getPaddingRight(), getPaddingBottom());
                            pullDistance = getPaddingLeft() - mRect.left;
                        } else {
                            // On the right edge a leftward move, a negative offset, is what widens
                            // the padding.
                            if (getPaddingRight() - offsetX < mRect.right) {
                                isBegin = false;
                                setPadding(getPaddingLeft(), getPaddingTop(), mRect.right, getPaddingBottom());
                                break;
                            }
                            setPadding(getPaddingLeft(), getPaddingTop(), (int) (getPaddingRight() - offsetX), getPaddingBottom());
                            pullDistance = getPaddingRight() - mRect.right;
                        }

                        // Integer threshold of a tenth of the width: at width 1000, more than 100
                        // px of added padding arms the callback, and shrinking back below it
                        // disarms it.
                        if (pullDistance > (getWidth() / 10)) {
                            isNeedCallBack = true;
                        } else {
                            isNeedCallBack = false;
                        }
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    resetLocation();
                    break;
            }
            // Updated for every action, down included, so the first move's delta starts at the
            // touch-down point.
            lastX = e.getX();
            lastY = e.getY();
        }
        // The event still reaches RecyclerView, so normal scrolling runs alongside the padding
        // change.
        return super.onTouchEvent(e);
    }

    /**
     * While a pull is active this returns true; otherwise it starts one only for a mostly
     * horizontal move toward an edge the list cannot scroll past, and saves the current padding as
     * the rest state.
     */
    private boolean isMoveEdge(MotionEvent e) {
        if (isBegin) {
            return true;
        }
        if (Math.abs(e.getY() - lastY) > Math.abs(e.getX() - lastX)) {
            return false;
        }
        if (!ViewCompat.canScrollHorizontally(this, -1) && e.getX() - lastX > 0) {
            isBegin = true;
            isLeftEdge = true;
            mRect.set(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
            return true;
        } else if (!ViewCompat.canScrollHorizontally(this, 1) && e.getX() - lastX < 0) {
            isBegin = true;
            isLeftEdge = false;
            mRect.set(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
            return true;
        }
        return false;
    }

    /**
     * Does nothing unless a pull is active; animates the changed side back to its saved padding
     * over 200 ms with deceleration and sets the other three sides from mRect on every frame.
     */
    private void resetLocation() {
        if (!isBegin) {
            return;
        }
        isBegin = false;
        ValueAnimator valueAnimator = ValueAnimator.ofInt();
        if (isLeftEdge) {
            valueAnimator.setIntValues(getPaddingLeft(), mRect.left);
        } else {
            valueAnimator.setIntValues(getPaddingRight(), mRect.right);
        }
        valueAnimator.setDuration(200L);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (int) valueAnimator.getAnimatedValue();
                if (isLeftEdge) {
                    setPadding(value, mRect.top, mRect.right, mRect.bottom);
                } else {
                    setPadding(mRect.left, mRect.top, value, mRect.bottom);
                }
            }
        });

        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The callback fires only after the spring-back completes, and only if the last
                // move left the pull beyond the threshold.
                if (mOnEdgeListener != null && isNeedCallBack) {
                    if (isLeftEdge) {
                        mOnEdgeListener.onLeft();
                    } else {
                        mOnEdgeListener.onRight();
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }
        });
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.start();
    }

    /**
     * Pending-alignment state shared by the scroll methods and the listener: move marks a pending
     * correction, isSmooth picks the callback that performs it, mIndex is the target position.
     */
    private boolean move, isSmooth;
    private int mIndex;

    public void setOnEdgeListener(OnEdgeListener l) {
        mOnEdgeListener = l;
    }

    /**
     * Off by default; while off, onTouchEvent passes touches straight to RecyclerView and leaves
     * lastX and lastY untouched.
     */
    public void setCanLeftRightScrollOver(boolean flag) {
        isCanLeftRightScrollOver = flag;
    }

    public interface OnEdgeListener {
        void onLeft();

        void onRight();
    }
}
