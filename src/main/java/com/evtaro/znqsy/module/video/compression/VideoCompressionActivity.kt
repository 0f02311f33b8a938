/*
 * Plays the video passed in by start and offers three compression-level buttons. Clicks go to
 * VideoCompressionPresenter, which calls back through play, replay, updateProgress,
 * setCheckedLevel and the loading-dialog hooks. setListeners calls presenter.init last, and init
 * reads the "data" extra and starts playback. Save and back also go through the presenter.
 * onDestroy clears the global FFmpeg statistics callback.
 */
package com.evtaro.znqsy.module.video.compression

import android.app.Activity
import android.content.Intent
import android.util.Log
import android.view.View

import com.arthenica.mobileffmpeg.Config
import com.dueeeke.videocontroller.StandardVideoController
import com.dueeeke.videoplayer.player.VideoView
import com.syvovan.commonmodel.mvpImp.BaseActivityTemp
import com.syvovan.umlibrary.statistics.StatisticsManager
import com.evtaro.znqsy.R
import com.evtaro.znqsy.module.main.dialog.VideoProcessDialog
import com.evtaro.znqsy.module.video.widget.SYVodControlView
import com.seldarel.commonlib.utils.toast.ToastUtil

/**
 * Acts as the VideoCompressionView for its presenter, as the player's state listener and as the
 * click handler for every button it wires.
 */
class VideoCompressionActivity : BaseActivityTemp<VideoCompressionPresenter>(), VideoCompressionView,
    VideoView.OnStateChangeListener, View.OnClickListener {
    private var loadingDialog: VideoProcessDialog? = null
    var videoView: VideoView<*>? = null
    var TAG = "VideoCompressionActivity"

    override fun createPresenter(): VideoCompressionPresenter {
        return VideoCompressionPresenter(this)
    }

    override fun findViews() {
        // The cast throws if the ijkPlayer view in the layout is not a VideoView.
        videoView = findViewById<View>(R.id.ijkPlayer) as VideoView<*>
    }

    override fun play(path: String?) {
        // Releasing first tears down the current playback before the new file is loaded, so replay
        // can swap in each compressed result in the same player.
        videoView?.release()
        videoView?.setUrl(path)
        videoView?.start()
    }

    override fun replay(videoPath: String?) {
        play(videoPath)
    }

    override fun updateProgress(progress: Int) {
        Log.d(TAG, "updateProgress: $progress")
        // Progress comes from the FFmpeg statistics callback, not necessarily on the main thread,
        // so the dialog update is posted to the UI thread. It does nothing while no dialog has
        // been built.
        runOnUiThread { loadingDialog?.setProgress(progress) }
    }

    override fun setCheckedLevel(level: Int) {
        // All three buttons are re-enabled first, so only the current level stays disabled. Any
        // level other than 1, 2 or 3 leaves all of them enabled.
        findViewById<View>(R.id.video_comp_s_btn)!!.isEnabled = true
        findViewById<View>(R.id.video_comp_m_btn)!!.isEnabled = true
        findViewById<View>(R.id.video_comp_l_btn)!!.isEnabled = true
        when (level) {
            1 -> findViewById<View>(R.id.video_comp_s_btn)!!.isEnabled = false
            2 -> findViewById<View>(R.id.video_comp_m_btn)!!.isEnabled = false
            3 -> findViewById<View>(R.id.video_comp_l_btn)!!.isEnabled = false
            else -> {
            }
        }
    }

    override fun setupView() {
        StatisticsManager.statistics("appvideo_wm_43", null)
        val controller = StandardVideoController(this)
        val syVodControlView = SYVodControlView(this)
        syVodControlView.addToViewGroup(this, R.id.ll_player_bottom_layout)
        controller.addControlComponent(syVodControlView, true)
        videoView?.setVideoController(controller)
        videoView?.addOnStateChangeListener(this)
    }

    override fun setListeners() {
        // Undo and redo are hidden because this screen has no use for them. init runs only after
        // every listener is attached, so playback starts with the controls live.
        findViewById<View>(R.id.uodo_btn).visibility = View.GONE
        findViewById<View>(R.id.redo_btn).visibility = View.GONE
        findViewById<View>(R.id.back_btn).setOnClickListener(this)
        findViewById<View>(R.id.save_btn).setOnClickListener(this)
        findViewById<View>(R.id.video_comp_s_btn).setOnClickListener(this)
        findViewById<View>(R.id.video_comp_m_btn).setOnClickListener(this)
        findViewById<View>(R.id.video_comp_l_btn).setOnClickListener(this)
        presenter!!.init()
    }

    override fun onPause() {
        super.onPause()
        videoView?.pause()
    }

    override fun onResume() {
        super.onResume()
        videoView?.resume()
    }

    override fun onDestroy() {
        super.onDestroy()
        videoView?.release()
        // Clears the process-wide FFmpeg callback so statistics no longer reach a presenter whose
        // screen is gone.
        Config.enableStatisticsCallback(null)
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_video_compression
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.back_btn -> onBackPressed()
            R.id.save_btn -> presenter!!.saveVideo()
            R.id.video_comp_s_btn -> presenter!!.compVideoLevel(1)
            R.id.video_comp_m_btn -> presenter!!.compVideoLevel(2)
            R.id.video_comp_l_btn -> presenter!!.compVideoLevel(3)
            else -> {
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // After the normal back handling, exit deletes the cached compression files in the
        // background.
        presenter!!.exit()
    }

    override fun onPlayStateChanged(playState: Int) {
        // Any player error shows a parse-error toast and closes the screen.
        if (playState == VideoView.STATE_ERROR) {
            ToastUtil.showMessage(getString(R.string.text_video_parsing_error))
            finish()
        }
    }

    override fun showLoadingDialog(tips: String?, backDismiss: Boolean) {
        // Each call builds a fresh dialog and replaces the stored reference, so hideLoadingDialog
        // and updateProgress act on the latest one.
        loadingDialog = VideoProcessDialog.Builder(this)
            .create()
        loadingDialog?.setCancelable(false)
    }

    override fun hideLoadingDialog() {
        loadingDialog?.dismiss()
    }

    companion object {
        fun start(currentActivity: Activity, data: String?) {
            // The path is stored under "data", the key that the presenter's init reads back.
            val intent = Intent(currentActivity, VideoCompressionActivity::class.java)
            intent.putExtra("data", data)
            currentActivity.startActivity(intent)
        }
    }
}
