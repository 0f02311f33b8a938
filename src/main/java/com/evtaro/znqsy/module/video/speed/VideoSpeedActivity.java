/*
 * Shows a video preview where the user picks one of four playback speeds and saves the result. The
 * presenter is started by `init()` at the end of `setListeners`, after every click listener is
 * attached. It drives playback through `play`/`replay` and reports save progress through
 * `updateProgress`, which feeds the dialog created by `showLoadingDialog`. A tapped speed is
 * pushed both to the presenter and to the on-screen player. The disabled speed button marks the
 * current choice. Lifecycle hooks pause, resume and release the player.
 */
package com.evtaro.znqsy.module.video.speed;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.arthenica.mobileffmpeg.Config;
import com.dueeeke.videocontroller.StandardVideoController;
import com.dueeeke.videoplayer.player.VideoView;
import com.dueeeke.videoplayer.render.IRenderView;
import com.syvovan.commonmodel.mvpImp.BaseActivityTemp;
import com.syvovan.umlibrary.statistics.StatisticsManager;
import com.evtaro.znqsy.R;
import com.evtaro.znqsy.module.main.dialog.VideoProcessDialog;
import com.evtaro.znqsy.module.video.widget.SYVodControlView;
import com.seldarel.commonlib.utils.toast.ToastUtil;

public class VideoSpeedActivity extends BaseActivityTemp<VideoSpeedPresenter> implements VideoSpeedView, VideoView.OnStateChangeListener, View.OnClickListener {
    static String TAG = "VideoReverseActivity";

    /**
     * Launches this screen from the given activity, passing the caller's string under the extra
     * key "data".
     */
    public static void start(Activity activity, String data) {
        Intent intent = new Intent(activity, VideoSpeedActivity.class);
        intent.putExtra("data", data);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_video_speed;
    }

    @Override
    protected VideoSpeedPresenter createPresenter() {
        return new VideoSpeedPresenter(this);
    }

    @Override
    protected void findViews() {
        videoView = findViewById(R.id.ijkPlayer);
        back = findViewById(com.evtaro.andym.R.id.back_btn);
        video_speed_1_btn = findViewById(R.id.video_speed_1_btn);
        video_speed_2_btn = findViewById(R.id.video_speed_2_btn);
        video_speed_3_btn = findViewById(R.id.video_speed_3_btn);
        video_speed_4_btn = findViewById(R.id.video_speed_4_btn);
        saveBtn = findViewById(com.evtaro.andym.R.id.save_btn);
    }

    @Override
    protected void setupView() {
        StatisticsManager.Companion.statistics("appvideo_wm_38", null);
        StandardVideoController controller = new StandardVideoController(this);
        SYVodControlView controlView = new SYVodControlView(this);
        controlView.addToViewGroup(this, R.id.ll_player_bottom_layout);
        controller.addControlComponent(controlView, true);
        // The view with id `video_edit_plan` is cast to `IRenderView`, so that layout element must
        // implement it or this line throws `ClassCastException`.
        videoView.setOtherView((IRenderView) findViewById(R.id.video_edit_plan));
        videoView.setVideoController(controller);
        videoView.addOnStateChangeListener(this);

        // Disabling the 1x button marks it as the starting selection, matching the
        // one-disabled-button scheme that `onClick` keeps.
        video_speed_2_btn.setEnabled(false);

    }

    private View back;
    private View video_speed_1_btn;
    private View video_speed_2_btn;
    private View video_speed_3_btn;
    private View video_speed_4_btn;
    private View saveBtn;

    @Override
    protected void setListeners() {
        // The undo and redo buttons of the shared toolbar layout have no role here, so they are
        // hidden.
        findViewById(com.evtaro.andym.R.id.uodo_btn).setVisibility(View.GONE);
        findViewById(com.evtaro.andym.R.id.redo_btn).setVisibility(View.GONE);
        back.setOnClickListener(this);
        video_speed_1_btn.setOnClickListener(this);
        video_speed_2_btn.setOnClickListener(this);
        video_speed_3_btn.setOnClickListener(this);
        video_speed_4_btn.setOnClickListener(this);
        saveBtn.setOnClickListener(this);
        // Called last so that anything the presenter triggers at start-up already finds the click
        // listeners registered.
        getPresenter().init();
    }


    @Override
    public void play(String uri) {
        // Releasing first tears down the current source, so `play` can be called repeatedly with
        // new URIs; `replay` goes through this same path.
        videoView.release();
        videoView.setUrl(uri);
        videoView.start();
    }

    @Override
    public void replay(String uri) {
        play(uri);
    }

    @Override
    public void updateProgress(int progress) {
        Log.d(TAG, "updateProgress: " + progress);
        // Progress is posted to the UI thread, so the dialog is only touched there, whichever
        // thread reports progress.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Progress reported before `showLoadingDialog` has created a dialog is only
                // logged.
                if (loadingDialog != null) {
                    loadingDialog.setProgress(progress);
                }
            }
        });
    }

    VideoView videoView;

    @Override
    protected void onPause() {
        super.onPause();
        videoView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoView.resume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoView != null) {
            videoView.release();
        }
        // Clears any statistics callback registered with mobile-ffmpeg, so it stops calling into
        // this finished screen.
        Config.enableStatisticsCallback(null);
    }

    /**
     * Re-enables all four speed buttons; each speed case then disables the tapped one, so exactly
     * one stays disabled.
     */
    private void resetSpeedBtn() {
        video_speed_1_btn.setEnabled(true);
        video_speed_2_btn.setEnabled(true);
        video_speed_3_btn.setEnabled(true);
        video_speed_4_btn.setEnabled(true);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.evtaro.andym.R.id.back_btn) {//退出编辑
            onBackPressed();
        } else if (id == com.evtaro.andym.R.id.save_btn) {

            getPresenter().saveVideo();
            StatisticsManager.Companion.statistics("appvideo_wm_39", null);

        } else {
            // Each case runs the same order: re-enable all buttons, give the presenter the speed
            // for saving, apply it to the preview player, then disable the tapped button. For
            // example, tapping the 1.5x button sets both to 1.5f and leaves only that button
            // disabled.
            switch (id) {
                case R.id.video_speed_1_btn://0.5x
                    resetSpeedBtn();
                    getPresenter().setSpeed(0.5f);
                    videoView.setSpeed(0.5f);
                    v.setEnabled(false);

                    break;
                case R.id.video_speed_2_btn://1x
                    resetSpeedBtn();
                    getPresenter().setSpeed(1f);
                    videoView.setSpeed(1f);
                    v.setEnabled(false);

                    break;
                case R.id.video_speed_3_btn://1.5x
                    resetSpeedBtn();
                    getPresenter().setSpeed(1.5f);
                    videoView.setSpeed(1.5f);
                    v.setEnabled(false);

                    break;
                case R.id.video_speed_4_btn://2x
                    resetSpeedBtn();
                    getPresenter().setSpeed(2f);
                    videoView.setSpeed(2f);
                    v.setEnabled(false);

                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onPlayStateChanged(int playState) {
        // Only the error state is handled: the user gets a parsing-error toast and the screen
        // closes; every other state is ignored.
        switch (playState) {
            case VideoView.STATE_ERROR:
                ToastUtil.showMessage(getString(R.string.text_video_parsing_error));
                finish();
                break;

        }
    }

    private VideoProcessDialog loadingDialog;

    @Override
    public void showLoadingDialog(String message, boolean cancel) {
        // Each call builds a fresh dialog and keeps it in `loadingDialog` for `updateProgress` and
        // `hideLoadingDialog`. It is made non-cancelable, so the back key cannot close it.
        loadingDialog = new VideoProcessDialog.Builder(this).create();
        loadingDialog.setCancelable(false);
    }

    @Override
    public void hideLoadingDialog() {
        // Dismisses only a dialog that was actually created; the reference is kept afterwards.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
