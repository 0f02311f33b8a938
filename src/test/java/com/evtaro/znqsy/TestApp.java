package com.evtaro.znqsy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.Utils;
import com.evtaro.andym.module.main.AndymMainActivity;
import com.evtaro.andym.module.splash.AndymSplashActivity;
import com.syvovan.commonmodel.manager.user.UserManager;
import com.syvovan.commonmodel.model.User;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.ui.MatisseActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/** What the tests share to start and drive the app: its setup, the main looper, screens, views, pictures, the picker. */
public final class TestApp {
    private TestApp() {
    }

    /** The manifest's application, Utils set up and the permissions the splash asks for granted. */
    public static Application prepare() {
        Application app = RuntimeEnvironment.getApplication();
        // The blankj utilities get the application before any screen of the app uses them.
        Utils.init(app);
        // Granted up front, so the splash finds these permissions already held.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return app;
    }

    /** A start after the privacy policy was accepted: the launcher splash, which has asked for the next screen. */
    public static ActivityController<AndymSplashActivity> startSplash() {
        // commit() writes synchronously, so the flag is stored before the splash reads it; apply()
        // could still be pending.
        RuntimeEnvironment.getApplication().getSharedPreferences("default", Context.MODE_PRIVATE).edit()
                .putBoolean("user_Protocol_Show", true).commit();
        ActivityController<AndymSplashActivity> splash = Robolectric.buildActivity(AndymSplashActivity.class).setup();
        // Runs the splash's posted work, including its start of the next screen, before the caller
        // inspects it.
        idle();
        return splash;
    }

    /** A later start: the splash closes and opens the main screen. */
    public static AndymMainActivity startMainFromSplash() {
        AndymSplashActivity splash = startSplash().get();
        assertTrue(splash.isFinishing());
        return open(AndymMainActivity.class, shadowOf(splash).getNextStartedActivity());
    }

    /** The main screen built directly (the app initialised as the splash does). */
    public static AndymMainActivity startMain() {
        AndymMainActivity main = Robolectric.buildActivity(AndymMainActivity.class).setup().get();
        idle();
        return main;
    }

    public static AndymMainActivity openMineTab(AndymMainActivity main) {
        main.findViewById(R.id.main_btn_mine_layout).performClick();
        idle();
        return main;
    }

    /** Builds the screen an intent asks for, checking it is the expected one. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        // Fails when the intent names another screen; a null intent, meaning nothing was started,
        // throws a NullPointerException here.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return screen;
    }

    public static User user() {
        return UserManager.Companion.getInstance(RuntimeEnvironment.getApplication()).getUser();
    }

    public static void idle() {
        // Runs only what is due on the main looper; work on io threads is not waited for, which is
        // why waitUntil exists.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper (where the io work posts its results) until the condition holds, 60 s at most. */
    public static void waitUntil(BooleanSupplier condition) {
        // The deadline uses wall-clock time, because the io threads run in real time, not in
        // Robolectric's paused clock.
        long end = System.currentTimeMillis() + 60_000;
        // A condition already met after the pending main work returns without sleeping.
        idle();
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for the app", System.currentTimeMillis() < end);
            try {
                // 20 ms lets background threads move on; the 60 s limit allows about 3000 rounds.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt becomes a test failure instead of a silent early return.
                throw new AssertionError(e);
            }
            idle();
        }
    }

    /**
     * Taps the button, checks it opened the picker and answers as Matisse does once the user picked the path
     * (the screen's earlier starts are dropped).
     */
    public static void answerPicker(Activity screen, int button, String path) {
        // Clearing first makes the next lookup return the start caused by this tap, not an older
        // one.
        shadowOf(screen).clearNextStartedActivities();
        screen.findViewById(button).performClick();
        idle();
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MatisseActivity.class.getName(), picker.intent.getComponent().getClassName());
        // Cleared again, so the picker's start is not mistaken for a later screen by the caller.
        shadowOf(screen).clearNextStartedActivities();
        // The result is handed back for the same intent the picker was started with, carrying a
        // one-path list under Matisse's selection key.
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(Matisse.EXTRA_RESULT_SELECTION_PATH, new ArrayList<>(List.of(path))));
    }

    /** The first view of the tree (depth first) that matches. */
    public static View findView(View root, Predicate<View> match) {
        // Pre-order: a parent that matches is returned before any of its children is looked at.
        if (match.test(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findView(((ViewGroup) root).getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first view of the type showing the text (any, if text is null). */
    public static <T extends View> T findView(View root, Class<T> type, String text) {
        // With a text, the type must be a TextView or subclass, or the cast fails; contentEquals
        // also matches styled text. Returns null when no view matches.
        return type.cast(findView(root, view -> type.isInstance(view)
                && (text == null || text.contentEquals(((TextView) view).getText()))));
    }

    public static void touch(View view, int action, float x, float y) {
        // Down time and event time are both now; the event has one pointer and no meta state.
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // The event goes back to the pool and must not be used after this.
        event.recycle();
    }

    /** Writes the bitmap as a PNG to the app's external files (where a picked picture lies). */
    public static File savePng(Bitmap bitmap, String name) {
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return file;
    }

    /** The files in a public directory (Environment.DIRECTORY_DCIM, ...), none if it does not exist. */
    public static File[] filesIn(String publicDirectory) {
        File[] files = Environment.getExternalStoragePublicDirectory(publicDirectory).listFiles();
        // listFiles() gives null when the directory is missing or not a directory; callers always
        // get an array.
        return files == null ? new File[0] : files;
    }

    /** The one file a save wrote to the public directory. */
    public static File onlyFileIn(String publicDirectory) {
        File[] files = filesIn(publicDirectory);
        // Zero or several files fail the test.
        assertEquals(1, files.length);
        return files[0];
    }

    /** Writes what a view shows to target/screens/NAME.png (tests run with native graphics). */
    public static void saveScreenshot(View view, String name) {
        // A view that was never laid out has width and height 0, and createBitmap rejects a 0
        // size; 480 by 800 is used instead.
        int width = view.getWidth() > 0 ? view.getWidth() : 480;
        int height = view.getHeight() > 0 ? view.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // Relative to the working directory the tests run in.
        File dir = new File("target/screens");
        // An existing directory is fine; the result of mkdirs() is not checked.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
