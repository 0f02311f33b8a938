/*
 * Changes a video's playback speed with FFmpeg and reports encoding progress to the view. init
 * reads the source path from the activity's "data" extra and starts playback, setSpeed stores the
 * factor, and saveVideo encodes on an IO thread and delivers the saved path or a failure on the
 * main thread. While the screen is resumed the presenter is the FFmpeg statistics callback. apply
 * turns elapsed encode time into a 0 to 1000 progress value using videoTime, which saveVideo sets
 * to the expected output length before encoding.
 */
package com.evtaro.znqsy.module.video.speed

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.util.Log

import com.arthenica.mobileffmpeg.Config
import com.arthenica.mobileffmpeg.FFmpeg
import com.arthenica.mobileffmpeg.Statistics
import com.arthenica.mobileffmpeg.StatisticsCallback
import com.syvovan.commonmodel.mvpImp.AbstractPresenter
import com.evtaro.znqsy.R
import com.evtaro.znqsy.utils.CheckUserUtils
import com.evtaro.znqsy.utils.VideoUtils
import com.seldarel.commonlib.utils.file.FileUtils
import com.seldarel.commonlib.utils.toast.ToastUtil

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

import java.io.File

class VideoSpeedPresenter(view: VideoSpeedView) : AbstractPresenter<VideoSpeedView>(view), StatisticsCallback {
    private val TAG = "VideoSpeedPresenter"
    //视频时长 毫秒
    var videoTime = 0
    var path: String? = null
    /**
     * Stays 0 until setSpeed is called; saveVideo treats 0 and 1 as nothing to do.
     */
    private var speed = 0f
    fun init() {
        path = currentActivity.intent.getStringExtra("data")
        view?.play(path)
    }

    fun setSpeed(speed: Float) {
        this.speed = speed
    }

    override fun apply(statistics: Statistics) {
        // statistics.time is milliseconds of output written so far, so 2500 ms of a 5000 ms output
        // gives 0.5 * 1000 = 500.
        view?.updateProgress((statistics.time * 1.0 / videoTime * 1000).toInt())
    }

    override fun onResume() {
        super.onResume()
        // Registering here and clearing in onDestroy limits progress updates to this presenter's
        // lifetime on screen.
        Config.enableStatisticsCallback(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        Config.enableStatisticsCallback(null)
    }

    fun saveVideo() {
        if (!CheckUserUtils.checkUser(view!!.currentActivity as Activity)) return
        // 0 means no speed was chosen and 1 would copy the clip unchanged, so no file is written
        // and no dialog is shown.
        if (speed == 0f || speed == 1f) {
            return
        }
        val observable = Observable.create<String> { emitter ->
            try {
                // First holds the source length; it is rescaled below before FFmpeg starts.
                videoTime = VideoUtils.getVideoTime(path).toInt()
                val file = Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_MOVIES)
                // The output goes to the public Movies folder under a timestamp name, keeping the
                // source file's suffix.
                val savePath = (file!!.absoluteFile.toString() + File.separator
                        + System.currentTimeMillis() + FileUtils.getFileSuffix(path))
                val ptsFactor = 1f / speed
                // Convert to the output length so progress reaches 1000 at the end, e.g. a 10000
                // ms clip at speed 2 gives ptsFactor = 0.5 and 5000 ms.
                videoTime = (videoTime * ptsFactor).toInt()
                // setpts stretches video timestamps by 1/speed while atempo changes the audio
                // tempo by speed, keeping both tracks in step; for example, speed 0.5 gives
                // setpts=2.0*PTS and atempo=0.5.
                val cmd = "-y -i \"" + path + "\" -vf \"setpts=" + ptsFactor + "*PTS\" -af \"atempo=" + speed + "\" \"" + savePath + "\""
                Log.e(TAG, "cmd:$cmd")
                // Blocks this IO thread until FFmpeg exits; 0 means success.
                val returnCode = FFmpeg.execute(cmd)
                if (returnCode == 0) {
                    emitter.onNext(savePath)
                } else {
                    // ERROR
                    emitter.onError(Exception(""))
                }
            } catch (e: Exception) {
                emitter.onError(e)
            }
            // After onNext this ends the stream; after onError the emitter ignores it.
            emitter.onComplete()
        }
        val observer: DisposableObserver<String> = object : DisposableObserver<String>() {
            override fun onNext(s: String) {
                view?.hideLoadingDialog()
                ToastUtil.showLongMessage(String.format(view?.currentActivity!!.getString(R.string.save_title_toast), s))
                //保存并通知相册更新
                val localIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                // The media scanner broadcast makes the new file show up in the gallery.
                localIntent.data = Uri.fromFile(File(s))
                currentActivity.sendBroadcast(localIntent)
                view?.finish()
            }

            override fun onError(e: Throwable) {
                view?.hideLoadingDialog()
                ToastUtil.showMessage(currentActivity.getString(R.string.text_save_fail))
            }

            override fun onComplete() {}
        }
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer)
        // The observer is held in the presenter's composite so it can be disposed together with
        // the presenter's other subscriptions.
        mCompositeDisposable.add(observer)
        // Clears counters left over from any earlier FFmpeg run.
        Config.resetStatistics()
        view!!.showLoadingDialog(view!!.currentActivity!!.getString(R.string.text_processing), false)
    }
}
