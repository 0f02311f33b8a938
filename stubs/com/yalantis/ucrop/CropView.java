// Stand-in for the uCrop library (com.yalantis.ucrop): part of a small replacement written from
// the app's callers, not the library's code.
package com.yalantis.ucrop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a picture fitted inside the view with a crop frame over it. The frame moves when dragged
 * inside and resizes when a corner is dragged; with a fixed aspect ratio the corners keep that
 * ratio. The frame is kept in picture pixels, so it is valid before the view is laid out.
 */
class CropView extends View {

    private static final int NONE = -1;
    private static final int MOVE = 4;

    private Bitmap mBitmap;

    /** Width / height of the frame, or 0 when the frame's sides move freely. */
    private float mAspect;

    /** The crop frame in picture pixels. */
    private final RectF mCrop = new RectF();

    /** Picture-to-view transform: view = picture * mScale + offset. */
    private float mScale = 1f;
    private float mOffsetX;
    private float mOffsetY;

    private final Paint mBitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint mShadePaint = new Paint();
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mGridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final float mPadding;
    private final float mTouchRadius;
    private final float mMinSize;

    private int mDragMode = NONE;
    private float mLastX;
    private float mLastY;

    CropView(Context context) {
        super(context);
        mPadding = dp(24);
        mTouchRadius = dp(28);
        mMinSize = dp(48);
        mShadePaint.setColor(0x99000000);
        mFramePaint.setColor(Color.WHITE);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setStrokeWidth(dp(1.5f));
        mGridPaint.setColor(0x88FFFFFF);
        mGridPaint.setStrokeWidth(dp(0.5f));
        mCornerPaint.setColor(Color.WHITE);
        mCornerPaint.setStyle(Paint.Style.STROKE);
        mCornerPaint.setStrokeWidth(dp(3));
    }

    /**
     * Shows bitmap with a new frame: the largest frame of the aspect ratio (or of the picture's
     * own ratio when free) in the middle of the picture.
     *
     * @param aspect width / height of the frame, or 0 for a free frame
     */
    void setBitmap(Bitmap bitmap, float aspect) {
        mBitmap = bitmap;
        mAspect = aspect;
        float w = bitmap.getWidth();
        float h = bitmap.getHeight();
        float ratio = aspect > 0 ? aspect : w / h;
        float cw = Math.min(w, h * ratio);
        float ch = cw / ratio;
        mCrop.set((w - cw) / 2f, (h - ch) / 2f, (w + cw) / 2f, (h + ch) / 2f);
        updateTransform();
        invalidate();
    }

    Bitmap getBitmap() {
        return mBitmap;
    }

    /** The crop frame in the picture's pixels, inside the picture and at least 1 x 1. */
    Rect getCropRect() {
        int left = clamp(Math.round(mCrop.left), 0, mBitmap.getWidth() - 1);
        int top = clamp(Math.round(mCrop.top), 0, mBitmap.getHeight() - 1);
        int right = clamp(Math.round(mCrop.right), left + 1, mBitmap.getWidth());
        int bottom = clamp(Math.round(mCrop.bottom), top + 1, mBitmap.getHeight());
        return new Rect(left, top, right, bottom);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateTransform();
    }

    private void updateTransform() {
        if (mBitmap == null || getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        float availW = Math.max(1f, getWidth() - 2 * mPadding);
        float availH = Math.max(1f, getHeight() - 2 * mPadding);
        mScale = Math.min(availW / mBitmap.getWidth(), availH / mBitmap.getHeight());
        mOffsetX = (getWidth() - mBitmap.getWidth() * mScale) / 2f;
        mOffsetY = (getHeight() - mBitmap.getHeight() * mScale) / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap == null) {
            return;
        }
        RectF image = new RectF(mOffsetX, mOffsetY,
                mOffsetX + mBitmap.getWidth() * mScale, mOffsetY + mBitmap.getHeight() * mScale);
        canvas.drawBitmap(mBitmap, null, image, mBitmapPaint);
        RectF frame = toView(mCrop);
        // Shade the picture outside the frame.
        canvas.drawRect(image.left, image.top, image.right, frame.top, mShadePaint);
        canvas.drawRect(image.left, frame.bottom, image.right, image.bottom, mShadePaint);
        canvas.drawRect(image.left, frame.top, frame.left, frame.bottom, mShadePaint);
        canvas.drawRect(frame.right, frame.top, image.right, frame.bottom, mShadePaint);
        // Thirds grid, frame and corner marks.
        for (int i = 1; i < 3; i++) {
            float x = frame.left + frame.width() * i / 3f;
            float y = frame.top + frame.height() * i / 3f;
            canvas.drawLine(x, frame.top, x, frame.bottom, mGridPaint);
            canvas.drawLine(frame.left, y, frame.right, y, mGridPaint);
        }
        canvas.drawRect(frame, mFramePaint);
        float len = Math.min(dp(16), Math.min(frame.width(), frame.height()) / 2f);
        float[][] corners = {{frame.left, frame.top, 1, 1}, {frame.right, frame.top, -1, 1},
                {frame.right, frame.bottom, -1, -1}, {frame.left, frame.bottom, 1, -1}};
        for (float[] c : corners) {
            canvas.drawLine(c[0], c[1], c[0] + c[2] * len, c[1], mCornerPaint);
            canvas.drawLine(c[0], c[1], c[0], c[1] + c[3] * len, mCornerPaint);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDragMode = hitTest(x, y);
                mLastX = x;
                mLastY = y;
                return mDragMode != NONE;
            case MotionEvent.ACTION_MOVE:
                if (mDragMode == MOVE) {
                    move((x - mLastX) / mScale, (y - mLastY) / mScale);
                } else if (mDragMode != NONE) {
                    resize(mDragMode, (x - mOffsetX) / mScale, (y - mOffsetY) / mScale);
                }
                mLastX = x;
                mLastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragMode = NONE;
                return true;
            default:
                return true;
        }
    }

    /** 0..3 for the corners top-left, top-right, bottom-right, bottom-left; MOVE inside; NONE. */
    private int hitTest(float x, float y) {
        RectF frame = toView(mCrop);
        float[][] corners = {{frame.left, frame.top}, {frame.right, frame.top},
                {frame.right, frame.bottom}, {frame.left, frame.bottom}};
        for (int i = 0; i < corners.length; i++) {
            if (Math.hypot(x - corners[i][0], y - corners[i][1]) <= mTouchRadius) {
                return i;
            }
        }
        return frame.contains(x, y) ? MOVE : NONE;
    }

    private void move(float dx, float dy) {
        dx = Math.max(-mCrop.left, Math.min(dx, mBitmap.getWidth() - mCrop.right));
        dy = Math.max(-mCrop.top, Math.min(dy, mBitmap.getHeight() - mCrop.bottom));
        mCrop.offset(dx, dy);
    }

    /**
     * Moves corner to the picture point (px, py); the opposite corner stays where it is.
     */
    private void resize(int corner, float px, float py) {
        int dirX = (corner == 1 || corner == 2) ? 1 : -1;
        int dirY = (corner == 2 || corner == 3) ? 1 : -1;
        float anchorX = dirX > 0 ? mCrop.left : mCrop.right;
        float anchorY = dirY > 0 ? mCrop.top : mCrop.bottom;
        float availW = dirX > 0 ? mBitmap.getWidth() - anchorX : anchorX;
        float availH = dirY > 0 ? mBitmap.getHeight() - anchorY : anchorY;
        float min = mMinSize / mScale;
        float w = Math.max(0f, (px - anchorX) * dirX);
        float h = Math.max(0f, (py - anchorY) * dirY);
        if (mAspect > 0) {
            w = Math.max(w, h * mAspect);
            w = Math.min(w, Math.min(availW, availH * mAspect));
            w = Math.max(w, Math.min(Math.max(min, min * mAspect), Math.min(availW, availH * mAspect)));
            h = w / mAspect;
        } else {
            w = Math.max(Math.min(w, availW), Math.min(min, availW));
            h = Math.max(Math.min(h, availH), Math.min(min, availH));
        }
        float left = dirX > 0 ? anchorX : anchorX - w;
        float top = dirY > 0 ? anchorY : anchorY - h;
        mCrop.set(left, top, left + w, top + h);
    }

    private RectF toView(RectF r) {
        return new RectF(mOffsetX + r.left * mScale, mOffsetY + r.top * mScale,
                mOffsetX + r.right * mScale, mOffsetY + r.bottom * mScale);
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(value, max));
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
