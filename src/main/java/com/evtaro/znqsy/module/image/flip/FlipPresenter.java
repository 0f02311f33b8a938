/*
 * saveFlip takes the bitmap held by the image view, writes it as a JPEG named by the current
 * millisecond time into the public DCIM directory, asks the media scanner to index it, shows the
 * path and closes the screen. checkWatermarkImage runs BitmapUtils.isLongPicture on an IO thread
 * while a loading dialog is shown. Back on the main thread, it either rejects a long picture with
 * a toast or reopens FlipActivity for the file. Both flows end by closing the view, except on
 * rejection or error.
 */
package com.evtaro.znqsy.module.image.flip;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.Toast;

import com.blankj.utilcode.util.StringUtils;
import com.syvovan.commonmodel.mvpImp.AbstractPresenter;
import com.evtaro.znqsy.R;
import com.evtaro.znqsy.utils.BitmapUtils;
import com.seldarel.commonlib.utils.toast.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class FlipPresenter extends AbstractPresenter<FlipView> {

    public FlipPresenter(FlipView view) {
        super(view);
    }

    public void saveFlip(Context context, ImageView img) {
        //获取与该View关联的Bitmap
        Bitmap bitmap = ((BitmapDrawable) img.getDrawable()).getBitmap();
        if (bitmap == null) {
            return;
        }
        String path = Environment.getExternalStoragePublicDirectory
                (Environment.DIRECTORY_DCIM).getAbsoluteFile() + File.separator + System.currentTimeMillis() + ".jpg";
        BitmapUtils.saveBitmapJPEG(bitmap, path);
        //保存图片后发送广播通知更新数据库
        File file = new File(path);

        // The scan broadcast makes the new DCIM file visible to gallery apps without waiting for a
        // full media rescan.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(file));
        context.sendBroadcast(intent);
        ToastUtil.showLongMessage(String.format(StringUtils.getString(R.string.save_title_toast), path));
        view.finish();
    }

    /**
     * 检查图片是否是长图
     *
     * @param file 图片路径
     */
    public void checkWatermarkImage(final String file) {
        // observeOn delivers these callbacks on the main thread, so they can touch views directly.
        // Both onNext and onError hide the dialog that was opened at the end of this method.
        DisposableObserver<Boolean> observer = new DisposableObserver<Boolean>() {
            @Override
            public void onNext(Boolean isLongPicture) {
                view.hideLoadingDialog();
                if (isLongPicture) {
                    Toast.makeText(view.getCurrentActivity(), StringUtils.getString(R.string.text_selected_picture_long_error), Toast.LENGTH_SHORT).show();
                } else {
                    // The new instance is started before this one finishes, so the picked image
                    // replaces the current screen rather than stacking on it.
                    FlipActivity.start(view.getCurrentActivity(), file);
                    view.finish();
                }
            }

            @Override
            public void onError(Throwable e) {
                view.hideLoadingDialog();
                ToastUtil.showMessage(StringUtils.getString(R.string.text_picture_parsing_error));
            }

            @Override
            public void onComplete() {

            }
        };
        // Any Throwable from the check is caught and turned into the error path. The observer then
        // shows only a generic parsing-error toast, and the onComplete that follows is ignored
        // once onError has ended the stream.
        Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
            boolean isError = true;
            boolean isLongPicture = false;
            try {
                isLongPicture = BitmapUtils.isLongPicture(file);
                isError = false;
            } catch (Throwable ignored) {
            }
            if (isError) {
                emitter.onError(new IllegalArgumentException(""));
            } else {
                emitter.onNext(isLongPicture);
            }
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
        mCompositeDisposable.add(observer);
        // The dialog is shown after subscribing, but the result is posted to the main thread,
        // which is busy running this method, so the hide call cannot run before this show.
        view.showLoadingDialog(StringUtils.getString(R.string.text_processing), false);
    }
}
