/*
 * Reverses a video with mobile-ffmpeg off the main thread, then saves or discards the result. A
 * clip of at most SEGMENT_TIME is reversed in one command. A longer clip has its audio and video
 * split apart, the video cut into 15-second MPEG-TS segments, each segment reversed, and the
 * segments joined in reverse order with the original audio. The fields path, output, videoTime and
 * videoTimeOffset are shared between the worker thread and the FFmpeg statistics callback, which
 * turns each command's elapsed time into overall progress. saveVideo and exit both act on the
 * reversed file named by output.
 */
package com.evtaro.znqsy.module.video.reverse;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.Statistics;
import com.arthenica.mobileffmpeg.StatisticsCallback;
import com.blankj.utilcode.util.StringUtils;
import com.syvovan.commonmodel.mvpImp.AbstractPresenter;
import com.evtaro.znqsy.R;
import com.evtaro.znqsy.utils.CheckUserUtils;
import com.evtaro.znqsy.utils.VideoUtils;
import com.seldarel.commonlib.utils.file.DirUtils;
import com.seldarel.commonlib.utils.file.FileUtils;
import com.seldarel.commonlib.utils.toast.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VideoReversePresenter extends AbstractPresenter<VideoReverseView> implements
        StatisticsCallback {

    static String TAG = "VideoRmWMPresenter";

    /**
     * Fifteen seconds in milliseconds, matching the -segment_time 00:00:15 used for long clips.
     */
    public static final int SEGMENT_TIME = 15 * 1000;
    public String path;
    public String output;
    /**
     * Denominator for progress: the clip duration, or five times it for long clips, giving one
     * share per processing step. It is volatile because the io thread writes it and the statistics
     * callback reads it.
     */
    private volatile int videoTime;
    /**
     * Time already covered by finished steps, which is added to the running command's elapsed
     * time.
     */
    private volatile int videoTimeOffset;
    /**
     * Set to false while segments are reversed, because each segment command restarts its elapsed
     * time at zero and would make progress jump backwards.
     */
    private volatile boolean isUpdateProcess = true;

    public VideoReversePresenter(VideoReverseView view) {
        super(view);
    }

    public void init() {
        // The source path passed in by VideoReverseActivity.start.
        path = getCurrentActivity().getIntent().getStringExtra("data");
        getView().play(path);
    }

    public void saveVideo() {
        if (CheckUserUtils.checkUser(getView().getCurrentActivity()) == false)
            return;
        // output is only set once reverseVideo has run, so saving without reversing just shows a
        // notice.
        if (TextUtils.isEmpty(output)) {
            Toast.makeText(view.getCurrentActivity(), view.getCurrentActivity().getString(R.string.text_no_operation), Toast.LENGTH_SHORT).show();
            return;
        }

        final DisposableObserver<String> observer = new DisposableObserver<String>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                view.hideLoadingDialog();
            }

            @Override
            public void onNext(String s) {
                view.hideLoadingDialog();
                ToastUtil.showLongMessage(String.format(StringUtils.getString(R.string.save_title_toast), s));

                // Asks the media scanner to index the new file, so it shows up in gallery apps.
                Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.fromFile(new File(s));
                scanIntent.setData(contentUri);
                getCurrentActivity().sendBroadcast(scanIntent);

                view.finish();
            }
        };

        mCompositeDisposable.add(Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                // The result goes to the public Movies directory under a timestamp name that keeps
                // the source's suffix; the cache copy is deleted once copied.
                File saveDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getAbsoluteFile();
                File file = new File(saveDir, System.currentTimeMillis() + FileUtils.getFileSuffix(path));
                FileUtils.copyFile(output, file.getAbsolutePath());
                FileUtils.deleteFile(output);
                emitter.onNext(file.getAbsolutePath());
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(observer));
        view.showLoadingDialog(view.getCurrentActivity().getString(R.string.text_processing), false);
    }

    public void exit() {
        // Nothing was produced if reverseVideo never set output.
        if (TextUtils.isEmpty(output))
            return;

        final DisposableObserver<String> observer = new DisposableObserver<String>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                view.hideLoadingDialog();
            }

            @Override
            public void onNext(String s) {
            }
        };

        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                // Deletes the reversed cache file on the io scheduler; the emitted value is
                // ignored.
                FileUtils.deleteFile(output);
                emitter.onNext(output);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    @Override
    public void apply(Statistics statistics) {
        if (!isUpdateProcess)
            return;
        double time = statistics.getTime();
        Log.e(TAG, "apply: " + time + " videoTimeOffset:" + videoTimeOffset);
        // Progress is in parts per thousand of videoTime. Example for a long clip of 40000 ms:
        // videoTime is 200000, and once the audio step is done videoTimeOffset is 40000. At 20000
        // ms into the video extraction the value is (20000 + 40000) / 200000 * 1000 = 300.
        view.updateProgress((int) ((time + videoTimeOffset) / videoTime * 1000));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Config holds one global statistics callback, so registering here routes the progress of
        // every FFmpeg command to this presenter.
        Config.enableStatisticsCallback(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Config.enableStatisticsCallback(null);
    }

    public void reverseVideo() {
        final DisposableObserver<String> observer = new DisposableObserver<String>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                view.hideLoadingDialog();
            }

            @Override
            public void onNext(String s) {
                view.hideLoadingDialog();
                // Plays the reversed file and disables the reverse button after the first
                // successful run.
                view.replay(s);
                view.setReverseEnable(false);
            }
        };


        mCompositeDisposable.add(Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                String outdir = null;
                try {
                    // The duration decides between the single-command and the segmented path, and
                    // it is the base for progress.
                    videoTime = (int) VideoUtils.getVideoTime(path);
                    // A repeat call reuses the same cache path, and -y lets FFmpeg overwrite it.
                    if (TextUtils.isEmpty(output)) {
                        File file = new File(getCurrentActivity().getExternalCacheDir().getAbsolutePath(), System.currentTimeMillis() + FileUtils.getFileSuffix(path));
                        output = file.getAbsolutePath();
                    }

                    // FFmpeg's reverse filter buffers the whole input in memory, so only clips up
                    // to SEGMENT_TIME are reversed in one command.
                    if (videoTime <= SEGMENT_TIME) {
                        String command = String.format("-y -i \"%s\" -vf reverse \"%s\"", path, output);
                        Log.e(TAG, "cmd:" + command);
                        int rc = FFmpeg.execute(command);
                        // On success the output is emitted once, below, as for long clips.
                        if (rc != Config.RETURN_CODE_SUCCESS)
                            emitter.onError(new Exception(""));
                    } else {
                        // clipTime keeps the single duration that each finished step adds to
                        // videoTimeOffset.
                        int clipTime = videoTime;
                        //总进度按5个处理步骤计算
                        videoTime = videoTime * 5;
                        videoTimeOffset = 0;
                        boolean hasSound = VideoUtils.hasSound(path);
                        // Temporary folder for the split streams and segments. It is removed after
                        // the work finishes or fails.
                        outdir = getCurrentActivity().getExternalCacheDir().getAbsolutePath() + File.separator + System.currentTimeMillis() + "10" + File.separator;
                        String soundPath = outdir + System.currentTimeMillis() + "_sound.aac";
                        String videoPath = outdir + System.currentTimeMillis() + "_video.mp4";
                        new File(outdir).mkdirs();
                        if (hasSound) {
                            //获取音频
                            String commandAudio = String.format("-y -i \"%s\" -vn -acodec copy \"%s", path, soundPath);
                            if (FFmpeg.execute(commandAudio) == Config.RETURN_CODE_SUCCESS) {
                                // The statistics are reset after each command, so the next
                                // command's elapsed time starts from zero.
                                Config.resetStatistics();
                            } else
                                throw new Exception("get sound fail");
                        }
                        // The audio share is added even when there is no audio track, so the later
                        // steps keep their places in the five-step total.
                        videoTimeOffset += clipTime;

                        //获取视频
                        String commandVideo = String.format("-y -i \"%s\" -map 0:0 -vcodec copy \"%s", path, videoPath);
                        if (FFmpeg.execute(commandVideo) == Config.RETURN_CODE_SUCCESS)
                            Config.resetStatistics();
                        else
                            throw new Exception("get video fail");
                        videoTimeOffset += clipTime;


                        //分割视频
                        String command = String.format("-y -i \"%s\" -c copy -segment_time 00:00:15 -f segment \"%s", videoPath, outdir) + "segment_%03d.ts" + "\"";
                        Log.e(TAG, "cmd:" + command);
                        // Stream-copies the video into numbered files segment_000.ts,
                        // segment_001.ts and so on in outdir. Because -c copy cuts only at
                        // keyframes, segments are roughly, not exactly, 15 seconds long.
                        int rc = FFmpeg.execute(command);
                        if (rc == Config.RETURN_CODE_SUCCESS)
                            Config.resetStatistics();
                        else
                            throw new Exception("segment video fail");
                        videoTimeOffset += clipTime;

                        //反转视频
                        File dir = new File(outdir);
                        // The name filter keeps the extracted audio and video streams out of the
                        // list.
                        File[] subFiles = dir.listFiles((parent, name) -> name.startsWith("segment_"));
                        // Sorts names in descending order so the last segment comes first, for
                        // example segment_002, segment_001, segment_000. The zero-padded %03d
                        // numbers make name order match time order, and joining the reversed
                        // segments in this order plays the whole clip backwards.
                        Arrays.sort(subFiles, (f1, f2) -> f2.getName().compareTo(f1.getName()));
                        List<String> list = new ArrayList<>();
                        isUpdateProcess = false;
                        for (File f : subFiles) {
                            String reversedPath = outdir + "/reverse_" + f.getName();
                            String reverseCommand = String.format("-y -i \"%s\" -vf reverse \"%s\"", f.getAbsolutePath(), reversedPath);
                            Log.e(TAG, "cmd:" + reverseCommand);
                            int rc2 = FFmpeg.execute(reverseCommand);
                            if (rc2 == Config.RETURN_CODE_SUCCESS)
                                list.add(reversedPath);
                            else
                                throw new Exception("segment reverse_ video fail");
                        }
                        // With four steps done, videoTimeOffset reaches 4 × clipTime, so the join
                        // reports progress from 800 upward.
                        Config.resetStatistics();
                        videoTimeOffset += clipTime;
                        isUpdateProcess = true;

                        //合并视频
                        StringBuffer buffer = new StringBuffer();
                        // Builds an FFmpeg concat protocol input such as concat:a.ts|b.ts|c.ts,
                        // which joins the MPEG-TS byte streams one after another.
                        for (String f : list) {
                            if (buffer.length() == 0) {
                                buffer.append("concat:");
                                buffer.append(f);
                            } else {
                                buffer.append("|");
                                buffer.append(f);
                            }
                        }

                        // The joined video is re-encoded as H.264, and the original, unreversed
                        // audio is stream-copied in from soundPath.
                        if (hasSound) {
                            String cmdCon = String.format("-y -i \"%s\" -i \"%s\" -c:v h264 -acodec copy \"%s\"", buffer.toString(), soundPath, output);
                            Log.e(TAG, "cmd:" + cmdCon);
                            int rc3 = FFmpeg.execute(cmdCon);
                            if (rc3 != Config.RETURN_CODE_SUCCESS) {
                                throw new Exception("segment concat video fail");
                            }
                        } else {
                            String cmdCon = String.format("-y -i \"%s\" -c:v h264 -acodec copy \"%s\"", buffer.toString(), output);
                            Log.e(TAG, "cmd:" + cmdCon);
                            int rc2 = FFmpeg.execute(cmdCon);
                            if (rc2 != Config.RETURN_CODE_SUCCESS) {
                                throw new Exception("segment concat video fail");
                            }
                        }

                    }

                    emitter.onNext(output);
                } catch (Exception e) {
                    // Any failure reaches the observer, which closes the dialog.
                    emitter.onError(e);
                }
                // Cleanup runs after both success and failure, and its errors are ignored. outdir
                // stays null for short clips, so nothing is deleted in that case.
                try {
                    if (!TextUtils.isEmpty(outdir))
                        DirUtils.deleteDir(new File(outdir));
                } catch (Throwable throwable) {

                }
                emitter.onComplete();
                // Turns progress updates back on in case a segment reverse threw while they were
                // off.
                isUpdateProcess = true;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(observer));

        // Clears statistics left over from earlier commands before the progress dialog appears.
        Config.resetStatistics();
        view.showLoadingDialog(view.getCurrentActivity().getString(R.string.text_processing), false);
    }
}
