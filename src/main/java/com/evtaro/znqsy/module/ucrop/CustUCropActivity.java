/*
 * Crop screen that restyles the status bar after the stock setup. When the launching intent
 * carries SAVE_CHECK_USER, it refuses to crop and save unless CheckUserUtils.checkUser passes.
 */
package com.evtaro.znqsy.module.ucrop;

import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.evtaro.znqsy.R;
import com.evtaro.znqsy.utils.CheckUserUtils;
import com.seldarel.commonlib.utils.statusbar.StatusBarUtil;
import com.yalantis.ucrop.UCropActivity;

public class CustUCropActivity extends UCropActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleBarModel();
    }

    /**
     * Runs after super.onCreate so it overrides the library's bar setup; if setStatusBarDarkTheme
     * reports failure the fixed translucent color is used, otherwise white.
     */
    public void setTitleBarModel() {
        if (isTransparentStatusBar()) {
            StatusBarUtil.setTranslucentStatus(this);
            imitateStatusBar();
        } else {
            StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        }

        if (!StatusBarUtil.setStatusBarDarkTheme(this, true)) {
            StatusBarUtil.setStatusBarColor(this, 0x55000000);
        } else {
            StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.white));
        }
    }

    private void imitateStatusBar() {
    }
    @Override
    protected void cropAndSaveImage() {
        boolean checkUser = getIntent().getBooleanExtra(CustUCrop.SAVE_CHECK_USER,false);
        // A failed check returns without calling super, so no cropped file is written.
        if (checkUser){
            if (!CheckUserUtils.checkUser(this)){
                return;
            }
        }
        super.cropAndSaveImage();
    }
    public boolean isTransparentStatusBar(){
        return false;
    }
}
