package com.evtaro.znqsy.module.image.add;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import androidx.annotation.Nullable;

import com.evtaro.znqsy.R;
import com.evtaro.znqsy.utils.BitmapUtils;
import com.evtaro.znqsy.utils.CheckUserUtils;
import com.evtaro.znqsy.utils.Glide4Engine;
import com.seldarel.commonlib.base.viewModel.BaseActivity;
import com.seldarel.commonlib.utils.toast.ToastUtil;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import java.io.File;
import java.util.List;

import me.kareluo.imaging.IMGText;
import me.kareluo.imaging.IMGTextEditDialog;
import me.kareluo.imaging.view.IMGView;

/**
 * 图片添加文字/图片水印
 * Shows the picture from the "IMAGE_URI" extra on an IMGView; text and picture stickers can be
 * added and dragged, and done saves the picture with its stickers to DCIM.
 */
public class IMGEditActivity extends BaseActivity implements IMGTextEditDialog.Callback,
        DialogInterface.OnShowListener, DialogInterface.OnDismissListener {

    /**
     * Request code of the picker that chooses a picture sticker.
     */
    private static final int REQUEST_CODE_STICKER_IMAGE = 1001;

    protected IMGView mImgView;

    private View mTextBtn;
    private View mImgBtn;
    private View mDoneBtn;
    private View mCancelBtn;
    private IMGTextEditDialog mTextDialog;

    public static void start(Activity activity, String imagePath) {
        Intent intent = new Intent(activity, IMGEditActivity.class);
        intent.putExtra("IMAGE_URI", imagePath);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses rely on this order: their setContentView creates what initViews uses.
        setContentView(R.layout.activity_img_edit);
        initViews();
        loadImage();
    }

    public void initViews() {
        mImgView = findViewById(R.id.image_canvas);
        mTextBtn = findViewById(R.id.btn_text);
        mImgBtn = findViewById(R.id.btn_img);
        mDoneBtn = findViewById(R.id.tv_done);
        mCancelBtn = findViewById(R.id.tv_cancel);
        mTextBtn.setOnClickListener(v -> onTextModeClick());
        mImgBtn.setOnClickListener(v -> onImgModeClick());
        mDoneBtn.setOnClickListener(v -> onDoneClick());
        mCancelBtn.setOnClickListener(v -> finish());
    }

    /**
     * Shows the picture of the "IMAGE_URI" extra; a picture that cannot be read ends the screen.
     */
    public void loadImage() {
        String path = getIntent().getStringExtra("IMAGE_URI");
        Bitmap bitmap = null;
        if (path != null && new File(path).exists()) {
            int maxSize = BitmapUtils.calculateMaxBitmapSize(this);
            bitmap = BitmapUtils.getImageCompress(path, maxSize, maxSize);
        }
        if (bitmap == null) {
            ToastUtil.showMessage(getString(R.string.text_file_parsing_error));
            finish();
            return;
        }
        mImgView.setImageBitmap(bitmap);
    }

    /**
     * Saves the picture with its stickers to DCIM as a JPEG, asks the media scanner to index it and
     * closes the screen. Nothing is saved when the user check fails or no sticker was added.
     */
    public void onDoneClick() {
        if (!CheckUserUtils.checkUser(this)) {
            return;
        }
        Bitmap bitmap = mImgView.saveBitmap();
        if (bitmap == null || mImgView.getChildCount() == 0) {
            ToastUtil.showMessage(getString(R.string.text_no_operation));
            return;
        }
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsoluteFile()
                + File.separator + System.currentTimeMillis() + ".jpg";
        BitmapUtils.saveBitmapJPEG(bitmap, path);
        bitmap.recycle();
        //保存图片后发送广播通知更新数据库
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(new File(path)));
        sendBroadcast(intent);
        ToastUtil.showLongMessage(String.format(getString(R.string.save_title_toast), path));
        finish();
    }

    /**
     * Asks for the text of a new text sticker.
     */
    public void onTextModeClick() {
        if (mTextDialog == null) {
            mTextDialog = new IMGTextEditDialog(this, this);
            mTextDialog.setOnShowListener(this);
            mTextDialog.setOnDismissListener(this);
        }
        mTextDialog.show();
    }

    /**
     * Picks one picture to add as a picture sticker; it arrives in onActivityResult.
     */
    public void onImgModeClick() {
        Matisse.from(this)
                .choose(MimeType.of(MimeType.PNG, MimeType.JPEG))
                .showSingleMediaType(true)
                .countable(true)
                .capture(false)
                .maxSelectable(1)
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.85f)
                .imageEngine(new Glide4Engine())
                .theme(R.style.Matisse_Dracula)
                .forResult(REQUEST_CODE_STICKER_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_STICKER_IMAGE && resultCode == RESULT_OK && data != null) {
            List<String> paths = Matisse.obtainPathResult(data);
            if (paths != null && !paths.isEmpty()) {
                addStickerImage(paths.get(0));
            }
        }
    }

    /**
     * Adds the picture at path, turned upright, as a picture sticker.
     */
    private void addStickerImage(String path) {
        int maxSize = BitmapUtils.calculateMaxBitmapSize(this);
        Bitmap bitmap = BitmapUtils.getImageCompress(path, maxSize, maxSize);
        if (bitmap == null) {
            ToastUtil.showMessage(getString(R.string.text_picture_parsing_error));
            return;
        }
        int angle = BitmapUtils.readPictureDegree(path);
        if (angle != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(angle);
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            if (rotated != bitmap) {
                bitmap.recycle();
            }
            bitmap = rotated;
        }
        mImgView.addStickerImage(bitmap);
    }

    @Override
    public void onText(IMGText text) {
        mImgView.addStickerText(text);
    }

    /**
     * The tool buttons are hidden while the text dialog is up.
     */
    @Override
    public void onShow(DialogInterface dialog) {
        setToolsVisibility(View.INVISIBLE);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        setToolsVisibility(View.VISIBLE);
    }

    private void setToolsVisibility(int visibility) {
        mTextBtn.setVisibility(visibility);
        mImgBtn.setVisibility(visibility);
        mDoneBtn.setVisibility(visibility);
        mCancelBtn.setVisibility(visibility);
    }
}
