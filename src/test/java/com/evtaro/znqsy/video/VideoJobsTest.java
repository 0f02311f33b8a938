/*
 * Runs each video job end to end: a clip made by VideoFlow is picked from the home screen through
 * the picker and opened in its editor. The clip is processed by tapping a button and waiting for
 * the progress dialog to close, then saved and examined with ffprobe or frame reads.
 * startMainWithTheMediaStore builds the main screen for each test, and each pick uses it. Most
 * tests process first, call TestServer.becomeMember, and then call save. save waits for the screen
 * to finish and returns the file in Movies. The last tests cover the size refusal, a long clip,
 * editing a selection and a failing command.
 */
package com.evtaro.znqsy.video;

import static com.evtaro.znqsy.TestApp.filesIn;
import static com.evtaro.znqsy.TestApp.findView;
import static com.evtaro.znqsy.TestApp.idle;
import static com.evtaro.znqsy.TestApp.onlyFileIn;
import static com.evtaro.znqsy.TestApp.open;
import static com.evtaro.znqsy.TestApp.touch;
import static com.evtaro.znqsy.TestApp.user;
import static com.evtaro.znqsy.TestApp.waitUntil;
import static com.evtaro.znqsy.video.VideoFlow.clip;
import static com.evtaro.znqsy.video.VideoFlow.diff;
import static com.evtaro.znqsy.video.VideoFlow.duration;
import static com.evtaro.znqsy.video.VideoFlow.frame;
import static com.evtaro.znqsy.video.VideoFlow.meanLuma;
import static com.evtaro.znqsy.video.VideoFlow.pick;
import static com.evtaro.znqsy.video.VideoFlow.probe;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.evtaro.andym.module.main.AndymMainActivity;
import com.evtaro.znqsy.R;
import com.evtaro.znqsy.ServerBackedTest;
import com.evtaro.znqsy.TestApp;
import com.evtaro.znqsy.TestServer;
import com.evtaro.znqsy.app.App;
import com.evtaro.znqsy.module.main.dialog.VideoProcessDialog;
import com.evtaro.znqsy.module.video.add.VideoAddWMActivity;
import com.evtaro.znqsy.module.video.compression.VideoCompressionActivity;
import com.evtaro.znqsy.module.video.nosound.VideoRMSoundActivity;
import com.evtaro.znqsy.module.video.remove.VideoRmWMActivity;
import com.evtaro.znqsy.module.video.reverse.VideoReverseActivity;
import com.evtaro.znqsy.module.video.speed.VideoSpeedActivity;
import com.evtaro.znqsy.module.video.widget.CutView;
import com.seldarel.commonlib.dialog.SimpleConfirmDialog;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

/**
 * Video jobs 10-15, each from its home tile through the picker and the size check into its editor,
 * processed by Debian's ffmpeg and saved to Movies; then the rules they rest on.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoJobsTest extends ServerBackedTest {
    /**
     * A 320×240 test pattern. The width 320 is also the row stride passed to diff and the base of
     * the view-to-video scale.
     */
    private static final String PICTURE = "testsrc=s=320x240:r=25";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private AndymMainActivity main;

    @Before
    public void startMainWithTheMediaStore() {
        App.Companion.getInstance().initOnCreate();
        // Registered under the authority "media" so the picker's MediaStore queries reach
        // VideoFlow.Media, which lists only the clip that pick sets.
        Robolectric.setupContentProvider(VideoFlow.Media.class, "media");
        main = TestApp.startMain();
    }

    @Test
    public void removeSoundKeepsOnlyTheVideoStreamAndOnlyAMemberSavesIt() throws Exception {
        File source = clip(tmp.newFile("a.mp4"), PICTURE, 2, true);
        VideoRMSoundActivity screen = open(VideoRMSoundActivity.class, pick(main, R.id.video_remove_sound, source));

        // The test treats the disabled button as the sign that the job ran.
        process(screen, R.id.video_rmsound_btn);
        assertFalse(screen.findViewById(R.id.video_rmsound_btn).isEnabled());

        // The device user the main screen fetched is no member: saving only offers the member page.
        waitUntil(() -> user() != null);
        screen.findViewById(R.id.save_btn).performClick();
        idle();
        // A non-member's save is expected to open the member prompt tagged CheckUserUtils, leave
        // the screen open and write nothing to Movies.
        assertTrue(screen.getSupportFragmentManager().findFragmentByTag("CheckUserUtils") instanceof SimpleConfirmDialog);
        assertFalse(screen.isFinishing());
        assertEquals(0, filesIn(Environment.DIRECTORY_MOVIES).length);

        TestServer.becomeMember(app, server);
        // ffprobe prints one codec_type line per stream, so a single "video" line means the audio
        // stream is gone.
        assertEquals(Collections.singletonList("video"), probe(save(screen), "stream=codec_type"));
    }

    @Test
    public void speedTwoHalvesTheDurationWithProgressShown() throws Exception {
        File source = clip(tmp.newFile("a.mp4"), PICTURE, 2, true);
        VideoSpeedActivity screen = open(VideoSpeedActivity.class, pick(main, R.id.video_speed, source));
        screen.findViewById(R.id.video_speed_4_btn).performClick();

        TestServer.becomeMember(app, server);
        File saved = save(screen);
        // The 2 s source must come out at 1.0 s, within 0.1 s.
        assertEquals(1.0, duration(saved), 0.1);
        ProgressBar progress = ShadowDialog.getLatestDialog().findViewById(R.id.progressBar);
        // The latest dialog's progress bar must end above 500; a run that reported no progress
        // would leave it lower.
        assertTrue("progress " + progress.getProgress(), progress.getProgress() > 500);
    }

    @Test
    public void compressionLowersTheBitrate() throws Exception {
        File source = clip(tmp.newFile("a.mp4"), PICTURE, 2, true);
        VideoCompressionActivity screen = open(VideoCompressionActivity.class, pick(main, R.id.video_compression, source));

        process(screen, R.id.video_comp_s_btn);
        assertFalse(screen.findViewById(R.id.video_comp_s_btn).isEnabled());

        TestServer.becomeMember(app, server);
        File saved = save(screen);
        // probe returns one line per stream, and get(0) is the first stream's bit_rate. The saved
        // rate must be under two thirds of the source's: with a 900000 b/s source, it passes only
        // below 600000.
        long before = Long.parseLong(probe(source, "stream=bit_rate").get(0));
        long after = Long.parseLong(probe(saved, "stream=bit_rate").get(0));
        assertTrue(before + " -> " + after, after < before * 2 / 3);
    }

    @Test
    public void reverseRunsTheFramesBackwards() throws Exception {
        // ramp(4) raises luma by 4 each frame, which matches the tolerance of 4 used in the checks
        // below.
        File source = clip(tmp.newFile("a.mp4"), VideoFlow.ramp(4), 2, true);
        VideoReverseActivity screen = open(VideoReverseActivity.class, pick(main, R.id.video_playback, source));

        process(screen, R.id.video_reverse_btn);
        assertFalse(screen.findViewById(R.id.video_reverse_btn).isEnabled());

        TestServer.becomeMember(app, server);
        File saved = save(screen);
        // 2 s at 25 fps gives frames 0 to 49. The saved first frame must match the source's last
        // frame, and the other way round. Two streams show the sound was kept.
        assertEquals(meanLuma(source, 49), meanLuma(saved, 0), 4);
        assertEquals(meanLuma(source, 0), meanLuma(saved, 49), 4);
        assertEquals(2, probe(saved, "stream=codec_type").size());
    }

    @Test
    public void removeWatermarkBlursTheSelectedRectangleOnly() throws Exception {
        File source = clip(tmp.newFile("a.mp4"), PICTURE, 2, true);
        VideoRmWMActivity screen = open(VideoRmWMActivity.class, pick(main, R.id.video_remove_watermark, source));
        CutView cut = screen.findViewById(R.id.cutView);
        // Copied because getRect hands out the live rectangle, as the drag test shows; the copy
        // keeps the selection as it stood before processing.
        Rect rect = new Rect(cut.getRect());
        // Converts view pixels to video pixels: for a view 640 wide, scale is 0.5 and a left edge
        // at 100 becomes column 50.
        float scale = 320f / cut.getWidth();

        process(screen, R.id.apply);
        // paths holds the source and then the edited file.
        assertEquals(2, screen.getPresenter().paths.size());

        TestServer.becomeMember(app, server);
        File saved = save(screen);
        byte[] before = frame(source, 10);
        byte[] after = frame(saved, 10);
        int x0 = (int) (rect.left * scale), y0 = (int) (rect.top * scale);
        int x1 = (int) (rect.right * scale), y1 = (int) (rect.bottom * scale);
        // Inside the rectangle, shrunk by 4 pixels on each side to skip the blurred border, the
        // frames must differ on average by more than 15. The rows above it, again stopping 4
        // short, must differ by less than 4.
        assertTrue(diff(before, after, 320, x0 + 4, y0 + 4, x1 - 4, y1 - 4) > 15);
        assertTrue(diff(before, after, 320, 0, 0, 320, y0 - 4) < 4);
    }

    @Test
    public void aSelectionDraggedToTheCornerIsKeptInsideTheFrameAndResetDropsTheEdit() throws Exception {
        File source = clip(tmp.newFile("a.mp4"), PICTURE, 2, true);
        VideoRmWMActivity screen = open(VideoRmWMActivity.class, pick(main, R.id.video_remove_watermark, source));
        CutView cut = screen.findViewById(R.id.cutView);
        Rect rect = cut.getRect();
        touch(cut, MotionEvent.ACTION_DOWN, rect.centerX(), rect.centerY());
        // A move to twice the view's size lands far outside it, so only clamping can put the
        // rectangle's right and bottom edges exactly on the view's edges. rect is the live object,
        // so it reflects the drag.
        touch(cut, MotionEvent.ACTION_MOVE, cut.getWidth() * 2, cut.getHeight() * 2);
        touch(cut, MotionEvent.ACTION_UP, cut.getWidth() * 2, cut.getHeight() * 2);
        assertEquals(new Point(cut.getWidth(), cut.getHeight()), new Point(rect.right, rect.bottom));

        process(screen, R.id.apply);
        List<String> paths = screen.getPresenter().paths;
        assertEquals(2, paths.size());
        File edited = new File(paths.get(1));
        assertTrue(edited.exists());

        // redo_btn drops the last edit: paths falls back to the source alone and the edited file
        // is deleted.
        process(screen, R.id.redo_btn);
        assertEquals(Collections.singletonList(source.getAbsolutePath()), paths);
        assertFalse(edited.exists());

        // 还原 unlocks the view: a tap selects again, and a touch on the selection's delete mark drops it.
        touch(cut, MotionEvent.ACTION_UP, cut.getWidth() / 2f, cut.getHeight() / 2f);
        assertFalse(rect.isEmpty());
        // The test expects the delete mark at the selection's top right corner.
        touch(cut, MotionEvent.ACTION_DOWN, rect.right, rect.top);
        touch(cut, MotionEvent.ACTION_UP, rect.right, rect.top);
        assertTrue(rect.isEmpty());
    }

    @Test
    public void addWatermarkBurnsTheTextIntoThePicture() throws Exception {
        File source = clip(tmp.newFile("a.mp4"), PICTURE, 2, true);
        VideoAddWMActivity screen = open(VideoAddWMActivity.class, pick(main, R.id.video_add_watermark, source));
        // The canvas of the video's size comes a second after playing starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        screen.findViewById(R.id.btn_text).performClick();
        idle();
        android.app.Dialog text = ShadowDialog.getLatestDialog();
        findView(text.getWindow().getDecorView(), EditText.class, null).setText("WATERMARK");
        findView(text.getWindow().getDecorView(), Button.class, "确定").performClick();
        idle();

        TestServer.becomeMember(app, server);
        // tv_done saves directly here, so saved() is called without a save_btn tap.
        screen.findViewById(R.id.tv_done).performClick();
        File saved = saved(screen);
        byte[] before = frame(source, 10);
        byte[] after = frame(saved, 10);
        int changed = 0;
        for (int i = 0; i < before.length; i++) {
            // A pixel counts as changed when it moves by more than 60 grey levels.
            changed += Math.abs((before[i] & 0xFF) - (after[i] & 0xFF)) > 60 ? 1 : 0;
        }
        // The text must change more than 200 pixels but fewer than a quarter of the 76800 in a
        // 320×240 frame, which is 19200, so the whole picture was not redrawn.
        assertTrue("changed " + changed, changed > 200 && changed < before.length / 4);
    }

    @Test
    public void aVideoOverTheSizeLimitIsRefusedAtThePicker() throws Exception {
        // 1936 pixels wide, a fifth of a second long and without sound. The test expects this
        // width to exceed the check's limit, so pick returns null and the refusal toast shows.
        File source = clip(tmp.newFile("a.mp4"), "testsrc=s=1936x240:r=25", 0.2, false);

        assertNull(pick(main, R.id.video_speed, source));
        assertEquals(main.getString(R.string.text_video_resolution_large), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aLongClipWithoutSoundIsReversedSegmentBySegment() throws Exception {
        // 20 s: a 15 s segment and a 5 s one, each reversed, joined last segment first.
        File source = clip(tmp.newFile("a.mp4"), VideoFlow.ramp(0.4), 20, false);
        VideoReverseActivity screen = open(VideoReverseActivity.class, pick(main, R.id.video_playback, source));

        process(screen, R.id.video_reverse_btn);

        TestServer.becomeMember(app, server);
        File saved = save(screen);
        assertEquals(20, duration(saved), 0.2);
        // ramp(0.4) over 500 frames reaches 199.6, inside the 8-bit range. Frames 0 and 499 must
        // swap places in the result, and only a video stream may remain.
        assertEquals(meanLuma(source, 499), meanLuma(saved, 0), 4);
        assertEquals(meanLuma(source, 0), meanLuma(saved, 499), 4);
        assertEquals(Collections.singletonList("video"), probe(saved, "stream=codec_type"));
    }

    @Test
    public void aFailingCommandLeavesNothingToSave() throws Exception {
        // ffmpeg reads a file without a suffix, but cannot choose a format for the output named after it.
        File source = clip(tmp.newFile("clip"), PICTURE, 2, true);
        VideoCompressionActivity screen = open(VideoCompressionActivity.class, pick(main, R.id.video_compression, source));

        process(screen, R.id.video_comp_s_btn);
        // A failed run leaves the button enabled and writes no first output, named
        // getCachePrefix() plus "1", in the external cache.
        assertTrue(screen.findViewById(R.id.video_comp_s_btn).isEnabled());
        assertFalse(new File(screen.getExternalCacheDir(), screen.getPresenter().getCachePrefix() + "1").exists());

        TestServer.becomeMember(app, server);
        screen.findViewById(R.id.save_btn).performClick();
        // With no finished edit, saving only shows the no-operation toast and keeps the screen
        // open.
        assertEquals(screen.getString(R.string.text_no_operation), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }

    /** Taps the button and waits until the progress dialog it opened is closed again. */
    private static VideoProcessDialog process(Activity screen, int button) {
        screen.findViewById(button).performClick();
        // Read right after the click, while the dialog that tap opened is still the latest one;
        // the cast throws if another kind of dialog is latest.
        VideoProcessDialog dialog = (VideoProcessDialog) ShadowDialog.getLatestDialog();
        waitUntil(() -> !dialog.isShowing());
        return dialog;
    }

    private File save(Activity screen) {
        screen.findViewById(R.id.save_btn).performClick();
        return saved(screen);
    }

    /** Waits for the screen to close after saving and returns the one file it wrote to Movies. */
    private File saved(Activity screen) {
        // isFinishing marks the end of the save. The toast must then name the path of the one file
        // in Movies.
        waitUntil(screen::isFinishing);
        File file = onlyFileIn(Environment.DIRECTORY_MOVIES);
        assertEquals(screen.getString(R.string.save_title_toast, file.getAbsolutePath()), ShadowToast.getTextOfLatestToast());
        return file;
    }
}
