/*
 * Keeps an edit history as a list of file paths: the first entry is the original image, and each
 * later entry is a result file in the external cache directory. A rectangle removal runs the
 * FFmpeg delogo filter on the newest path, and a painted removal writes the mask as a PNG and
 * hands it to OpenCVUtils.removeWaterMark; each success is appended to the list. Undo deletes and
 * pops the newest file, reset and exit delete every result, and save copies the newest file into
 * DCIM. File work runs on the io scheduler, and results arrive on the main thread, where they
 * close the loading dialog. init must run first because the other methods read the first or last
 * entry.
 */
package com.evtaro.znqsy.module.image.remove;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.arthenica.mobileffmpeg.FFmpeg;
import com.blankj.utilcode.util.StringUtils;
import com.syvovan.commonmodel.mvpImp.AbstractPresenter;
import com.evtaro.znqsy.R;
import com.evtaro.znqsy.opencv.OpenCVUtils;
import com.evtaro.znqsy.utils.CheckUserUtils;
import com.seldarel.commonlib.utils.file.FileUtils;
import com.seldarel.commonlib.utils.toast.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.LinkedList;

public class ImageRMPresenter extends AbstractPresenter<ImageRMView> {

    /**
     * Index 0 is the caller's original file, which no method here deletes; entries from index 1 on
     * are cache files that the presenter creates and deletes.
     */
    private LinkedList<String> paths=new LinkedList<>();
    static String TAG = "ImageRMPresenter";

    public ImageRMPresenter(ImageRMView view) {
        super(view);
    }

    public void init() {
        paths.add(view.getCurrentActivity().getIntent().getStringExtra(ImageRMActivity.FILE_PATH));
        getView().showImage(paths.getLast());
    }

    /**
     * With show=0, delogo fills the x, y, w, h box from the pixels around it without drawing a
     * border, and -y lets the output file be overwritten.
     */
    public void doRemove(String inpath,String outpath,int x,int y,int w,int h){
        DisposableObserver<String> observer=new DisposableObserver<String>() {
            @Override
            public void onNext(String path) {
                view.hideLoadingDialog();
                // The output is appended only when FFmpeg succeeds, so each successful removal
                // adds exactly one undo step.
                paths.add(path);
                getView().showImage(path);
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
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                try {
                    String filter=String.format("delogo=x=%s:y=%s:w=%s:h=%s:show=0",x,y,w,h);
                    StringBuilder cmd=new StringBuilder();
                    cmd.append(String.format("-y -i \"%s\" -vf \"%s\" \"%s\"",inpath,filter,outpath));
                    // This string is only logged and is not what gets executed.
                    Log.e(TAG, "cmd:" + cmd.toString());
                    // Pass arguments separately so quotes in file paths can't alter the command
                    if(FFmpeg.execute(new String[]{"-y","-i",inpath,"-vf",filter,outpath})==0){
                        emitter.onNext(outpath);
                    }else{
                        emitter.onError(new Exception(""));
                    }
                } catch (Exception e) {
                    emitter.onError(e);
                }
                // RxJava ignores this onComplete after an earlier onError, so the observer still
                // sees only one terminal event.
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
        // Registering the observer lets a clear of mCompositeDisposable stop results from reaching
        // a view that has gone.
        mCompositeDisposable.add(observer);
        // The dialog is shown after subscribing, but results are delivered on the main thread, and
        // this call also runs there, so onNext's hideLoadingDialog cannot run before this show.
        view.showLoadingDialog(view.getCurrentActivity().getString(R.string.text_processing),false);
    }

    public void removeWaterMark(Rect rect, int w, int h, int imageWidth, int imageHeight){
        Log.e(TAG, "endRect: "+rect.toShortString()+" w:"+w+" h:"+h+"imageWith:"+imageWidth +" imageHeight:"+imageHeight);
        // Both axes are scaled by the width ratio alone. For example, with a 1080-pixel image in a
        // 540-wide view the ratio is 2, and a rect from (100,50) to (300,150) becomes x=200,
        // y=100, w=400, h=200.
        float ratio=imageWidth*1f/w;
        int x=(int) (rect.left*ratio);
        int y=(int)(rect.top*ratio);
        int rectWidth=(int)(Math.abs(rect.width())*ratio);
        int rectHeight=(int)(Math.abs(rect.height())*ratio);
        // A drag to the left has a negative width, so left is the right edge. For example,
        // left=300 and right=100 at ratio 2 gives x=600 and w=400, and subtracting gives x=200.
        if(rect.width()<0){
            x-=rectWidth;
        }
        if(rect.height()<0){
            y-=rectHeight;
        }
        // A box starting at column 0 moves to column 1 and is made one pixel narrower, so its
        // right edge stays where it was; row 0 is handled the same way below.
        if(x==0) {
            x = 1;
            rectWidth--;
        }
        if(y==0){
            y=1;
            rectHeight--;
        }
        Log.e(TAG, String.format("x:%s y:%s w:%s h:%s",x,y,rectWidth,rectHeight));
        // The name is the current time in milliseconds plus the suffix of the newest file, so each
        // step keeps the input's format.
        String outFilePath=getCurrentActivity().getExternalCacheDir().getAbsolutePath()+File.separator+System.currentTimeMillis()+ FileUtils.getFileSuffix(paths.getLast());
        if (!new File(outFilePath).getParentFile().exists()) {
            new File(outFilePath).getParentFile().mkdirs();
        }
        doRemove(paths.getLast(),outFilePath,x,y,rectWidth,rectHeight);
    }

    public void upStepImage(){
        // With only the original left there is nothing to undo, and returning here keeps index 0
        // from being deleted or removed.
        if(paths.size()==1){
            return;
        }
        DisposableObserver<String> observer=new DisposableObserver<String>() {
            @Override
            public void onNext(String path) {
                view.hideLoadingDialog();
                view.showImage(path);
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
                // The list is changed on the io thread: the newest file is deleted and popped, and
                // the entry that becomes newest is shown.
                FileUtils.deleteFile(paths.removeLast());
                emitter.onNext(paths.getLast());
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
        mCompositeDisposable.add(observer);
        view.showLoadingDialog(view.getCurrentActivity().getString(R.string.text_processing),false);
    }


    /**
     * For example, [orig, a, b] deletes a and b and leaves [orig]; the original is shown again.
     */
    public void resetImage(){
        if(paths.size()==1){
            return;
        }
        DisposableObserver<String> observer=new DisposableObserver<String>() {
            @Override
            public void onNext(String path) {
                view.hideLoadingDialog();
                view.showImage(path);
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
                String originalPath = paths.getFirst();
                for (int i = 1; i < paths.size(); i++) {
                    FileUtils.deleteFile(paths.get(i));
                }
                paths.clear();
                paths.add(originalPath);
                emitter.onNext(originalPath);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
        mCompositeDisposable.add(observer);
        view.showLoadingDialog(view.getCurrentActivity().getString(R.string.text_processing),false);
    }


    public void saveImage(){
        // checkUser has to pass before anything else, and a history holding just the original
        // counts as no edit and only shows a toast.
        if(!CheckUserUtils.checkUser(view.getCurrentActivity())){
            return;
        }
        if(paths.size()<=1){
            Toast.makeText(view.getCurrentActivity(),view.getCurrentActivity().getString(R.string.text_no_operation),Toast.LENGTH_SHORT).show();
            return;
        }
        DisposableObserver<String> observer=new DisposableObserver<String>() {
            @Override
            public void onNext(String path) {
                view.hideLoadingDialog();
                ToastUtil.showLongMessage(String.format(StringUtils.getString(R.string.save_title_toast),path));
                // The media scanner broadcast lets the gallery find the new DCIM file, and the
                // view is then finished.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.fromFile(new File(path)));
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
                // For example, [orig, a, b, c] deletes a and b, copies c into DCIM under a
                // time-based name with the same suffix, and then deletes c from the cache.
                String path = paths.getLast();
                if (paths.size() > 2) {
                    for (int i = 1; i < paths.size() - 1; i++) {
                        FileUtils.deleteFile(paths.get(i));
                    }
                }
                String newPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) .getAbsoluteFile() + File.separator + System.currentTimeMillis() + FileUtils.getFileSuffix(path);
                FileUtils.copyFile(path, newPath);
                FileUtils.deleteFile(path);
                emitter.onNext(newPath);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
        mCompositeDisposable.add(observer);
        view.showLoadingDialog(view.getCurrentActivity().getString(R.string.text_processing),false);
    }

    /**
     * Holds the mask between the main-thread fetch and the background write; it is recycled and
     * cleared once the removal has produced its output.
     */
    Bitmap tuMoBitMap;
    public void removeWaterMarkPath(int w,int h,int imageWidth, int imageHeight){
        // The ratio converts overlay pixels to image pixels, and the image size is passed so that
        // the mask bitmap matches the file's dimensions.
        float ratio=imageWidth*1f/w;
        // The mask is read from the view on the calling thread, before the background work starts.
        tuMoBitMap = view.getTuMoBitMap(ratio,imageWidth,imageHeight);
        String saveBitmapPath = getCurrentActivity().getExternalCacheDir().getAbsolutePath()+File.separator+System.currentTimeMillis()+".png";
        DisposableObserver<String> observer=new DisposableObserver<String>() {
            @Override
            public void onNext(String path) {
                view.hideLoadingDialog();
                view.showImage(path);
                // The result is appended on the main thread, after it is shown, which gives one
                // undo step per painted removal.
                paths.add(path);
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
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                try {

                    try (FileOutputStream fos = new FileOutputStream(new File(saveBitmapPath))) {
                        // PNG is lossless, so the quality argument of 100 has no effect on the
                        // output.
                        tuMoBitMap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    }
                    String outpath=getCurrentActivity().getExternalCacheDir().getAbsolutePath()+File.separator+System.currentTimeMillis()+ FileUtils.getFileSuffix(paths.getLast());
                    OpenCVUtils.removeWaterMark(paths.getLast(), saveBitmapPath, outpath, 5.0);
                    // The temporary mask PNG is deleted once OpenCV has produced the output,
                    // leaving only the result in the cache.
                    FileUtils.deleteFile(saveBitmapPath);
                    emitter.onNext(outpath);
                    // onNext has only queued the path for the main thread, so recycling the bitmap
                    // here does not touch what is displayed.
                    if(tuMoBitMap!=null) {
                        tuMoBitMap.recycle();
                        tuMoBitMap = null;
                        System.gc();
                    }
                }catch (Exception e){
                    emitter.onError(e);
                }
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
        mCompositeDisposable.add(observer);
        view.showLoadingDialog(view.getCurrentActivity().getString(R.string.text_processing),false);
    }

    /**
     * Does the same cleanup as resetImage but shows no dialog and updates nothing on screen, since
     * it is called while the activity is closing; a history of just the original needs no cleanup.
     */
    public void exit(){
        if(paths.size()==1){
            return;
        }
        DisposableObserver<String> observer=new DisposableObserver<String>() {
            @Override
            public void onNext(String path) {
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
                String originalPath = paths.getFirst();
                for (int i = 1; i < paths.size(); i++) {
                    FileUtils.deleteFile(paths.get(i));
                }
                paths.clear();
                paths.add(originalPath);
                emitter.onNext(originalPath);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }
}
