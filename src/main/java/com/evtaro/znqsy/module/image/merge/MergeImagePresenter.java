/*
 * mergeImage first returns early if CheckUserUtils.checkUser rejects the current activity. On an
 * IO thread it decodes each path against 75% of the screen width, skipping paths that yield no
 * bitmap, and joins the pieces with BitmapUtils.puzzleBitmap. It then saves the result as a
 * timestamped JPEG in the public DCIM directory, recycles the bitmaps and emits the saved path. On
 * the main thread, the observer hides the loading dialog, shows the path, requests a media scan
 * and closes the screen. Any exception produces a save-failed toast.
 */
package com.evtaro.znqsy.module.image.merge;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.StringUtils;
import com.syvovan.commonmodel.mvpImp.AbstractPresenter;
import com.evtaro.znqsy.R;
import com.evtaro.znqsy.utils.BitmapUtils;
import com.evtaro.znqsy.utils.CheckUserUtils;
import com.seldarel.commonlib.utils.toast.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 合图
 */
public class MergeImagePresenter extends AbstractPresenter<MergeImageView> {

    public MergeImagePresenter(MergeImageView view) {
        super(view);
    }

    public void mergeImage(final List<String> uriList) {
        if (!CheckUserUtils.checkUser(view.getCurrentActivity()))
            return;
        // The width is computed on the calling thread and captured for the background work. For
        // example, a 1080 px screen gives (int)(1080 × 0.75) = 810.
        final int screenWidth = (int) (ScreenUtils.getScreenWidth() * 0.75);
        DisposableObserver<String> observer = new DisposableObserver<String>() {
            @Override
            public void onNext(String filePath) {
                view.hideLoadingDialog();
                ToastUtil.showLongMessage(String.format(StringUtils.getString(R.string.save_title_toast), filePath));

                //保存图片后发送广播通知更新数据库
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.fromFile(new File(filePath)));
                getCurrentActivity().sendBroadcast(intent);
                view.finish();
            }

            @Override
            public void onError(Throwable e) {
                view.hideLoadingDialog();
                ToastUtil.showMessage(StringUtils.getString(R.string.text_save_fail));
            }

            @Override
            public void onComplete() {

            }
        };
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                try {
                    List<Bitmap> bitmapArrayList = new ArrayList<>();
                    for (String path : uriList) {
                        // A path that decodes to null is skipped, so the merged picture can
                        // contain fewer pieces than the list has paths.
                        Bitmap bmp = BitmapUtils.getMergeImageBitmap(path, screenWidth);
                        if (bmp == null)
                            continue;
                        bitmapArrayList.add(bmp);
                    }
                    String savePath = Environment.getExternalStoragePublicDirectory
                            (Environment.DIRECTORY_DCIM).getAbsoluteFile() + File.separator + System.currentTimeMillis() + ".jpg";
                    Bitmap saveBitmap = BitmapUtils.puzzleBitmap(bitmapArrayList);
                    // A false result from the save is turned into an IOException carrying the
                    // path. The catch below routes it to onError, which shows the failure toast.
                    if (!BitmapUtils.saveBitmapJPEG(saveBitmap, savePath)) throw new IOException(savePath);
                    // The pieces and the merged bitmap are recycled only after the JPEG is
                    // written, because the save still reads saveBitmap. The isRecycled checks
                    // avoid a second recycle.
                    for (Bitmap bitmap : bitmapArrayList) {
                        if (!bitmap.isRecycled())
                            bitmap.recycle();
                    }
                    if (!saveBitmap.isRecycled()) {
                        saveBitmap.recycle();
                    }
                    emitter.onNext(savePath);
                } catch (Exception e) {
                    emitter.onError(e);
                }
                // This also runs after onError, where the emitter ignores it because the stream
                // has already ended.
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
        mCompositeDisposable.add(observer);
        // The dialog is opened after subscribing. This is safe because results are posted to the
        // main thread, which is still running this method.
        view.showLoadingDialog(view.getCurrentActivity().getString(R.string.text_processing), false);
    }
}
