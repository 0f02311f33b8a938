/*
 * Each thumbnail is decoded from the uri as a bitmap, cut to a square of the requested side, with
 * the picker's placeholder shown until it arrives.
 */
package com.evtaro.znqsy.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zhihu.matisse.engine.ImageEngine;

/**
 * Loads the Matisse picker's thumbnails with Glide 4.
 */
public class Glide4Engine implements ImageEngine {

    @Override
    public void loadThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        // centerCrop scales the image so its shorter side fills the resize x resize square, then
        // cuts off the excess; a 400x300 photo at resize 200 shows its middle 300x300.
        Glide.with(context)
                .asBitmap()
                .load(uri)
                .apply(new RequestOptions()
                        .override(resize, resize)
                        .placeholder(placeholder)
                        .centerCrop())
                .into(imageView);
    }
}
