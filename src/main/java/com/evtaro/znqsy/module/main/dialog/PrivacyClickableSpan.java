/*
 * A clickable text span that opens its URL in the web activity when tapped and is drawn in a fixed
 * blue without an underline.
 */
package com.evtaro.znqsy.module.main.dialog;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.evtaro.znqsy.R;
import com.seldarel.web.WebActivity;

public class PrivacyClickableSpan extends ClickableSpan {
    private String url;
    private Context mContext;

    public PrivacyClickableSpan(String url, Context mContext) {
        this.url = url;
        this.mContext = mContext;
    }

    @Override
    public void onClick(@NonNull View widget) {
        WebActivity.startActivity(mContext, url);
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        super.updateDrawState(ds);
        // Setting the colour and removing the underline replace the default link look that super
        // applies.
        ds.setColor(mContext.getResources().getColor(R.color.text_color_4c92fd));
        ds.setUnderlineText(false);
    }
}
