/*
 * Draws a horizontal row of hollow circles, one per page, and marks the selected position with a
 * filled inner dot inside an outer ring. The selection is a float, so a fractional value places
 * the marker between two dots and lets it slide while pages scroll. Colours, count and spacing
 * come from the CircleIndicator styled attributes or the setters. onMeasure caches the view size
 * that onDraw uses, and setSelectNum clamps the value before redrawing.
 */
package com.seldarel.commonlib.widget.banner;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.seldarel.commonlib.R;

public class CircleStrokeIndicator extends View {

    private int pointNum = 0;

    private int selectColor = 0xffffffff;

    private int notSelectColor = 0xff888888;

    private int pointPadding = 0;

    /**
     * Starts at -1, so no marker is drawn until setSelectNum is called; the fractional part sets
     * how far the marker sits toward the next dot.
     */
    private float selectNum = -1;

    private int viewWidth;

    private int viewHeight;

    private Paint mPaint;

    //内圆半径占外圆半径的百分比
    private float insideCirclePercent = 0.7f;

    public void setPointPadding(int pointPadding) {
        this.pointPadding = pointPadding;
    }

    public void setSelectColor(int selectColor) {
        this.selectColor = selectColor;
        invalidate();
    }

    public void setNotSelectColor(int notSelectColor) {
        this.notSelectColor = notSelectColor;
        invalidate();
    }

    public CircleStrokeIndicator(Context context) {
        this(context, null);
    }

    public CircleStrokeIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleStrokeIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.CircleIndicator, defStyleAttr, 0);
        int n = a.getIndexCount();
        for (int i = 0; i < n; i++) {
            int attr = a.getIndex(i);
            if (attr == R.styleable.CircleIndicator_notselectColor) {
                this.notSelectColor = a.getColor(attr, 0xff888888);
            } else if (attr == R.styleable.CircleIndicator_selectColor) {
                this.selectColor = a.getColor(attr, 0xffffffff);
            } else if (attr == R.styleable.CircleIndicator_pointNum) {
                this.pointNum = a.getInt(attr, 0);
            } else if (attr == R.styleable.CircleIndicator_pointPadding) {
                this.pointPadding = (int) a.getDimension(attr, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5f, getResources().getDisplayMetrics()));
            }
        }
        a.recycle();
        init();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.viewWidth = getMeasuredWidth();
        this.viewHeight = getMeasuredHeight();
    }

    public int getPointNum() {
        return pointNum;
    }

    public void setPointNum(int pointNum) {
        this.pointNum = pointNum;
        invalidate();
    }

    /**
     * Clamps the value into [0, pointNum - 1]; with pointNum 4, 5.2 becomes 3 and -0.5 becomes 0.
     * With pointNum 0 the first branch stores -1, so onDraw still draws no marker.
     */
    public void setSelectNum(float selectNum) {
        if (selectNum > pointNum - 1) {
            this.selectNum = pointNum - 1;
        } else if (selectNum < 0) {
            this.selectNum = 0;
        } else {
            this.selectNum = selectNum;
        }

        invalidate();
    }

    public float getSelectNum() {
        return selectNum;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // Each dot is viewHeight wide, and the row is centred before adding half a dot to reach
        // the first centre; with width 200, height 20, 3 dots and padding 10 this gives
        // (200-60-20)/2+10 = 70, so the centres are at 70, 100 and 130.
        int startX = viewHeight / 2 + (viewWidth - viewHeight * pointNum - pointPadding * (pointNum - 1)) / 2;
        mPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(notSelectColor);
        for (int i = 0; i < pointNum; i++) {
            // Unselected dots use 70% of half the height minus the stroke, so they stay smaller
            // than the selection ring.
            canvas.drawCircle(startX + (viewHeight + pointPadding) * i, viewHeight / 2, viewHeight / 2 * insideCirclePercent - mPaint.getStrokeWidth(), mPaint);
        }

        mPaint.setColor(selectColor);
        if (pointNum > 0 && selectNum >= 0 && selectNum <= pointNum - 1) {
            // The integer part picks the dot and the fraction adds part of one step; 1.5 with the
            // numbers above puts the marker at 70+30+15 = 115.
            int baseIndex = (int) selectNum;

            mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            // The filled circle has the same radius as an unselected dot, so it covers that dot in
            // the selected colour.
            canvas.drawCircle(startX + (viewHeight + pointPadding) * baseIndex + (selectNum - baseIndex) * (viewHeight + pointPadding), viewHeight / 2, viewHeight / 2 * insideCirclePercent - mPaint.getStrokeWidth(), mPaint);

            mPaint.setStyle(Paint.Style.STROKE);
            // The outer ring uses the full half height minus the stroke, so it surrounds the
            // filled dot.
            canvas.drawCircle(startX + (viewHeight + pointPadding) * baseIndex + (selectNum - baseIndex) * (viewHeight + pointPadding), viewHeight / 2, viewHeight / 2 - mPaint.getStrokeWidth(), mPaint);
        }

    }

}
