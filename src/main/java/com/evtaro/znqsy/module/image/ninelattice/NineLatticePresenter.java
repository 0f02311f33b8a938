/*
 * Drives cropping and nine-tile export for the activity. setCropImage starts a fixed 1:1 JPEG crop
 * into the external cache, and the request code it is given decides how the activity handles the
 * result. checkWatermarkImage runs the long-picture test on an io thread, shows a loading dialog,
 * and on the main thread either rejects the image or starts a crop. saveNineUCropImage decodes the
 * chosen file and splitImage cuts its centred square into 3×3 tiles. Each tile is then written to
 * DCIM and announced to the media scanner.
 */
package com.evtaro.znqsy.module.image.ninelattice;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.syvovan.commonmodel.mvpImp.AbstractPresenter;
import com.evtaro.znqsy.R;
import com.evtaro.znqsy.module.image.ninelattice.entry.ImagePiece;
import com.evtaro.znqsy.module.ucrop.CustUCrop;
import com.evtaro.znqsy.utils.BitmapUtils;
import com.seldarel.commonlib.utils.toast.ToastUtil;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 全九宫格裁剪
 */

public class NineLatticePresenter extends AbstractPresenter<NineLatticeView> {
    public NineLatticePresenter(NineLatticeView view) {
        super(view);
    }

    public void setCropImage(String path) {
        // The default code is the one for the crop on entry, so cancelling that crop makes the
        // activity close.
        setCropImage(path, NineLatticeActivity.REQUEST_CODE_CUSTUCROP);
    }

    public void setCropImage(String path, int requestCode) {
        //构建裁剪界面对象
        UCrop.Options options = new UCrop.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        options.setCompressionQuality(90);
        options.setAllowedGestures(UCropActivity.SCALE, UCropActivity.ROTATE, UCropActivity.ALL);
        options.setFreeStyleCropEnabled(false);
        // 9:9 is a 1:1 ratio, and with free-style cropping off the user cannot change it.
        options.withAspectRatio(9, 9);
        options.setHideBottomControls(true);
        // A timestamp file name gives each crop its own file in the app's external cache
        // directory.
        String destinationPath = getCurrentActivity().getExternalCacheDir().getAbsolutePath() + File.separator + System.currentTimeMillis() + ".png";
        CustUCrop.of(Uri.fromFile(new File(path)), Uri.fromFile(
                new File(destinationPath)))
                .withOptions(options)
                .start(view.getCurrentActivity(), requestCode);
    }


    /**
     * @param imgPath 拼接的裁剪后的图片路径
     */
    public void saveNineUCropImage(final String imgPath) {
        FileInputStream fis = null;
        Bitmap bitmap = null;
        try {
            //将裁剪后的图片转为Bitmap
            fis = new FileInputStream(imgPath);
            bitmap = BitmapFactory.decodeStream(fis);

            // A piece count of 3 yields nine tiles, with indexes 0 to 8 in row-major order.
            List<ImagePiece> imagePieces = NineLatticePresenter.splitImage(bitmap, 3);
            //开始切割图片
            if (imagePieces != null && imagePieces.size() > 0) {
                Object[] objects = imagePieces.toArray();
                Arrays.sort(objects);
                //下面是保存图片到本地
                for (int i = 0, size = imagePieces.size(); i < size; i++) {
                    //文件夹路径
                    String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsoluteFile() +
                            File.separator + System.currentTimeMillis() + "_" + i + ".jpg";
                    // A failed write throws into the catch block, which ends the loop; tiles
                    // written before it stay in DCIM.
                    if (!BitmapUtils.saveBitmapJPEG(imagePieces.get(i).getBitmap(), path)) throw new IOException(path);
                    // The scan broadcast makes each new file visible to gallery apps.
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri = Uri.fromFile(new File(path));
                    intent.setData(uri);
                    getCurrentActivity().sendBroadcast(intent);
                }
                ToastUtil.showLongMessage(view.getCurrentActivity().getString(R.string.text_save_photo_album));

                // The screen closes only when pieces were produced. After an IOException it stays
                // open, and the user is told the save failed.
                view.finish();
            }
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtil.showMessage(view.getCurrentActivity().getString(R.string.text_save_fail));
        } finally {
            try {
                // The decoded source bitmap is released whether or not the save succeeded.
                if (bitmap != null) {
                    if (!bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
                if (fis != null) {
                    fis.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 将图片切分为 xPiece*xPiece 张小图片
     */
    public static List<ImagePiece> splitImage(Bitmap bitmap, int xPiece) {
        // Worked example: width 1200 and height 900 give min 900, xLongOffset 150 and tiles 300 px
        // wide; tile i=1, j=2 starts at x=750, y=300 with index 5. If min does not divide evenly,
        // for example 901/3=300, the last pixel row and column of the square go unused.
        List<ImagePiece> pieces = new ArrayList<>();
        //获取裁剪后的图片的宽&高
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        //图片可能不是正方形, 我们这里以宽高小的那个为基准, 把宽高中大的一边切分为和小的那个一样长

        int min = Math.min(width, height);
        int xLongOffset = 0;
        int yLongOffset = 0;
        //如果是宽大的话,就以高为基准,宽就需要进行偏移(这里采用的居中截取的形式)
        if (width > height) {
            xLongOffset = (width - height) / 2;
            //如果是高大的话,就以宽为基准,高就需要进行偏移(这里采用的居中截取的形式)
        } else if (height > width) {
            yLongOffset = (height - width) / 2;
        }
        //每一份的宽度
        int widthPiece = min / xPiece;
        for (int i = 0; i < xPiece; i++) {
            //遍历X-Linear
            for (int j = 0; j < xPiece; j++) {
                ImagePiece imagePiece = new ImagePiece();
                imagePiece.setBitmap(Bitmap.createBitmap(bitmap,
                        j * widthPiece + xLongOffset, i * widthPiece + yLongOffset,
                        widthPiece, widthPiece));
                imagePiece.setIndex(i * xPiece + j);
                pieces.add(imagePiece);
            }
        }
        return pieces;
    }

    /**
     * 筛选长图
     */
    public void checkWatermarkImage(String file, int requestCode) {
        // Results arrive on the main thread through observeOn, and both onNext and onError hide
        // the loading dialog.
        DisposableObserver observer = new DisposableObserver<Boolean>() {
            @Override
            public void onNext(Boolean isLong) {
                view.hideLoadingDialog();

                // A long picture is rejected with a toast and no crop; any other picture is
                // cropped under the request code passed in.
                if (isLong) {
                    Toast.makeText(view.getCurrentActivity(), view.getCurrentActivity().getString(R.string.text_selected_picture_long_error), Toast.LENGTH_SHORT).show();
                } else {
                    setCropImage(file, requestCode);
                }

            }

            @Override
            public void onError(Throwable e) {
                view.hideLoadingDialog();
                ToastUtil.showMessage(view.getCurrentActivity().getString(R.string.text_picture_parsing_error));
            }

            @Override
            public void onComplete() {

            }
        };

        // Any Throwable from isLongPicture becomes an onError, which the observer reports as a
        // parsing error.
        Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
            boolean error = false;
            boolean isLong = false;
            try {
                isLong = BitmapUtils.isLongPicture(file);
            } catch (Throwable invalid) {
                error = true;
            }
            if (!error) {
                emitter.onNext(isLong);
            } else {
                emitter.onError(new IllegalArgumentException(""));
            }
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
        // The observer is kept in the presenter's composite disposable so the subscription can be
        // disposed with the others.
        mCompositeDisposable.add(observer);
        // The dialog is shown after subscribing. Results are posted to the main thread, so they
        // cannot be handled before this show call returns.
        view.showLoadingDialog(view.getCurrentActivity().getString(R.string.text_processing), false);
    }
}
