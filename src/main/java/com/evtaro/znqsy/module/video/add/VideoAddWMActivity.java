/*
 * Plays the video passed as IMAGE_URI and lays the inherited image editor's view over it, so text
 * and image stickers go on a transparent canvas sized to the video. When playback reports PLAYING,
 * the video size is recorded and a blank bitmap of that size is loaded one second later through
 * the handler. The done button hands the editor view to VideoAddWMPresenter, which burns the
 * overlay into a copy of the video with FFmpeg and reports progress through updateProgress.
 */
package com.evtaro.znqsy.module.video.add;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import androidx.annotation.Nullable;

import com.dueeeke.videocontroller.StandardVideoController;
import com.dueeeke.videoplayer.player.VideoView;
import com.dueeeke.videoplayer.render.IRenderView;
import com.dueeeke.videoplayer.util.L;
import com.syvovan.umlibrary.statistics.StatisticsManager;
import com.evtaro.znqsy.R;
import com.evtaro.znqsy.module.image.add.IMGEditActivity;
import com.evtaro.znqsy.module.main.dialog.VideoProcessDialog;
import com.evtaro.znqsy.module.video.widget.SYVodControlView;
import com.evtaro.znqsy.utils.Glide4Engine;
import com.seldarel.commonlib.utils.toast.ToastUtil;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import java.lang.ref.WeakReference;

import me.kareluo.imaging.IMGTextEditDialog;

public class VideoAddWMActivity extends IMGEditActivity implements VideoView.OnStateChangeListener {
    static String TAG = VideoAddWMActivity.class.getSimpleName();
    VideoView videoView;
    private final MyHandler handler = new MyHandler(this);

    public static void start(Activity context, String path) {
        Intent intent = new Intent(context, VideoAddWMActivity.class);
        intent.putExtra("IMAGE_URI", path);
        context.startActivity(intent);
    }

    /**
     * The given layout id is ignored in favour of the video layout; the presenter is created here
     * so it exists before onResume and onDoneClick use it.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(R.layout.activity_video_add_w_m);
        videoAddWMPresenter = new VideoAddWMPresenter(this);
    }

    /**
     * Wires a standard controller with the custom bottom control bar, attaches the editing plane
     * as the player's extra render view and starts playback at once; size handling waits for the
     * PLAYING state.
     */
    @Override
    public void initViews() {
        super.initViews();
        videoView = findViewById(R.id.ijkPlayer);
        StandardVideoController controller = new StandardVideoController(this);
        SYVodControlView controlView = new SYVodControlView(this);
        controlView.addToViewGroup(this, R.id.ll_player_bottom_layout);
        controller.addControlComponent(controlView, true);
        videoView.setOtherView((IRenderView) findViewById(R.id.video_edit_plan));
        videoView.setVideoController(controller);
        videoView.setUrl(getVideo());
        videoView.addOnStateChangeListener(this);
        videoView.start();
    }

    public String getVideo() {
        return getIntent().getStringExtra("IMAGE_URI");
    }

    @Override
    public void loadImage() {
    }

    /**
     * Releases the current source before switching URL, so the old source is freed before the new
     * one starts.
     */
    public void replay(String path) {
        videoView.release();
        videoView.setUrl(path);
        videoView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoView.pause();
    }

    /**
     * Re-registers the presenter as FFmpeg's statistics callback each time the screen returns.
     */
    @Override
    protected void onResume() {
        super.onResume();
        videoView.resume();
        videoAddWMPresenter.onResume();
    }

    @Override
    public void onDoneClick() {
        StatisticsManager.Companion.statistics("appvideo_wm_10", null);
        videoAddWMPresenter.addWM(mImgView);
    }

    /**
     * The text dialog is built once and reused, and this activity receives its show and dismiss
     * events.
     */
    @Override
    public void onTextModeClick() {
        if (mTextDialog == null) {
            mTextDialog = new IMGTextEditDialog(this, this);
            mTextDialog.setOnShowListener(this);
            mTextDialog.setOnDismissListener(this);
        }
        mTextDialog.show();
        StatisticsManager.Companion.statistics("appvideo_wm_11", null);
    }

    /**
     * Opens the picker for exactly one PNG or JPEG with no camera capture; the pick returns under
     * request code 1001.
     */
    @Override
    public void onImgModeClick() {
        Matisse.from(VideoAddWMActivity.this)
                .choose(MimeType.of(MimeType.PNG, MimeType.JPEG))
                .showSingleMediaType(true)
                .countable(true)
                .capture(false)
                .maxSelectable(1)
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.85f)
                .imageEngine(new Glide4Engine())
                .theme(R.style.Matisse_Dracula)
                .forResult(1001);
        StatisticsManager.Companion.statistics("appvideo_wm_12", null);
    }

    /**
     * Releasing the player, dropping the statistics callback, clearing subscriptions and removing
     * queued handler messages stops background work from reaching this activity after it is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoView != null) {
            videoView.release();
        }
        videoAddWMPresenter.onDestroy();
        videoAddWMPresenter.unSubscribe();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * The player gets first chance at the back key; the activity only closes when the player does
     * not consume it.
     */
    @Override
    public void onBackPressed() {
        if (videoView == null || !videoView.onBackPressed()) {
            super.onBackPressed();
        }
    }

    private VideoAddWMPresenter videoAddWMPresenter;
    private VideoProcessDialog loadingDialog;

    public void hideLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    public void showLoadingDialog(@Nullable String message, boolean cancelable) {
        loadingDialog = new VideoProcessDialog.Builder(this)
                .create();
        loadingDialog.setCancelable(false);
    }

    private IMGTextEditDialog mTextDialog;


    /**
     * bitmap is the blank overlay canvas; videoWidth and videoHeight stay zero until playback
     * first reports PLAYING, and setImage does nothing while either is zero.
     */
    Bitmap bitmap;
    int videoWidth = 0;
    int videoHeight = 0;

    /**
     * Holds the activity weakly so a delayed message does not keep a finished activity alive, and
     * drops the message if the activity is already destroyed.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<VideoAddWMActivity> activityRef;

        MyHandler(VideoAddWMActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        public void handleMessage(Message message) {
            super.handleMessage(message);
            VideoAddWMActivity activity = activityRef.get();
            if (activity == null || activity.isDestroyed()) {
                return;
            }
            activity.setImage();
        }
    }

    /**
     * A new ARGB_8888 bitmap starts fully transparent, so for a 1280x720 video the editor gets a
     * 1280x720 clear canvas and the saved overlay lines up when FFmpeg places it at 0,0.
     */
    private void setImage() {
        if (videoWidth == 0 || videoHeight == 0) {
            return;
        }
        if (bitmap != null) {
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
                bitmap = null;
                System.gc();
            }
        }
        bitmap = Bitmap.createBitmap(videoWidth, videoHeight, Bitmap.Config.ARGB_8888);
        mImgView.setImageBitmap(bitmap);
    }

    @Override
    public void onPlayStateChanged(int playState) {
        // Only two states act: an error shows a toast and closes the screen, and PLAYING captures
        // the video size.
        switch (playState) {
            case VideoView.STATE_PLAYBACK_COMPLETED://播放完成
                break;
            case VideoView.STATE_ERROR://播放出错
                ToastUtil.showMessage(getString(R.string.text_video_parsing_error));
                finish();
                break;
            case VideoView.STATE_PREPARED://初始化完成
                break;
            case VideoView.STATE_IDLE:
                break;
            case VideoView.STATE_PREPARING://正在准备
                break;
            case VideoView.STATE_PLAYING://正在播放
                int[] wh = videoView.getVideoSize();
                // Re-entering PLAYING with the same size, for example after a pause, returns
                // early, so the canvas is not rebuilt on every resume.
                if (videoWidth == wh[0] && videoHeight == wh[1]) {
                    return;
                }
                videoWidth = wh[0];
                videoHeight = wh[1];
                L.d("视频宽：" + wh[0]);
                L.d("视频高：" + wh[1]);
                Log.e(TAG, "onVideoSizeChanged: " + videoWidth + " " + videoHeight);
                // setImage runs one second later on the main thread through MyHandler.
                handler.sendEmptyMessageDelayed(0, 1000);
                break;
            case VideoView.STATE_PAUSED://暂停播放
                break;
        }
    }

    /**
     * progress is on a 0–1000 scale. It comes from the FFmpeg statistics callback, which may
     * run off the main thread, so the dialog is updated via runOnUiThread.
     */
    public void updateProgress(int progress) {
        Log.d(TAG, "updateProgress: " + progress);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog is null until the first save starts.
                if (loadingDialog != null) {
                    loadingDialog.setProgress(progress);
                }
            }
        });
    }
}
