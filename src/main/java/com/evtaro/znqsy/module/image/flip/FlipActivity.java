/*
 * Shows one image from a file path passed in the start intent and lets the user mirror it with two
 * checkboxes, which set the image view's X or Y scale to -1 (flipped) or 1 (normal). Saving is
 * handed to the presenter together with the image view. The add button opens a single-image
 * PNG/JPEG picker. Its result goes to the presenter's long-picture check, which either rejects the
 * picture or opens a fresh instance of this screen for it and closes this one. findViews wires
 * every click listener, and setupView checks the path and displays the image.
 */
package com.evtaro.znqsy.module.image.flip;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovan.commonmodel.mvpImp.BaseActivityTemp;
import com.evtaro.znqsy.R;
import com.evtaro.znqsy.module.image.widget.ScaleImageView;
import com.evtaro.znqsy.utils.Glide4Engine;
import com.seldarel.commonlib.image.ImageUtils;
import com.seldarel.commonlib.utils.toast.ToastUtil;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import java.io.File;
import java.util.List;

/**
 * 图片翻转
 */
public class FlipActivity extends BaseActivityTemp<FlipPresenter> implements FlipView, View.OnClickListener {
    private ScaleImageView imgFlip;
    /**
     * The picker is launched with this code in onClick, and onActivityResult only reacts to
     * results that carry it.
     */
    public final static int REQUEST_CODE_FLIP_ADD = 10001;

    /**
     * The "IMAGE_URI" extra must hold a filesystem path, not a content URI, because setupView
     * tests it with File.exists before displaying it.
     */
    public static void start(Activity activity, String imageUri) {
        Intent intent = new Intent(activity, FlipActivity.class);
        intent.putExtra("IMAGE_URI", imageUri);
        activity.startActivity(intent);
    }

    @Override
    protected FlipPresenter createPresenter() {
        return new FlipPresenter(this);
    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_flip;
    }

    /**
     * Both checkboxes are read in onClick to choose each axis scale, so their checked state is the
     * only record of which flips are active.
     */
    private CheckBox checkBoxHorizontal;
    private CheckBox checkVertical;
    @Override
    protected void findViews() {
        imgFlip = findViewById(R.id.img_flip);
        TextView backBtn = findViewById(com.evtaro.andym.R.id.back_btn);
        ImageView addBtn = findViewById(R.id.img_flip_add);
        TextView saveTxt = findViewById(R.id.save_txt);
        checkBoxHorizontal = findViewById(R.id.horizontal_flip);
        checkVertical = findViewById(R.id.vertical_flip);
        backBtn.setOnClickListener(this);
        addBtn.setOnClickListener(this);
        saveTxt.setOnClickListener(this);
        checkBoxHorizontal.setOnClickListener(this);
        checkVertical.setOnClickListener(this);
    }

    @Override
    protected void setupView() {
        String path = getIntent().getStringExtra("IMAGE_URI");
        // If the file is missing, a toast is shown and the screen closes. The return keeps the
        // display call from running on a path that does not exist.
        if (!new File(path).exists()) {
            ToastUtil.showMessage(getString(R.string.text_file_parsing_error));
            finish();
            return;
        }
        ImageUtils.display(this, path, imgFlip);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick is ignored. The picker is limited to one item, so only the first path
        // is used.
        if (resultCode == RESULT_OK) {
            List<String> pathList = Matisse.obtainPathResult(data);
            if (requestCode == REQUEST_CODE_FLIP_ADD) {
                getPresenter().checkWatermarkImage(pathList.get(0));
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.evtaro.andym.R.id.back_btn:
                finish();
                break;
            case R.id.img_flip_add:
                //选择图片
                Matisse.from(this)
                        .choose(MimeType.of(MimeType.PNG, MimeType.JPEG))//只显示PNG和JPEG
                        .showSingleMediaType(true)
                        .countable(true)//有序选择图片
                        .maxSelectable(1)//最大选择数量为1
                        .capture(false)//不使用相机
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)//竖屏
                        .thumbnailScale(0.85f)//缩放比例
                        .imageEngine(new Glide4Engine())   // for glide-V4
                        .theme(R.style.Matisse_Dracula)//暗色主题
                        .forResult(REQUEST_CODE_FLIP_ADD);//请求码
                break;
            case R.id.save_txt:
                // A scale of 1 on both axes means no flip is active. For example, checking and
                // then unchecking horizontal sets scaleX to -1 and back to 1, so save reports that
                // nothing was done.
                if (imgFlip.getScaleX() == 1f && imgFlip.getScaleY() == 1f) {
                    Toast.makeText(this, getString(R.string.text_no_operation), Toast.LENGTH_SHORT).show();
                    return;
                }
                getPresenter().saveFlip(this, imgFlip);
                break;
            case R.id.horizontal_flip:
                // When the click listener runs, CompoundButton has already toggled the box, so
                // isChecked is the new state. Checked means mirrored (-1) and unchecked means
                // normal (1).
                if (checkBoxHorizontal.isChecked()) {
                    imgFlip.setScaleX(-1);
                } else {
                    imgFlip.setScaleX(1);
                }
                imgFlip.reload();
                break;
            case R.id.vertical_flip:
                // Same rule as the horizontal case, applied to the Y axis.
                if (checkVertical.isChecked()) {
                    imgFlip.setScaleY(-1);
                } else {
                    imgFlip.setScaleY(1);
                }
                imgFlip.reload();
                break;
            default:
                break;
        }
    }
}
