/*
 * Screen that plays a video and lets the user strip its audio and save the result. Clicks are
 * passed to VideoRMSoundPresenter, and the screen shows what the presenter reports back. The
 * presenter reads the "data" extra set by start, drives playback through play and replay, and
 * reports FFmpeg progress and loading state through updateProgress and the loading-dialog methods.
 * The player is paused, resumed and released with the activity lifecycle, and a player error
 * closes the screen.
 */
package com.evtaro.znqsy.module.video.nosound

import android.app.Activity
import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.arthenica.mobileffmpeg.Config
import com.dueeeke.videocontroller.StandardVideoController
import com.dueeeke.videoplayer.player.VideoView
import com.syvovan.commonmodel.mvpImp.BaseActivityTemp
import com.syvovan.umlibrary.statistics.StatisticsManager
import com.evtaro.znqsy.R
import com.evtaro.znqsy.module.main.dialog.VideoProcessDialog
import com.evtaro.znqsy.module.video.widget.SYVodControlView
import com.seldarel.commonlib.utils.toast.ToastUtil

class VideoRMSoundActivity
    : BaseActivityTemp<VideoRMSoundPresenter>(), VideoRMSoundView, VideoView.OnStateChangeListener, View.OnClickListener {

    // Set by findViews; every use goes through a safe call, so calls made while it is null do
    // nothing.
    var videoView: VideoView<*>? = null

    private var loadingDialog: VideoProcessDialog? = null
    var TAG = "VideoReverseActivity"

    override fun createPresenter(): VideoRMSoundPresenter {
        return VideoRMSoundPresenter(this)
    }


    override fun findViews() {
        videoView = findViewById<View>(R.id.ijkPlayer) as VideoView<*>
    }

    // Releasing first lets the same player switch to a new file, as when replay loads the
    // processed output after audio removal.
    override fun play(path: String?) {
        if (videoView != null) {
            videoView?.release()
        }
        videoView?.setUrl(path)
        videoView?.start()
    }

    override fun replay(videoPath: String?) {
        play(videoPath)
    }

    override fun updateProgress(progress: Int) {
        Log.d(TAG, "updateProgress: $progress")
        // Posting to the main thread lets the presenter call this from whichever thread delivers
        // FFmpeg statistics; if no dialog has been built yet, the update is skipped.
        runOnUiThread {
            this@VideoRMSoundActivity.loadingDialog?.setProgress(progress)
        }
    }

    // Called with false after a successful removal, so the same clip cannot be processed again
    // from this screen.
    override fun setRMSoundEnable(enable: Boolean) {
        val btn = findViewById<Button>(R.id.video_rmsound_btn)
        btn.isEnabled = enable
    }

    override fun setupView() {

        StatisticsManager.statistics("appvideo_wm_40", null)
        val controller = StandardVideoController(this)
        val syVodControlView = SYVodControlView(this)
        syVodControlView.addToViewGroup(this, R.id.ll_player_bottom_layout)
        controller.addControlComponent(syVodControlView, true)
        videoView?.setVideoController(controller)
        videoView?.addOnStateChangeListener(this)
    }

    override fun setListeners() {
        findViewById<ImageView>(R.id.uodo_btn).visibility = View.GONE
        findViewById<ImageView>(R.id.redo_btn).visibility = View.GONE
        findViewById<ImageView>(R.id.back_btn).setOnClickListener(this)
        findViewById<TextView>(R.id.save_btn).setOnClickListener(this)
        findViewById<Button>(R.id.video_rmsound_btn).setOnClickListener(this)
        // Called last, after the click listeners are attached; init reads the intent extra and
        // starts playback.
        presenter.init()
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_video_r_m_sound
    }

    override fun onPause() {
        super.onPause()
        if (videoView != null) {
            videoView?.pause()
        }
    }

    override fun onResume() {
        super.onResume()
        if (videoView != null) {
            videoView?.resume()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (videoView != null) {
            videoView?.release()
        }
        // Clears the global FFmpeg statistics callback so the presenter is no longer called once
        // the screen is destroyed.
        Config.enableStatisticsCallback(null)
    }

    override fun onClick(v: View) {
        when (v.id) {
            // The ids come from the com.evtaro.andym R class while the layout uses
            // com.evtaro.znqsy.R; clicks only match when both resolve to the same values.
            com.evtaro.andym.R.id.back_btn -> {
                onBackPressed()
            }
            com.evtaro.andym.R.id.save_btn -> {
                presenter.saveVideo()
            }
            com.evtaro.andym.R.id.video_rmsound_btn -> {
                presenter.rmSoundVideo()
            }
        }
    }

    // The presenter's exit deletes any cached output file after the activity has started
    // finishing.
    override fun onBackPressed() {
        super.onBackPressed()

        presenter.exit()
    }

    override fun onPlayStateChanged(playState: Int) {
        // Any playback error, such as an unreadable file, shows a message and closes the screen.
        if (playState == VideoView.STATE_ERROR) {
            ToastUtil.showMessage(getString(R.string.text_video_parsing_error))
            finish()
        }
    }

    // tips and backDismiss are ignored. Each call replaces the field with a newly built dialog
    // that cannot be cancelled, so hideLoadingDialog only reaches the latest one.
    override fun showLoadingDialog(tips: String?, backDismiss: Boolean) {
        loadingDialog = VideoProcessDialog.Builder(this@VideoRMSoundActivity)
                .create()
        loadingDialog?.setCancelable(false)
    }

    override fun hideLoadingDialog() {
        loadingDialog?.let {
            loadingDialog?.dismiss()
        }
    }

    companion object {
        /**
         * The path goes in the "data" extra, which VideoRMSoundPresenter.init reads to start
         * playback.
         */
        fun start(currentActivity: Activity, data: String?) {
            val intent = Intent(currentActivity, VideoRMSoundActivity::class.java)
            intent.putExtra("data", data)
            currentActivity.startActivity(intent)
        }

    }
}
