/*
 * Builds the home screen: an auto-scrolling banner pager with a dot indicator, eight buttons that
 * each open a Matisse picker for one image or MP4, and two express ads from the ad SDK. A button's
 * request code travels through buildMatisse and forResult back to onActivityResult, where it
 * decides whether AndymHomePresenter checks the picked path as a video or as an image. The bottom
 * ad is requested once, after the first layout gives its container a size. The banner ad's
 * rendered view goes to the presenter, and disliking it trims the banner list and redraws the
 * pager. onDestroy stops the auto-scroll and destroys both ads.
 */
package com.evtaro.andym.module.main.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.syvovan.commonmodel.mvpImp.BaseFragmentTemp;
import com.syvovan.umlibrary.statistics.StatisticsManager;
import com.evtaro.andym.R;
import com.evtaro.andym.module.main.AndymMainActivity;
import com.evtaro.znqsy.module.main.adapter.BannerAdapter;
import com.evtaro.znqsy.module.main.home.HomeFragmentView;
import com.evtaro.znqsy.service.znqsy.response.BannerListBean;
import com.evtaro.znqsy.utils.Glide4Engine;
import com.evtaro.znqsy.utils.LoadconfUtils;
import com.seldarel.commonlib.mvp.presenter.PresenterTemplate;
import com.seldarel.commonlib.utils.AppInfoUtils;
import com.seldarel.commonlib.utils.toast.ToastUtil;
import com.seldarel.commonlib.widget.IndicatorView;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import java.util.List;

/**
 * Acts as the presenter's view and as the single click listener for all eight feature buttons;
 * onClick routes each click by view id.
 */
public class AndymHomeFragment extends BaseFragmentTemp implements HomeFragmentView,View.OnClickListener {

    /**
     * The auto-scroll only increments this pager's current item and never wraps it, so the page
     * index keeps growing.
     */
    private ViewPager banner;
    private IndicatorView indicatorView;
    private ImageView imgDefault;
    private BannerAdapter bannerAdapter;

    //视频添加水印
    private TextView videoAddWatermark;
    //视频去除水印
    private TextView videoRemoveWatermark;
    //视频倒放
    private TextView videoPlayback;
    //视频加速
    private TextView videoSpeed;
    //视频去除声音
    private TextView videoRemoveSound;
    //视频压缩
    private TextView videoCompression;
    //图片去除水印
    private TextView pictureRemoveWatermark;
    //图片添加水印
    private TextView pictureAddWatermark;

    /**
     * Bottom-slot ad from loadScreenAd, kept so that onDestroy can destroy it.
     */
    private TTNativeExpressAd mTTAd;
    /**
     * Ad from loadBannerAd, whose rendered view is passed to the presenter; it is kept so that
     * onDestroy can destroy it.
     */
    private TTNativeExpressAd mTTBannerAd;

    //首页广告
    private RelativeLayout screenBottom;

    //首页广告轮播
    private RelativeLayout layoutBanner;

    /**
     * Host activity, cast in onAttach and used as the context for the adapter, the picker, the
     * dislike dialogs and the ad-visibility check. The cast throws ClassCastException if the
     * fragment is attached to any other activity.
     */
    private AndymMainActivity activity;

    /**
     * A no-argument Handler binds to the looper of the thread that creates the fragment, so the
     * posted banner steps run on that thread.
     */
    private Handler mHandler = new Handler();
    /**
     * Moves the banner one page forward every 4000 ms. It reschedules itself before changing the
     * page, so the loop continues even when setCurrentItem throws and the exception is caught. The
     * loop stops only through removeCallbacks in updateBanner or onDestroy.
     */
    Runnable runnableForViewPager = new Runnable() {
        @Override
        public void run() {
            try {
                // 从指定的位置开始显示
                int item = banner.getCurrentItem();
                // 4秒后再次执行自身
                mHandler.postDelayed(runnableForViewPager, 4000L);
                // 下一张
                item++;
                // 设置当前要显示的View
                banner.setCurrentItem(item);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (AndymMainActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates into the inherited view field, which findViews uses for every lookup.
        view = inflater.inflate(R.layout.andym_fragment_home, container, false);
        return view;
    }




    @Override
    @NonNull
    protected PresenterTemplate createPresenter() {
        // Also stored in the typed field, so fragment code can call AndymHomePresenter methods
        // without casting.
        presenter = new AndymHomePresenter(this);
        return presenter;
    }

    /**
     * Null until createPresenter runs. setupViews checks for that, while onActivityResult and the
     * ad callbacks call it without a check.
     */
    private AndymHomePresenter presenter;

    @Override
    protected int getLayoutResId() {
        return 0;
    }

    @Override
    protected void findViews() {
        banner = view.findViewById(R.id.top_banner);
        layoutBanner = view.findViewById(R.id.layout_banner);
        indicatorView = view.findViewById(R.id.banner_indicator);
        imgDefault = view.findViewById(R.id.img_default);
        // Uses activity, so findViews must run after onAttach.
        bannerAdapter = new BannerAdapter(activity);
        banner.setAdapter(bannerAdapter);
        videoAddWatermark =view.findViewById(R.id.video_add_watermark);
        videoRemoveWatermark = view.findViewById(R.id.video_remove_watermark);
        videoPlayback = view.findViewById(R.id.video_playback);
        videoSpeed = view.findViewById(R.id.video_speed);
        videoRemoveSound = view.findViewById(R.id.video_remove_sound);
        videoCompression =  view.findViewById(R.id.video_compression);
        pictureRemoveWatermark = view.findViewById(R.id.picture_remove_watermark);
        pictureAddWatermark =view.findViewById(R.id.picture_add_watermark);

        screenBottom = view.findViewById(R.id.screen_bottom);

        // The bottom ad's size is only known once layout has measured the container, so the
        // request waits for the first global layout. When LoadconfUtils.showAd returns false, no
        // ad is requested and the container keeps its layout state.
        screenBottom.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (LoadconfUtils.showAd(activity)) {
                    int width = screenBottom.getWidth();
                    int height = screenBottom.getHeight();
                    loadScreenAd(width, height);
                }
                // Removed whether or not an ad was requested, so the check runs on the first
                // layout pass only.
                screenBottom.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

    }

    @Override
    protected void setListeners() {
        videoAddWatermark.setOnClickListener(this);
        videoRemoveWatermark.setOnClickListener(this);
        videoPlayback.setOnClickListener(this);
        videoSpeed.setOnClickListener(this);
        videoRemoveSound.setOnClickListener(this);
        videoCompression.setOnClickListener(this);
        pictureRemoveWatermark.setOnClickListener(this);
        pictureAddWatermark.setOnClickListener(this);
    }

    /**
     * Shows the banners when the list has items and otherwise falls back to imgDefault. The null
     * checks turn an early call into a no-op. bindDislike also calls it after shortening the
     * presenter's list.
     */
    @Override
    public void updateBanner(final List<BannerListBean> bannerData) {
        try {
            if (layoutBanner == null || banner == null || indicatorView == null || imgDefault == null) {
                return;
            }

            // A null or empty list takes the else branch and shows the default image.
            if (!ObjectUtils.isEmpty(bannerData) && bannerData.size() >= 1) {
                imgDefault.setVisibility(View.GONE);
                banner.setVisibility(View.VISIBLE);
                indicatorView.setVisibility(View.VISIBLE);
                bannerAdapter.refreshData(bannerData);
                indicatorView.setCount(bannerData.size());
                indicatorView.setScreenCount(bannerData.size()
                        , ContextCompat.getColor(activity, R.color.white)
                        , Color.parseColor("#63454553"));
                indicatorView.invalidate();

                // Earlier listeners are removed first, so after a dislike-triggered refresh only
                // one listener reacts to each page change.
                banner.clearOnPageChangeListeners();
                banner.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }

                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageSelected(int position) {
                        // Reduces the ever-growing page index to a dot position; with 3 items,
                        // page 7 gives dot 1. The listener captured this call's bannerData.
                        int newPosition = position % bannerData.size();
                        indicatorView.onScreenChange(newPosition);
                    }
                });

                // Removing any pending step before posting keeps a single auto-scroll loop across
                // repeated calls; otherwise each call would start another loop and the pages would
                // advance faster.
                mHandler.removeCallbacks(runnableForViewPager);
                mHandler.postDelayed(runnableForViewPager, 4000L);
            } else {
                imgDefault.setVisibility(View.VISIBLE);
                banner.setVisibility(View.GONE);
                indicatorView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showDefaultView() {
        // Same visibility outcome as the empty-data branch of updateBanner, and it is likewise
        // guarded against calls made before findViews.
        if (imgDefault == null || banner == null || indicatorView == null) {
            return;
        }
        imgDefault.setVisibility(View.VISIBLE);
        banner.setVisibility(View.GONE);
        indicatorView.setVisibility(View.GONE);
    }

    @Override
    protected void setupViews() {
        // Starts the banner request through the presenter, and is skipped when no presenter has
        // been created yet.
        if(presenter != null){
            presenter.getBannerList();
        }
    }

    @Override
    public void onClick(View v) {
        // Each button has its own request code, which buildMatisse passes on and which comes back
        // as requestCode. The six video buttons also send a statistics event; the two picture
        // buttons don't.
        switch (v.getId()){
            case R.id.picture_add_watermark:
                buildMatisse(REQUEST_CODE_PICTUREADD);
                break;
            case R.id.picture_remove_watermark:
                buildMatisse(REQUEST_CODE_PICTUREREMOVE);
                break;
            case R.id.video_add_watermark:
                buildMatisse(REQUEST_CODE_VIDEOADD);
                //statistics
                StatisticsManager.Companion.statistics("appvideo_wm_08",null);
                break;
            case R.id.video_compression:
                buildMatisse(REQUEST_CODE_VIDEO_COMPRESSION);
                //statistics
                StatisticsManager.Companion.statistics("appvideo_wm_013",null);
                break;
            case R.id.video_playback:
                buildMatisse(REQUEST_CODE_VIDEO_PLAYBACK);
                //statistics
                StatisticsManager.Companion.statistics("appvideo_wm_010",null);
                break;
            case R.id.video_remove_sound:
                buildMatisse(REQUEST_CODE_VIDEO_REMOVE_SOUND);
                //statistics
                StatisticsManager.Companion.statistics("appvideo_wm_012",null);
                break;
            case R.id.video_remove_watermark:
                buildMatisse(REQUEST_CODE_VIDEOREMOVE);
                //statistics
                StatisticsManager.Companion.statistics("appvideo_wm_04",null);
                break;
            case R.id.video_speed:
                buildMatisse(REQUEST_CODE_VIDEO_SPEED);
                //statistics
                StatisticsManager.Companion.statistics("appvideo_wm_011",null);
                break;
        }
    }

    /**
     *
     * @param type  type类型  当type为 REQUEST_CODE_PICTUREADD  和 REQUEST_CODE_PICTUREREMOVE 为图片选择去除和添加
     *               其他type 为视频选择
     */
    private void buildMatisse(final int type) {
        // The picker opens only after the storage permission group is granted; on denial, only a
        // toast is shown. The type is passed unchanged to forResult, so it comes back as
        // requestCode in onActivityResult.
        PermissionUtils.permission("STORAGE").callback(new PermissionUtils.SimpleCallback() {
            @Override
            public void onGranted() {
                if (type == REQUEST_CODE_PICTUREADD || type == REQUEST_CODE_PICTUREREMOVE  ) {
                    // Started from the activity, not the fragment, so the result reaches the
                    // activity's onActivityResult, and this fragment only sees it if the activity
                    // forwards it.
                    Matisse.from(activity)
                            .choose(MimeType.of(MimeType.PNG, MimeType.JPEG))
                            .showSingleMediaType(true)
                            .countable(true)
                            .maxSelectable(1)
                            .capture(false)
                            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                            .thumbnailScale(0.85f)
                            .imageEngine(new Glide4Engine())
                            .theme(R.style.Matisse_Dracula)
                            .forResult(type);

                } else {
                    Matisse.from(activity)
                            .choose(MimeType.of(MimeType.MP4))
                            .showSingleMediaType(true)
                            .countable(true)
                            .capture(false)
                            .maxSelectable(1)
                            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                            .thumbnailScale(0.85f)
                            .imageEngine(new Glide4Engine())
                            .theme(R.style.Matisse_Dracula)
                            .forResult(type);
                }
            }

            @Override
            public void onDenied() {
                Log.d("AndqsyMainActivity", "onDenied: ");
                ToastUtil.showMessage(R.string.permission_tips_content);
            }
        }).request();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers are ignored. Only the first path is used, which matches
        // maxSelectable(1). Video codes go to checkWatermarkVideo and picture codes to
        // checkWatermarkImage, with the code passed along.
        if (resultCode == Activity.RESULT_OK) {
            List<String> selected = Matisse.obtainPathResult(data);
            switch (requestCode) {
                case REQUEST_CODE_VIDEOADD:
                case REQUEST_CODE_VIDEOREMOVE:
                case REQUEST_CODE_VIDEO_PLAYBACK:
                case REQUEST_CODE_VIDEO_SPEED:
                case REQUEST_CODE_VIDEO_REMOVE_SOUND:
                case REQUEST_CODE_VIDEO_COMPRESSION:
                    presenter.checkWatermarkVideo(selected.get(0),requestCode);
                    break;
                case REQUEST_CODE_PICTUREADD:
                case REQUEST_CODE_PICTUREREMOVE:
                    presenter.checkWatermarkImage(selected.get(0),requestCode);
                    break;
            }
        }
    }

    //视频跳转
    public static final int REQUEST_CODE_VIDEOADD = 1;// 添加水印
    /**
     * The values 1 to 8 must stay distinct, because they travel as picker request codes and are
     * switched on both here and in AndymHomePresenter.
     */
    public static final int REQUEST_CODE_VIDEOREMOVE = 2;//去除水印
    //图片跳转
    public static final int REQUEST_CODE_PICTUREADD = 3;
    public static final int REQUEST_CODE_PICTUREREMOVE = 4;

    //视频倒放
    public static final int REQUEST_CODE_VIDEO_PLAYBACK = 5;
    //视频加速
    public static final int REQUEST_CODE_VIDEO_SPEED = 6;
    //视频去除声音
    public static final int REQUEST_CODE_VIDEO_REMOVE_SOUND = 7;
    //视频压缩
    public static final int REQUEST_CODE_VIDEO_COMPRESSION = 8;

    private static final int TIME = 4000;

    /**
     * Requests one banner express ad as wide as the screen, with a 320:154 aspect ratio. On a 1080
     * px screen the height is 1080 / 320 * 154 = 519.75 px, and both sizes are converted to dp for
     * the slot. Load errors are ignored, so no ad view is produced.
     */
    @Override
    public void loadBannerAd() {
        float width = AppInfoUtils.getScreenWidth(activity);
        float height = width / 320 * 154;
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("945276968")
                .setSupportDeepLink(true)
                //模板广告需要设置期望个性化模板广告的大小,单位dp,代码位是否属于个性化模板广告，请在穿山甲平台查看
                .setExpressViewAcceptedSize(ConvertUtils.px2dp(width), ConvertUtils.px2dp(height))
                .build();
        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(getCurrentActivity());
        adNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // Only the first returned ad is used; a null or empty list leaves the banner
                // unchanged.
                if (ads == null || ads.size() == 0) {
                    return;
                }
                mTTBannerAd = ads.get(0);
                bindBannerAdListener(mTTBannerAd);
                // The interaction listener is set before render(), whose success or failure it
                // receives.
                mTTBannerAd.render();
                bindDislike(mTTBannerAd);
            }
        });
    }

    private void bindBannerAdListener(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
            }

            @Override
            public void onAdShow(View view, int type) {
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                // The rendered view is not added to a layout here; it is handed to the presenter.
                presenter.addBannerTo(view);
            }
        });
    }


    private void bindDislike(TTNativeExpressAd ad) {
        ad.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value) {
                // Removes the last entry of the presenter's list and rebuilds the banner with the
                // shorter list through updateBanner, which also resets the page listener and
                // restarts the auto-scroll.
                presenter.datas.remove(presenter.datas.size()-1);
                updateBanner(presenter.datas);
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Takes the container's measured pixel size and converts it to dp. A load error hides and
     * empties the container, while a null or empty result leaves it as it is.
     */
    private void loadScreenAd(int width, int height) {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("945278091")
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(ConvertUtils.px2dp(width), ConvertUtils.px2dp(height))
                .build();

        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(getCurrentActivity());
        adNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                screenBottom.setVisibility(View.GONE);
                screenBottom.removeAllViews();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.size() == 0) {
                    return;
                }
                // Made visible before rendering finishes; the ad view itself is added later, in
                // bindAdListener's onRenderSuccess.
                screenBottom.setVisibility(View.VISIBLE);
                mTTAd = ads.get(0);
                bindAdListener(mTTAd);
                mTTAd.render();
                bindScreenDislike(mTTAd);
            }
        });
    }

    private void bindScreenDislike(TTNativeExpressAd ad) {
        ad.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value) {

                // Disliking only empties the container; its visibility is left unchanged.
                screenBottom.removeAllViews();
            }

            @Override
            public void onCancel() {
            }
        });
    }

    private void bindAdListener(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {

            }

            @Override
            public void onAdShow(View view, int type) {
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {

            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                // Clearing first keeps at most one ad view in the container, even if render
                // success is reported more than once.
                screenBottom.removeAllViews();
                screenBottom.addView(view);
            }
        });
    }


    /**
     * Both ad objects and the banner's auto-scroll are released here; otherwise the SDK's ad views
     * and the self-posting runnable would stay alive after the fragment is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacks(runnableForViewPager);
        if (mTTAd != null) {
            mTTAd.destroy();
        }
        if (mTTBannerAd != null) {
            mTTBannerAd.destroy();
        }
    }
}
