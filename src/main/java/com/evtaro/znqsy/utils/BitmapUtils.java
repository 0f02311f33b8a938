package com.evtaro.znqsy.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.DisplayMetrics;

import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Picture helpers: EXIF rotation, size reads, scaled decodes, JPEG saving and stacking pictures.
 */
public class BitmapUtils {

    /**
     * A picture whose long side is more than this many times its short side is a long picture.
     */
    private static final float LONG_PICTURE_RATIO = 3f;

    /**
     * Largest decode size; pictures bigger than this on a side are decoded smaller.
     */
    private static final int MAX_BITMAP_SIZE = 4096;

    /**
     * Highest JPEG quality, so a saved file stays as close to the bitmap as JPEG allows, at the
     * cost of size.
     */
    private static final int JPEG_QUALITY = 100;

    private BitmapUtils() {
    }

    /**
     * The clockwise rotation in degrees (0, 90, 180 or 270) stored in the picture's EXIF
     * orientation; 0 when it has none or cannot be read.
     */
    public static int readPictureDegree(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            // An unreadable file counts as upright instead of failing the caller.
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Sets the picture's EXIF orientation to normal, e.g. after its pixels were turned upright.
     */
    public static void removeOrientation(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_NORMAL));
            // This rewrites the file in place; a failure is only logged, so the file may keep its
            // old orientation.
            exif.saveAttributes();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The picture's size in pixels as stored: [0] width, [1] height (0 when unreadable).
     */
    public static int[] readPictureWH(String path) {
        BitmapFactory.Options options = readBounds(path);
        // The decoder sets outWidth and outHeight to -1 when it cannot read the file; the clamp
        // turns that into 0.
        return new int[]{Math.max(options.outWidth, 0), Math.max(options.outHeight, 0)};
    }

    /**
     * Decodes the picture at a power-of-two fraction of its size so that it fits in maxWidth x
     * maxHeight.
     */
    public static Bitmap getImageCompress(String path, int maxWidth, int maxHeight) {
        BitmapFactory.Options bounds = readBounds(path);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // Doubles until both sides fit, e.g. 4000x3000 into 1080x1920 gives 4, decoding 1000x750.
        while (bounds.outWidth / options.inSampleSize > maxWidth
                || bounds.outHeight / options.inSampleSize > maxHeight) {
            options.inSampleSize *= 2;
        }
        // EXIF rotation is not applied here; readPictureDegree gives it when it matters.
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Largest picture side worth decoding for this screen: the screen's diagonal, at most
     * MAX_BITMAP_SIZE.
     */
    public static int calculateMaxBitmapSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // For example, a 1080x1920 screen gives sqrt(1080² + 1920²) = 2202.
        int diagonal = (int) Math.sqrt(Math.pow(metrics.widthPixels, 2) + Math.pow(metrics.heightPixels, 2));
        return Math.min(diagonal, MAX_BITMAP_SIZE);
    }

    /**
     * Writes the bitmap as a JPEG file, creating its folder when needed.
     *
     * @return whether the file was written
     */
    public static boolean saveBitmapJPEG(Bitmap bitmap, String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        // The mkdirs result is not checked; if it fails, opening the stream throws and false is
        // returned.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // A false result still leaves the opened file behind.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Whether the picture's long side is more than three times its short side.
     *
     * @throws IllegalArgumentException when the file is not a readable picture
     */
    public static boolean isLongPicture(String path) {
        BitmapFactory.Options options = readBounds(path);
        // A size of zero or below means the decoder could not read the file.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IllegalArgumentException("Not a picture: " + path);
        }
        int longSide = Math.max(options.outWidth, options.outHeight);
        int shortSide = Math.min(options.outWidth, options.outHeight);
        // 1000x3000 is not long (3000 is not over 3000), but 1000x3001 is.
        return longSide > shortSide * LONG_PICTURE_RATIO;
    }

    /**
     * The picture scaled to width pixels wide, keeping its aspect ratio; null when it cannot be
     * decoded.
     */
    public static Bitmap getMergeImageBitmap(String path, int width) {
        BitmapFactory.Options bounds = readBounds(path);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // Decode no smaller than the target width, so the final scaling only shrinks.
        while (bounds.outWidth / (options.inSampleSize * 2) >= width) {
            options.inSampleSize *= 2;
        }
        // For example, a 4000-wide picture for width 1080 stops at sample size 2, decoding 2000
        // wide and shrinking below.
        Bitmap decoded = BitmapFactory.decodeFile(path, options);
        if (decoded == null) {
            return null;
        }
        // Computed in float, at least 1: 2000x1500 scaled to 1080 wide gives 810.
        int height = Math.max(1, Math.round((float) decoded.getHeight() * width / decoded.getWidth()));
        Bitmap scaled = Bitmap.createScaledBitmap(decoded, width, height, true);
        // createScaledBitmap can hand back the same bitmap when the size is unchanged; recycling
        // it then would return a dead bitmap.
        if (scaled != decoded) {
            decoded.recycle();
        }
        return scaled;
    }

    /**
     * Stacks the bitmaps top to bottom, left-aligned, on a white background as wide as the widest.
     * An empty list throws IllegalArgumentException (a picture cannot be 0 x 0).
     */
    public static Bitmap puzzleBitmap(List<Bitmap> bitmaps) {
        int width = 0;
        int height = 0;
        for (Bitmap bitmap : bitmaps) {
            width = Math.max(width, bitmap.getWidth());
            height += bitmap.getHeight();
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // Narrower bitmaps leave white to their right instead of transparent pixels.
        canvas.drawColor(Color.WHITE);
        int top = 0;
        for (Bitmap bitmap : bitmaps) {
            // The input bitmaps are not recycled; the caller still owns them.
            canvas.drawBitmap(bitmap, 0, top, null);
            top += bitmap.getHeight();
        }
        return result;
    }

    /**
     * Reads only the header: no pixels are allocated, decodeFile returns null, and the size lands
     * in outWidth and outHeight.
     */
    private static BitmapFactory.Options readBounds(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options;
    }
}
