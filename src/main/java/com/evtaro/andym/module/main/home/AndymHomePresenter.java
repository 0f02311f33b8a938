/*
 * Specializes the home presenter so that the size check on a picked video runs on an io thread
 * and, if the check passes, opens the editing screen that matches the request code. The fragment
 * passes the first selected path and its code to checkWatermarkVideo. The pair travels through an
 * Observable, and its main-thread observer closes the loading dialog, then either starts one of
 * six activities or shows a toast.
 */
package com.evtaro.andym.module.main.home;

import android.util.Pair;
import android.widget.Toast;

import com.evtaro.andym.R;
import com.evtaro.znqsy.module.main.home.HomeFragmentView;
import com.evtaro.znqsy.module.main.home.HomePresenter;
import com.evtaro.znqsy.module.video.add.VideoAddWMActivity;
import com.evtaro.znqsy.module.video.compression.VideoCompressionActivity;
import com.evtaro.znqsy.module.video.nosound.VideoRMSoundActivity;
import com.evtaro.znqsy.module.video.remove.VideoRmWMActivity;
import com.evtaro.znqsy.module.video.reverse.VideoReverseActivity;
import com.evtaro.znqsy.module.video.speed.VideoSpeedActivity;
import com.evtaro.znqsy.utils.VideoUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class AndymHomePresenter extends HomePresenter {
    public AndymHomePresenter(HomeFragmentView view) {
        super(view);
    }

    @Override
    public void checkWatermarkVideo(String thumbnailPath, int requestCode) {
        // The request code carried in the pair decides which of the six screens opens. A code
        // outside them only closes the dialog.
        DisposableObserver dispose = new DisposableObserver<Pair<String, Integer>>() {
            @Override
            public void onNext(Pair<String, Integer> pairVideo) {
                view.hideLoadingDialog();
                switch (pairVideo.second) {
                    case AndymHomeFragment.REQUEST_CODE_VIDEOADD:
                        VideoAddWMActivity.start(view.getCurrentActivity(), pairVideo.first);
                        break;
                    case AndymHomeFragment.REQUEST_CODE_VIDEOREMOVE:
                        VideoRmWMActivity.start(view.getCurrentActivity(), pairVideo.first);
                        break;
                    case AndymHomeFragment.REQUEST_CODE_VIDEO_PLAYBACK:
                          VideoReverseActivity.start(view.getCurrentActivity(), pairVideo.first);
                        break;
                    case AndymHomeFragment.REQUEST_CODE_VIDEO_SPEED:
                        VideoSpeedActivity.start(view.getCurrentActivity(), pairVideo.first);
                        break;
                    case AndymHomeFragment.REQUEST_CODE_VIDEO_REMOVE_SOUND :
                        VideoRMSoundActivity.Companion.start(view.getCurrentActivity(), pairVideo.first);
                        break;
                    case AndymHomeFragment.REQUEST_CODE_VIDEO_COMPRESSION :
                        VideoCompressionActivity.Companion.start(view.getCurrentActivity(), pairVideo.first);
                        break;
                }
            }

            @Override
            public void onError(Throwable e) {
                view.hideLoadingDialog();
                Toast.makeText(view.getCurrentActivity(),view.getCurrentActivity().getString(R.string.text_video_resolution_large),Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete() {

            }
        };

        // VideoUtils.isMaxVideo runs on an io thread. A video that is too large and any exception
        // from the check both become an IllegalArgumentException, so onError shows the same
        // resolution message for either case.
        Observable.create(emitter -> {
            try {
                if (!VideoUtils.isMaxVideo(thumbnailPath)) {
                    emitter.onNext(new Pair<String, Integer>(thumbnailPath, requestCode));
                } else {
                    emitter.onError(new IllegalArgumentException(""));
                }
            } catch (Throwable e) {
                emitter.onError(new IllegalArgumentException(""));
            }
            emitter.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(dispose);

        // Added to the presenter's composite so that it can be disposed with the others. When this
        // runs on the main thread, as it does from onActivityResult, observeOn posts the result to
        // the main queue, so hideLoadingDialog runs after the showLoadingDialog call below.
        mCompositeDisposable.add(dispose);
        view.showLoadingDialog(view.getCurrentActivity().getString(R.string.text_processing),false);

    }

}
