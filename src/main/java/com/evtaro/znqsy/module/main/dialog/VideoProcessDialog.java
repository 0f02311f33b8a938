/*
 * Progress dialog for video processing, showing a progress bar and a line of tip text. Its views
 * are found only in onCreate, which runs when the dialog is first shown, so setTips and
 * setProgress work only after show. The Builder collects the theme, tip text, cancel flags and a
 * cancel listener; create then shows the dialog, resets progress to zero and applies them in that
 * order.
 */
package com.evtaro.znqsy.module.main.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.StyleRes;

import com.evtaro.znqsy.R;

public class VideoProcessDialog extends Dialog {

    /**
     * Both views stay null until onCreate runs.
     */
    private ProgressBar progressBar;
    private TextView tvTips;

    public VideoProcessDialog(Context context) {
        super(context);
    }

    public VideoProcessDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected VideoProcessDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_video_process);

        progressBar = findViewById(R.id.progressBar);
        tvTips = findViewById(R.id.dialog_loading_tvtips);
    }

    public void setTips(String tips) {
        tvTips.setText(tips);
        tvTips.setVisibility(View.VISIBLE);
    }

    /**
     * The bar gets the raw value, while the text shows progress / 10 with integer division, so 457
     * reads as 45 and 9 as 0; the percent sign is passed in as a format argument.
     */
    public void setProgress(int progress) {
        progressBar.setProgress(progress);
        String format = getContext().getString(R.string.video_schedule, String.valueOf(progress / 10), "%");
        tvTips.setText(format);
    }

    public static class Builder {
        private Context mContext;
        /**
         * Used unless a constructor passes another theme.
         */
        private int mTheme = R.style.dialog_not_dim;

        private String text;

        /**
         * By default the back key cancels the dialog, but a touch outside does not.
         */
        private boolean isCancelable = true;
        private boolean isCanceledOnTouchOutside = false;

        private DialogInterface.OnCancelListener mOnCancelListener;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder(Context context, @StyleRes int themeResId) {
            mContext = context;
            mTheme = themeResId;
        }

        public Builder(Context context, @StyleRes int themeResId, DialogInterface.OnCancelListener cancelListener) {
            mContext = context;
            mTheme = themeResId;
            mOnCancelListener = cancelListener;
        }

        public Builder setTextTips( String text) {
            this.text = text;
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener cancelListener){
            this.mOnCancelListener = cancelListener;
            return this;
        }

        public Builder setCancelable(boolean cancelable){
            isCancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean cancel){
            isCanceledOnTouchOutside = cancel;
            return this;
        }

        /**
         * show comes first because it triggers onCreate, where the views are found; calling
         * setProgress or setTips before it would reach null views.
         */
        public VideoProcessDialog create() {
            VideoProcessDialog noticeDialog = new VideoProcessDialog(mContext, mTheme);
            noticeDialog.show();
            noticeDialog.setProgress(0);
            // Without text the tip line keeps the progress text that setProgress(0) just wrote.
            if(!TextUtils.isEmpty(text)) {
                noticeDialog.setTips(text);
            }
            noticeDialog.setCancelable(isCancelable);
            noticeDialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside);
            if (mOnCancelListener != null){
                noticeDialog.setOnCancelListener(mOnCancelListener);
            }
            return noticeDialog;
        }
    }
}
