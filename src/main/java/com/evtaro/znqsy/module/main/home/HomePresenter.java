/*
 * Runs the home screen. It loads the banner list into a shared list that the view draws, and can
 * add an ad view to that list. It also checks picked images and videos on an IO thread before
 * opening the matching editing screen. Each check builds an Observable that does the file work off
 * the main thread and sends one result or one error back on the main thread. There the loading
 * dialog is hidden, and then either a screen opens or a toast is shown. Each subscription is added
 * to the presenter's composite disposable, and the loading dialog is shown right after
 * subscribing.
 */
package com.evtaro.znqsy.module.main.home;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Pair;
import android.view.View;
import android.widget.Toast;

import com.syvovan.commonmodel.mvpImp.AbstractPresenter;
import com.syvovan.commonmodel.network.movie.MovieBaseResponse;
import com.syvovan.commonmodel.network.movie.MovieBeanObserver;
import com.evtaro.znqsy.R;
import com.evtaro.znqsy.module.image.add.IMGEditActivity;
import com.evtaro.znqsy.module.image.flip.FlipActivity;
import com.evtaro.znqsy.module.image.merge.MergeImageActivity;
import com.evtaro.znqsy.module.image.ninelattice.NineLatticeActivity;
import com.evtaro.znqsy.module.image.remove.ImageRMActivity;
import com.evtaro.znqsy.module.video.add.VideoAddWMActivity;
import com.evtaro.znqsy.module.video.remove.VideoRmWMActivity;
import com.evtaro.znqsy.service.znqsy.ZnqsyServiceImpl;
import com.evtaro.znqsy.service.znqsy.request.GetBannerListRequest;
import com.evtaro.znqsy.service.znqsy.response.BannerListBean;
import com.evtaro.znqsy.utils.BitmapUtils;
import com.evtaro.znqsy.utils.LoadconfUtils;
import com.evtaro.znqsy.utils.VideoUtils;
import com.seldarel.commonlib.utils.toast.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class HomePresenter extends AbstractPresenter<HomeFragmentView> {

    /**
     * Banner items drawn by the view. Each successful fetch replaces them all, and addBannerTo
     * then adds to them, so an ad added earlier is dropped by the next fetch.
     */
    public List<BannerListBean> datas=new ArrayList<>();

    public HomePresenter(HomeFragmentView view) {
        super(view);
    }

    /**
     * 获取banner列表
     */
    public void getBannerList(){
        // The request is tied to the presenter's composite disposable. On success the server list
        // replaces datas before the view is told to redraw. The ad load starts only after that, so
        // the ad view that addBannerTo adds lands after the server items.
        new ZnqsyServiceImpl().bannerlist(mCompositeDisposable,
                new GetBannerListRequest(),
                new MovieBeanObserver<List<BannerListBean>>(){
                    @Override
                    public void onBusinessSuccess(@NotNull MovieBaseResponse<List<BannerListBean>> response,
                                                  @NotNull List<BannerListBean> list) {
                        super.onBusinessSuccess(response, list);
                        datas.clear();
                        datas.addAll(list);
                        getView().updateBanner(datas);

                        //banner数据加载完成后 开始加载广告
                        if(LoadconfUtils.showAd(view.getCurrentActivity())){
                            view.loadBannerAd();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A failed fetch leaves datas as it was and shows the view's fallback
                        // instead of the banner.
                        getView().showDefaultView();
                    }
                });
    }

    /**
     * 添加广告到banner数据列表
     * @param bannerView
     */
    public void addBannerTo(View bannerView){
        // Wraps the ad view in an otherwise empty BannerListBean so it sits in the same list as
        // the server items. Each call adds one more entry, so calling it twice shows the ad twice.
        BannerListBean ad=new BannerListBean();
        ad.setView(bannerView);
        datas.add(ad);
        view.updateBanner(datas);
    }

    /**
     * 旋转图片 怕用户选择的图片是有旋转角度的
     * @param imagePath
     */
    public void rotateImage(final String imagePath,final int fromType){
        // Pipeline for one picked image. The saved path and the request code travel together as a
        // Pair, so the main-thread observer knows which editor to open for the saved copy.
        DisposableObserver<Pair<String,Integer>> d = Observable.create(new ObservableOnSubscribe<Pair<String,Integer>>() {
            @Override
            public void subscribe(ObservableEmitter<Pair<String,Integer>> e) throws Exception {
                File originFile=new File(imagePath);
                // A missing file shows the parse-error toast and ends the stream with an error, so
                // the observer only hides the dialog. The onComplete call further down is ignored
                // by RxJava after onError.
                if(!originFile.exists()){
                    //文件不存在
                    ToastUtil.showMessage(view.getCurrentActivity().getString(R.string.text_file_parsing_error));
                    e.onError(new Exception(""));
                }else{
                    //读取图片旋转角度  如果存在角度 则需要旋转
                    int angle= BitmapUtils.readPictureDegree(imagePath);
                    //图片压缩
                    Bitmap bp=BitmapUtils.getImageCompress(imagePath,
                            BitmapUtils.calculateMaxBitmapSize(view.getCurrentActivity()),
                            BitmapUtils.calculateMaxBitmapSize(view.getCurrentActivity()));
                    // Rotating by the angle read from the file undoes its stored orientation. The
                    // compressed bitmap is bounded by calculateMaxBitmapSize in both width and
                    // height, and an angle of 0 gives an identity matrix.
                    Matrix matrix=new Matrix();
                    matrix.postRotate(angle);
                    // createBitmap can return the same object as bp when the matrix changes
                    // nothing. That is why each recycle call below checks isRecycled first, so one
                    // bitmap is not recycled twice.
                    Bitmap rotatedBp=Bitmap.createBitmap(bp,0,0,bp.getWidth(),bp.getHeight(),matrix,true);
                    // The copy goes into the app's external cache, named by the current
                    // millisecond count, so repeated picks write separate files instead of
                    // overwriting one.
                    String outputImagePath=view.getCurrentActivity().getExternalCacheDir().getAbsolutePath()+
                            File.separator+System.currentTimeMillis()+".jpg";
                    //将旋转后的图片保存到本地
                    BitmapUtils.saveBitmapJPEG(rotatedBp,outputImagePath);
                    // Both bitmaps are freed once the JPEG is written, since only the file path is
                    // passed on.
                    if(!bp.isRecycled()) bp.recycle();
                    if(!rotatedBp.isRecycled()) rotatedBp.recycle();
                    e.onNext(new Pair<>(outputImagePath,fromType));
                }
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Pair<String,Integer>>() {
                    @Override
                    public void onNext(Pair<String,Integer> pair) {
                        view.hideLoadingDialog();
                        //保存到本地成功   进入对应的活动
                        switch (pair.second){
                            // The request code picks the editor. A code that matches none of the
                            // four cases opens nothing, which leaves the user on the home screen
                            // with the dialog already hidden.
                            case HomeFragment.REQUEST_CODE_PICTUREADD:
                                //图片添加文字
                                IMGEditActivity.start(view.getCurrentActivity(),pair.first);
                                break;
                            case HomeFragment.REQUEST_CODE_PICTUREREMOVE:
                                //消除文字
                                ImageRMActivity.start(view.getCurrentActivity(),pair.first);
                                break;
                            case HomeFragment.REQUEST_CODE_FLIP:
                                //图片镜像处理
                                FlipActivity.start(view.getCurrentActivity(),pair.first);
                                break;
                            case HomeFragment.REQUEST_CODE_NINELATTICE:
                                //九宫格处理
                                NineLatticeActivity.start(view.getCurrentActivity(),pair.first);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Every failure only hides the dialog here. The missing-file case has
                        // already shown its own toast.
                        view.hideLoadingDialog();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
        // When this runs on the main thread, showing the dialog after subscribing is still in
        // time. Results come through the main-thread scheduler, so hideLoadingDialog cannot run
        // before this method returns.
        mCompositeDisposable.add(d);
        view.showLoadingDialog(view.getCurrentActivity().getString(R.string.text_processing),false);
    }

    /**
     * 检查要合拼的图片
     * 判断是否有长图 如果有长图 弹出提示
     * @param files
     */
    public void checkMergeImages(final List<String> files){
        // Scans the selected paths and stops at the first long picture. An empty list gives false,
        // so the merge screen opens with no files.
        DisposableObserver<Boolean> d = Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                boolean isError=false,hasLong=false;
                try {
                    for(String file : files){
                        if(BitmapUtils.isLongPicture(file)){
                            hasLong=true;
                            break;
                        }
                    }
                }catch (Throwable t){
                    // Any throwable from the check, for any file, becomes an error. So one
                    // unreadable file blocks the whole merge and shows the parse-error toast.
                    isError=true;
                }
                if(!isError){
                    e.onNext(hasLong);
                }else {
                    e.onError(new IllegalArgumentException(""));
                }
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean result) {
                        view.hideLoadingDialog();
                        // false means no long picture, so the merge screen opens with the same
                        // list. true keeps the user here and shows the long-picture toast.
                        if(!result){
                            MergeImageActivity.start(view.getCurrentActivity(),files);
                        }else{
                            Toast.makeText(view.getCurrentActivity(),
                                    view.getCurrentActivity().getString(R.string.text_selected_picture_long_error),Toast.LENGTH_SHORT).show();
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
                });
        mCompositeDisposable.add(d);
        view.showLoadingDialog(view.getCurrentActivity().getString(R.string.text_processing),false);
    }

    /**
     * 检查要去除水印的图片
     * 判断是否有长图 如果有长图 弹出提示
     * @param file
     */
    public void checkWatermarkImage(final String file,final int fromType){
        // Same long-picture gate as checkMergeImages, but for one file. When the file passes,
        // fromType is handed on unchanged to rotateImage, which opens the editor for that code.
        DisposableObserver<Boolean> d = Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                boolean isError=false,hasLong=false;
                try {
                    hasLong=BitmapUtils.isLongPicture(file);
                }catch (Throwable t){
                    isError=true;
                }
                if(!isError){
                    e.onNext(hasLong);
                }else {
                    e.onError(new IllegalArgumentException(""));
                }
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean result) {
                        // This dialog is hidden before rotateImage shows its own, so the two
                        // loading dialogs do not overlap.
                        view.hideLoadingDialog();
                        if(!result){
                            rotateImage(file,fromType);
                        }else{
                            Toast.makeText(view.getCurrentActivity(),
                                    view.getCurrentActivity().getString(R.string.text_selected_picture_long_error),Toast.LENGTH_SHORT).show();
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
                });
        mCompositeDisposable.add(d);
        view.showLoadingDialog(view.getCurrentActivity().getString(R.string.text_processing),false);
    }

    /**
     * 检查视频
     * 检查视频尺寸是否过大
     * @param path
     * @param requestCode
     */
    public void checkWatermarkVideo(final String path,final int requestCode){
        // The video passes only when isMaxVideo returns false. A too-large result and any
        // throwable from the check both become an error, and both end in the same
        // resolution-too-large toast.
        DisposableObserver<Pair<String,Integer>> d = Observable.create(new ObservableOnSubscribe<Pair<String,Integer>>() {
            @Override
            public void subscribe(ObservableEmitter<Pair<String,Integer>> e) throws Exception {
                try {
                    if(!VideoUtils.isMaxVideo(path)){
                        e.onNext(new Pair<>(path,requestCode));
                    }else{
                        e.onError(new IllegalArgumentException(""));
                    }
                }catch (Throwable t){
                    e.onError(new IllegalArgumentException(""));
                }
                // Ignored by RxJava after onError, so it only completes the stream on the success
                // path.
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Pair<String,Integer>>() {
                    @Override
                    public void onNext(Pair<String,Integer> result) {
                        view.hideLoadingDialog();
                        // Only the two video request codes open a screen. Any other code just
                        // closes the dialog.
                        switch (result.second){
                            case HomeFragment.REQUEST_CODE_VIDEOADD:
                                //视频添加水印
                                VideoAddWMActivity.start(view.getCurrentActivity(),result.first);
                                break;
                            case HomeFragment.REQUEST_CODE_VIDEOREMOVE:
                                //视频去除水印
                                VideoRmWMActivity.start(view.getCurrentActivity(),result.first);
                                break;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.hideLoadingDialog();
                        Toast.makeText(view.getCurrentActivity(),
                                view.getCurrentActivity().getString(R.string.text_video_resolution_large),Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
        mCompositeDisposable.add(d);
        view.showLoadingDialog(view.getCurrentActivity().getString(R.string.text_processing),false);
    }
}
