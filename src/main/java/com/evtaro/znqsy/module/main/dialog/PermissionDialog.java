/*
 * Two-button dialog with a text body, built from a fixed layout whose views are looked up once in
 * the constructor. Callers set the body text, the button labels and the click listeners, and
 * setOneButton hides the cancel button and its divider line. No default listeners are set here, so
 * closing the dialog is left to the listeners given.
 */
package com.evtaro.znqsy.module.main.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.evtaro.znqsy.R;

public class PermissionDialog extends Dialog {

    private TextView cancelButton, confirmButton, mTxtContent;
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

    /**
     * Runs from both constructors, so the setters below work straight after construction, before
     * show is called.
     */
    private void initial() {
        setContentView(R.layout.dialog_permission);
        cancelButton = findViewById(R.id.text_cancel);
        confirmButton = findViewById(R.id.text_confirm);
        mTxtContent = findViewById(R.id.text_content);
        lineView = findViewById(R.id.view_line);
    }

    public void setButtonCancelOnClickListener(View.OnClickListener listener) {
        cancelButton.setOnClickListener(listener);
    }

    public void setButtonConfirmOnClickListener(View.OnClickListener listener) {
        confirmButton.setOnClickListener(listener);
    }

    public void setTextCancel(String str) {
        cancelButton.setText(str);
    }

    public void setTextConfirm(String str) {
        confirmButton.setText(str);
    }

    public void setTextContent(String str) {
        mTxtContent.setText(str);
    }

    /**
     * The divider is hidden too, so no stray line is left beside the confirm button.
     */
    public void setOneButton() {
        lineView.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
    }
}
