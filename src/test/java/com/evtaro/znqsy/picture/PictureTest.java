/*
 * Drives the watermark-removal and add-text editors starting from the main screen's tiles.
 * openEditor answers the picker for a tile and opens whatever screen the main screen starts.
 * Inputs are 200x150 gradients with a black mark, made by picture. Checks decode the single DCIM
 * file and compare it with the input using diff: the mark must change a lot, and pixels outside
 * the chosen area must move by less than 16. memberMain makes the user a member through the shared
 * server before editing. Touches are scaled from picture to view coordinates.
 */
package com.evtaro.znqsy.picture;

import static com.evtaro.znqsy.TestApp.answerPicker;
import static com.evtaro.znqsy.TestApp.filesIn;
import static com.evtaro.znqsy.TestApp.findView;
import static com.evtaro.znqsy.TestApp.idle;
import static com.evtaro.znqsy.TestApp.onlyFileIn;
import static com.evtaro.znqsy.TestApp.open;
import static com.evtaro.znqsy.TestApp.savePng;
import static com.evtaro.znqsy.TestApp.startMainFromSplash;
import static com.evtaro.znqsy.TestApp.touch;
import static com.evtaro.znqsy.TestApp.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.evtaro.andym.module.main.AndymMainActivity;
import com.evtaro.znqsy.R;
import com.evtaro.znqsy.ServerBackedTest;
import com.evtaro.znqsy.TestServer;
import com.evtaro.znqsy.module.image.add.IMGEditActivity;
import com.evtaro.znqsy.module.image.remove.ImageRMActivity;
import com.evtaro.znqsy.module.main.dialog.RmGuideDialog;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The picture jobs (16-18) from the home tab's tiles through the picker and HomePresenter's rotate
 * step to the editors, on 200x150 pictures with a black mark on a gradient; then the rules they rest
 * on. Saving runs as a member made by the test's own paid order.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PictureTest extends ServerBackedTest {
    /**
     * Every saved output is compared pixel for pixel against input of this size, so the helpers
     * assume outputs keep it.
     */
    private static final int W = 200, H = 150;

    @Test
    public void fastModeRemovesTheMarkInsideTheRectangleOnly() {
        // A 40x40 black mark, and a chosen rectangle 8 px larger on each side.
        Rect mark = new Rect(80, 56, 120, 96), chosen = new Rect(72, 48, 128, 104);
        File input = picture("mark.png", mark);
        ImageRMActivity rm = openEditor(memberMain(), R.id.picture_remove_watermark, input, ImageRMActivity.class);
        View game = rm.findViewById(R.id.fast_remove_wm_view);
        // Maps picture pixels to view pixels, assuming the picture fills the view's width. The
        // same factor is used vertically.
        float s = game.getWidth() / (float) W;
        touch(game, MotionEvent.ACTION_DOWN, chosen.left * s, chosen.top * s);
        touch(game, MotionEvent.ACTION_MOVE, chosen.right * s, chosen.bottom * s);
        touch(game, MotionEvent.ACTION_UP, chosen.right * s, chosen.bottom * s);
        // The latest dialog is the processing dialog; once it hides, the removal has been applied.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());

        assertChangedOnlyInside(input, save(rm), mark, chosen);
    }

    @Test
    public void paintModeInpaintsThePaintedStrokeOnly() {
        // The mark is a thin 40x6 bar on rows 72..77. painted covers the one stroke on row 75,
        // from x 76 to 124, plus the brush's width.
        Rect mark = new Rect(80, 72, 120, 78), painted = new Rect(68, 66, 132, 84);
        File input = picture("bar.png", mark);
        ImageRMActivity rm = openEditor(memberMain(), R.id.picture_remove_watermark, input, ImageRMActivity.class);
        rm.findViewById(R.id.daub_remove_btn).performClick();
        idle();
        View doodle = rm.findViewById(R.id.daub_remove_wm_view);
        paintAcross(doodle, 75);
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());

        assertChangedOnlyInside(input, save(rm), mark, painted);
    }

    @Test
    public void addedTextIsInTheSavedPicture() {
        // An empty Rect contains no point, so the picture is the plain gradient.
        File input = picture("plain.png", new Rect());
        IMGEditActivity edit = openEditor(memberMain(), R.id.picture_add_watermark, input, IMGEditActivity.class);
        edit.findViewById(R.id.btn_text).performClick();
        idle();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        findView(dialog, EditText.class, null).setText("WATERMARK");
        findView(dialog, Button.class, "确定").performClick();
        idle();
        edit.findViewById(R.id.tv_done).performClick();
        idle();

        assertTrue(edit.isFinishing());
        Bitmap in = BitmapFactory.decodeFile(input.getPath()), out = BitmapFactory.decodeFile(onlyFileIn(Environment.DIRECTORY_DCIM).getPath());
        assertEquals(W, out.getWidth());
        // The middle region is 50..150 by 50..100 in a 200x150 picture.
        Rect middle = new Rect(W / 4, H / 3, W * 3 / 4, H * 2 / 3);
        int white = 0;
        for (int y = middle.top; y < middle.bottom; y++) {
            for (int x = middle.left; x < middle.right; x++) {
                // The gradient's red never exceeds 40+199/2 = 139 and its green never exceeds
                // 40+149 = 189, so only white added text passes both 200 thresholds.
                white += Color.red(out.getPixel(x, y)) > 200 && Color.green(out.getPixel(x, y)) > 200 ? 1 : 0;
            }
        }
        assertTrue("white text in the middle: " + white, white > 30);
        // Outside a 10 px border, the rest must match within 15, so the picture was neither
        // shifted nor recoloured.
        assertTrue(maxDiffOutside(in, out, new Rect(10, 10, W - 10, H - 10)) < 16);
    }

    @Test
    public void longOrUnreadablePictureIsRefusedAtThePicker() throws Exception {
        AndymMainActivity main = startMainFromSplash();
        // 400x100 is four times wider than tall and must be refused as too long.
        File file = savePng(Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888), "long.png");
        answerPicker(main, R.id.picture_remove_watermark, file.getPath());
        waitUntil(() -> app.getString(R.string.text_selected_picture_long_error).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(main).getNextStartedActivity());

        // A .jpg name holding text that cannot be decoded, so the picker must report a parsing
        // error.
        File text = new File(app.getExternalFilesDir(null), "text.jpg");
        try (FileOutputStream out = new FileOutputStream(text)) {
            out.write("not a picture".getBytes());
        }
        answerPicker(main, R.id.picture_add_watermark, text.getPath());
        waitUntil(() -> app.getString(R.string.text_picture_parsing_error).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void failedInpaintAddsNoStepToSave() throws Exception {
        memberMain();
        File input = picture("gone.png", new Rect(80, 72, 120, 78));
        // Opens the editor directly through its FILE_PATH extra, skipping the picker.
        ImageRMActivity rm = open(ImageRMActivity.class, new Intent(app, ImageRMActivity.class).putExtra(ImageRMActivity.FILE_PATH, input.getPath()));
        rm.findViewById(R.id.daub_remove_btn).performClick();
        idle();
        // Overwrites the input after the editor has opened, so the inpaint run by the stroke
        // cannot read it.
        try (FileOutputStream out = new FileOutputStream(input)) {
            out.write("no longer a picture".getBytes());
        }
        paintAcross(rm.findViewById(R.id.daub_remove_wm_view), 75);
        // Captures this stroke's dialog, so the wait refers to it and not to a later one.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitUntil(() -> !loading.isShowing());

        // With no applied step, saving must show the no-operation toast and write nothing.
        rm.findViewById(R.id.save_btn).performClick();
        idle();
        assertEquals(app.getString(R.string.text_no_operation), ShadowToast.getTextOfLatestToast());
        assertEquals(0, filesIn(Environment.DIRECTORY_DCIM).length);
    }

    @Test
    public void eachModesGuideShowsOnlyOnce() {
        File input = picture("guide.png", new Rect());
        Intent intent = new Intent(app, ImageRMActivity.class).putExtra(ImageRMActivity.FILE_PATH, input.getPath());
        ImageRMActivity rm = open(ImageRMActivity.class, intent);
        // Type 1 shows on opening and type 2 on the first switch to paint mode. Neither shows
        // again, even in a new screen built from the same intent.
        closeGuide(rm, 1);
        rm.findViewById(R.id.daub_remove_btn).performClick();
        closeGuide(rm, 2);
        rm.findViewById(R.id.fast_remove_btn).performClick();
        rm.findViewById(R.id.daub_remove_btn).performClick();
        idle();
        assertNull(guide(rm));

        assertNull(guide(open(ImageRMActivity.class, intent)));
    }

    private AndymMainActivity memberMain() {
        AndymMainActivity main = startMainFromSplash();
        TestServer.becomeMember(app, server);
        return main;
    }

    /** Home tile → picker (answered the way Matisse answers) → the editor HomePresenter starts. */
    private <T extends Activity> T openEditor(AndymMainActivity main, int tile, File picture, Class<T> editor) {
        answerPicker(main, tile, picture.getPath());
        // The editor is started only after the picker answer has been handled, so the test waits
        // for it.
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        return open(editor, shadowOf(main).getNextStartedActivity());
    }

    /** Saves through the save button and returns the one file written to DCIM. */
    private File save(ImageRMActivity rm) {
        rm.findViewById(R.id.save_btn).performClick();
        waitUntil(rm::isFinishing);
        return onlyFileIn(Environment.DIRECTORY_DCIM);
    }

    /** A 200x150 PNG: a smooth gradient with the mark painted black. */
    private static File picture(String name, Rect mark) {
        Bitmap bitmap = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < H; y++) {
            for (int x = 0; x < W; x++) {
                // Red runs from 40 to 139 across x and green from 40 to 189 down y, with blue
                // fixed at 150. Neighbours differ by at most 1 per channel. For example, (100,50)
                // is rgb(90,90,150).
                bitmap.setPixel(x, y, mark.contains(x, y) ? Color.BLACK : Color.rgb(40 + x / 2, 40 + y, 150));
            }
        }
        return savePng(bitmap, name);
    }

    private static void assertChangedOnlyInside(File input, File saved, Rect mark, Rect chosen) {
        Bitmap in = BitmapFactory.decodeFile(input.getPath()), out = BitmapFactory.decodeFile(saved.getPath());
        assertEquals(W, out.getWidth());
        assertEquals(H, out.getHeight());
        long sum = 0;
        for (int y = mark.top; y < mark.bottom; y++) {
            for (int x = mark.left; x < mark.right; x++) {
                sum += diff(in, out, x, y);
            }
        }
        // The average largest-channel difference over the mark must exceed 60. The black mark
        // differs from the gradient it covers by far more, for example by 150 in blue.
        assertTrue("the mark is gone", sum / (mark.width() * mark.height()) > 60);
        Rect around = new Rect(chosen);
        // Grows the region by 3 px on each side to allow blending at its edge.
        around.inset(-3, -3);
        int outside = maxDiffOutside(in, out, around);
        assertTrue("outside the region unchanged: " + outside, outside < 16);
    }

    private static int maxDiffOutside(Bitmap in, Bitmap out, Rect region) {
        int max = 0;
        for (int y = 0; y < H; y++) {
            for (int x = 0; x < W; x++) {
                if (!region.contains(x, y)) {
                    max = Math.max(max, diff(in, out, x, y));
                }
            }
        }
        return max;
    }

    private static int diff(Bitmap a, Bitmap b, int x, int y) {
        int p = a.getPixel(x, y), q = b.getPixel(x, y);
        // Returns the largest per-channel difference, ignoring alpha.
        return Math.max(Math.abs(Color.red(p) - Color.red(q)),
                Math.max(Math.abs(Color.green(p) - Color.green(q)), Math.abs(Color.blue(p) - Color.blue(q))));
    }

    /** One brush stroke along picture row y, from x 76 to 124. */
    private static void paintAcross(View doodle, int y) {
        // A down event at 76, twelve moves every 4 px from 80 to 124, then an up event at 124, all
        // scaled by s.
        float s = doodle.getWidth() / (float) W;
        touch(doodle, MotionEvent.ACTION_DOWN, 76 * s, y * s);
        for (int x = 80; x <= 124; x += 4) {
            touch(doodle, MotionEvent.ACTION_MOVE, x * s, y * s);
        }
        touch(doodle, MotionEvent.ACTION_UP, 124 * s, y * s);
    }

    private static RmGuideDialog guide(ImageRMActivity rm) {
        // The guide is looked up through the framework fragment manager by the activity's simple
        // class name. It is null when no guide is showing.
        return (RmGuideDialog) rm.getFragmentManager().findFragmentByTag(ImageRMActivity.class.getSimpleName());
    }

    /** The guide of that type shows; a tap on it closes it. */
    private static void closeGuide(ImageRMActivity rm, int type) {
        // Idles first so a pending guide has been added before the lookup.
        idle();
        RmGuideDialog guide = guide(rm);
        assertNotNull(guide);
        // The guide's type is read from its "type" argument.
        assertEquals(type, guide.getArguments().getInt("type"));
        guide.getView().findViewById(R.id.img_guide).performClick();
        idle();
        assertNull(guide(rm));
    }
}
