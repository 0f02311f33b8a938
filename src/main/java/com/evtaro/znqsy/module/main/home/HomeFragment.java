/*
 * Runs the home screen: a banner pager that turns pages by itself, a grid of tool buttons, and
 * slots for ads. Each tool opens a Matisse picker with its own request code. onActivityResult uses
 * that code to send the picked paths to a presenter check, or to the two-step uCrop flow whose
 * result is saved to DCIM. The mHandler and runnableForViewPager pair drives the carousel;
 * updateBanner restarts it and onDestroy stops it. An ad SDK express ad fills the bottom container
 * after its first layout. The banner ad's rendered view goes to the presenter. onAttach must set
 * activity before findViews and later callbacks use it.
 */
package com.evtaro.znqsy.module.main.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.syvovan.commonmodel.mvpImp.BaseFragmentTemp;
import com.syvovan.umlibrary.statistics.StatisticsManager;
import com.evtaro.andym.module.main.AndymMainActivity;
import com.evtaro.znqsy.R;
import com.evtaro.znqsy.module.main.adapter.BannerAdapter;
import com.evtaro.znqsy.module.ucrop.CustUCrop;
import com.evtaro.znqsy.service.znqsy.response.BannerListBean;
import com.evtaro.znqsy.utils.BitmapUtils;
import com.evtaro.znqsy.utils.Glide4Engine;
import com.evtaro.znqsy.utils.LoadconfUtils;
import com.seldarel.commonlib.mvp.presenter.PresenterTemplate;
import com.seldarel.commonlib.utils.AppInfoUtils;
import com.seldarel.commonlib.utils.toast.ToastUtil;
import com.seldarel.commonlib.widget.IndicatorView;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Description:主页面
 **/
public class HomeFragment extends BaseFragmentTemp implements HomeFragmentView, View.OnClickListener {
    /**
     * Kept from createPresenter so clicks, picker results and ad callbacks all reach the same
     * presenter; null until createPresenter runs.
     */
    private HomePresenter presenter;
    private ViewPager banner; //顶部banner
    private RelativeLayout layoutBanner; //banner 外布局
    private ImageView imgDefault; // 默认banner
    private IndicatorView indicatorView; //指示器

    private BannerAdapter bannerAdapter;

    /**
     * Tool buttons; each click opens a picker whose result comes back through onActivityResult
     * under one of the request codes below.
     */
    private ImageView videoAddWatermark, videoRemoveWatermark, pictureAddWatermark, pictureRemoveWatermark, imageMerge, imageSeparation, imageFlip, imageCrop;
    /**
     * Request codes 1 to 9 must stay distinct, because onActivityResult picks the next step only
     * by this value: 1 and 2 open the video picker, 5 the multi-image picker, 9 the crop screen,
     * and the others the single-image picker.
     */
    public static final int REQUEST_CODE_VIDEOADD = 1; // 视频添加水印CODE,
    public static final int REQUEST_CODE_VIDEOREMOVE = 2; //视频去水印CODE,
    public static final int REQUEST_CODE_PICTUREADD = 3; //图片添加去水印CODE,
    public static final int REQUEST_CODE_PICTUREREMOVE = 4; //图片去去水印CODE,
    public static final int REQUEST_CODE_RECYCLERIMG = 5; // 九宫格CODE,
    public static final int REQUEST_CODE_NINELATTICE = 6; //图片分割CODE,
    public static final int REQUEST_CODE_FLIP = 7; //图片旋转CODE,
    public static final int REQUEST_CODE_CROP = 8; //图片裁剪CODE,
    public static final int REQUEST_CODE_UCROP = 9; //图片裁剪CODE,


    /**
     * Created with the fragment and used only to schedule the banner carousel.
     */
    private Handler mHandler = new Handler();
    /**
     * Delay in milliseconds between automatic page turns.
     */
    private static final int TIME = 4 * 1000; // viewpager轮播时间

    /**
     * Set in onAttach; the pickers, the adapter, the ad callbacks and the content resolver read
     * all use it.
     */
    private AndymMainActivity activity; //主页面对象

    /**
     * Both ads are held so onDestroy can release them; each new load replaces the stored
     * reference.
     */
    private TTNativeExpressAd mTTAd; //开机广告
    private TTNativeExpressAd mTTBannerAd; //顶部banner广告

    /**
     * Container for the bottom ad; its measured size sets the ad request size.
     */
    private RelativeLayout screenBottom;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be AndymMainActivity; any other host makes this cast throw
        // ClassCastException.
        activity = (AndymMainActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Stored in the inherited view field, which findViews later reads the child views from.
        view = inflater.inflate(R.layout.fragment_home, container, false);
        imitateStatusBar();
        return view;
    }


    @NonNull
    @Override
    protected PresenterTemplate createPresenter() {
        // Keeps a typed reference as well as returning it, so this fragment can call HomePresenter
        // methods directly.
        presenter = new HomePresenter(this);
        return presenter;
    }

    @Override
    protected void findViews() {
        banner = view.findViewById(R.id.top_banner);
        layoutBanner = view.findViewById(R.id.layout_banner);
        indicatorView = view.findViewById(R.id.banner_indicator);
        imgDefault = view.findViewById(R.id.img_default);
        // The adapter is attached once here; updateBanner only refreshes its data.
        bannerAdapter = new BannerAdapter(activity);
        banner.setAdapter(bannerAdapter);

        videoAddWatermark = view.findViewById(R.id.video_add_watermark);
        videoRemoveWatermark = view.findViewById(R.id.video_remove_watermark);
        pictureAddWatermark = view.findViewById(R.id.picture_add_watermark);
        pictureRemoveWatermark = view.findViewById(R.id.picture_remove_watermark);
        imageMerge = view.findViewById(R.id.image_merge);
        screenBottom = view.findViewById(R.id.screen_bottom);
        videoAddWatermark.setOnClickListener(this);
        videoRemoveWatermark.setOnClickListener(this);
        pictureAddWatermark.setOnClickListener(this);
        pictureRemoveWatermark.setOnClickListener(this);
        imageMerge.setOnClickListener(this);
        imageSeparation = view.findViewById(R.id.image_separation);
        imageSeparation.setOnClickListener(this);
        imageFlip = view.findViewById(R.id.image_flip);
        imageFlip.setOnClickListener(this);
        imageCrop = view.findViewById(R.id.image_crop);
        imageCrop.setOnClickListener(this);
        // Waits for a layout pass so the container has real pixel sizes before the ad is requested
        // with them.
        screenBottom.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The ad is requested only when LoadconfUtils.showAd allows it.
                if (LoadconfUtils.showAd(activity)) {
                    loadScreenAd(screenBottom.getWidth(), screenBottom.getHeight());
                }
                // Removing the listener makes the ad request happen at most once, not on every
                // later layout pass.
                screenBottom.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    @Override
    public void updateBanner(final List<BannerListBean> bannerData) {
        try {
            // Views are null before findViews has run; in that case the call does nothing.
            if (layoutBanner == null || banner == null || indicatorView == null || imgDefault == null) {
                return;
            }
            // Null or empty data shows the default image and hides the pager and indicator, the
            // same state showDefaultView sets.
            if (ObjectUtils.isEmpty(bannerData) || bannerData.size() < 1) {
                imgDefault.setVisibility(View.VISIBLE);
                banner.setVisibility(View.GONE);
                indicatorView.setVisibility(View.GONE);
                return;
            }
            imgDefault.setVisibility(View.GONE);
            banner.setVisibility(View.VISIBLE);
            indicatorView.setVisibility(View.VISIBLE);
            bannerAdapter.refreshData(bannerData);
            // The indicator gets one mark per banner item.
            indicatorView.setCount(bannerData.size());
            indicatorView.setScreenCount(bannerData.size(), ContextCompat.getColor(activity, R.color.white), Color.parseColor("#63454553"));
            indicatorView.invalidate();
            // Earlier listeners are removed first, so a refresh leaves one callback on the pager.
            banner.clearOnPageChangeListeners();
            banner.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Maps the page position onto the list: with 3 items, position 7 selects
                    // indicator 1.
                    int realPosition = position % bannerData.size();
                    indicatorView.onScreenChange(realPosition);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            // Cancelling before posting keeps a single carousel loop; without it each refresh
            // would add another loop, and pages would turn faster.
            mHandler.removeCallbacks(runnableForViewPager);
            mHandler.postDelayed(runnableForViewPager, TIME);
        } catch (Exception e) {
            // Any failure is only logged, and the banner keeps its earlier state.
            e.printStackTrace();
        }
    }

    @Override
    public void showDefaultView() {
        // Null views mean findViews has not run; the call is then ignored.
        if (imgDefault == null || banner == null || indicatorView == null) {
            return;
        }
        imgDefault.setVisibility(View.VISIBLE);
        banner.setVisibility(View.GONE);
        indicatorView.setVisibility(View.GONE);
    }

    /**
     * viewpager轮播
     */
    Runnable runnableForViewPager = new Runnable() {
        @Override
        public void run() {
            try {
                int currentItem = banner.getCurrentItem();
                // Re-posting before the page change keeps the loop running even if setCurrentItem
                // throws, since the catch only logs.
                mHandler.postDelayed(this, TIME);
                banner.setCurrentItem(currentItem + 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void setListeners() {

    }

    @Override
    protected void setupViews() {
        if (presenter != null) {
            // Asks the presenter for banner data; skipped while the field is unset.
            presenter.getBannerList();
        }
    }

    @Override
    protected int getLayoutResId() {
        // Returns 0; the layout is inflated in onCreateView instead.
        return 0;
    }

    @Override
    public void onClick(View v) {
        // Each tool maps to a request code. The merge tool uses the no-argument picker, which
        // always returns under REQUEST_CODE_RECYCLERIMG. Only the two video tools log a statistics
        // event, each under its own key.
        switch (v.getId()) {
            case R.id.video_add_watermark: //视频添加水印
                buildMatisse(REQUEST_CODE_VIDEOADD);
                //统计视频
                StatisticsManager.Companion.statistics("appvideo_wm_08", null);
                break;
            case R.id.video_remove_watermark: //视频去水印
                buildMatisse(REQUEST_CODE_VIDEOREMOVE);
                StatisticsManager.Companion.statistics("appvideo_wm_04", null);
                break;
            case R.id.picture_add_watermark: // 图片添加水印
                buildMatisse(REQUEST_CODE_PICTUREADD);
                break;
            case R.id.picture_remove_watermark: //图片去水印
                buildMatisse(REQUEST_CODE_PICTUREREMOVE);
                break;
            case R.id.image_merge: //图片合成九宫格
                buildMatisse();
                break;
            case R.id.image_separation: //图片分割
                buildMatisse(REQUEST_CODE_NINELATTICE);
                break;
            case R.id.image_flip: //图片旋转/翻转
                buildMatisse(REQUEST_CODE_FLIP);
                break;
            case R.id.image_crop: //图片裁剪
                buildMatisse(REQUEST_CODE_CROP);
                break;
            default:
                break;
        }
    }

    /**
     * 图片选择（可多选）
     */
    private void buildMatisse() {
        // Allows up to 9 PNG or JPEG images, numbered in pick order; onActivityResult then needs
        // at least 2 of them.
        Matisse.from(activity)
                .choose(MimeType.of(MimeType.PNG, MimeType.JPEG))//图片类型
                .showSingleMediaType(true)
                .countable(true)//true:选中后显示数字;false:选中后显示对号
                .maxSelectable(9)//可选的最大数
                .capture(false)//选择照片时，是否显示拍照
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.85f)//缩放比例
                .imageEngine(new Glide4Engine())
                .theme(R.style.Matisse_Dracula)
                .forResult(REQUEST_CODE_RECYCLERIMG);
    }

    /**
     * 视频或单张图片选择
     *
     * @param requestCode
     */
    private void buildMatisse(int requestCode) {
        // Codes 1 and 2 pick one MP4 video, and any other code picks one PNG or JPEG image; the
        // code is passed back unchanged to onActivityResult.
        if (requestCode== REQUEST_CODE_VIDEOADD|| requestCode== REQUEST_CODE_VIDEOREMOVE){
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
                    .forResult(requestCode);
        }else {
            Matisse.from(activity)
                    .choose(MimeType.of(MimeType.PNG, MimeType.JPEG)) //图片类型
                    .showSingleMediaType(true)
                    .countable(true)//true:选中后显示数字;false:选中后显示对号
                    .maxSelectable(1) //可选的最大数
                    .capture(false)//选择照片时，是否显示拍照
                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                    .thumbnailScale(0.85f)//缩放比例
                    .imageEngine(new Glide4Engine())
                    .theme(R.style.Matisse_Dracula)
                    .forResult(requestCode);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored for every request code.
        if (resultCode == Activity.RESULT_OK) {
            List<String> path = Matisse.obtainPathResult(data);
            switch (requestCode) {
                case REQUEST_CODE_VIDEOADD:  //添加视频水印
                case REQUEST_CODE_VIDEOREMOVE: // 视频去除水印
                    // Only the first path is read, because these pickers allow a single item.
                    presenter.checkWatermarkVideo(path.get(0), requestCode);
                    break;
                case REQUEST_CODE_PICTUREADD:  //添加图片水印
                case REQUEST_CODE_PICTUREREMOVE: // 图片去除水印
                case REQUEST_CODE_NINELATTICE: // 图片分割
                case REQUEST_CODE_FLIP: // 翻转旋转
                    presenter.checkWatermarkImage(path.get(0), requestCode);
                    break;
                case REQUEST_CODE_RECYCLERIMG:  //图片合成
                    // Merging needs at least two images; picking just one shows an error toast.
                    if (path.size() > 1) {
                        presenter.checkMergeImages(path);
                    } else {
                        ToastUtil.showMessage(getString(R.string.text_merge_error));
                    }
                    break;
                case REQUEST_CODE_CROP:
                    // Cropping is a second step. The options allow scale and rotate gestures and a
                    // resizable frame, with JPEG output at quality 90. The crop screen reports
                    // back under REQUEST_CODE_UCROP.
                    UCrop.Options options = new UCrop.Options();
                    options.setCompressionFormat(Bitmap.CompressFormat.JPEG); //SET FORMAT
                    options.setCompressionQuality(90);//SET QUALITY
                    options.setAllowedGestures(UCropActivity.SCALE, UCropActivity.ROTATE, UCropActivity.ALL); //SET: controlling of rotation, scale and aspect ratio.
                    options.setFreeStyleCropEnabled(true); //SET true means that the frame is resizable
                    // Target file in the app's external cache, named by the current time in
                    // milliseconds, so each crop writes a new file.
                    String targetPath =  getCurrentActivity().getExternalCacheDir().getAbsolutePath() + File.separator+ System.currentTimeMillis()+".png";
                    CustUCrop.of(Uri.fromFile(new File(path.get(0))),Uri.fromFile(new File(targetPath))).withOptions(options,false).start(activity,REQUEST_CODE_UCROP);
                    break;
                case REQUEST_CODE_UCROP:
                    try {
                        // Reads the cropped file from the returned URI; try-with-resources closes
                        // the stream even if decoding fails.
                        final Uri resultUri = CustUCrop.getOutput(data);
                        Bitmap bitmap;
                        try (InputStream in = activity.getContentResolver().openInputStream(resultUri)) {
                            bitmap = BitmapFactory.decodeStream(in);
                        }
                        // The final copy goes to the public DCIM folder under a name made from the
                        // current time in milliseconds.
                        String saveCropPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsoluteFile()
                                + File.separator + System.currentTimeMillis() + ".jpg";
                        // A false return from saveBitmapJPEG becomes an IOException, so this and
                        // any other failure end in the save-failed toast.
                        if (!BitmapUtils.saveBitmapJPEG(bitmap, saveCropPath)) throw new IOException(saveCropPath);
                        // The media scan broadcast makes the new file visible to gallery apps.
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        intent.setData(Uri.fromFile(new File(saveCropPath)));
                        getCurrentActivity().sendBroadcast(intent);
                        ToastUtil.showLongMessage(String.format(getString(R.string.save_title_toast), saveCropPath));
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.showMessage(getString(R.string.text_save_fail));
                    }
                    break;
                default:
                    break;
            }
        }
    }


    @Override
    public void loadBannerAd() {
        // Width is in pixels, and height keeps a 360:212 ratio; for example, 1080 px wide gives
        // 636 px high, and both are converted to dp for the SDK.
        float width = AppInfoUtils.getScreenWidth(activity);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_BANNER_CODE_ID")
                .setSupportDeepLink(true) //支持加载下载链接
                .setExpressViewAcceptedSize(ConvertUtils.px2dp(width), ConvertUtils.px2dp(width / 360f * 212f)) //高度自己调
                .build();
        TTAdSdk.getAdManager().createAdNative(getCurrentActivity()).loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {

            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                // Only the first returned ad is used; an empty result leaves the banner unchanged.
                if (list == null || list.size() == 0) return;
                mTTBannerAd = list.get(0);
                // The listener is bound before render, so a successful render hands the ad view to
                // the presenter through addBannerTo.
                bindBannerAdListener(mTTBannerAd);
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
                presenter.addBannerTo(view);
            }
        });
    }

    /**
     * 穿山甲SDK 设置点击关闭的监听
     */
    private void bindDislike(TTNativeExpressAd ad) {
        ad.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value) {
                // Dislike removes the last entry of presenter.datas and redraws through
                // updateBanner, which also restarts the carousel timer.
                presenter.datas.remove(presenter.datas.size() - 1);
                updateBanner(presenter.datas);
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * 加载开机广告
     */
    private void loadScreenAd(int width, int height) {
        // The size comes from the measured bottom container, converted from pixels to dp.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_SCREEN_CODE_ID")
                .setSupportDeepLink(true) //支持加载下载链接
                .setExpressViewAcceptedSize(ConvertUtils.px2dp((float) width), ConvertUtils.px2dp((float) height)) //高度自己调
                .build();
        TTAdSdk.getAdManager().createAdNative(getCurrentActivity()).loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                // When loading fails, the container is hidden and emptied so no blank area
                // remains.
                screenBottom.setVisibility(View.GONE);
                screenBottom.removeAllViews();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                if (list == null || list.size() == 0) return;
                // The container is shown before rendering; the ad view itself is added later in
                // onRenderSuccess.
                screenBottom.setVisibility(View.VISIBLE);
                mTTAd = list.get(0);
                bindAdListener(mTTAd);
                mTTAd.render(); //调用render开始渲染广告
                bindScreenDislike(mTTAd);
            }
        });
    }

    /**
     * 穿山甲SDK 设置点击关闭的监听
     */
    private void bindScreenDislike(TTNativeExpressAd ad) {
        ad.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value) {
                // Dislike removes the ad view but leaves the container visible.
                screenBottom.removeAllViews();
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * 穿山甲SDK 设置广告的交互监听类
     *
     * @param ad
     */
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
                // Clears earlier children so the container holds only this ad view.
                screenBottom.removeAllViews();
                screenBottom.addView(view);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the carousel so the runnable does not touch views after destruction; each ad is
        // released if one was loaded.
        mHandler.removeCallbacks(runnableForViewPager);
        if (mTTAd != null) {
            mTTAd.destroy();
        }
        if (mTTBannerAd != null) {
            mTTBannerAd.destroy();
        }
    }
}
