/*
 * Builds uCrop launch intents that open CustUCropActivity instead of the stock crop screen. It can
 * also add a SAVE_CHECK_USER flag to the options bundle so that activity only saves after a user
 * check passes. Options are merged into the inherited bundle, which getIntent then packs into the
 * intent.
 */
package com.evtaro.znqsy.module.ucrop;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.yalantis.ucrop.UCrop;

public class CustUCrop extends UCrop {
    public static final String SAVE_CHECK_USER = "com.yalantis.ucrop.SAVE_CHECK_USER";
    public static CustUCrop of(@NonNull Uri source, @NonNull Uri destination) {
        return new CustUCrop(source, destination);
    }

    @Override
    public CustUCrop withOptions(@NonNull Options options) {
        mCropOptionsBundle.putAll(options.getOptionBundle());
        return this;
    }

    /**
     * Passing false leaves the flag absent, and CustUCropActivity reads an absent flag as false.
     */
    public CustUCrop withOptions(@NonNull Options options,boolean checkuser) {
        mCropOptionsBundle.putAll(options.getOptionBundle());
        if (checkuser){
            mCropOptionsBundle.putBoolean(SAVE_CHECK_USER, true);
        }
        return this;
    }

    public CustUCrop(@NonNull Uri source, @NonNull Uri destination) {
        super(source,destination);
    }

    public CustUCrop() {
    }

    @Override
    public Intent getIntent(@NonNull Context context) {
        Intent intent =  super.getIntent(context);
        intent.setClass(context,CustUCropActivity.class);
        return intent;
    }
}
