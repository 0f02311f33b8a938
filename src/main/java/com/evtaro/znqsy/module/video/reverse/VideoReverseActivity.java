/*
 * Hosts the reverse-video screen. It plays the clip whose path arrives in the "data" extra and
 * passes back, reverse and save taps to VideoReversePresenter. The presenter calls back through
 * VideoReverseView to play the source, replay the reversed result, disable the reverse button and
 * push FFmpeg progress into the dialog. Going back lets the presenter delete an unsaved reversed
 * file.
 */
package com.evtaro.znqsy.module.video.reverse;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.arthenica.mobileffmpeg.Config;
import com.dueeeke.videocontroller.StandardVideoController;
import com.dueeeke.videoplayer.player.VideoView;
import com.syvovan.commonmodel.mvpImp.BaseActivityTemp;
import com.syvovan.umlibrary.statistics.StatisticsManager;
import com.evtaro.znqsy.R;
import com.evtaro.znqsy.module.main.dialog.VideoProcessDialog;
import com.evtaro.znqsy.module.video.widget.SYVodControlView;
import com.seldarel.commonlib.utils.toast.ToastUtil;

public class VideoReverseActivity extends BaseActivityTemp<VideoReversePresenter> implements
        VideoReverseView, VideoView.OnStateChangeListener, View.OnClickListener {
    static String TAG = VideoReverseActivity.class.getSimpleName();
    VideoView videoView;
    private View uodo_btn;
    private View redo_btn;
    private View back;
    private View video_reverse_btn;
    private View saveBtn;
    private VideoProcessDialog loadingDialog;

    /**
     * Passes the source path under the "data" key, which VideoReversePresenter.init reads back
     * from this intent.
     */
    public static void start(Activity context, String data) {
        Intent i = new Intent(context, VideoReverseActivity.class);
        i.putExtra("data", data);
        context.startActivity(i);
    }

    @Override
    protected VideoReversePresenter createPresenter() {
        return new VideoReversePresenter(this);
    }

    @Override
    protected void findViews() {
        // The back and save buttons come from the shared com.evtaro.andym resources, while the
        // player and the reverse button come from this module's R.
        videoView = findViewById(R.id.ijkPlayer);
        back = findViewById(com.evtaro.andym.R.id.back_btn);
        video_reverse_btn = findViewById(R.id.video_reverse_btn);
        saveBtn = findViewById(com.evtaro.andym.R.id.save_btn);
    }

    @Override
    public void play(String path) {
        // Releasing first resets the player, so the same VideoView can switch from the source clip
        // to the reversed output.
        videoView.release();
        videoView.setUrl(path);
        videoView.start();
    }

    @Override
    public void replay(String path) {
        play(path);
    }

    @Override
    public void updateProgress(int progress) {
        Log.d(TAG, "updateProgress: " + progress);
        // The presenter sends progress from the FFmpeg statistics callback while commands run on a
        // background io thread, so the dialog is only touched on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog stays null until showLoadingDialog first runs.
                if (loadingDialog != null)
                    loadingDialog.setProgress(progress);
            }
        });
    }

    @Override
    public void setReverseEnable(boolean enable) {
        video_reverse_btn.setEnabled(enable);
    }

    @Override
    protected void setupView() {
        StatisticsManager.Companion.statistics("appvideo_wm_35", null);
        StandardVideoController controller = new StandardVideoController(this);
        SYVodControlView controlView = new SYVodControlView(this);
        // The custom control bar is attached to the ll_player_bottom_layout container and
        // registered with the controller.
        controlView.addToViewGroup(this, R.id.ll_player_bottom_layout);
        controller.addControlComponent(controlView, true);
        videoView.setVideoController(controller);
        videoView.addOnStateChangeListener(this);
    }


        @Override
    protected void setListeners() {
        // The shared header's undo and redo buttons are hidden, because this screen has no undo.
        findViewById(com.evtaro.andym.R.id.uodo_btn).setVisibility(View.GONE);
        findViewById(com.evtaro.andym.R.id.redo_btn).setVisibility(View.GONE);
        back.setOnClickListener(this);
        video_reverse_btn.setOnClickListener(this);
        saveBtn.setOnClickListener(this);
        // Reads the source path from the intent and starts playing it.
        getPresenter().init();
    }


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
        if (videoView != null)
            videoView.release();
        // The FFmpeg statistics callback is global to the library, so it is cleared here as well
        // to stop progress updates from reaching a destroyed screen.
        Config.enableStatisticsCallback(null);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_video_reverse;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.evtaro.andym.R.id.back_btn) {
            onBackPressed();
        } else if (id == R.id.video_reverse_btn) {
            getPresenter().reverseVideo();
            StatisticsManager.Companion.statistics("appvideo_wm_36", null);
        } else if (id == com.evtaro.andym.R.id.save_btn) {
            getPresenter().saveVideo();
            StatisticsManager.Companion.statistics("appvideo_wm_37", null);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Lets the presenter delete the reversed cache file, if one was produced.
        getPresenter().exit();
    }

    @Override
    public void onPlayStateChanged(int state) {
        // -1: player error state
        if (state == VideoView.STATE_ERROR) {
            // A source that the player cannot parse closes the screen, because there is nothing to
            // reverse.
            ToastUtil.showMessage(getString(R.string.text_video_parsing_error));
            finish();
        }
    }

    @Override
    public void showLoadingDialog(String message, boolean cancelable) {
        // Each call builds a new dialog and replaces the reference that updateProgress and
        // hideLoadingDialog use.
        loadingDialog = new VideoProcessDialog.Builder(this).create();
        loadingDialog.setCancelable(false);
    }


    @Override
    public void hideLoadingDialog() {
        if (loadingDialog != null)
            loadingDialog.dismiss();
    }
}
