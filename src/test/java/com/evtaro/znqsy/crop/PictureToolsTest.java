package com.evtaro.znqsy.crop;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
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
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.Utils;
import com.evtaro.znqsy.R;
import com.evtaro.znqsy.TestServer;
import com.evtaro.znqsy.app.App;
import com.evtaro.znqsy.module.image.merge.MergeImageActivity;
import com.evtaro.znqsy.module.image.flip.FlipActivity;
import com.evtaro.znqsy.module.image.ninelattice.NineLatticeActivity;
import com.evtaro.znqsy.module.ucrop.CustUCrop;
import com.evtaro.znqsy.module.ucrop.CustUCropActivity;
import com.example.movie.server.MovieServer;
import com.syvovan.commonmodel.manager.user.UserManager;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;
import com.zhihu.matisse.Matisse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/**
 * Jobs 29-32 (crop, merge, split, flip), each started the way HomeFragment / HomePresenter start
 * its screen, on small pictures made here: the saved files' sizes and pixels show the work.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PictureToolsTest {
    private static final int[] NINE = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.CYAN,
            Color.MAGENTA, Color.WHITE, 0xFF808080, 0xFFFF8000};

    private Application app;
    private Activity host;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Utils.init(app);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void cropWritesTheFramedPartInTheOptionsFormat() throws IOException {
        String src = picture("crop.png", 200, 100, 2, 2, Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW);
        // As HomeFragment's REQUEST_CODE_CROP branch.
        UCrop.Options options = new UCrop.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        options.setCompressionQuality(90);
        options.setAllowedGestures(UCropActivity.SCALE, UCropActivity.ROTATE, UCropActivity.ALL);
        options.setFreeStyleCropEnabled(true);
        Uri target = Uri.fromFile(new File(app.getExternalCacheDir(), "1.png"));
        CustUCrop.of(Uri.fromFile(new File(src)), target).withOptions(options, false).start(host, 9);
        ShadowActivity.IntentForResult request = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(9, request.requestCode);
        assertEquals(CustUCropActivity.class.getName(), request.intent.getComponent().getClassName());
        CustUCropActivity crop = open(CustUCropActivity.class, request.intent);

        // Drag the frame's top-left corner from the picture's corner to its middle.
        View frame = find(crop.getWindow().getDecorView(), v -> v.getClass().getSimpleName().equals("CropView"));
        float pad = 24 * app.getResources().getDisplayMetrics().density;
        float scale = Math.min((frame.getWidth() - 2 * pad) / 200, (frame.getHeight() - 2 * pad) / 100);
        float x = (frame.getWidth() - 200 * scale) / 2;
        float y = (frame.getHeight() - 100 * scale) / 2;
        touch(frame, MotionEvent.ACTION_DOWN, x, y);
        touch(frame, MotionEvent.ACTION_MOVE, x + 100 * scale, y + 50 * scale);
        touch(frame, MotionEvent.ACTION_UP, x + 100 * scale, y + 50 * scale);
        clickText(crop, "完成");

        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        Uri output = CustUCrop.getOutput(shadowOf(crop).getResultIntent());
        assertEquals(target, output);
        Bitmap cropped = BitmapFactory.decodeFile(output.getPath());
        assertEquals(100, cropped.getWidth());
        assertEquals(50, cropped.getHeight());
        assertColor(Color.YELLOW, cropped, 3, 3);
        assertColor(Color.YELLOW, cropped, 96, 46);
        ByteArrayOutputStream jpeg90 = new ByteArrayOutputStream();
        Bitmap.createBitmap(BitmapFactory.decodeFile(src), 100, 50, 100, 50).compress(Bitmap.CompressFormat.JPEG, 90, jpeg90);
        assertArrayEquals("JPEG at quality 90", jpeg90.toByteArray(), Files.readAllBytes(Paths.get(output.getPath())));
    }

    @Test
    public void mergeStacksThePicturesTopToBottomForAMemberOnly() {
        MovieServer server = TestServer.start();
        try {
            App.Companion.getInstance().initOnCreate();
            ArrayList<String> paths = new ArrayList<>(Arrays.asList(
                    picture("wide.png", 80, 40, 2, 1, Color.RED, Color.GREEN), picture("square.png", 40, 40, 1, 1, Color.BLUE)));
            MergeImageActivity merge = open(MergeImageActivity.class, started(() -> MergeImageActivity.start(host, paths)));

            merge.findViewById(R.id.save_btn).performClick();
            TestServer.waitUntil(() -> UserManager.Companion.getInstance(app).getUser() != null);
            assertEquals(0, dcim().length);
            assertFalse(merge.isFinishing());

            TestServer.becomeMember(app, server);
            merge.findViewById(R.id.save_btn).performClick();
            waitFor(merge::isFinishing);
            File[] saved = dcim();
            assertEquals(1, saved.length);
            Bitmap bitmap = BitmapFactory.decodeFile(saved[0].getPath());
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
        source.eraseColor(Color.BLACK);
        Canvas canvas = new Canvas(source);
        Paint paint = new Paint();
        for (int i = 0; i < 9; i++) {
            paint.setColor(NINE[i]);
            canvas.drawRect(75 + i % 3 * 50, i / 3 * 50, 125 + i % 3 * 50, 50 + i / 3 * 50, paint);
        }
        String src = save(source, "nine.png");
        NineLatticeActivity nine = open(NineLatticeActivity.class, started(() -> NineLatticeActivity.start(host, src)));

        ShadowActivity.IntentForResult request = shadowOf(nine).getNextStartedActivityForResult();
        assertEquals(CustUCropActivity.class.getName(), request.intent.getComponent().getClassName());
        CustUCropActivity crop = open(CustUCropActivity.class, request.intent);
        clickText(crop, "完成");
        shadowOf(nine).receiveResult(request.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        idle();
        nine.findViewById(R.id.save_txt).performClick();

        File[] pieces = dcim();
        assertEquals(9, pieces.length);
        for (File piece : pieces) {
            String name = piece.getName();
            int index = Integer.parseInt(name.substring(name.indexOf('_') + 1, name.indexOf('.')));
            Bitmap bitmap = BitmapFactory.decodeFile(piece.getPath());
            assertEquals(50, bitmap.getWidth());
            assertEquals(50, bitmap.getHeight());
            assertColor(NINE[index], bitmap, 25, 25);
        }
        assertEquals(app.getString(R.string.text_save_photo_album), ShadowToast.getTextOfLatestToast());
        assertTrue(nine.isFinishing());
    }

    @Test
    public void flipSavesTheMirroredPictureAndRefusesAnUnflippedOne() {
        String src = picture("flip.png", 120, 60, 2, 2, Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW);
        FlipActivity flip = open(FlipActivity.class, started(() -> FlipActivity.start(host, src)));
        ImageView view = flip.findViewById(R.id.img_flip);
        waitFor(() -> view.getDrawable() instanceof BitmapDrawable);

        flip.findViewById(R.id.save_txt).performClick();
        assertEquals(app.getString(R.string.text_no_operation), ShadowToast.getTextOfLatestToast());
        assertEquals(0, dcim().length);

        flip.findViewById(R.id.horizontal_flip).performClick();
        flip.findViewById(R.id.save_txt).performClick();
        File[] saved = dcim();
        assertEquals(1, saved.length);
        Bitmap bitmap = BitmapFactory.decodeFile(saved[0].getPath());
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        assertEquals(w, 2 * h, 1);
        assertColor(Color.GREEN, bitmap, w / 4, h / 4);
        assertColor(Color.RED, bitmap, w * 3 / 4, h / 4);
        assertColor(Color.YELLOW, bitmap, w / 4, h * 3 / 4);
        assertColor(Color.BLUE, bitmap, w * 3 / 4, h * 3 / 4);
        assertTrue(flip.isFinishing());
    }

    @Test
    public void splitAndFlipRefuseALongPicture() {
        String small = picture("small.png", 60, 60, 1, 1, Color.RED);
        String tall = picture("tall.png", 40, 200, 1, 1, Color.BLUE);
        String longError = app.getString(R.string.text_selected_picture_long_error);

        NineLatticeActivity nine = open(NineLatticeActivity.class, started(() -> NineLatticeActivity.start(host, small)));
        pick(nine, R.id.img_nine_lattice_add, tall);
        assertEquals(longError, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(nine).getNextStartedActivity());

        ShadowToast.reset();
        FlipActivity flip = open(FlipActivity.class, started(() -> FlipActivity.start(host, small)));
        pick(flip, R.id.img_flip_add, tall);
        assertEquals(longError, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(flip).getNextStartedActivity());
        assertFalse(flip.isFinishing());
    }

    /** Clicks the screen's add button, answers its picker with path and waits for the screen's check. */
    private void pick(Activity screen, int addButton, String path) {
        shadowOf(screen).clearNextStartedActivities();
        screen.findViewById(addButton).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).clearNextStartedActivities();
        Intent data = new Intent().putStringArrayListExtra(Matisse.EXTRA_RESULT_SELECTION_PATH, new ArrayList<>(Arrays.asList(path)));
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, data);
        waitFor(() -> ShadowToast.getLatestToast() != null);
    }

    /** The intent start (a screen's own start method, called from the host) started. */
    private Intent started(Runnable start) {
        shadowOf(host).clearNextStartedActivities();
        start.run();
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** A PNG in the external cache split into cols x rows cells of the colours, row by row. */
    private String picture(String name, int width, int height, int cols, int rows, int... colours) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        for (int i = 0; i < colours.length; i++) {
            paint.setColor(colours[i]);
            int left = i % cols * width / cols;
            int top = i / cols * height / rows;
            canvas.drawRect(left, top, left + width / cols, top + height / rows, paint);
        }
        return save(bitmap, name);
    }

    private String save(Bitmap bitmap, String name) {
        File file = new File(app.getExternalCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return file.getPath();
    }

    private static File[] dcim() {
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).listFiles();
        return files == null ? new File[0] : files;
    }

    private static void assertColor(int expected, Bitmap bitmap, int x, int y) {
        int actual = bitmap.getPixel(x, y);
        int[] shifts = {16, 8, 0};
        for (int shift : shifts) {
            if (Math.abs((expected >> shift & 0xFF) - (actual >> shift & 0xFF)) > 40) {
                fail(String.format("pixel (%d,%d) is %08X, not %08X", x, y, actual, expected));
            }
        }
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private static void clickText(Activity activity, String text) {
        find(activity.getWindow().getDecorView(), v -> v instanceof TextView && text.contentEquals(((TextView) v).getText())).performClick();
        idle();
    }

    private static View find(View view, Predicate<View> match) {
        if (match.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier condition) {
        for (int i = 0; !condition.getAsBoolean(); i++) {
            if (i > 500) {
                fail("timed out");
            }
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
