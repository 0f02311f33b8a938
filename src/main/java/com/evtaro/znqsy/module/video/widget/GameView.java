/*
 * Lets the user drag out a temporary rectangle and hands it to `OnRectListener` on release.
 * Touch-down anchors one corner. Each move stretches the opposite corner, clamped to the cached
 * view size, and invalidates just the old area plus the new point. On release the corners are
 * ordered so that left ≤ right and top ≤ bottom. The rectangle and the view size go to `endRect`,
 * and then the same `Rect` instance is zeroed, so a listener must copy values it wants to keep.
 */
package com.evtaro.znqsy.module.video.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class GameView extends View {
    static String TAG = "GameView";

    private Paint mPaint = null;
    private int strokeWidth = 5;
    private OnRectListener onRectListener;
    private Rect rect = new Rect(0, 0, 0, 0);
    /**
     * View size cached on every layout and used to clamp the dragged corner.
     */
    int width, height;

    public GameView(Context context) {
        super(context);
        init();
    }

    public GameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GameView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void init() {

        mPaint = new Paint();
        mPaint.setColor(Color.RED);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        width = this.getWidth();
        height = this.getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A press without movement leaves zero width or height, so nothing is drawn.
        if (rect.width() != 0 && rect.height() != 0) {
            // The paint is reconfigured on every draw, first for the fill and then for a white
            // outline, so the red set in `init` is always overwritten.
            mPaint.setAntiAlias(true);
            mPaint.setAlpha(5);
            mPaint.setColor(Color.parseColor("#99FF4D47"));
            mPaint.setStyle(Paint.Style.FILL);
            canvas.drawRect(rect, mPaint);

            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(strokeWidth);
            mPaint.setColor(Color.WHITE);
            canvas.drawRect(rect, mPaint);
        }
    }

    public interface OnRectListener {
        void endRect(Rect rect, int w, int h);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int point_x = (int) event.getX();// 获取触摸事件触摸位置的x坐标
        int point_y = (int) event.getY();// 获取触摸事件触摸位置的Y坐标
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                // Before re-anchoring, the previous rectangle's area, widened by the stroke, is
                // invalidated so its old outline gets erased.
                rect.right += strokeWidth;
                rect.bottom += strokeWidth;
                invalidate(rect);

                rect.left = point_x;
                rect.top = point_y;
                rect.right = rect.left;
                rect.bottom = rect.top;

            // Down falls through so the moving corner is also set to the press point.
            case MotionEvent.ACTION_MOVE:
                Rect old_rect = new Rect(rect.left, rect.top, rect.right + strokeWidth, rect.bottom + strokeWidth);
                // Points beyond the right edge clamp to width minus stroke, and negative ones
                // clamp to the stroke width; e.g. with width 500, x=520 gives right 495 and x=-10
                // gives right 5.
                if (point_x < width && point_x >= 0) {
                    rect.right = point_x;
                } else {
                    rect.right = point_x > 0 ? width - strokeWidth : strokeWidth;
                }
                if (point_y < height && point_y >= 0) {
                    rect.bottom = point_y;
                } else {
                    rect.bottom = point_y > 0 ? height - strokeWidth : strokeWidth;
                }
                // Widens the dirty area to the raw touch point, so both the old and new outlines
                // are redrawn.
                old_rect.union(point_x, point_y);

                invalidate(old_rect);
                break;

            case MotionEvent.ACTION_UP:

                if (onRectListener != null) {
                    // Swaps the edges when the drag went up or left; e.g. top 300 and bottom 100
                    // become 100 and 300.
                    if (rect.top > rect.bottom) {
                        int _rect_top = rect.top;
                        rect.top = rect.bottom;
                        rect.bottom = _rect_top;
                    }
                    if (rect.left > rect.right) {
                        int _rect_left = rect.left;
                        rect.left = rect.right;
                        rect.right = _rect_left;
                    }
                    // The view's current size is sent along with the rectangle, so the receiver
                    // can relate the coordinates to the view.
                    onRectListener.endRect(rect, this.getWidth(), this.getHeight());
                }

                // Cleared even without a listener, so the next draw removes the rectangle.
                rect.left = 0;
                rect.top = 0;
                rect.right = 0;
                rect.bottom = 0;
                invalidate();
                break;

        }

        return true;
    }

    public OnRectListener getOnRectListener() {
        return onRectListener;
    }

    public void setOnRectListener(OnRectListener onRectListener) {
        this.onRectListener = onRectListener;
    }

}
