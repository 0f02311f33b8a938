/*
 * Hosts watermark removal on one image file whose path arrives in the intent: it checks the file,
 * strips rotation, and reads the pixel width and height. The user then works in one of two modes,
 * dragging a rectangle on the GameView overlay or painting on the SimpleDoodleView overlay. A
 * finished gesture is passed to the presenter together with the overlay size and the image size,
 * so the presenter can scale view coordinates to pixels. The presenter calls back through
 * showImage to display each result and through getTuMoBitMap to fetch the painted mask. Save,
 * undo, reset and back are all routed to the presenter.
 */
package com.evtaro.znqsy.module.image.remove;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ConvertUtils;
import com.syvovan.commonmodel.mvpImp.BaseActivityTemp;
import com.syvovan.umlibrary.statistics.StatisticsManager;
import com.evtaro.andym.R;
import com.evtaro.znqsy.module.image.widget.SimpleDoodleView;
import com.evtaro.znqsy.module.main.dialog.RmGuideDialog;
import com.evtaro.znqsy.module.video.widget.GameView;
import com.evtaro.znqsy.utils.BitmapUtils;
import com.evtaro.znqsy.widget.ImageEditPlanView;
import com.seldarel.commonlib.image.ImageUtils;
import com.seldarel.commonlib.utils.sp.SPUtil;
import com.seldarel.commonlib.utils.toast.ToastUtil;

import java.io.File;

import me.kareluo.imaging.view.IMGColorGroupPaint;

public class ImageRMActivity extends BaseActivityTemp<ImageRMPresenter> implements ImageRMView, GameView.OnRectListener , View.OnClickListener, SimpleDoodleView.OnPathListener, RadioGroup.OnCheckedChangeListener {
    public static final String FILE_PATH="file_path";
    private View saveBtn,redoBtn,undoBtn;
    private ImageEditPlanView imageEditPlanView;
    private GameView fastRemoveWm;
    public String filePath;
    private int imageWidth,imageHeight;
    private SimpleDoodleView daubRemoveWm;
    private ImageView imageView,backBtn;
    private TextView fastRemoveBtn,daubRemoveBtn;
    private IMGColorGroupPaint mColorGroup;


    /**
     * Puts the path under FILE_PATH, the same key that setupView and the presenter's init read it
     * back from.
     */
    public static void start(Activity activity, String filePath){
        Intent intent=new Intent(activity,ImageRMActivity.class);
        intent.putExtra(FILE_PATH,filePath);
        activity .startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_image_remove;
    }

    @Override
    protected ImageRMPresenter createPresenter() {
        return new ImageRMPresenter(this);
    }


    @Override
    protected void findViews() {
        saveBtn=findViewById(R.id.save_btn);
        redoBtn=findViewById(R.id.redo_btn);
        undoBtn=findViewById(R.id.uodo_btn);
        imageView=findViewById(R.id.image);
        imageEditPlanView=findViewById(R.id.image_edit_plan);
        backBtn=findViewById(R.id.back_btn);
        fastRemoveBtn=findViewById(R.id.fast_remove_btn);
        daubRemoveBtn=findViewById(R.id.daub_remove_btn);
        fastRemoveWm=findViewById(R.id.fast_remove_wm_view);
        daubRemoveWm=findViewById(R.id.daub_remove_wm_view);
        mColorGroup = findViewById(R.id.cg_colors);
        mColorGroup.setOnCheckedChangeListener(this);
    }

    @Override
    protected void setupView() {
        // If the extra is missing, filePath is null, and the File constructor on the next line
        // then throws a NullPointerException.
        filePath=getIntent().getStringExtra(FILE_PATH);

        // Finishing and returning here keeps the dimension read and the guide dialog from running
        // against a file that is not there.
        if(!new File(filePath).exists()){
            ToastUtil.showMessage(getString(R.string.text_file_parsing_error));
            finish();
            return;
        }

        //如果照片有旋转角度，去掉旋转信息
        if(BitmapUtils.readPictureDegree(filePath)>0){
            BitmapUtils.removeOrientation(filePath);
        }
        // The size is read after the rotation step, and imageWidth and imageHeight are later
        // passed on every removal call as the pixel size that view coordinates are scaled to.
        int[] wh=BitmapUtils.readPictureWH(filePath);
        imageWidth=wh[0];
        imageHeight=wh[1];
        imageEditPlanView.setVideoSize(imageWidth,imageHeight);
        // The flag is stored as soon as the dialog is shown, and it defaults to false, so the
        // fast-mode guide appears only on the first launch; the daub guide uses its own flag and
        // appears on the first switch to that mode.
        if(!(boolean) SPUtil.get(this,RmGuideDialog.RMGUIDE_IMG_FAST,false)){
            RmGuideDialog.newInstance(1).show(getFragmentManager(),ImageRMActivity.class.getSimpleName());
            SPUtil.set(this,RmGuideDialog.RMGUIDE_IMG_FAST,true);
        }
        //涂抹工具初始化
        daubRemoveWm.setStrokeWidth(ConvertUtils.dp2px(14));
    }



    /**
     * Gestures whose width or height is 5 or less in absolute value are ignored. Math.abs is
     * needed because dragging up or left gives a negative size; for example, a drag of width -40
     * and height 3 is dropped.
     */
    @Override
    public void endRect(Rect rect, int w, int h) {
        if(Math.abs(rect.width())>5&&Math.abs(rect.height())>5){
            getPresenter().removeWaterMark(rect,w,h,imageWidth,imageHeight);
        }
    }

    @Override
    public void showImage(String imagePath) {
        ImageUtils.display(this,imagePath,imageView);
    }

    /**
     * The presenter calls this with the width ratio and the image's pixel size, so the returned
     * mask lines up with the image file rather than with the view.
     */
    @Override
    public Bitmap getTuMoBitMap(float scale, int w, int h) {
        return daubRemoveWm.getBitMap(scale,w,h);
    }

    @Override
    protected void setListeners() {
        // init pushes the starting path into the presenter's history and shows it, so it has to
        // run before any gesture or button can reach methods that read that history.
        getPresenter().init();
        saveBtn.setOnClickListener(this);
        undoBtn.setOnClickListener(this);
        redoBtn.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        fastRemoveBtn.setOnClickListener(this);
        daubRemoveBtn.setOnClickListener(this);
        fastRemoveWm.setOnRectListener(this);
        daubRemoveWm.setOnPathListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.save_btn:
                StatisticsManager.Companion.statistics("appvideo_wm_14", null);
                getPresenter().saveImage();
                break;
            case R.id.uodo_btn:
                // Undo removes only the newest result; the presenter ignores it while just the
                // original is left.
                getPresenter().upStepImage();

                break;
            case R.id.redo_btn:
                // Despite its id, this button calls resetImage, which deletes every result and
                // goes back to the original image.
                getPresenter().resetImage();
                break;
            case R.id.fast_remove_btn:
                StatisticsManager.Companion.statistics("appvideo_wm_16", null);
                // Only one overlay is visible at a time, so a gesture reaches either the rectangle
                // listener or the path listener, never both; the brush size group matters only in
                // paint mode.
                mColorGroup.setVisibility(View.GONE);
                setRmWatermark(true);
                daubRemoveWm.setVisibility(View.GONE);
                fastRemoveWm.setVisibility(View.VISIBLE);
                break;
            case R.id.daub_remove_btn:
                // Shown once, on the first switch to paint mode, and the stored flag keeps it from
                // showing again.
                if(!(boolean) SPUtil.get(this,RmGuideDialog.RMGUIDE_IMG_DAUB,false)){
                    RmGuideDialog.newInstance(2).show(getFragmentManager(),ImageRMActivity.class.getSimpleName());
                    SPUtil.set(this,RmGuideDialog.RMGUIDE_IMG_DAUB,true);
                }
                StatisticsManager.Companion.statistics("appvideo_wm_15", null);
                mColorGroup.setVisibility(View.VISIBLE);
                setRmWatermark(false);
                daubRemoveWm.setVisibility(View.VISIBLE);
                fastRemoveWm.setVisibility(View.GONE);
                break;
        }
    }




    /**
     * Swaps the top drawable and text colour of both mode buttons so that only the chosen mode is
     * highlighted.
     */
    private void setRmWatermark(boolean isFast){
        if(isFast){
            Drawable drawable= getResources().getDrawable(R.drawable.icon_fast_rm_selected);
            fastRemoveBtn.setCompoundDrawablesWithIntrinsicBounds(null,drawable,null,null);
            fastRemoveBtn.setTextColor(ContextCompat.getColor(this,R.color.text_color_4c92fd));

            drawable= getResources().getDrawable(R.drawable.icon_daub_rm_not_selected);
            daubRemoveBtn.setCompoundDrawablesWithIntrinsicBounds(null,drawable,null,null);
            daubRemoveBtn.setTextColor(ContextCompat.getColor(this,R.color.text_color_28282B));
        }else{
            Drawable drawable= getResources().getDrawable(R.drawable.icon_fast_rm_not_selected);
            fastRemoveBtn.setCompoundDrawablesWithIntrinsicBounds(null,drawable,null,null);
            fastRemoveBtn.setTextColor(ContextCompat.getColor(this,R.color.text_color_28282B));

            drawable= getResources().getDrawable(R.drawable.icon_daub_rm_selected);
            daubRemoveBtn.setCompoundDrawablesWithIntrinsicBounds(null,drawable,null,null);
            daubRemoveBtn.setTextColor(ContextCompat.getColor(this,R.color.text_color_4c92fd));
        }
    }



    /**
     * Only sizes are passed here; the presenter pulls the painted mask itself through
     * getTuMoBitMap.
     */
    @Override
    public void onEndPath(int w, int h) {
        getPresenter().removeWaterMarkPath(w,h,imageWidth,imageHeight);
    }


    /**
     * exit deletes the intermediate result files on a background thread; finish follows
     * super.onBackPressed.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        getPresenter().exit();
        finish();
    }

    /**
     * checkedId is not used; the stroke width comes from the group's getSize for whichever size is
     * now checked.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        daubRemoveWm.setStrokeWidth(mColorGroup.getSize());
    }
}
