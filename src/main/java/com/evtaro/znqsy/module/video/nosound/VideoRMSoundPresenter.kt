/*
 * Runs the FFmpeg work for the audio-removal screen and reports to VideoRMSoundView. rmSoundVideo
 * copies the video stream of the input path into a cache file on an IO thread. Meanwhile the
 * registered statistics callback turns FFmpeg's elapsed time into progress for the dialog.
 * saveVideo copies that cache file into the public Movies folder and deletes it, and exit deletes
 * it when the user backs out. path is set by init and output by rmSoundVideo; saving needs both,
 * and the observers of rmSoundVideo and saveVideo are added to mCompositeDisposable.
 */
package com.evtaro.znqsy.module.video.nosound

import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.text.TextUtils
import android.util.Log
import android.widget.Toast
import com.arthenica.mobileffmpeg.Config
import com.arthenica.mobileffmpeg.Config.RETURN_CODE_SUCCESS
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
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import java.io.File

class VideoRMSoundPresenter(view: VideoRMSoundView) : AbstractPresenter<VideoRMSoundView>(view), StatisticsCallback {


    var TAG = VideoRMSoundPresenter::class.java.simpleName!!

    /**
     * Source video path, taken from the intent's "data" extra.
     */
    var path: String? = null
    /**
     * Cache file path, assigned the first time rmSoundVideo runs (even if FFmpeg then fails) and
     * reused on later runs; saveVideo and exit treat an empty value as nothing to do.
     */
    var output: String? = null
    /**
     * Duration from VideoUtils.getVideoTime, used as the denominator in apply.
     */
    private var videoTime: Int = 0


    fun rmSoundVideo() {
        StatisticsManager.statistics("appvideo_wm_41",null)

        val observer = object : DisposableObserver<String>() {
            override fun onNext(t: String) {
                view.hideLoadingDialog()
                view.replay(t)
                view.setRMSoundEnable(false)
            }

            override fun onError(e: Throwable) {
                view.hideLoadingDialog()
            }

            override fun onComplete() {
            }
        }

        Observable.create(ObservableOnSubscribe<String> {
            try {
                videoTime = VideoUtils.getVideoTime(path).toInt()
                if (TextUtils.isEmpty(output)) {
                    val cacheDir = getCurrentActivity().getExternalCacheDir()
                    // The name is the current time in milliseconds followed by the source's
                    // suffix, so an .mp4 input gives an .mp4 file in the external cache directory.
                    output = (cacheDir!!.absolutePath + File.separator + System.currentTimeMillis() + FileUtils.getFileSuffix(path))
                }

                // -y overwrites an existing output, and -map 0:0 with -vcodec copy writes only the
                // first stream of the input without re-encoding, so audio and any other streams
                // are left out.
                val cmd = String.format("-y -i \"%s\" -map 0:0 -vcodec copy \"%s\"",
                        path, output)

                Log.e(TAG, "cmd:" + cmd)
                val resultCode = FFmpeg.execute(cmd)

                // Any non-success return code becomes an error with an empty message, whose only
                // effect is hiding the dialog.
                if (resultCode == RETURN_CODE_SUCCESS) {
                    it.onNext(output!!)
                } else {
                    it.onError(Exception(""))
                }
            } catch (e: Exception) {
                it.onError(e)
            }
            // After onError this call has no effect, since RxJava treats the emitter as already
            // terminated.
            it.onComplete()
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer)
        mCompositeDisposable.add(observer)
        // Clears statistics left from an earlier run so progress starts over.
        Config.resetStatistics()
        // Shown after subscribing: the result is delivered to the main thread through observeOn,
        // so it cannot arrive before this call returns, and the dialog exists before
        // hideLoadingDialog runs.
        view.showLoadingDialog(view.getCurrentActivity().getString(R.string.text_processing), false)
    }

    fun saveVideo() {
        StatisticsManager.statistics("appvideo_wm_42",null)
        if (!CheckUserUtils.checkUser(view.getCurrentActivity())) {
            return
        }

        // Nothing to save until rmSoundVideo has set output.
        if (TextUtils.isEmpty(output)) {
            Toast.makeText(view.getCurrentActivity(), view.getCurrentActivity().getString(R.string.text_no_operation), Toast.LENGTH_SHORT).show()
            return
        }

        val observer = object : DisposableObserver<String>() {
            override fun onNext(path: String) {
                view.hideLoadingDialog()
                val message = String.format(view.getCurrentActivity().getString(R.string.save_title_toast), path)
                ToastUtil.showLongMessage(message)

                // 把文件插入到系统图库
                val mediaScanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                val newVideo = File(path)
                val contentUri = Uri.fromFile(newVideo)
                mediaScanIntent.data = contentUri
                getCurrentActivity().sendBroadcast(mediaScanIntent)

                view.finish()
            }

            override fun onError(e: Throwable) {
                view.hideLoadingDialog()
            }

            override fun onComplete() {
            }
        }

        Observable.create(ObservableOnSubscribe<String> {
            val file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES)
            // The saved copy gets a fresh timestamp name in the public Movies directory, keeping
            // the source's suffix.
            val savePath = (file.absoluteFile.toString() + File.separator + System.currentTimeMillis() + FileUtils.getFileSuffix(path))
            FileUtils.copyFile(output, savePath) // 复制文件
            // The cache copy is removed, but output still holds its path.
            FileUtils.deleteFile(output) // 删除缓存文件

            it.onNext(savePath)
            it.onComplete()
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer)
        mCompositeDisposable.add(observer)
        view.showLoadingDialog(view.getCurrentActivity().getString(R.string.text_processing), false)
    }

    fun exit() {
        // Nothing was produced, so there is no cache file to delete.
        if (TextUtils.isEmpty(output)) {
            return
        }

        // The observer ignores every result; the deletion runs on an IO thread and is not added to
        // mCompositeDisposable.
        val observer = object : DisposableObserver<String>() {
            override fun onNext(t: String) {
            }

            override fun onError(e: Throwable) {
            }

            override fun onComplete() {
            }
        }

        Observable.create(ObservableOnSubscribe<String> {
            FileUtils.deleteFile(output)
            it.onNext(output!!)
            it.onComplete()
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer)
    }

    /**
     * Reads the path passed by VideoRMSoundActivity.start and starts playback of the unprocessed
     * video.
     */
    fun init() {
        val activity = getCurrentActivity()
        path = activity.intent.getStringExtra("data")
        view.play(path)
    }

    override fun apply(statistics: Statistics) {
        // Scales elapsed time by 1000 over the duration: with statistics.time 4500 and videoTime
        // 9000, 4500 * 1.0 / 9000 * 1000 gives 500. If videoTime is 0 the double division gives
        // infinity, and toInt turns that into Int.MAX_VALUE.
        view.updateProgress((statistics.time * 1.0 / videoTime * 1000).toInt())
    }

    override fun onResume() {
        super.onResume()
        // Registers this presenter as FFmpeg's global statistics callback each time the screen
        // resumes.
        Config.enableStatisticsCallback(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The activity's onDestroy clears the same callback as well.
        Config.enableStatisticsCallback(null) }
}
