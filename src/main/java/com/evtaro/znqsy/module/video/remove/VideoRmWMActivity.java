/*
 * Hosts the watermark-removal screen. It plays a video path passed in the launching intent and
 * lets the user drag a box over the picture. That box, together with the view and video sizes,
 * goes to the presenter, which runs FFmpeg and asks this screen to replay each result. Video
 * dimensions are captured from the player once playback starts. The loading dialog created by
 * showLoadingDialog receives progress from the presenter's FFmpeg statistics callback. Back and
 * destroy release the player and clear the FFmpeg statistics hook.
 */
package com.evtaro.znqsy.module.video.remove;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.arthenica.mobileffmpeg.Config;
import com.dueeeke.videocontroller.StandardVideoController;
import com.dueeeke.videoplayer.player.VideoView;
import com.dueeeke.videoplayer.render.IRenderView;
import com.dueeeke.videoplayer.util.L;
import com.syvovan.commonmodel.mvpImp.BaseActivityTemp;
import com.syvovan.umlibrary.statistics.StatisticsManager;
import com.evtaro.znqsy.R;
import com.evtaro.znqsy.module.main.dialog.VideoProcessDialog;
import com.evtaro.znqsy.module.video.widget.CutView;
import com.evtaro.znqsy.module.video.widget.SYVodControlView;
import com.seldarel.commonlib.utils.toast.ToastUtil;

/**
 * 视频去水印页面
 * @see BaseActivityTemp
 */
public class VideoRmWMActivity extends BaseActivityTemp<VideoRmWMPresenter> implements VideoRmWMView, View.OnClickListener, VideoView.OnStateChangeListener {
    static String TAG = "VideoRmWMActivity";
    private View back; // 返回按钮
    /**
     * Launches the screen with the video path stored under the "data" extra, which the presenter's
     * init reads back as the first entry of its edit history.
     */
    static public void start(Activity activity, String data) {
        Intent it = new Intent(activity, VideoRmWMActivity.class);
        it.putExtra("data", data);
        activity.startActivity(it);
    }

    @Override
    protected VideoRmWMPresenter createPresenter() {
        return new VideoRmWMPresenter(this);
    }

    @Override
    protected int getLayoutResId() {return R.layout.activity_video_rm_w_m;}

    VideoView videoView; // 视频播放器

    CutView cutView; // 水印选框
    private View rest; // 重做按钮
    public ViewFlipper bannerFlipper; // 顶部提示切换
    private View applyBtn; // 应用按钮
    private View saveBtn; // 保存按钮


    @Override
    protected void findViews() {
        videoView = findViewById(R.id.ijkPlayer); // 视频
        cutView = findViewById(R.id.cutView); // 编辑框
        rest = findViewById(com.evtaro.andym.R.id.redo_btn); // 重做
        back = findViewById(com.evtaro.andym.R.id.back_btn); // 返回
        bannerFlipper = findViewById(R.id.banner_flipper);
        // These slide animations play each time hideLoadingDialog or the redo button flips the
        // banner.
        bannerFlipper.setInAnimation(this, R.anim.in_bottom_to_top);
        bannerFlipper.setOutAnimation(this, R.anim.out_bottom_to_top);
        applyBtn = findViewById(R.id.apply); // 应用按钮
        saveBtn = findViewById(com.evtaro.andym.R.id.save_btn); // 保存按钮
    }

    /**
     * 释放当前视频并播放指定地址
     * @param url
     */
    @Override
    public void play(String url) {
        // Releasing first drops the previous source so the same player instance can be pointed at
        // a new file; every edit result is shown this way.
        videoView.release();
        videoView.setUrl(url);
        videoView.start();
    }
    /**
     * 重新播放
     * @param url 视频地址
     */
    @Override
    public void replay(String url) {
        // The presenter calls this after each FFmpeg result, undo or reset, and it behaves exactly
        // like play.
        play(url);
    }

    /**
     * 在主线程更新处理进度
     * @param progress 处理进度
     */
    @Override
    public void updateProgress(int progress) {
        Log.d(TAG, "updateProgress: " +progress);
        // FFmpeg statistics can arrive on the worker thread running the job, so the dialog update
        // is posted to the UI thread; the null check covers progress arriving before any dialog
        // has been created.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null)
                    loadingDialog.setProgress(progress);
            }
        });
    }

    /**
     * 设置选框是否可用
     * @param enable 是否可用
     */
    @Override
    public void setCutViewEnable(boolean enable) {
        cutView.setEnable(enable);
    }

    @Override
    protected void setupView() {
        // 统计打点
        StatisticsManager.Companion.statistics("appvideo_wm_05",null);
        // A standard controller is extended with the custom bottom control bar, which is placed
        // into the ll_player_bottom_layout container.
        StandardVideoController controller = new StandardVideoController(this);
        SYVodControlView vodControlView = new SYVodControlView(this);
        vodControlView.addToViewGroup(this,R.id.ll_player_bottom_layout);
        controller.addControlComponent(vodControlView,true);
        videoView.setOtherView( (IRenderView) findViewById(R.id.video_edit_plan));
        videoView.setVideoController(controller);
        // Registering this listener is what fills videoWidth and videoHeight, which the apply
        // button needs for coordinate conversion.
        videoView.addOnStateChangeListener(this);
    }

    @Override
    protected void setListeners() {
        rest.setOnClickListener(this);
        back.setOnClickListener(this);
        applyBtn.setOnClickListener(this);
        saveBtn.setOnClickListener(this);
        // init starts playback through play, so it relies on videoView having been found and
        // configured before this point.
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
        if (videoView != null) videoView.release();
        // Clearing the global FFmpeg statistics callback stops it from calling back into a
        // presenter whose screen is gone.
        Config.enableStatisticsCallback(null);
    }
    /**
     * 按钮点击
     * apply：按选框去除水印
     * back_btn：返回
     * redo_btn：恢复原视频
     * save_btn：保存视频
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.apply: // 应用
                // An empty rectangle means no box has been drawn yet; nothing is sent to the
                // presenter in that case.
                if(cutView.getRect().isEmpty()){
                	Toast.makeText(this, getString(R.string.please_drag_watermark_screen), Toast.LENGTH_SHORT).show();
                }else {
                    // The cut view's own size is passed so the presenter can scale the box from
                    // view pixels to video pixels; the box is cleared right after the job is
                    // started.
                    getPresenter().removeWaterMark(cutView.getRect(), cutView.getWidth(), cutView.getHeight(), videoWidth, videoHeight);
                    cutView.reset();
                }
                break;
            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.redo_btn:
                // resetVideo returns at once when only the original is in the history; the banner
                // steps back only when the history held at least one edit.
                getPresenter().resetVideo();
                if (getPresenter().paths.size() > 1)
                    bannerFlipper.showPrevious();
                cutView.setEnable(true);
                break;
            case R.id.save_btn:
                getPresenter().saveVideo();
                break;
        }
    }

    /**
     * 返回时清理临时文件
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Cleanup runs after the default back handling and deletes generated files on a background
        // thread.
        getPresenter().exit();
    }

    /**
     * Both stay 0 until the player first reports the playing state, and afterwards hold the size
     * of the most recent video that reached playback.
     */
    int videoWidth = 0; // 视频宽
    int videoHeight = 0; // 视频高

    /**
     * 播放状态变化：-1 出错时提示并关闭，3 播放中时记录视频尺寸
     *
     * @param playState
     */
    @Override
    public void onPlayStateChanged(int playState) {
        Log.e(TAG, "onPlayStateChanged: " + playState);
        switch (playState) {
            case VideoView.STATE_ERROR: // 出错
                ToastUtil.showMessage(getString(R.string.text_video_parsing_error));
                // A playback error closes the screen, since nothing can be edited without a
                // playable source.
                finish();
                break;
            case VideoView.STATE_PLAYING: {
                int[] size = videoView.getVideoSize(); // 获取视频尺寸
                // Sizes are only overwritten and logged when they change; for example, replaying a
                // 1280x720 result after a 1280x720 source leaves them untouched.
                if(videoWidth != size[0] || videoHeight != size[1]){
                    videoWidth = size[0];
                    videoHeight = size[1];
                    L.d("视频宽：" + size[0]);
                    L.d("视频高：" + size[1]);
                }
            }
        }
    }

    private VideoProcessDialog loadingDialog; // 加载对话框

    /**
     * 创建加载对话框
     * @param message
     * @param cancelable
     */
    @Override
    public void showLoadingDialog(String message, boolean cancelable) {
        // A new dialog replaces the previous reference on every call; updateProgress writes to the
        // latest one.
        loadingDialog = new VideoProcessDialog.Builder(this).create();
        // The dialog is never cancelable, whatever the cancelable argument says, and the message
        // argument is not used.
        loadingDialog.setCancelable(false);
    }

    /**
     * 关闭加载对话框并切换提示
     */
    @Override
    public void hideLoadingDialog() {
        if(loadingDialog != null)
            loadingDialog.dismiss();
        // Every hide advances the banner one step, whether the job succeeded or failed.
        bannerFlipper.showNext();
    }
}
