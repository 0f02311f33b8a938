package com.evtaro.znqsy.video;

import static com.evtaro.znqsy.TestApp.findView;
import static com.evtaro.znqsy.TestApp.idle;
import static com.evtaro.znqsy.TestApp.waitUntil;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.evtaro.znqsy.R;
import com.zhihu.matisse.ui.MatisseActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * What the video tests share: clips made with Debian's ffmpeg and read back with ffprobe, a
 * MediaStore that lists one clip for the picker, and the path home tile → picker → size check.
 */
final class VideoFlow {

    /** A flat 25 fps lavfi picture whose luminance rises by step each frame, so the order shows. */
    static String ramp(double step) {
        // N is the frame number, so luminance is N*step, and chroma 128 keeps the picture grey.
        // Example: ramp(4) over 2 s gives 50 frames from 0 to 196. ramp(0.4) over 20 s gives 500
        // frames from 0 to 199.6. Keep the last value within 255 so the ramp keeps rising to the
        // end.
        return "nullsrc=s=160x120:r=25,geq=lum='N*" + step + "':cb=128:cr=128";
    }

    private VideoFlow() {
    }

    /** An H.264 MP4 of the lavfi source for the given seconds, with a sine AAC track if sound. */
    static File clip(File file, String source, double seconds, boolean sound) {
        // TemporaryFolder has already created the file, so -y is needed to overwrite it. -v error
        // keeps ffmpeg quiet unless something fails.
        List<String> cmd = new ArrayList<>(Arrays.asList("ffmpeg", "-y", "-v", "error",
                "-f", "lavfi", "-i", source));
        if (sound) {
            // sine is endless. With two inputs, ffmpeg's default stream selection takes one video
            // and one audio stream.
            cmd.addAll(Arrays.asList("-f", "lavfi", "-i", "sine"));
        }
        // Placed after the inputs, -t is an output option and bounds both endless sources. -g 25
        // gives a keyframe every second at 25 fps.
        cmd.addAll(Arrays.asList("-t", String.valueOf(seconds), "-g", "25", "-pix_fmt", "yuv420p",
                "-f", "mp4", file.getAbsolutePath()));
        run(cmd);
        return file;
    }

    /** One ffprobe entry (e.g. "format=duration", "stream=codec_type"), one value a line. */
    static List<String> probe(File file, String entry) {
        // nw=1:nk=1 drops section wrappers and keys, so only values remain. trim removes the final
        // newline, which would otherwise leave an empty last entry. No output at all still yields
        // a list of one empty string.
        return Arrays.asList(new String(run(Arrays.asList("ffprobe", "-v", "error", "-show_entries",
                entry, "-of", "default=nw=1:nk=1", file.getAbsolutePath()))).trim().split("\n"));
    }

    static double duration(File file) {
        // If ffprobe prints nothing, this throws NumberFormatException.
        return Double.parseDouble(probe(file, "format=duration").get(0));
    }

    /** Frame n as 8-bit grey pixels, row by row. */
    static byte[] frame(File file, int n) {
        // The comma inside select is escaped, because commas separate filters. Output goes to
        // stdout as 320*240 = 76800 bytes for a 320x240 clip.
        return run(Arrays.asList("ffmpeg", "-v", "error", "-i", file.getAbsolutePath(),
                "-vf", "select=eq(n\\," + n + ")", "-vframes", "1", "-f", "rawvideo", "-pix_fmt", "gray", "-"));
    }

    static double meanLuma(File file, int n) {
        byte[] pixels = frame(file, n);
        long sum = 0;
        for (byte b : pixels) {
            // Java bytes are signed. Without the mask, a grey of 200 would count as -56.
            sum += b & 0xFF;
        }
        return (double) sum / pixels.length;
    }

    /** Mean absolute difference of two grey frames of the given width inside [x0,x1)×[y0,y1). */
    static double diff(byte[] a, byte[] b, int width, int x0, int y0, int x1, int y1) {
        long sum = 0;
        for (int y = y0; y < y1; y++) {
            for (int x = x0; x < x1; x++) {
                // Rows are width bytes long, one byte per pixel, as frame() returns them. An empty
                // rectangle divides by zero.
                sum += Math.abs((a[y * width + x] & 0xFF) - (b[y * width + x] & 0xFF));
            }
        }
        return (double) sum / ((x1 - x0) * (y1 - y0));
    }

    private static byte[] run(List<String> cmd) {
        try {
            // Stdout is drained completely before waitFor. A full pipe would otherwise stall the
            // process and this wait with it.
            Process process = new ProcessBuilder(cmd).redirectError(ProcessBuilder.Redirect.INHERIT).start();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = process.getInputStream()) {
                byte[] buffer = new byte[65536];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            assertTrue("failed: " + cmd, process.waitFor() == 0);
            return out.toByteArray();
        } catch (IOException | InterruptedException e) {
            // A failed or interrupted run fails the test without callers declaring checked
            // exceptions.
            throw new AssertionError(e);
        }
    }

    /**
     * Taps the home tile, picks the clip in the picker (MediaStore lists only it) and hands the
     * picker's result back to the main screen, which runs the size check; returns once the check
     * has opened a screen (returned) or shown its refusal (null).
     */
    static Intent pick(Activity main, int tile, File clip) {
        // The provider reads this static field when the picker queries, so it must be set before
        // the tap.
        Media.path = clip.getAbsolutePath();
        main.findViewById(tile).performClick();
        idle();
        // This consumes the picker request, so the next started activity can only be the editor.
        Intent request = shadowOf(main).getNextStartedActivity();
        MatisseActivity picker = Robolectric.buildActivity(MatisseActivity.class, request).setup().get();
        View content = picker.getWindow().getDecorView();
        GridView grid = findView(content, GridView.class, null);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        findView(content, TextView.class, "确定(1/1)").performClick();
        // The picker was built on its own, not launched by main, so its result is handed back by
        // hand.
        shadowOf(main).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        String refusal = main.getString(R.string.text_video_resolution_large);
        // Either outcome ends the wait. On a refusal nothing was started and null is returned.
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null
                || refusal.equals(ShadowToast.getTextOfLatestToast()));
        return shadowOf(main).getNextStartedActivity();
    }

    /** MediaStore ("media") as the picker queries it: one video, the test's clip. */
    public static class Media extends ContentProvider {
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // Any other URI gets an empty cursor with the requested columns.
            if (uri.toString().contains("video") && path != null) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    // Every column except _data and _id gets the file's modification time in
                    // seconds, because lastModified is in milliseconds.
                    row[i] = projection[i].equals("_data") ? path
                            : projection[i].equals("_id") ? 1L : new File(path).lastModified() / 1000;
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
