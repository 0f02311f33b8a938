/*
 * Shows a picked image in a nine-grid preview and hands it to the presenter for cropping and
 * saving. setupView checks that the "IMAGE_URI" path exists and then starts a square crop under
 * REQUEST_CODE_CUSTUCROP. Each successful crop is stored in resultUri and drawn into the grid with
 * Glide. The add button opens a single-image picker, and its pick goes through the presenter's
 * long-picture check before a crop under REQUEST_CODE_CUSTUCROP_ADD. Save sends the latest cropped
 * file, or else the original path, to the presenter to be split and written.
 */
package com.evtaro.znqsy.module.image.ninelattice;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ObjectUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.syvovan.commonmodel.mvpImp.BaseActivityTemp;
import com.evtaro.znqsy.R;
import com.evtaro.znqsy.module.image.widget.NineGridImageView;
import com.evtaro.znqsy.module.ucrop.CustUCrop;
import com.evtaro.znqsy.utils.Glide4Engine;
import com.seldarel.commonlib.image.ImageUtils;
import com.seldarel.commonlib.utils.toast.ToastUtil;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import java.io.File;
import java.util.List;

/**
 * 全九宫格界面
 */
public class NineLatticeActivity extends BaseActivityTemp<NineLatticePresenter> implements NineLatticeView, View.OnClickListener {
    /**
     * onActivityResult branches on these codes: the picker result, the crop started on entry, and
     * the crop of an image added later.
     */
    public static final int REQUEST_CODE_NINELATTICE = 10001;
    public static final int REQUEST_CODE_CUSTUCROP = 10002;
    public static final int REQUEST_CODE_CUSTUCROP_ADD = 10003;
    /**
     * 九宫格预览控件
     */
    private NineGridImageView nineGridImageView;
    /**
     * 裁剪后路径uri
     */
    Uri resultUri;

    /**
     * The extra is read back as a plain file path, both in setupView and as the fallback when
     * saving.
     */
    public static void start(Activity activity, String imageUri) {
        Intent intent = new Intent(activity, NineLatticeActivity.class);
        intent.putExtra("IMAGE_URI", imageUri);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_nine_lattice;
    }

    @Override
    protected NineLatticePresenter createPresenter() {
        return new NineLatticePresenter(this);
    }

    @Override
    protected void findViews() {
        nineGridImageView = findViewById(R.id.NineGirdImageView);
        // This id comes from a different R class, and onClick compares against that same class.
        ImageView backBtn = findViewById(com.evtaro.andym.R.id.back_btn);
        ImageView addBtn = findViewById(R.id.img_nine_lattice_add);
        TextView saveTxt = findViewById(R.id.save_txt);
        backBtn.setOnClickListener(this);
        addBtn.setOnClickListener(this);
        saveTxt.setOnClickListener(this);
    }

    @Override
    protected void setupView() {
        String imageUri = getIntent().getStringExtra("IMAGE_URI");
        // The extra is checked as a filesystem path, so the crop is only launched for a file that
        // exists; otherwise the screen toasts and closes.
        if (!new File(imageUri).exists()) {
            ToastUtil.showMessage(getString(R.string.text_file_parsing_error));
            finish();
            return;
        }
        // The crop opens at once, and its result comes back under REQUEST_CODE_CUSTUCROP.
        getPresenter().setCropImage(imageUri);
    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            List<String> paths = Matisse.obtainPathResult(data);
            switch (requestCode) {
                case REQUEST_CODE_NINELATTICE:
                    // Only the first path is used; the picker is limited to one selection with
                    // maxSelectable(1).
                    getPresenter().checkWatermarkImage(paths.get(0), REQUEST_CODE_CUSTUCROP_ADD);
                    break;
                case REQUEST_CODE_CUSTUCROP:
                case REQUEST_CODE_CUSTUCROP_ADD:
                    // Each successful crop, first or added, replaces resultUri, so saving always
                    // uses the most recent crop.
                    resultUri = CustUCrop.getOutput(data);
                    //加载到控件
                    if (ObjectUtils.isNotEmpty(resultUri)) {
                        RequestOptions requestOptions = new RequestOptions();
                        requestOptions = requestOptions.fitCenter();
                        // fitCenter draws the whole square crop inside the grid view without
                        // cutting any part off.
                        Glide.with(this).load(resultUri.toString()).apply(requestOptions).into(nineGridImageView);
                    }
                    break;
            }

        } else if (requestCode == REQUEST_CODE_CUSTUCROP) {
            // Cancelling the crop started on entry closes the screen, since nothing would be
            // shown; cancelling a crop of an added image keeps the current one.
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.evtaro.andym.R.id.back_btn) {
            finish();
        } else if (id == R.id.img_nine_lattice_add) {
            // The picker allows one PNG or JPEG image with no camera capture, and its result
            // returns under REQUEST_CODE_NINELATTICE.
            Matisse.from(this)
                    .choose(MimeType.of(MimeType.PNG, MimeType.JPEG))
                    .showSingleMediaType(true)
                    .countable(true)
                    .maxSelectable(1)
                    .capture(false)
                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                    .thumbnailScale(0.85f)
                    .imageEngine(new Glide4Engine())
                    .theme(R.style.Matisse_Dracula)
                    .forResult(REQUEST_CODE_NINELATTICE);

        } else if (id == R.id.save_txt) {
            if (ObjectUtils.isNotEmpty(resultUri)) {
                // The cropped Uri is turned into a real file path, because the presenter opens the
                // image with a FileInputStream.
                String realFilePath = ImageUtils.getRealFilePath(NineLatticeActivity.this, resultUri);
                getPresenter().saveNineUCropImage(realFilePath);
            } else
                getPresenter().saveNineUCropImage(getIntent().getStringExtra("IMAGE_URI"));
        }
    }
}
