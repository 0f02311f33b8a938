/*
 * Keeps the edit history for the watermark-removal screen and runs each file operation on an
 * RxJava io thread, delivering results to the view on the main thread. paths holds the original
 * video first and every FFmpeg output after it. removeWaterMark converts the drawn box to video
 * pixels and appends a new output through doRemove, while upStepVideo, resetVideo, saveVideo and
 * exit trim the list and delete files. Most jobs show the loading dialog when started and hide it
 * from their observer. The presenter also registers itself as the global FFmpeg statistics
 * callback from onResume until onDestroy, turning elapsed processing time into permille progress.
 */
package com.evtaro.znqsy.module.video.remove;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.Statistics;
import com.arthenica.mobileffmpeg.StatisticsCallback;
import com.blankj.utilcode.util.StringUtils;
import com.syvovan.commonmodel.mvpImp.AbstractPresenter;
import com.syvovan.umlibrary.statistics.StatisticsManager;
import com.evtaro.znqsy.R;
import com.evtaro.znqsy.utils.CheckUserUtils;
import com.evtaro.znqsy.utils.VideoUtils;
import com.seldarel.commonlib.utils.file.FileUtils;
import com.seldarel.commonlib.utils.toast.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.LinkedList;

/**
 * 视频去水印页面的Presenter，同时接收FFmpeg的处理统计
 */
public class VideoRmWMPresenter extends AbstractPresenter<VideoRmWMView> implements StatisticsCallback {
    static String TAG = "VideoRmWMPresenter";
    /**
     * Duration of the video being processed; it is set on the worker thread before FFmpeg starts
     * and read by apply as the progress denominator.
     */
    private int videoTime;
    /**
     * 编辑记录：第一个是原视频，之后是每次处理生成的临时文件
     */
    public LinkedList<String> paths = new LinkedList<>();

    /**
     * 从intent里取出data参数放入paths并播放
     */
    public void init(){
        // The original path becomes the fixed first entry, and the other methods treat a size of 1
        // as meaning no edits yet.
        paths.add(getCurrentActivity().getIntent().getStringExtra("data"));
        getView().play(paths.getLast());
    }
    /**
    * @Description 用FFmpeg的delogo滤镜去除指定区域的水印
    * @param path 输入视频路径
    * @param outPath 输出视频路径
    */
    public void doRemove(String path, String outPath, int x, int y, int w, int h){
        // On success the new output is appended to the history and played, and the box stays
        // disabled. On failure the box is re-enabled so the user can draw again.
        DisposableObserver observer = new DisposableObserver<String>() {
            @Override
            public void onNext(String s) {
                view.hideLoadingDialog();
                paths.add(s);
                view.replay(s);
                view.setCutViewEnable(false);
            }

            @Override
            public void onError(Throwable e) {
                view.hideLoadingDialog();
                view.setCutViewEnable(true);
            }

            @Override
            public void onComplete() {
            }
        };
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                try {
                     // Duration is read before the run so apply already has a denominator when
                     // statistics start arriving.
                     videoTime = (int) VideoUtils.getVideoTime(path);
                    // This quoted command string is only written to the log; the run itself uses
                    // the argument array below.
                    String cmd =  String.format("-y -i \"%s\" -vf \"delogo=x=%s:y=%s:w=%s:h=%s:show=0\" \"%s\"", path,  x,  y,  w,  h, outPath);
                    Log.e(TAG, "cmd:" + cmd);
                    // 以参数数组执行，避免路径中的引号等字符改变命令
                    String[] args = {"-y", "-i", path, "-vf",
                            String.format("delogo=x=%s:y=%s:w=%s:h=%s:show=0", x, y, w, h), outPath};
                    // FFmpeg.execute blocks this io thread until the run ends; return code 0
                    // counts as success and anything else as an error.
                    int code = FFmpeg.execute(args);
                    if (code == 0)
                        emitter.onNext(outPath);
                    else
                        emitter.onError(new Exception(""));
                }catch (Exception e){
                    emitter.onError(e);
                }
                // After onError the emitter is already terminated, so this call has no effect in
                // that case.
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
        // Tracking the observer in mCompositeDisposable lets it be disposed along with the
        // presenter's other subscriptions.
        mCompositeDisposable.add(observer);
        // This clears statistics left over from an earlier run so progress reflects the new job.
        Config.resetStatistics();
        view.setCutViewEnable(false);
        // The dialog is created right after subscribing; the observer's hide call is delivered
        // later on the main thread.
        view.showLoadingDialog(view.getCurrentActivity().getString(R.string.text_processing), false);
    }

    /**
     * 把选框坐标换算成视频坐标并去除水印
     * @param endRect 选框区域
     * @param w 选框控件宽
     * @param h 选框控件高
     * @param videoWidth 视频宽
     * @param videoHeight 视频高
     */
    public void removeWaterMark(Rect endRect, int w, int h, int videoWidth, int videoHeight) {
        Log.e(TAG, "endRect: " + endRect.toShortString() + " w:" + w + " h:" + h + "videoWith:" + videoWidth
           + " videoHeight:" + videoHeight);
        // 控件坐标到视频坐标的缩放比例
        float scale = (float) videoWidth / (float) w;
        int x = (int) (endRect.left * scale);
        int y = (int) (endRect.top * scale);
        int width = (int) (Math.abs(endRect.width()) * scale);
        int height = (int) (Math.abs(endRect.height()) * scale);
        // 反向拖动时宽高为负，起点要往回移
        if (endRect.width() < 0)
            x = x - width;
        if (endRect.height() < 0)
            y = y - height;
        // 区域不能贴到视频边缘
        if (x == 0) {
            width--;
            x = 1;
        }
        if (y == 0) {
            height--;
            y = 1;
        }
        // The right and bottom edges are clamped one pixel inside the frame; for example, x 1000
        // and width 400 on a 1280-wide video give width 279.
        if (x + width >= videoWidth) {
            width = videoWidth - 1 - x;
        }
        if (y + height >= videoHeight) {
            height = videoHeight - 1 - y;
        }
        Log.e(TAG, String.format("x:%s y:%s w:%s h:%s", x, y, width, height));
        // Each output gets a timestamp name in the external cache directory and keeps the
        // extension of the current latest file.
        String outPath = getCurrentActivity().getExternalCacheDir().getAbsolutePath() + File.separator
         + System.currentTimeMillis() + FileUtils.getFileSuffix(paths.getLast());
        if(!new File(outPath).getParentFile().exists())
            new File(outPath).getParentFile().mkdirs();
        // The latest entry is always the input, so edits stack: a second box is removed from the
        // already processed video.
        doRemove(paths.getLast(), outPath, x, y, width, height);
    }
    /**
     * @Description 撤销上一步：删除最后生成的文件并播放上一个
     */
    public void upStepVideo(){
        // With only the original left there is nothing to undo.
        if(paths.size() == 1)
            return;
        DisposableObserver<String> observer = new DisposableObserver<String>() {
            @Override
            public void onNext(String s) {
                view.hideLoadingDialog();
                view.replay(s);
            }

            @Override
            public void onError(Throwable e) {
                view.hideLoadingDialog();
            }

            @Override
            public void onComplete() {}
        };
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                // The last entry is removed from the list and its file deleted on the io thread;
                // the new last entry is then played.
                FileUtils.deleteFile(paths.removeLast());
                emitter.onNext(paths.getLast());
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
        mCompositeDisposable.add(observer);
        view.showLoadingDialog(view.getCurrentActivity().getString(R.string.text_processing), false);
    }
    /**
    * @Description 重置视频：删除所有生成的文件，恢复原视频
    **/
    public void resetVideo() {
        // With only the original present there is nothing to reset, and no dialog is shown.
        if(paths.size() == 1)
            return;
        DisposableObserver<String> observer = new DisposableObserver<String>() {
            @Override
            public void onNext(String s) {
                view.hideLoadingDialog();
                view.replay(s);
            }

            @Override
            public void onError(Throwable e) {
                view.hideLoadingDialog();
            }

            @Override
            public void onComplete() {}
        };
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                String sourcePath = paths.getFirst();
                // Every generated file from index 1 onward is deleted, then the list is shrunk
                // back to just the original.
                for (int i = 1; i < paths.size(); i++) {
                    FileUtils.deleteFile(paths.get(i));
                }
                paths.clear();
                paths.add(sourcePath);
                emitter.onNext(sourcePath);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
        mCompositeDisposable.add(observer);
        view.showLoadingDialog(view.getCurrentActivity().getString(R.string.text_processing), false);
    }

    /**
     * 保存视频：把最后的结果复制到Movies目录并通知媒体库
     */
    public void saveVideo() {
        StatisticsManager.Companion.statistics("appvideo_wm_07",null);
        // Saving stops here without a message from this method when the user check fails.
        if (!CheckUserUtils.checkUser(view.getCurrentActivity()))
            return;
        // A size of 1 means only the original exists, so there is no edited result to save.
        if (paths.size() <= 1) {
            Toast.makeText(view.getCurrentActivity(), view.getCurrentActivity().getString(R.string.text_no_operation), Toast.LENGTH_SHORT).show();
        } else {
            DisposableObserver<String> observer = new DisposableObserver<String>() {
                @Override
                public void onNext(String s) {
                    view.hideLoadingDialog();
                    ToastUtil.showLongMessage(String.format(StringUtils.getString(R.string.save_title_toast), s));
                    // A media scanner broadcast for the new file lets it appear in the device's
                    // media store.
                    Intent scannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri = Uri.fromFile(new File(s));
                    scannerIntent.setData(uri);
                    getCurrentActivity().sendBroadcast(scannerIntent);
                    view.finish();
                }

                @Override
                public void onError(Throwable e) {
                    view.hideLoadingDialog();
                }

                @Override
                public void onComplete() {

                }
            };
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                    String lastPath = paths.getLast();
                    // Intermediate outputs between the original and the last entry are deleted;
                    // with exactly two entries there are none. For paths [src, a, b, c] the loop
                    // deletes a and b.
                    if (paths.size() > 2) {
                        for (int i = 1; i < paths.size() - 1; i++) {
                            FileUtils.deleteFile(paths.get(i));
                        }
                    }
                    // The final result is copied to the public Movies directory under a timestamp
                    // name and then removed from the cache.
                    String outPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getAbsoluteFile() +
                     File.separator + System.currentTimeMillis() + FileUtils.getFileSuffix(lastPath);
                    FileUtils.copyFile(lastPath, outPath);
                    FileUtils.deleteFile(lastPath);
                    emitter.onNext(outPath);
                    emitter.onComplete();
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
            mCompositeDisposable.add(observer);
            view.showLoadingDialog(view.getCurrentActivity().getString(R.string.text_processing), false);
        }
    }

    /**
     * 退出时删除生成的临时文件
     */
    public void exit() {
        // Nothing was generated when only the original remains, so there is nothing to delete.
        if(paths.size() == 1)
            return;
        DisposableObserver<String> observer = new DisposableObserver<String>() {
            @Override
            public void onNext(String s) {}

            @Override
            public void onError(Throwable e) {view.hideLoadingDialog();}

            @Override
            public void onComplete() {}
        };
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                // This is the same cleanup as resetVideo, but nothing is replayed and no dialog is
                // used on success, since the screen is closing.
                String sourcePath = paths.getFirst();
                for (int i = 1; i < paths.size(); i++) {
                    FileUtils.deleteFile(paths.get(i));
                }
                paths.clear();
                paths.add(sourcePath);
                emitter.onNext(sourcePath);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }

    /**
     * FFmpeg处理统计回调
     * @param statistics
     * 已处理时长除以视频总时长，换算成千分比进度
     */
    @Override
    public void apply(Statistics statistics) {
        // Example: an elapsed time of 5000 and a videoTime of 10000 give 0.5, reported as 500;
        // both values must be in the same unit for the ratio to hold.
        double t = (double)statistics.getTime() / (double)videoTime;
        view.updateProgress((int) (t * 1000));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The FFmpeg statistics callback is global, so it is registered each time the screen
        // resumes and cleared in onDestroy.
        Config.enableStatisticsCallback(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Config.enableStatisticsCallback(null);
    }

    public VideoRmWMPresenter(VideoRmWMView view) {
        super(view);
    }
}
