package com.seldarel.commonlib.image.transformation;

import android.content.res.Resources;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * Rounds the corners of a bitmap. The radius is given in dp and kept in px in {@link #roundingRadius},
 * which is readable so placeholders can be drawn with the same corners.
 */
public class MyRoundedCorners extends BitmapTransformation {
    private static final String ID = "com.seldarel.commonlib.image.transformation.MyRoundedCorners";
    /**
     * Part of the disk cache key, so changing ID invalidates results cached under the old one.
     */
    private static final byte[] ID_BYTES = ID.getBytes(CHARSET);

    /**
     * Corner radius in px.
     */
    public final int roundingRadius;

    /**
     * @param dp corner radius in dp
     */
    public MyRoundedCorners(int dp) {
        // Rounded to the nearest px with the system density, e.g. 8 dp at density 2.75 gives 22
        // px.
        this.roundingRadius = (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.roundedCorners(pool, toTransform, roundingRadius);
    }

    @Override
    public boolean equals(Object o) {
        // Equal radius means equal transformation. Glide's memory cache relies on this, so equals,
        // hashCode and updateDiskCacheKey must change together.
        return o instanceof MyRoundedCorners && ((MyRoundedCorners) o).roundingRadius == roundingRadius;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() * 31 + roundingRadius;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // The radius is written as four big-endian bytes in px, so 22 px and 44 px are cached
        // separately.
        messageDigest.update(ByteBuffer.allocate(4).putInt(roundingRadius).array());
    }
}
