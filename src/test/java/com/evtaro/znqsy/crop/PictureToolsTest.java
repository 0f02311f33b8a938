/*
 * Runs the crop, merge, nine-piece split and flip screens under Robolectric with native graphics.
 * Each screen is launched by calling its own start method on a bare host activity: started
 * captures the intent that call issues, and TestApp.open builds the screen from it. Test pictures
 * are drawn here by picture as blocks of solid colour and saved with savePng. Results are checked
 * by decoding the saved files and sampling pixels with assertColor, which allows each channel to
 * drift by up to 40. Only the merge test starts a test server, and it stops it in a finally block.
 */
package com.evtaro.znqsy.crop;

import static com.evtaro.znqsy.TestApp.answerPicker;
import static com.evtaro.znqsy.TestApp.filesIn;
import static com.evtaro.znqsy.TestApp.findView;
import static com.evtaro.znqsy.TestApp.idle;
import static com.evtaro.znqsy.TestApp.onlyFileIn;
import static com.evtaro.znqsy.TestApp.open;
import static com.evtaro.znqsy.TestApp.savePng;
import static com.evtaro.znqsy.TestApp.touch;
import static com.evtaro.znqsy.TestApp.user;
import static com.evtaro.znqsy.TestApp.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.evtaro.znqsy.R;
import com.evtaro.znqsy.TestApp;
import com.evtaro.znqsy.TestServer;
import com.evtaro.znqsy.app.App;
import com.evtaro.znqsy.module.image.merge.MergeImageActivity;
import com.evtaro.znqsy.module.image.flip.FlipActivity;
import com.evtaro.znqsy.module.image.ninelattice.NineLatticeActivity;
import com.evtaro.znqsy.module.ucrop.CustUCrop;
import com.evtaro.znqsy.module.ucrop.CustUCropActivity;
import com.example.movie.server.MovieServer;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Jobs 29-32 (crop, merge, split, flip), each started the way HomeFragment / HomePresenter start
 * its screen, on small pictures made here: the saved files' sizes and pixels show the work.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PictureToolsTest {
    /**
     * One colour per cell of the split test's 3x3 grid, in row order. The number after the
     * underscore in a saved piece's file name indexes this array to give the colour that piece
     * must show.
     */
    private static final int[] NINE = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.CYAN,
            Color.MAGENTA, Color.WHITE, 0xFF808080, 0xFFFF8000};

    private Application app;
    /**
     * A plain activity whose started intents are read through its shadow. It is rebuilt before
     * every test, so intents from an earlier test are never seen here.
     */
    private Activity host;

    @Before
    public void setUp() {
        app = TestApp.prepare();
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void cropWritesTheFramedPartInTheOptionsFormat() throws Exception {
        // A 200x100 picture in four 100x50 cells: red top-left, green top-right, blue bottom-left
        // and yellow bottom-right.
        String src = picture("crop.png", 200, 100, 2, 2, Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW);
        // As HomeFragment's REQUEST_CODE_CROP branch.
        UCrop.Options options = new UCrop.Options();
        // The last assertion re-encodes the expected region as JPEG at quality 90. The format and
        // quality set here must match that encoding, or the byte comparison fails.
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        options.setCompressionQuality(90);
        options.setAllowedGestures(UCropActivity.SCALE, UCropActivity.ROTATE, UCropActivity.ALL);
        options.setFreeStyleCropEnabled(true);
        // The result intent must name exactly this Uri, which assertEquals(target, output) checks.
        Uri target = Uri.fromFile(new File(app.getExternalCacheDir(), "1.png"));
        CustUCrop.of(Uri.fromFile(new File(src)), target).withOptions(options, false).start(host, 9);
        ShadowActivity.IntentForResult request = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(9, request.requestCode);
        assertEquals(CustUCropActivity.class.getName(), request.intent.getComponent().getClassName());
        CustUCropActivity crop = open(CustUCropActivity.class, request.intent);

        // Drag the frame's top-left corner from the picture's corner to its middle.
        View frame = findView(crop.getWindow().getDecorView(), v -> v.getClass().getSimpleName().equals("CropView"));
        // The test assumes the crop view fits the picture inside 24dp of padding on each side,
        // scales it by the tighter of the two ratios and centres it. For example, a 400x400 px
        // frame at density 1 gives pad 24 and scale min(352/200, 352/100) = 1.76, so x =
        // (400-352)/2 = 24 and y = (400-176)/2 = 212.
        float pad = 24 * app.getResources().getDisplayMetrics().density;
        float scale = Math.min((frame.getWidth() - 2 * pad) / 200, (frame.getHeight() - 2 * pad) / 100);
        float x = (frame.getWidth() - 200 * scale) / 2;
        float y = (frame.getHeight() - 100 * scale) / 2;
        // Dragging the frame's corner by half the picture's width and height on screen leaves the
        // frame on picture pixels 100..200 by 50..100, which is the yellow cell.
        touch(frame, MotionEvent.ACTION_DOWN, x, y);
        touch(frame, MotionEvent.ACTION_MOVE, x + 100 * scale, y + 50 * scale);
        touch(frame, MotionEvent.ACTION_UP, x + 100 * scale, y + 50 * scale);
        clickText(crop, "完成");

        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        Uri output = CustUCrop.getOutput(shadowOf(crop).getResultIntent());
        assertEquals(target, output);
        Bitmap cropped = BitmapFactory.decodeFile(output.getPath());
        // A 100x50 output shows the crop was taken in source pixels with no scaling.
        assertEquals(100, cropped.getWidth());
        assertEquals(50, cropped.getHeight());
        // Both samples sit 3 or 4 px inside opposite corners, so JPEG blur at the edges does not
        // affect them.
        assertColor(Color.YELLOW, cropped, 3, 3);
        assertColor(Color.YELLOW, cropped, 96, 46);
        ByteArrayOutputStream jpeg90 = new ByteArrayOutputStream();
        // Cuts the same 100x50 region from the source and encodes it as JPEG at quality 90.
        // Identical bytes prove the app wrote exactly that region with the format and quality from
        // the options.
        Bitmap.createBitmap(BitmapFactory.decodeFile(src), 100, 50, 100, 50).compress(Bitmap.CompressFormat.JPEG, 90, jpeg90);
        assertArrayEquals("JPEG at quality 90", jpeg90.toByteArray(), Files.readAllBytes(Paths.get(output.getPath())));
    }

    @Test
    public void mergeStacksThePicturesTopToBottomForAMemberOnly() {
        // The server must be stopped even when an assertion fails, hence the finally block.
        MovieServer server = TestServer.start();
        try {
            App.Companion.getInstance().initOnCreate();
            ArrayList<String> paths = new ArrayList<>(Arrays.asList(
                    picture("wide.png", 80, 40, 2, 1, Color.RED, Color.GREEN), picture("square.png", 40, 40, 1, 1, Color.BLUE)));
            MergeImageActivity merge = open(MergeImageActivity.class, started(() -> MergeImageActivity.start(host, paths)));

            // The first save happens before the user becomes a member. After waiting for the user
            // to load, the test expects nothing in DCIM and the screen still open.
            merge.findViewById(R.id.save_btn).performClick();
            waitUntil(() -> user() != null);
            assertEquals(0, filesIn(Environment.DIRECTORY_DCIM).length);
            assertFalse(merge.isFinishing());

            TestServer.becomeMember(app, server);
            merge.findViewById(R.id.save_btn).performClick();
            waitUntil(merge::isFinishing);
            Bitmap bitmap = BitmapFactory.decodeFile(onlyFileIn(Environment.DIRECTORY_DCIM).getPath());
            // The saved width is 75% of the screen width. Each picture is scaled to that width
            // with its shape kept, so wide becomes w x w/2 and square becomes w x w, stacked for a
            // height of w/2 + w, with 1 px allowed for rounding. For example, w = 300 gives height
            // 450, red at (75,75), green at (225,75), and blue at (150,300) inside the square,
            // which starts at y = 150.
            int w = (int) (ScreenUtils.getScreenWidth() * 0.75);
            assertEquals(w, bitmap.getWidth());
            assertEquals(w / 2 + w, bitmap.getHeight(), 1);
            assertColor(Color.RED, bitmap, w / 4, w / 4);
            assertColor(Color.GREEN, bitmap, w * 3 / 4, w / 4);
            assertColor(Color.BLUE, bitmap, w / 2, w);
        } finally {
            server.stop();
        }
    }

    @Test
    public void splitCropsASquareAndSavesItsNinePiecesInOrder() {
        // A 300 x 150 picture whose middle 150 x 150 square holds nine colours, black around it.
        Bitmap source = Bitmap.createBitmap(300, 150, Bitmap.Config.ARGB_8888);
        // Cell i lies at column i%3 and row i/3. Each cell is 50x50, shifted 75 px right. For
        // example, i = 5 gives column 2, row 1, so the rectangle 175..225 by 50..100.
        source.eraseColor(Color.BLACK);
        Canvas canvas = new Canvas(source);
        Paint paint = new Paint();
        for (int i = 0; i < 9; i++) {
            paint.setColor(NINE[i]);
            canvas.drawRect(75 + i % 3 * 50, i / 3 * 50, 125 + i % 3 * 50, 50 + i / 3 * 50, paint);
        }
        String src = savePng(source, "nine.png").getPath();
        NineLatticeActivity nine = open(NineLatticeActivity.class, started(() -> NineLatticeActivity.start(host, src)));

        // The split screen opens the crop screen itself as soon as it starts.
        ShadowActivity.IntentForResult request = shadowOf(nine).getNextStartedActivityForResult();
        assertEquals(CustUCropActivity.class.getName(), request.intent.getComponent().getClassName());
        CustUCropActivity crop = open(CustUCropActivity.class, request.intent);
        // Accepting the frame untouched must yield the middle 150x150 square, because each piece
        // below must be 50x50 and a single colour.
        clickText(crop, "完成");
        // The crop's result is handed back to the split screen by hand, with the original request
        // intent.
        shadowOf(nine).receiveResult(request.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        idle();
        nine.findViewById(R.id.save_txt).performClick();

        File[] pieces = filesIn(Environment.DIRECTORY_DCIM);
        assertEquals(9, pieces.length);
        for (File piece : pieces) {
            String name = piece.getName();
            // The index is read between the first '_' and the first '.', so a file named "p_4.png"
            // gives 4. The array's listing order does not matter.
            int index = Integer.parseInt(name.substring(name.indexOf('_') + 1, name.indexOf('.')));
            Bitmap bitmap = BitmapFactory.decodeFile(piece.getPath());
            assertEquals(50, bitmap.getWidth());
            assertEquals(50, bitmap.getHeight());
            // The centre pixel is sampled, away from neighbouring cells.
            assertColor(NINE[index], bitmap, 25, 25);
        }
        assertEquals(app.getString(R.string.text_save_photo_album), ShadowToast.getTextOfLatestToast());
        assertTrue(nine.isFinishing());
    }

    @Test
    public void flipSavesTheMirroredPictureAndRefusesAnUnflippedOne() {
        // A 120x60 picture: red top-left, green top-right, blue bottom-left and yellow
        // bottom-right.
        String src = picture("flip.png", 120, 60, 2, 2, Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW);
        FlipActivity flip = open(FlipActivity.class, started(() -> FlipActivity.start(host, src)));
        ImageView view = flip.findViewById(R.id.img_flip);
        // The picture loads asynchronously, so saving waits until the view holds a bitmap.
        waitUntil(() -> view.getDrawable() instanceof BitmapDrawable);

        // Saving before any flip must only show the no-operation toast and write nothing.
        flip.findViewById(R.id.save_txt).performClick();
        assertEquals(app.getString(R.string.text_no_operation), ShadowToast.getTextOfLatestToast());
        assertEquals(0, filesIn(Environment.DIRECTORY_DCIM).length);

        flip.findViewById(R.id.horizontal_flip).performClick();
        flip.findViewById(R.id.save_txt).performClick();
        Bitmap bitmap = BitmapFactory.decodeFile(onlyFileIn(Environment.DIRECTORY_DCIM).getPath());
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Only the 2:1 shape is fixed, within 1 px, so the samples use quarters of the actual
        // size.
        assertEquals(w, 2 * h, 1);
        // A horizontal flip swaps left and right: green top-left, red top-right, yellow
        // bottom-left, blue bottom-right.
        assertColor(Color.GREEN, bitmap, w / 4, h / 4);
        assertColor(Color.RED, bitmap, w * 3 / 4, h / 4);
        assertColor(Color.YELLOW, bitmap, w / 4, h * 3 / 4);
        assertColor(Color.BLUE, bitmap, w * 3 / 4, h * 3 / 4);
        assertTrue(flip.isFinishing());
    }

    @Test
    public void splitAndFlipRefuseALongPicture() {
        // small is square, so the screens accept it on opening. tall is 40x200, five times taller
        // than wide, and must be refused.
        String small = picture("small.png", 60, 60, 1, 1, Color.RED);
        String tall = picture("tall.png", 40, 200, 1, 1, Color.BLUE);
        String longError = app.getString(R.string.text_selected_picture_long_error);

        NineLatticeActivity nine = open(NineLatticeActivity.class, started(() -> NineLatticeActivity.start(host, small)));
        answerPicker(nine, R.id.img_nine_lattice_add, tall);
        waitUntil(() -> longError.equals(ShadowToast.getTextOfLatestToast()));
        // A refused pick must start no screen.
        assertNull(shadowOf(nine).getNextStartedActivity());

        // Clears the first toast so the flip screen's wait cannot match it.
        ShadowToast.reset();
        FlipActivity flip = open(FlipActivity.class, started(() -> FlipActivity.start(host, small)));
        answerPicker(flip, R.id.img_flip_add, tall);
        waitUntil(() -> longError.equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(flip).getNextStartedActivity());
        assertFalse(flip.isFinishing());
    }

    /** The intent start (a screen's own start method, called from the host) started. */
    private Intent started(Runnable start) {
        // Clearing first makes the intent read after run the one this start issued, not one left
        // from an earlier call.
        shadowOf(host).clearNextStartedActivities();
        start.run();
        Intent intent = shadowOf(host).getNextStartedActivity();
        // Fails if start launched nothing.
        assertNotNull(intent);
        return intent;
    }

    /** A PNG split into cols x rows cells of the colours, row by row. */
    private static String picture(String name, int width, int height, int cols, int rows, int... colours) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        for (int i = 0; i < colours.length; i++) {
            paint.setColor(colours[i]);
            // Cells go left to right, then down. For example, 200x100 with 2x2 and i = 3 gives
            // left 3%2*200/2 = 100 and top 3/2*100/2 = 50, a 100x50 cell.
            int left = i % cols * width / cols;
            int top = i / cols * height / rows;
            canvas.drawRect(left, top, left + width / cols, top + height / rows, paint);
        }
        return savePng(bitmap, name).getPath();
    }

    private static void assertColor(int expected, Bitmap bitmap, int x, int y) {
        int actual = bitmap.getPixel(x, y);
        // Compares red, green and blue only, and ignores alpha. For example, expected yellow
        // FFFFFF00 against actual FFF0F80A differs by 15, 7 and 10, which passes.
        int[] shifts = {16, 8, 0};
        for (int shift : shifts) {
            if (Math.abs((expected >> shift & 0xFF) - (actual >> shift & 0xFF)) > 40) {
                fail(String.format("pixel (%d,%d) is %08X, not %08X", x, y, actual, expected));
            }
        }
    }

    private static void clickText(Activity activity, String text) {
        // Searches the whole window for a TextView with this text, then idles so work posted by
        // the click runs before the caller checks results.
        findView(activity.getWindow().getDecorView(), TextView.class, text).performClick();
        idle();
    }
}
