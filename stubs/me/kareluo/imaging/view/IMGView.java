// Stand-in for the Imaging library's (me.kareluo.imaging) editing canvas, which is not served: a
// small replacement written from the app's callers, not the library's code.
package me.kareluo.imaging.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import me.kareluo.imaging.IMGText;

/**
 * Shows a picture centred and fitted inside the view, with stickers over it. Text and picture
 * stickers are child views the user drags with a finger, so getChildCount() is the number of
 * stickers. saveBitmap() renders the picture with its stickers at the picture's pixel size.
 */
public class IMGView extends FrameLayout {

    private Bitmap mImage;

    /** Where the picture is drawn, in view coordinates. */
    private final RectF mImageRect = new RectF();

    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    /** Stickers added since the last layout; they are centred on the picture once measured. */
    private final List<View> mUnplaced = new ArrayList<>();

    public IMGView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public void setImageBitmap(Bitmap image) {
        mImage = image;
        updateImageRect();
        invalidate();
    }

    /**
     * Adds a draggable text sticker in the middle of the picture.
     */
    public void addStickerText(IMGText text) {
        TextView view = new TextView(getContext());
        view.setText(text.getText());
        view.setTextColor(text.getColor());
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        // A dark shadow keeps light text readable on light pictures.
        view.setShadowLayer(3f, 1f, 1f, Color.BLACK);
        addSticker(view, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Adds a draggable picture sticker in the middle of the picture, a third of the picture's
     * shown width wide.
     */
    public void addStickerImage(Bitmap bitmap) {
        ImageView view = new ImageView(getContext());
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        view.setImageBitmap(bitmap);
        float base = mImageRect.width() > 0 ? mImageRect.width() : getWidth();
        int width = Math.max(1, Math.round(base / 3f));
        int height = Math.max(1, Math.round(width * (float) bitmap.getHeight() / bitmap.getWidth()));
        addSticker(view, new LayoutParams(width, height));
    }

    @SuppressLint("ClickableViewAccessibility")
    private void addSticker(View sticker, LayoutParams params) {
        sticker.setOnTouchListener(new DragListener());
        mUnplaced.add(sticker);
        addView(sticker, params);
    }

    /**
     * The picture and its stickers as one bitmap of the picture's size, or null when no picture is
     * set. Stickers keep the size and place they have on screen relative to the picture.
     */
    public Bitmap saveBitmap() {
        if (mImage == null || mImageRect.width() <= 0 || mImageRect.height() <= 0) {
            return null;
        }
        Bitmap result = Bitmap.createBitmap(mImage.getWidth(), mImage.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(mImage, 0, 0, mPaint);
        float scale = mImage.getWidth() / mImageRect.width();
        canvas.scale(scale, scale);
        canvas.translate(-mImageRect.left, -mImageRect.top);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != VISIBLE) {
                continue;
            }
            int save = canvas.save();
            canvas.translate(child.getX(), child.getY());
            child.draw(canvas);
            canvas.restoreToCount(save);
        }
        return result;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateImageRect();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!mUnplaced.isEmpty() && getWidth() > 0) {
            float cx = mImageRect.width() > 0 ? mImageRect.centerX() : getWidth() / 2f;
            float cy = mImageRect.height() > 0 ? mImageRect.centerY() : getHeight() / 2f;
            for (View sticker : mUnplaced) {
                sticker.setX(cx - sticker.getWidth() / 2f);
                sticker.setY(cy - sticker.getHeight() / 2f);
            }
            mUnplaced.clear();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mImage != null && !mImage.isRecycled()) {
            canvas.drawBitmap(mImage, null, mImageRect, mPaint);
        }
    }

    /**
     * Fits the picture inside the view, centred, keeping its aspect ratio.
     */
    private void updateImageRect() {
        int w = getWidth();
        int h = getHeight();
        if (mImage == null || w <= 0 || h <= 0) {
            mImageRect.setEmpty();
            return;
        }
        float scale = Math.min((float) w / mImage.getWidth(), (float) h / mImage.getHeight());
        float dw = mImage.getWidth() * scale;
        float dh = mImage.getHeight() * scale;
        float left = (w - dw) / 2f;
        float top = (h - dh) / 2f;
        mImageRect.set(left, top, left + dw, top + dh);
    }

    /**
     * Moves a sticker with the finger.
     */
    private static class DragListener implements OnTouchListener {

        private float mLastX;

        private float mLastY;

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mLastX = event.getRawX();
                    mLastY = event.getRawY();
                    v.bringToFront();
                    return true;
                case MotionEvent.ACTION_MOVE:
                    v.setX(v.getX() + event.getRawX() - mLastX);
                    v.setY(v.getY() + event.getRawY() - mLastY);
                    mLastX = event.getRawX();
                    mLastY = event.getRawY();
                    return true;
                default:
                    return true;
            }
        }
    }
}
