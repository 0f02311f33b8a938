/*
 * Lets the presenter display a result image path and fetch the scaled painted mask.
 */
package com.evtaro.znqsy.module.image.remove;

import android.graphics.Bitmap;

import com.seldarel.commonlib.mvp.ViewTemplate;

public interface ImageRMView extends ViewTemplate {
    void showImage(String path);
    Bitmap getTuMoBitMap(float ratio,int w,int h);
}
