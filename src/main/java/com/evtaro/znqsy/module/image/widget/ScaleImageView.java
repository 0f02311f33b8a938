package com.evtaro.znqsy.module.image.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Image view that mirrors its picture. setScaleX/setScaleY only record the flip state (-1 mirrors
 * that axis, 1 keeps it) and getScaleX/getScaleY return it; reload() then rebuilds the shown bitmap
 * from the original picture, so the drawable itself holds the mirrored pixels and can be saved.
 */
public class ScaleImageView extends ImageView {

    /** The picture as it was set from outside, before any mirroring. */
    private Bitmap original;

    private float flipX = 1f;

    private float flipY = 1f;

    /** True while reload() sets the mirrored bitmap, so it is not taken as a new original. */
    private boolean settingMirror;

    public ScaleImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        super.setImageDrawable(drawable);
        if (!settingMirror) {
            // A picture from outside (e.g. Glide) is the new original.
            original = drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
        }
    }

    @Override
    public void setScaleX(float scaleX) {
        flipX = scaleX;
    }

    @Override
    public float getScaleX() {
        return flipX;
    }

    @Override
    public void setScaleY(float scaleY) {
        flipY = scaleY;
    }

    @Override
    public float getScaleY() {
        return flipY;
    }

    /**
     * Shows the original picture mirrored by the current scaleX/scaleY.
     */
    public void reload() {
        if (original == null || original.isRecycled()) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(flipX, flipY);
        Bitmap mirrored = Bitmap.createBitmap(original, 0, 0, original.getWidth(), original.getHeight(), matrix, true);
        settingMirror = true;
        setImageBitmap(mirrored);
        settingMirror = false;
    }
}
