/*
 * Draws a three-by-three white grid over whatever image the view shows. The grid path is rebuilt
 * from the view's width and height on each size change, and draw paints it after the image so the
 * lines sit on top. The stroke starts at five dp and can be changed later through setPaintWidth.
 */
package com.evtaro.znqsy.module.image.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ConvertUtils;

public class NineGridImageView extends ImageView {
    /**
     * Shared by every draw call and set up once in the constructor as an anti-aliased white
     * stroke.
     */
    private final Paint mPaint = new Paint();
    /**
     * Holds two horizontal and two vertical lines; it stays empty until the first size change, so
     * nothing is drawn before layout.
     */
    private final Path mPath = new Path();

    public NineGridImageView(@NonNull Context context) {
        this(context, null);
    }

    public NineGridImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NineGridImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(ConvertUtils.dp2px(5));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Integer division: with h = 100 the lines fall at 33 and 66, so the grid can sit a pixel
        // off the exact thirds. The path is reset first, so a size change replaces the old lines.
        mPath.reset();
        mPath.moveTo(0, h / 3);
        mPath.lineTo(w, h / 3);
        mPath.moveTo(0, h / 3 * 2);
        mPath.lineTo(w, h / 3 * 2);

        mPath.moveTo(w / 3, 0);
        mPath.lineTo(w / 3, h);
        mPath.moveTo(w / 3 * 2, 0);
        mPath.lineTo(w / 3 * 2, h);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // Drawn after super.draw so the grid covers the image and its background instead of
        // sitting under them.
        canvas.drawPath(mPath, mPaint);
    }

    /**
     * The width is in pixels, unlike the dp default set in the constructor; invalidate makes the
     * new width show on the next frame.
     */
    public void setPaintWidth(int width) {
        mPaint.setStrokeWidth(width);
        invalidate();
    }
}
