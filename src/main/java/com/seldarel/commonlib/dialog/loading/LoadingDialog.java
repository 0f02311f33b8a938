/*
 * Shows a modal loading dialog whose layout holds an animated image and two optional text lines: a
 * tip and a video title. onCreate inflates the layout, binds the three views and starts the
 * image's frame animation, and onDetachedFromWindow stops it again. The nested Builder collects
 * text, theme and cancel settings. Its create() shows the dialog before filling in the texts,
 * because the views are only bound once showing has run onCreate.
 */
package com.seldarel.commonlib.dialog.loading;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.StyleRes;

import com.seldarel.commonlib.R;

public class LoadingDialog extends Dialog{
    private ImageView iv;
    private TextView tvTips;//文字提示
    private TextView tvVideoTitle;//视频名称
    /**
     * Kept so the animation started in onCreate can be stopped on detach; it stays null until
     * onCreate runs.
     */
    private AnimationDrawable animationDrawable;

    public LoadingDialog(Context context) {
        super(context);
    }

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
    }

    protected LoadingDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);

        iv = findViewById(R.id.dialog_loading_iv);
        tvTips = findViewById(R.id.dialog_loading_tvtips);
        tvVideoTitle = findViewById(R.id.dialog_video_title);
        // The image's background in dialog_loading must be an AnimationDrawable, otherwise this
        // cast throws ClassCastException.
        animationDrawable= (AnimationDrawable) iv.getBackground();
        animationDrawable.start();
    }


    /**
     * 设置并显示提示文字
     */
    public void setTips(String text) {
        // Only valid after the dialog has been shown, because tvTips is bound in onCreate and is
        // null before that.
        tvTips.setText(text);
        tvTips.setVisibility(View.VISIBLE);
    }

    /**
     * 设置并显示提示文字和视频名称
     */
    public void setTips(String text,String videoTitle) {
        tvTips.setText(text);
        tvTips.setVisibility(View.VISIBLE);

        // Only this overload makes the title line visible; the one-argument setTips leaves it as
        // the layout defines it.
        tvVideoTitle.setText(videoTitle);
        tvVideoTitle.setVisibility(View.VISIBLE);
    }


    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Still null when the dialog was detached without ever reaching onCreate.
        if(animationDrawable != null){
            animationDrawable.stop();
        }
    }


    public static class Builder {
        //视频名称
        private String videoTitle ;

        //提示文字
        private String text ;

        /**
         * Defaults: the dialog_not_dim style, cancelable by the back key, and not closed by a
         * touch outside.
         */
        private int mTheme = R.style.dialog_not_dim;
        private DialogInterface.OnCancelListener mOnCancelListener;
        private boolean isCancelable = true;
        private boolean isCanceledOnTouchOutside = false;
        private Context mContext;

        public Builder(Context context) {
            this.mContext = context;
        }

        public Builder(Context context,@StyleRes int theme) {
            this.mContext = context;
            this.mTheme = theme;
        }

        public Builder(Context context, @StyleRes int theme ,DialogInterface.OnCancelListener cancelListener) {
            this.mContext = context;
            this.mTheme = theme;
            this.mOnCancelListener = cancelListener;
        }

        /**
         * 设置提示文字
         */
        public Builder setTextTips(String text) {
            this.text = text;
            return this;
        }

        /**
         * 设置提示文字和视频名称
         */
        public Builder setTextTips(String text, String videoTitle) {
            this.text = text;
            this.videoTitle = videoTitle;
            return this;
        }



        /**
         * 设置可取消
         */
        public LoadingDialog.Builder setCancelable(boolean cancelable) {
            this.isCancelable = cancelable;
            return this;
        }


        public LoadingDialog.Builder setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
            this.mOnCancelListener = onCancelListener;
            return this;
        }

        public LoadingDialog.Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.isCanceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public LoadingDialog create() {
            LoadingDialog dialog = new LoadingDialog(mContext, mTheme);
            // show() must come before setTips, since it runs onCreate, which binds the text views
            // that setTips writes to.
            dialog.show();
            // The title appears only together with a non-empty tip. For example, text "Loading"
            // with title "" shows only the tip, while text "" with title "Movie" shows neither.
            if (!TextUtils.isEmpty(text)) {
                dialog.setTips(text);
                if(!TextUtils.isEmpty(videoTitle)){
                    dialog.setTips(text,videoTitle);
                }
            }
            dialog.setCancelable(isCancelable);
            dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside);
            // Only a non-null listener is set, so passing null leaves the dialog without a cancel
            // listener from this builder.
            if (null != mOnCancelListener) {
                dialog.setOnCancelListener(mOnCancelListener);
            }

            return dialog;
        }

    }
}
