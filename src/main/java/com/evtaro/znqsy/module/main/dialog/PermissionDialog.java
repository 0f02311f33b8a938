package com.evtaro.znqsy.module.main.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.evtaro.znqsy.R;

/**
 * Two-button prompt. The views are bound in the constructor, so the setters work before show().
 */
public class PermissionDialog extends Dialog {

    private TextView button1, button2, mTxtContent;
    private Context mContext;
    private View lineView;

    public PermissionDialog(Context context) {
        super(context);
        this.mContext = context;
        initial();
    }

    public PermissionDialog(Context context, int theme) {
        super(context, theme);
        this.mContext = context;
        initial();
    }

    private void initial() {
        setContentView(R.layout.dialog_permission);
        button1 = (TextView) findViewById(R.id.text_cancel);
        button2 = (TextView) findViewById(R.id.text_confirm);
        mTxtContent = (TextView) findViewById(R.id.text_content);
        lineView = findViewById(R.id.view_line);
    }

    public void setButtonCancelOnClickListener(View.OnClickListener listener) {
        button1.setOnClickListener(listener);
    }

    public void setButtonConfirmOnClickListener(View.OnClickListener listener) {
        button2.setOnClickListener(listener);
    }

    public void setTextCancel(String str) {
        button1.setText(str);
    }

    public void setTextConfirm(String str) {
        button2.setText(str);
    }

    public void setTextContent(String str) {
        mTxtContent.setText(str);
    }

    /**
     * Hides the cancel button and the divider, leaving only the confirm button.
     */
    public void setOneButton() {
        lineView.setVisibility(View.GONE);
        button1.setVisibility(View.GONE);
    }
}
