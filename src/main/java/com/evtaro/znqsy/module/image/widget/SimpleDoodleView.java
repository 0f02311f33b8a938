package com.evtaro.znqsy.module.image.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Transparent overlay the user paints one brush stroke on. When the finger lifts, the listener
 * gets the view size, can take the stroke as a mask with getBitMap, and the stroke is cleared.
 */
public class SimpleDoodleView extends View {
    /** Colour of the stroke while it is painted. */
    private static final int STROKE_COLOR = 0x99FF4D47;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private float mStrokeWidth = 20;
    /** Width of the stroke being painted, fixed when it starts. */
    private float mPathWidth = mStrokeWidth;
    private OnPathListener onPathListener;

    public SimpleDoodleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
    }

    /**
     * Brush width in view pixels for the next stroke.
     */
    public void setStrokeWidth(float strokeWidth) {
        mStrokeWidth = strokeWidth;
    }

    public void setOnPathListener(OnPathListener onPathListener) {
        this.onPathListener = onPathListener;
    }

    /**
     * The current stroke as a mask of w x h pixels: the stroke in opaque white, scaled by scale
     * (view to picture pixels, brush width included), on a transparent background. A new bitmap
     * each call.
     */
    public Bitmap getBitMap(float scale, int w, int h) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(scale, scale);
        Paint paint = new Paint(mPaint);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(mPathWidth);
        canvas.drawPath(mPath, paint);
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!mPath.isEmpty()) {
            mPaint.setColor(STROKE_COLOR);
            mPaint.setStrokeWidth(mPathWidth);
            canvas.drawPath(mPath, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mPath.reset();
                mPathWidth = mStrokeWidth;
                mPath.moveTo(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                mPath.lineTo(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // Closes a tap into a dot; round caps draw it as a disc.
                mPath.lineTo(x, y);
                onPathListener.onEndPath(getWidth(), getHeight());
                mPath.reset();
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
                mPath.reset();
                invalidate();
                break;
            default:
                break;
        }
        return true;
    }

    public interface OnPathListener {
        /**
         * A stroke ended; w and h are this view's size, the space the stroke is in.
         */
        void onEndPath(int w, int h);
    }
}
