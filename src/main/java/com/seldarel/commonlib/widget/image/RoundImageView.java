/*
 * An image view that clips what it draws to a rounded rectangle whose corner radius comes from the
 * RoundImageView_radius attribute, in pixels with a default of 0. draw renders the usual image
 * into an offscreen layer, erases the area outside the rounded rectangle, and restores the layer
 * onto the canvas. With radius 0 the inverse path covers nothing inside the bounds, so nothing is
 * cleared.
 */
package com.seldarel.commonlib.widget.image;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.seldarel.commonlib.R;

public class RoundImageView extends AppCompatImageView {
    private Paint mPaint;
    /**
     * DST_OUT keeps existing pixels only where the painted source is transparent.
     */
    private PorterDuffXfermode xFerMode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
    private int radius;
    private RectF mRectF;
    private Path mPath;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.RoundImageView, defStyleAttr, 0);
        try {
            // Reads the dimension as whole pixels, truncating any fraction.
            this.radius = a.getDimensionPixelOffset(R.styleable.RoundImageView_radius, 0);
        } finally {
            a.recycle();
        }
        init();
    }


    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mRectF = new RectF();
        mPath = new Path();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

    }

    @Override
    public void draw(Canvas canvas) {
        // An offscreen layer is needed so DST_OUT only masks this view's own pixels and not
        // whatever is already on the canvas.
        int saveCount = canvas.saveLayer(0, 0, getMeasuredWidth(), getMeasuredHeight(), null, Canvas.ALL_SAVE_FLAG);
        super.draw(canvas);

        // The inverted rounded path covers only the corners, and DST_OUT clears the drawn content
        // there.
        mPaint.setXfermode(xFerMode);
        // Only the alpha matters to DST_OUT; fully opaque paint clears the covered pixels
        // completely.
        mPaint.setColor(0xffffffff);
        mPaint.setStyle(Paint.Style.FILL);
        // The path is rebuilt on each draw from the current measured size, so a resize is followed
        // without onSizeChanged.
        mPath.reset();
        mRectF.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
        mPath.addRoundRect(mRectF, radius, radius, Path.Direction.CW);
        mPath.setFillType(Path.FillType.INVERSE_WINDING);
        canvas.drawPath(mPath, mPaint);

        // Composites the masked layer back onto the original canvas.
        canvas.restoreToCount(saveCount);
    }
}
