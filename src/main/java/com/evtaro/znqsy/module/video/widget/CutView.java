/*
 * Draws a selection rectangle over the view and lets the user drag it, resize it from three
 * corners, delete it through an icon at its top-right corner, or create a new one by tapping.
 * `mRect` is the shared state. `onLayout` seeds a centred default on first layout. On touch-down,
 * `checkInFlag` records which part was hit in the `downInRect` bit flags. Move events then route
 * to a resize helper or to a clamped drag. Release either empties the rectangle (if the press
 * began on the delete icon) or, when it is empty, creates one around the lift point.
 */
package com.evtaro.znqsy.module.video.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.evtaro.znqsy.R;

public class CutView extends View {
    static String TAG = "CutView";
    private Paint mCirclePaint;
    private Paint mRectPaint;
    private Paint mRectStrokePaint;
    private Rect mRect = new Rect();
    private int mCircleColor;
    private float mCircleRadius;
    private float strokeWidth;

    private int width;
    private int height;

    /**
     * Previous touch point, used to compute the drag delta between move events; zeroed on release.
     */
    private int lastX;
    private int lastY;
    /**
     * Bitmask of the flags below, set by `checkInFlag` on touch-down and cleared on release or
     * cancel.
     */
    private int downInRect;

    /**
     * Makes `onLayout` seed the default selection only once.
     */
    private boolean init;

    /**
     * Distinct powers of two so they can be tested with a bitwise AND on `downInRect`;
     * `checkInFlag` sets at most one per press.
     */
    private static final int RECT_FLAG = 1;
    private static final int LEFT_TOP_FLAG = 2;
    private static final int RIGHT_TOP_FLAG = 4;
    private static final int RIGHT_BOTTOM_FLAG = 8;
    private static final int LEFT_BOTTOM_FLAG = 0X10;


    /**
     * Without attributes, colours, radius and stroke width keep their Java defaults of 0, and
     * there is no delete image.
     */
    public CutView(Context context) {
        super(context);
        init();
    }

    private Bitmap delImage = null;
    private boolean enable = true;

    public CutView(Context context, @Nullable final AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes fall back to blue dots, a radius of 5, and a stroke width of 5; the typed
        // array is recycled once everything is read.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CutView);
        mCircleColor = typedArray.getColor(R.styleable.CutView_cutview_circle_color, Color.BLUE);
        mCircleRadius = typedArray.getDimension(R.styleable.CutView_cutview_circle_radius, 5);
        mCutColor = typedArray.getColor(R.styleable.CutView_cutview_cut_color, Color.parseColor("#99FF4D47"));
        strokeWidth = typedArray.getDimension(R.styleable.CutView_cutview_stroke_width, 5);

        // Only a `BitmapDrawable` supplies the delete image. With any other type, `delImage` stays
        // null, so no icon is drawn and its hit area in `checkInFlag` stays empty.
        Drawable drawable = typedArray.getDrawable(R.styleable.CutView_cutview_del_image);
        if (drawable instanceof BitmapDrawable) {
            delImage = ((BitmapDrawable) drawable).getBitmap();
        }
        typedArray.recycle();
        init();
    }

    public CutView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Paints copy the colour fields at this moment, so constructors must read attributes before
     * calling this. The outline ends up in `mCircleColor`, because that `setColor` runs last.
     */
    private void init() {
        mCirclePaint = new Paint();
        mCirclePaint.setColor(mCircleColor);
        mCirclePaint.setStyle(Paint.Style.FILL);
        mCirclePaint.setAntiAlias(true);
        mRectPaint = new Paint();
        mRectPaint.setAntiAlias(true);
        mRectPaint.setAlpha(5);
        mRectPaint.setColor(mCutColor);
        mRectPaint.setStyle(Paint.Style.FILL);
        mRectStrokePaint = new Paint();
        mRectStrokePaint.setAntiAlias(true);
        mRectStrokePaint.setAlpha(5);
        mRectStrokePaint.setColor(mCutColor);
        mRectStrokePaint.setStyle(Paint.Style.STROKE);
        mRectStrokePaint.setStrokeWidth(strokeWidth);
        mRectStrokePaint.setColor(mCircleColor);

    }


    /**
     * Size is re-cached on every layout, because the resize helpers and `fixFlow` clamp against
     * it.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Log.d(TAG, String.format("onLayout: left:%s top:%s right:%s bottom:%s", left, top, right, bottom));
        width = this.getWidth();
        height = this.getHeight();
        if (!init && mRect.isEmpty()) {
            initDefaultSelect();
            init = true;
        }
    }


    /**
     * Centred default box, a quarter of the width wide and half that tall; e.g. an 800x600 view
     * gives 200x100 at (300,250)-(500,350).
     */
    private void initDefaultSelect() {
        int selectWidth = width / 4;
        int selectHeight = selectWidth / 2;
        int left = (width / 2) - (selectWidth / 2);
        int top = (height / 2) - (selectHeight / 2);
        mRect.set(left, top, left + selectWidth, top + selectHeight);

    }

    /**
     * Builds a box of the same size as the default, centred on the touch point but pushed inside a
     * 1-pixel inset. E.g. with width 800 the half sizes are 100 and 50, and a lift at (50,300)
     * moves the centre to x=101, giving (1,250)-(201,350).
     */
    private void initDefaultSelect(int x, int y) {
        Rect canvaRect = new Rect(1, 1, getWidth() - 1, getHeight() - 1);
        //设置默认选区
        int halfWidth = width / 4;
        int halfHeight = halfWidth / 2;
        halfWidth = halfWidth / 2;
        halfHeight = halfHeight / 2;
        int centerX = x;
        if (x - halfWidth < canvaRect.left) {
            centerX = 1 + halfWidth;
        }
        if (x + halfWidth > canvaRect.right) {
            centerX = canvaRect.right - halfWidth;
        }
        int centerY = y;
        if (y - halfHeight < canvaRect.top) {
            centerY = 1 + halfHeight;
        }
        if (y + halfHeight > canvaRect.bottom) {
            centerY = canvaRect.bottom - halfHeight;
        }
        Rect rect = new Rect(centerX - halfWidth, centerY - halfHeight, centerX + halfWidth, centerY + halfHeight);
        mRect.set(rect);
    }

    /**
     * 调整大小的时候移动选区位置
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        Log.d(TAG, String.format("onSizeChanged: w:%s h:%s oldw:%s oldh:%s", w, h, oldw, oldh));
        // Shifts the box by half the size change so it keeps its place relative to the centre;
        // e.g. growing from 800 to 1000 wide moves it 100 px right. An empty rectangle has nothing
        // to move.
        int offsetX = (w - oldw) / 2;
        int offsetY = (h - oldh) / 2;
        //移动选区的位置
        if (!mRect.isEmpty()) {
            mRect.offset(offsetX, offsetY);
        }
        super.onSizeChanged(w, h, oldw, oldh);
    }

    private int mCutColor;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn after a delete or `reset` until a new selection is made.
        if (mRect.isEmpty()) {
            //画不出选区
            return;
        }
        canvas.drawRect(mRect, mRectPaint);
        canvas.drawRect(mRect, mRectStrokePaint);
        // Dots go only on three corners; the top-right corner carries the delete image, translated
        // by half its size so it is centred on that corner.
        canvas.drawCircle(mRect.left, mRect.top, mCircleRadius, mCirclePaint);
        canvas.drawCircle(mRect.left, mRect.bottom, mCircleRadius, mCirclePaint);
        canvas.drawCircle(mRect.right, mRect.bottom, mCircleRadius, mCirclePaint);
        if (delImage != null) {
            Matrix matrix = new Matrix();
            matrix.postTranslate(mRect.right - delImage.getWidth() / 2, mRect.top - delImage.getHeight() / 2);
            canvas.drawBitmap(delImage, matrix, null);

        }


    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves touches unconsumed while disabled, so they go to other views.
        if (!enable) {
            return false;
        }
        int touchX = (int) event.getX();
        int touchY = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP://松手的时候，初始化选区
            case MotionEvent.ACTION_CANCEL:
                // Deletion happens on release even if the finger moved after pressing the icon.
                // When the rectangle is already empty, lifting anywhere creates a new default box
                // there.
                if ((downInRect & RIGHT_TOP_FLAG) == RIGHT_TOP_FLAG) {//删除点击
                    mRect.setEmpty();
                } else {
                    if (mRect.isEmpty()) {
                        initDefaultSelect(touchX, touchY);
                    }
                }
                lastX = 0;
                lastY = 0;
                downInRect = 0;
                invalidate();
                break;
            // Falls through on purpose, so the press point is applied at once: a grabbed corner
            // snaps to the finger, and a body drag gets a zero delta because `lastX`/`lastY` equal
            // the touch.
            case MotionEvent.ACTION_DOWN:
                lastX = touchX;
                lastY = touchY;
                checkInFlag(touchX, touchY);
            case MotionEvent.ACTION_MOVE:
                // Corner zones are tested before the body, matching the priority order used in
                // `checkInFlag`.
                if ((downInRect & LEFT_TOP_FLAG) == LEFT_TOP_FLAG) {
                    resizeLeftTop(touchX, touchY);
                } else if ((downInRect & RIGHT_BOTTOM_FLAG) == RIGHT_BOTTOM_FLAG) {
                    resizeRightBottom(touchX, touchY);
                } else if ((downInRect & LEFT_BOTTOM_FLAG) == LEFT_BOTTOM_FLAG) {
                    resizeLeftBottom(touchX, touchY);
                } else if ((downInRect & RECT_FLAG) == RECT_FLAG) {
                    // Moves by the delta since the last event, then clamps back into the view
                    // before storing the new reference point.
                    int x = touchX - lastX;
                    int y = touchY - lastY;
                    mRect.offset(x, y);
                    fixFlow();

                    lastX = touchX;
                    lastY = touchY;
                }
                invalidate();
                break;
        }
        return true;
    }

    /**
     * 矫正选区位置到绘图内
     */
    private void fixFlow() {
        // Keeps left within 1..width-rectWidth and top within 1..height-rectHeight while
        // preserving size. E.g. width 800 with a 200-wide box gives maxW 600, so left 650 becomes
        // 600 with right at 800.
        int maxW = width - mRect.width();
        int maxH = height - mRect.height();
        if (mRect.left <= 1) {
            mRect.set(1, mRect.top, mRect.width() + 1, mRect.top + mRect.height());
        } else if (mRect.left > maxW) {
            mRect.set(maxW, mRect.top, mRect.width() + maxW, mRect.top + mRect.height());
        }
        if (mRect.top <= 1) {
            mRect.set(mRect.left, 1, mRect.left + mRect.width(), mRect.height() + 1);
        } else if (mRect.top >= maxH) {
            mRect.set(mRect.left, maxH, mRect.left + mRect.width(), mRect.height() + maxH);
        }

    }

    /**
     * 点击位置判断
     */
    private void checkInFlag(int x, int y) {

        // An empty rectangle leaves `downInRect` at 0, so the following move events change
        // nothing.
        if (mRect.isEmpty()) {
            return;
        }

        // Corner hit zones are squares reaching 1.5 radii from the corner; radius 5 truncates to
        // 7, giving a 14x14 area.
        int _circleRadius = (int) (mCircleRadius * 1.5f);

        Rect flagLT = new Rect(mRect.left - _circleRadius, mRect.top - _circleRadius, mRect.left + _circleRadius, mRect.top + _circleRadius);
        Rect flagRD = new Rect();
        if (delImage != null) {
            flagRD.set(mRect.right - delImage.getWidth() / 2, mRect.top - delImage.getHeight() / 2, mRect.right + delImage.getWidth() / 2, mRect.top + delImage.getHeight() / 2);
        }
        Rect flagRB = new Rect(mRect.right - _circleRadius, mRect.bottom - _circleRadius, mRect.right + _circleRadius, mRect.bottom + _circleRadius);
        Rect flagLB = new Rect(mRect.left - _circleRadius, mRect.bottom - _circleRadius, mRect.left + _circleRadius, mRect.bottom + _circleRadius);


        if (flagLT.contains(x, y)) {
            downInRect |= LEFT_TOP_FLAG;
        } else if (flagRD.contains(x, y)) {
            downInRect |= RIGHT_TOP_FLAG;
        } else if (flagRB.contains(x, y)) {
            downInRect |= RIGHT_BOTTOM_FLAG;
        } else if (flagLB.contains(x, y)) {
            downInRect |= LEFT_BOTTOM_FLAG;
        } else if (mRect.contains(x, y)) {
            downInRect |= RECT_FLAG;
        }

    }


    /**
     * Points outside 1..width and 1..height are ignored. The new box is kept only if it is wider
     * and taller than 3 radii (15 px for radius 5). This also rejects dragging past the opposite
     * edge, since that makes the width or height negative.
     */
    private void resizeLeftTop(int x, int y) {
        if (x > width || x < 1) {
            return;
        }
        if (y > height || y < 1) {
            return;
        }
        int _circleRadius = (int) (mCircleRadius);
        Rect _rect = new Rect(x, y, mRect.right, mRect.bottom);
        if (_rect.width() > _circleRadius * 3 && _rect.height() > (_circleRadius * 3)) {
            mRect.set(_rect);
        }
    }


    /**
     * Same limits as `resizeLeftTop`, with the top and right edges held fixed.
     */
    private void resizeLeftBottom(int x, int y) {
        if (x > width || x < 1) {
            return;
        }
        if (y > height || y < 1) {
            return;
        }
        int _circleRadius = (int) (mCircleRadius);
        Rect _rect = new Rect(x, mRect.top, mRect.right, y);
        if (_rect.width() > _circleRadius * 3 && _rect.height() > (_circleRadius * 3)) {
            mRect.set(_rect);
        }

    }

    /**
     * Same limits as `resizeLeftTop`, with the left and top edges held fixed.
     */
    private void resizeRightBottom(int x, int y) {
        if (x > width || x < 1) {
            return;
        }
        if (y > height || y < 1) {
            return;
        }
        int _circleRadius = (int) (mCircleRadius);
        Rect _rect = new Rect(mRect.left, mRect.top, x, y);

        if (_rect.width() > _circleRadius * 3 && _rect.height() > (_circleRadius * 3)) {
            mRect.set(_rect);
        }
    }

    /**
     * 重置全部
     */
    public void reset() {
        // After clearing, the next release on the view (while enabled) creates a default box at
        // the lift point.
        mRect.setEmpty();
        invalidate();
    }

    /**
     * Returns the live internal `Rect`, so later touches change what the caller holds, and caller
     * edits change what is drawn.
     */
    public Rect getRect() {
        return mRect;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

}
