/*
 * Turns the editor's overlay into a watermarked copy of the video. addWM checks the user and the
 * overlay, then addVideoWM writes the overlay to a temporary PNG and runs an FFmpeg overlay
 * command on an RxJava io thread. The output path or error is delivered on the main thread.
 * Between the activity's onResume and onDestroy the presenter is FFmpeg's statistics callback and
 * turns elapsed time into a 0–1000 progress value. Subscriptions are collected so the activity can
 * clear them on destroy.
 */
package com.evtaro.znqsy.module.video.add;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.Statistics;
import com.arthenica.mobileffmpeg.StatisticsCallback;
import com.blankj.utilcode.util.StringUtils;
import com.evtaro.znqsy.R;
import com.evtaro.znqsy.utils.CheckUserUtils;
import com.evtaro.znqsy.utils.VideoUtils;
import com.seldarel.commonlib.utils.file.FileUtils;
import com.seldarel.commonlib.utils.toast.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import me.kareluo.imaging.view.IMGView;

public class VideoAddWMPresenter implements StatisticsCallback {
    static final String TAG = "VideoAddWMPresenter";
    protected CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    private VideoAddWMActivity mContext;

    public VideoAddWMPresenter(VideoAddWMActivity mContext) {
        this.mContext = mContext;
    }

    /**
     * Work starts only after a passing user check, a non-null saved bitmap and at least one child
     * in the editor view; otherwise a no-operation toast is shown.
     */
    public void addWM(IMGView mImgView) {
        if (!CheckUserUtils.checkUser(mContext)) {
            return;
        }
        Bitmap srcBitmap = mImgView.saveBitmap();
        int childCounts = mImgView.getChildCount();
        if (srcBitmap != null && childCounts > 0) {
            addVideoWM(srcBitmap);
        } else {
            Toast.makeText(mContext, mContext.getString(R.string.text_no_operation), Toast.LENGTH_SHORT).show();
        }
    }

    private void addVideoWM(Bitmap srcBitmap) {
        DisposableObserver subscriber = new DisposableObserver<String>() {
            @Override
            public void onNext(String outputPath) {
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.fromFile(new File(outputPath));
                mContext.hideLoadingDialog();
                ToastUtil.showLongMessage(String.format(StringUtils.getString(R.string.save_title_toast), outputPath));
                intent.setData(uri);
                mContext.sendBroadcast(intent);
                mContext.finish();

            }

            @Override
            public void onError(Throwable t) {
                mContext.hideLoadingDialog();
                ToastUtil.showMessage(StringUtils.getString(R.string.text_save_fail));
            }

            @Override
            public void onComplete() {

            }
        };
        ObservableOnSubscribe<String> source = new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                try {
                    // The duration is stored for apply, which divides elapsed FFmpeg time by it.
                    videoTime = (int) VideoUtils.getVideoTime(mContext.getVideo());
                    // Millisecond timestamps name both the temp PNG and the output, so repeated
                    // saves don't overwrite earlier files.
                    String wmImgPath = mContext.getExternalCacheDir().getAbsolutePath()
                            + File.separator + System.currentTimeMillis() + ".png";
                    FileOutputStream fos = null;
                    try {
                        fos = new FileOutputStream(wmImgPath);
                        srcBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    } catch (FileNotFoundException ex) {
                        ex.printStackTrace();
                    } finally {
                        try {
                            if (fos != null) {
                                fos.close();
                            }
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }
                    }
                    // Output goes to the public Movies directory and keeps the source's file
                    // suffix, so FFmpeg picks the same container from the extension.
                    String outputPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getAbsoluteFile() + File.separator + System.currentTimeMillis() + FileUtils.getFileSuffix(mContext.getVideo());
                    // -y overwrites any existing output, and overlay=x=0:y=0 puts the PNG's
                    // top-left at the video's top-left, which is why the canvas was sized to the
                    // video.
                    String cmd = String.format("-y -i \"%s\" -i \"%s\"  -filter_complex overlay=x=0:y=0 \"%s\"", mContext.getVideo(), wmImgPath, outputPath);
                    if (!new File(outputPath).getParentFile().exists()) {
                        new File(outputPath).getParentFile().mkdirs();
                    }
                    Log.e(TAG, "cmd:" + cmd);
                    // A return code of 0 means FFmpeg succeeded; any other code becomes an error
                    // for onError.
                    if (FFmpeg.execute(cmd) == 0) {
                        emitter.onNext(outputPath);
                    } else {
                        emitter.onError(new Exception(""));
                    }
                    //删除缓存图片
                    FileUtils.deleteFile(wmImgPath);
                } catch (Exception ex) {
                    emitter.onError(ex);
                }
                emitter.onComplete();
            }
        };
        Observable.create(source)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
        // Added to the composite so that unSubscribe, called from onDestroy, disposes it.
        addDisposable(subscriber);
        // Statistics are reset so progress does not start from an earlier run's time.
        Config.resetStatistics();
        mContext.showLoadingDialog(mContext.getString(R.string.text_processing), false);
    }

    private int videoTime;

    @Override
    public void apply(Statistics newStatistics) {
        double time = newStatistics.getTime();
        mContext.updateProgress(
                (int) ((time / (double) videoTime) * 1000));
    }

    public void addDisposable(Disposable subscription) {
        mCompositeDisposable.add(subscription);
    }

    /**
     * clear disposes every held subscription but leaves the composite usable for later saves.
     */
    public void unSubscribe() {
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
        }
    }

    public CompositeDisposable getCompositeDisposable() {
        return mCompositeDisposable;
    }

    /**
     * Registers this presenter as the single global callback; onDestroy passes null to unregister
     * it.
     */
    public void onResume() {
        Config.enableStatisticsCallback(this);
    }

    public void onDestroy() {
        Config.enableStatisticsCallback(null);
    }
}
