package com.evtaro.znqsy.opencv;

import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;
import org.opencv.photo.Photo;

import java.io.IOException;

/**
 * Picture operations done with OpenCV.
 */
public class OpenCVUtils {

    private OpenCVUtils() {
    }

    /**
     * Fills the masked area of a picture from its surroundings (inpainting) and writes the result.
     *
     * @param srcPath     the picture
     * @param maskPngPath a mask of the picture's size with alpha: painted (non-transparent) pixels
     *                    are filled, the rest is kept
     * @param outPath     where the result goes; its suffix picks the format
     * @param radius      how far around each filled pixel the fill looks, in pixels
     * @throws IOException when a picture cannot be read or the result cannot be written
     */
    public static void removeWaterMark(String srcPath, String maskPngPath, String outPath, double radius) throws IOException {
        nu.pattern.OpenCV.loadLocally();
        Mat src = Imgcodecs.imread(srcPath, Imgcodecs.IMREAD_COLOR);
        Mat maskFile = Imgcodecs.imread(maskPngPath, Imgcodecs.IMREAD_UNCHANGED);
        Mat gray = new Mat();
        Mat mask = new Mat();
        Mat dst = new Mat();
        try {
            if (src.empty()) {
                throw new IOException("Cannot read picture " + srcPath);
            }
            if (maskFile.empty()) {
                throw new IOException("Cannot read mask " + maskPngPath);
            }
            // The mask's painted pixels are the non-transparent ones (the app writes it as an
            // ARGB PNG).
            Core.extractChannel(maskFile, gray, 3);
            Imgproc.threshold(gray, mask, 0, 255, Imgproc.THRESH_BINARY);
            Photo.inpaint(src, mask, dst, radius, Photo.INPAINT_TELEA);
            if (!Imgcodecs.imwrite(outPath, dst)) {
                throw new IOException("Cannot write " + outPath);
            }
        } finally {
            src.release();
            maskFile.release();
            gray.release();
            mask.release();
            dst.release();
        }
    }
}
