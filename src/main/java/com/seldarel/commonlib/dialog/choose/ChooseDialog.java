/*
 * Shows a centered dialog with an optional title, a message and up to two buttons, each of which
 * calls back into the caller. onCreate inflates the layout and looks up the views, so every setter
 * that touches a view needs the dialog to have been shown first; Builder.create meets this by
 * calling show() before it applies its stored values. Buttons start hidden and appear only once
 * setLeftButton or setRightButton gives them a label. A click runs that button's callback and then
 * closes the dialog if autoDismiss is set. The callbacks are dropped when the window detaches.
 */
package com.seldarel.commonlib.dialog.choose;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.StyleRes;

import com.seldarel.commonlib.R;
import com.seldarel.commonlib.utils.ex.ScreenExtension;

/**
 * 选择的弹出层。
 */
public class ChooseDialog extends Dialog implements View.OnClickListener {

    //是否自动结束
    private boolean autoDismiss;
    //标题textview
    private TextView tvTitle;
    //内容textview
    private TextView tvContent;
    //左边的按钮
    private Button btLeft;
    //左边的内部接口
    private OnChooseDialogInterface leftInterface;
    //右边的按钮
    private Button btRight;
    //右边的内部接口
    private OnChooseDialogInterface rightInterface;

    /**
     * Uses the dialog_dim style, which is also the Builder's default theme.
     */
    public ChooseDialog(Context context) {
        this(context, R.style.dialog_dim);
    }

    public ChooseDialog(Context context, int theme) {
        super(context, theme);
    }

    protected ChooseDialog(Context context, boolean cancelable,
                           OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_choose);
        findView();
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Width is the shorter screen side, so the dialog keeps the same width in both
        // orientations: on a 1080 by 2340 screen it is 1080 whether the device is upright or
        // sideways.
        lp.width = Math.min(ScreenExtension.Companion.getScreenWidth(getContext()), ScreenExtension.Companion.getScreenHeight(getContext()));
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
    }


    /**
     * Runs from onCreate after setContentView, so the views exist. Both buttons are hidden here,
     * so a dialog with no configured button shows none.
     */
    public void findView() {
        //标题
        tvTitle = findViewById(R.id.dialog_choose_tvtitle);
        //内容
        tvContent = findViewById(R.id.dialog_choose_tvcontent);
        //左侧按钮
        btLeft = findViewById(R.id.dialog_choose_btn_left);
        //右侧按钮
        btRight = findViewById(R.id.dialog_choose_btn_right);
        btLeft.setOnClickListener(this);
        btLeft.setVisibility(View.GONE);
        btRight.setOnClickListener(this);
        btRight.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Each button runs its callback, if there is one, before dismissing. The callback
        // therefore still sees a showing dialog and may change it. With autoDismiss off, the
        // callback must close the dialog itself.
        int id = v.getId();
        if (id == R.id.dialog_choose_btn_left) {
            if (leftInterface != null) {
                leftInterface.onClick(this);

            }
            if (autoDismiss) {
                dismiss();
            }

        } else if (id == R.id.dialog_choose_btn_right) {
            if (rightInterface != null) {
                rightInterface.onClick(this);
            }
            if (autoDismiss) {
                dismiss();
            }

        }
    }

    /**
     * Receives the dialog whose button was clicked, so one callback can dismiss or update it.
     */
    public interface OnChooseDialogInterface {

        void onClick(ChooseDialog dialog);
    }


    /**
     * Null or empty content is ignored, and the message keeps whatever text it already had.
     * tvContent is null until onCreate has run, so call this only after show().
     */
    public ChooseDialog setContent(String content) {
        if (!TextUtils.isEmpty(content)) {
            tvContent.setText(content);
        }
        return this;
    }

    /**
     * Exposes the message view so callers can adjust it beyond setContent. It returns null before
     * onCreate.
     */
    public TextView getContentView(){
        return tvContent;
    }

    /**
     * This overloads Dialog.setTitle(CharSequence), so calls with a String arrive here. Unlike
     * setContent, an empty or null title hides the title view instead of leaving it as it was.
     */
    public ChooseDialog setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        } else {
            tvTitle.setVisibility(View.GONE);
        }
        return this;
    }


    /**
     * The listener may be null. The button still shows, and a click then only triggers
     * autoDismiss.
     */
    public ChooseDialog setLeftButton(OnChooseDialogInterface listener, String name) {
        btLeft.setText(name);
        leftInterface = listener;
        btLeft.setVisibility(View.VISIBLE);
        return this;
    }


    /**
     * Works the same way as setLeftButton, but for the right button and rightInterface.
     */
    public ChooseDialog setRightButton(OnChooseDialogInterface listener, String name) {
        btRight.setText(name);
        rightInterface = listener;
        btRight.setVisibility(View.VISIBLE);
        return this;
    }

    @Override
    public void onDetachedFromWindow() {
        leftInterface = null;
        rightInterface = null;
        super.onDetachedFromWindow();
    }

    /**
     * Read on each click, so a change applies from the next click on. Builder.create sets it from
     * the builder's value.
     */
    public void setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
    }

    /**
     * Collects settings before the dialog exists and applies them all in create(). The defaults
     * are the dialog_dim theme, cancelable, not cancelled by an outside touch, and auto-dismiss
     * on.
     */
    public static class Builder {
        private int mTheme;
        private Context mContext;
        private String title;
        private String content;
        private String btnLeftText;
        private OnChooseDialogInterface leftInterface;
        private String btnRightText;
        private OnChooseDialogInterface rightInterface;
        private boolean isCancelable;
        private boolean isCanceledOnTouchOutside;
        private OnKeyListener mOnKeyListener;
        private OnCancelListener mOnCancelListener;
        private boolean autoDismiss;



        public Builder(Context context){
            this.mTheme = R.style.dialog_dim;
            this.isCancelable = true;
            this.isCanceledOnTouchOutside = false;
            this.mContext = context;
            this.autoDismiss = true;
        }

        /**
         * Has the same defaults as the one-argument constructor, except for the theme.
         */
        public Builder(Context context,@StyleRes int theme){
            this.mTheme = theme;
            this.isCancelable = true;
            this.isCanceledOnTouchOutside = false;
            this.mContext = context;
            this.autoDismiss = true;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setOnKeyListener(DialogInterface.OnKeyListener onKeyListener){
            this.mOnKeyListener = onKeyListener;
            return this;
        }

        public Builder setOnCancelListener(OnCancelListener cancelListener){
            this.mOnCancelListener = cancelListener;
            return this;
        }

        public Builder setBtnLeftText(String text, OnChooseDialogInterface onChooseDialogInterface) {
            this.btnLeftText = text;
            this.leftInterface = onChooseDialogInterface;
            return this;
        }

        public Builder setBtnRightText(String text, OnChooseDialogInterface onChooseDialogInterface) {
            this.btnRightText = text;
            this.rightInterface = onChooseDialogInterface;
            return this;
        }

        public Builder setCancelable(boolean isCancelable) {
            this.isCancelable = isCancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean isCanceledOnTouchOutside) {
            this.isCanceledOnTouchOutside = isCanceledOnTouchOutside;
            return this;
        }

        public Builder setAutoDismiss(boolean autoDismiss) {
            this.autoDismiss = autoDismiss;
            return this;
        }

        /**
         * show() comes first because it runs onCreate, which creates the views that setTitle,
         * setContent and the button setters write to; calling those setters earlier would reach
         * null views. The returned dialog is therefore already on screen.
         */
        public ChooseDialog create() {
            ChooseDialog chooseDialog = new ChooseDialog(mContext, mTheme);
            chooseDialog.show();
            chooseDialog.setTitle(title);
            chooseDialog.setContent(content);
            chooseDialog.setCancelable(isCancelable);
            chooseDialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside);
            chooseDialog.setAutoDismiss(autoDismiss);
            // Null key and cancel listeners are skipped rather than passed on.
            if (mOnKeyListener != null){
                chooseDialog.setOnKeyListener(mOnKeyListener);
            }

            if (mOnCancelListener != null){
                chooseDialog.setOnCancelListener(mOnCancelListener);
            }

            // A button appears only with a non-empty label. A callback given with an empty or null
            // label is dropped, and that button stays hidden.
            if (!TextUtils.isEmpty(btnLeftText)) {
                chooseDialog.setLeftButton(leftInterface, btnLeftText);
            }

            if (!TextUtils.isEmpty(btnRightText)) {
                chooseDialog.setRightButton(rightInterface, btnRightText);
            }
            return chooseDialog;
        }
    }
}
