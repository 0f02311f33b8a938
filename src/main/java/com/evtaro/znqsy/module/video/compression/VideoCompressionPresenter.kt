/*
 * Compresses the source video with FFmpeg at one of three bitrate levels, keeping each result as a
 * cache file, and copies the chosen one to the public Movies folder on save. Each file step runs
 * in an RxJava Observable on the io scheduler and reports to the view on the main thread.
 * compVideoLevel stores the latest result in output, and saveVideo and exit both depend on it.
 * Cache names derive from cachePrefix, so this instance's per-level files can be rebuilt and
 * deleted later. During compression, FFmpeg statistics arrive through apply and become a per-mille
 * progress value.
 */
package com.evtaro.znqsy.module.video.compression

import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.text.TextUtils
import android.util.Log
import android.widget.Toast

import com.arthenica.mobileffmpeg.Config
import com.arthenica.mobileffmpeg.FFmpeg
import com.arthenica.mobileffmpeg.Statistics
import com.arthenica.mobileffmpeg.StatisticsCallback
import com.syvovan.commonmodel.mvpImp.AbstractPresenter
import com.syvovan.umlibrary.statistics.StatisticsManager
import com.evtaro.znqsy.R
import com.evtaro.znqsy.utils.CheckUserUtils
import com.evtaro.znqsy.utils.VideoUtils
import com.seldarel.commonlib.utils.file.FileUtils
import com.seldarel.commonlib.utils.toast.ToastUtil

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

import java.io.File

class VideoCompressionPresenter(view: VideoCompressionView) :
    AbstractPresenter<VideoCompressionView?>(
        view
    ), StatisticsCallback {
    /**
     * Source video path, read from the intent by init.
     */
    var path: String? = null
    /**
     * Last successfully compressed file. It stays null until compVideoLevel delivers a result, and
     * saveVideo and exit bail out while it is empty.
     */
    var output: String? = null
    /**
     * Duration from VideoUtils, refreshed on each compression and used as the divisor in apply.
     */
    private var videoTime = 0
    var TAG = "VideoCompressionPresenter"
    /**
     * Fixed when the presenter is built, so every cache name of this screen shares it.
     */
    val cachePrefix = System.currentTimeMillis()

    /**
     * 保存视频到本地
     */
    fun saveVideo() {
        StatisticsManager.statistics("appvideo_wm_44", null)
        // Saving stops here if the user check fails.
        if (!CheckUserUtils.checkUser(view!!.currentActivity)) return
        if (TextUtils.isEmpty(output)) {
            Toast.makeText(
                view!!.currentActivity,
                view!!.currentActivity.getString(R.string.text_no_operation),
                Toast.LENGTH_SHORT
            ).show()
            return
        }
        // On success the dialog is hidden and the saved path is shown in a toast. A media-scanner
        // broadcast then tells the system about the new file before the screen closes.
        val observer: DisposableObserver<String> = object : DisposableObserver<String>() {
            override fun onNext(path: String) {
                view!!.hideLoadingDialog()
                ToastUtil.showLongMessage(
                    String.format(
                        view!!.currentActivity.getString(R.string.save_title_toast),
                        path
                    )
                )
                val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                val uri = Uri.fromFile(File(path))
                intent.data = uri
                currentActivity.sendBroadcast(intent)
                view!!.finish()
            }

            override fun onError(e: Throwable) {
                view!!.hideLoadingDialog()
                ToastUtil.showMessage(view!!.currentActivity.getString(R.string.text_save_fail))
            }

            override fun onComplete() {}
        }
        Observable.create(ObservableOnSubscribe<String> { emitter: ObservableEmitter<String> ->
            val dir =
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES)
            // Destination is the Movies directory, the current millisecond time and the source
            // suffix, so repeated saves get distinct names.
            val to =
                dir.absoluteFile.toString() + File.separator + System.currentTimeMillis() + FileUtils.getFileSuffix(
                    path
                )
            FileUtils.copyFile(output, to)
            // After copying, all three level cache names are deleted, whether or not each level
            // was ever compressed.
            for (i in 1..3) {
                FileUtils.deleteFile(
                    currentActivity.externalCacheDir.absolutePath + File.separator
                            + cachePrefix + i
                            + FileUtils.getFileSuffix(path)
                )
            }
            emitter.onNext(to)
            emitter.onComplete()
        }).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(observer)
        // Registering the observer lets the presenter's composite dispose it.
        mCompositeDisposable.add(observer)
        // Results are delivered on the main thread, which is busy running this method, so the
        // dialog is always shown before onNext or onError can hide it.
        view!!.showLoadingDialog(
            view!!.currentActivity.getString(R.string.text_processing),
            false
        )
    }

    fun exit() {
        // Nothing was compressed, so there is nothing to clean up. The observer below ignores
        // every event.
        if (TextUtils.isEmpty(output)) return
        val observer: DisposableObserver<String> = object : DisposableObserver<String>() {
            override fun onNext(path: String) {}
            override fun onError(e: Throwable) {}
            override fun onComplete() {}
        }
        Observable.create(ObservableOnSubscribe<String> { emitter: ObservableEmitter<String> ->
            for (i in 1..3) {
                FileUtils.deleteFile(
                    currentActivity.externalCacheDir.absolutePath + File.separator
                            + cachePrefix + i
                            + FileUtils.getFileSuffix(path)
                )
            }
            // output is one of the cache files, so this removes it even if the loop's names did
            // not match.
            FileUtils.deleteFile(output)
            emitter.onNext(output!!)
            emitter.onComplete()
        }).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(observer)
    }

    fun init() {
        path = currentActivity.intent.getStringExtra("data")
        view!!.play(path)
    }

    override fun apply(statistics: Statistics) {
        // Elapsed FFmpeg time over videoTime, scaled by 1000. For example, time 5000 with
        // videoTime 10000 gives 500.
        view!!.updateProgress(((statistics.time * 1.0 / videoTime) * 1000).toInt())
    }

    override fun onResume() {
        super.onResume()
        // Registered on resume and cleared on destroy, so statistics only arrive while the
        // presenter is active.
        Config.enableStatisticsCallback(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        Config.enableStatisticsCallback(null)
    }

    fun compVideoLevel(level: Int) {
        val observer: DisposableObserver<Pair<Int, String>> =
            object : DisposableObserver<Pair<Int, String>>() {
                override fun onNext(pair: Pair<Int, String>) {
                    view!!.hideLoadingDialog()
                    view!!.replay(pair.second)
                    view!!.setCheckedLevel(pair.first)
                    output = pair.second
                }

                override fun onError(e: Throwable) {
                    view!!.hideLoadingDialog()
                }

                override fun onComplete() {}
            }
        Observable.create(object : ObservableOnSubscribe<Pair<Int, String>> {
            @Throws(Exception::class)
            override fun subscribe(emitter: ObservableEmitter<Pair<Int, String>>) {
                var cachePath: String? = null
                try {
                    // Duration and bitrate are read again for each level request before the cache
                    // check.
                    videoTime = VideoUtils.getVideoTime(path).toInt()
                    val videoBitrate = VideoUtils.getVideoBitrate(path)
                    // Cache name is cachePrefix plus level plus the source suffix, for example
                    // 17000000000002.mp4 for level 2. The cleanup loops in saveVideo and exit
                    // rebuild the same names.
                    cachePath = currentActivity.externalCacheDir.absolutePath + File.separator +
                            cachePrefix + level + FileUtils.getFileSuffix(path)
                    // A finished file from an earlier request for this level is reused without
                    // running FFmpeg again.
                    if (File(cachePath).exists()) {
                        emitter.onNext(Pair(level, cachePath))
                    } else {
                        /**
                         * 压缩
                         */
                        val cmd = String.format(
                            "-y -i \"%s\" -b:v %s \"%s\"",
                            path,
                            videoBitrate / 3 * level,
                            cachePath
                        )
                        Log.e(TAG, "cmd:" + cmd)
                        val rc = FFmpeg.execute(cmd)
                        // A non-success return code is turned into an exception, so it takes the
                        // same error path as a thrown failure.
                        if (rc == Config.RETURN_CODE_SUCCESS) {
                            emitter.onNext(Pair(level, cachePath))
                        } else {
                            throw Exception("video $rc")
                        }
                    }
                } catch (e: Exception) {
                    emitter.onError(e)
                    // A partial output is deleted so the exists check cannot later mistake it for
                    // a finished file.
                    if (cachePath != null) FileUtils.deleteFile(cachePath)
                }
                // Once onError has fired, RxJava ignores this onComplete.
                emitter.onComplete()
            }
        }).subscribeOn(Schedulers.io()).observeOn(
            AndroidSchedulers.mainThread()
        ).subscribe(observer)
        mCompositeDisposable.add(observer)
        // Clears the statistics FFmpeg kept from a previous run before the new one reports
        // progress.
        Config.resetStatistics()
        view!!.showLoadingDialog(
            view!!.currentActivity.getString(R.string.text_processing),
            false
        )
    }
}
