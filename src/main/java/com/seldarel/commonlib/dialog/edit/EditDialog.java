/*
 * Shows a centered dialog with one text field and cancel and confirm buttons, and hands the
 * trimmed field text to the caller's callbacks. onCreate looks up the views and installs its own
 * show and dismiss listeners. The show listener opens the soft keyboard on the field, and both
 * listeners forward to listeners stored through the proxy setters. Cancel always closes the dialog
 * after its callback, while confirm leaves closing to its callback. Builder.create shows the
 * dialog first so the views exist, then applies the hint, input limits, button labels and
 * forwarded listeners.
 */
package com.seldarel.commonlib.dialog.edit;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.seldarel.commonlib.R;
import com.seldarel.commonlib.utils.ex.ScreenExtension;
import com.seldarel.commonlib.utils.keyboard.KeyBoardUtils;

public class EditDialog extends Dialog implements View.OnClickListener{

    private Button btnCancel;
    private Button btnConfirm;
    private EditText etContent;
    private OnEditDialogInterface cancelOnEditDialogInterface;
    private OnEditDialogInterface confirmOnEditDialogInterface;
    /**
     * Bound to the looper of the thread that constructs the dialog. It defers opening the keyboard
     * until the show callback has returned.
     */
    private Handler mHandler = new Handler();
    /**
     * Holds the caller's show and dismiss listeners. They are kept apart because onCreate takes
     * the dialog's own listener slots and forwards to these.
     */
    private DialogInterface.OnShowListener mOnShowListener;
    private DialogInterface.OnDismissListener mOnDismissListener;
    /**
     * The 62 characters allowed when input is limited to digits and ASCII letters. Any other
     * character typed is rejected by the key listener.
     */
    private String mDigits = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

    /**
     * Uses the dialog_dim style. Builder.create always goes through this constructor.
     */
    public EditDialog(Context context) {
        this(context, R.style.dialog_dim);
    }

    public EditDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected EditDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    public void onClick(View v) {
        // Both buttons pass the current text with leading and trailing whitespace removed, so "
        // ab " arrives as "ab" and a field of only spaces arrives as an empty string.
        int id = v.getId();
        if (id == R.id.btnCancel) {
            if (cancelOnEditDialogInterface != null) {
                cancelOnEditDialogInterface.onClick(this, etContent.getText().toString().trim());
            }
            // Cancel dismisses even when there is no callback.
            dismiss();
        } else if (id == R.id.btnConfirm) {
            // Confirm never dismisses on its own, so the callback can check the text and keep the
            // dialog open. The callback must call dismiss() to close it.
            if (confirmOnEditDialogInterface != null) {
                confirmOnEditDialogInterface.onClick(this, etContent.getText().toString().trim());
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_edit);
        findView();
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Width is the shorter screen side, for example 1080 on a 1080 by 2340 screen in either
        // orientation.
        lp.width = Math.min(ScreenExtension.Companion.getScreenWidth(getContext()), ScreenExtension.Companion.getScreenHeight(getContext()));
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
        // Replaces any show listener set earlier through setOnShowListener. Other code should use
        // setOnShowListenerProxy instead, which this listener forwards to after it queues the
        // keyboard.
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // open the keyboard once the dialog is actually visible
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        KeyBoardUtils.openKeyboard(etContent, getContext());
                    }
                });

                if (mOnShowListener != null) {
                    mOnShowListener.onShow(dialog);
                }
            }
        });

        // Dismiss follows the same pattern: a direct setOnDismissListener call after onCreate
        // would cut out the forwarding to the proxy listener.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mOnDismissListener != null) {
                    mOnDismissListener.onDismiss(dialog);
                }
            }
        });
    }

    @Override
    public void dismiss() {
        // Runs before super.dismiss() so the keyboard is closed while the field is still in the
        // showing window.
        KeyBoardUtils.closeKeyboard(etContent, getContext());
        super.dismiss();
    }

    private void findView() {
        btnCancel = findViewById(R.id.btnCancel);
        btnConfirm = findViewById(R.id.btnConfirm);
        etContent= findViewById(R.id.etContent);
        btnCancel.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
    }

    /**
     * Like the other setters, this needs onCreate to have run, because etContent is null before
     * that.
     */
    public void setHintText(String hint){
        etContent.setHint(hint);
    }

    /**
     * An empty or null label keeps the layout's text. The callback is replaced either way, so
     * passing null clears it.
     */
    public void setBtnCancelListener(String text, OnEditDialogInterface cancelOnEditDialogInterface) {
        this.cancelOnEditDialogInterface = cancelOnEditDialogInterface;
        if (!TextUtils.isEmpty(text)) {
            btnCancel.setText(text);
        }
    }

    public void setBtnConfirmListener(String text,OnEditDialogInterface confirmOnEditDialogInterface) {
        this.confirmOnEditDialogInterface = confirmOnEditDialogInterface;
        if (!TextUtils.isEmpty(text)) {
            btnConfirm.setText(text);
        }
    }
    /**
     * Stored for the forwarding listener installed in onCreate, rather than set on the dialog
     * directly.
     */
    public void setOnShowListenerProxy(DialogInterface.OnShowListener listener) {
        this.mOnShowListener = listener;
    }

    public void setOnDismissListenerProxy(DialogInterface.OnDismissListener listener) {
        this.mOnDismissListener = listener;
    }

    /**
     * Zero or a negative value leaves the field's filters untouched, so no limit is set here. A
     * positive value, say 20, replaces the whole filter array with one that stops input at 20
     * characters.
     */
    private void setMaxLength(int maxLength){
        if (maxLength > 0) {
            etContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
    }

    /**
     * Only ever adds the restriction. Passing false leaves the current key listener in place.
     */
    private void isOnlyInputNumAndLetter(boolean isOnlyInput){
        if (isOnlyInput) {
            etContent.setKeyListener(new DigitsKeyListener() {
                @Override
                protected char[] getAcceptedChars() {
                    return mDigits.toCharArray();
                }

                @Override
                public int getInputType() {
                    // Reports a text input type so the keyboard offers letters, not only a number
                    // pad.
                    return InputType.TYPE_CLASS_TEXT;
                }
            });
        }

    }
    public interface OnEditDialogInterface {

        void onClick(EditDialog dialog, String text);
    }

    /**
     * Holds settings until create(). The defaults are the two labels below, an empty hint, no
     * character restriction and no length limit.
     */
    public static class Builder {

        private String cancelText = "关闭";
        private OnEditDialogInterface cancelOnEditDialogInterface;
        private String confirmText = "好";
        private OnEditDialogInterface confirmOnEditDialogInterface;
        private String hint = "";
        private DialogInterface.OnShowListener onShowListener;
        private DialogInterface.OnDismissListener onDismissListener;
        private boolean isOnlyInputNumAndLetter = false;
        private int maxLength = 0;

        private Context context;

        public Builder(Activity context) {
            this.context = context;
        }

        public Builder setHint(String hint) {
            this.hint = hint;
            return this;
        }

        /**
         * setCancelButton and setConfirmButton set the label and the callback together. The
         * Listener variants change only the callback and keep the default label.
         */
        public Builder setCancelButton(String text, OnEditDialogInterface cancelOnEditDialogInterface) {
            this.cancelText = text;
            setCancelButtonListener(cancelOnEditDialogInterface);
            return this;
        }

        public Builder setCancelButtonListener(OnEditDialogInterface cancelOnEditDialogInterface) {
            this.cancelOnEditDialogInterface = cancelOnEditDialogInterface;
            return this;
        }

        public Builder setConfirmButton(String text, OnEditDialogInterface confirmOnEditDialogInterface) {
            this.confirmText = text;
            setConfirmButtonListener(confirmOnEditDialogInterface);
            return this;
        }

        public Builder setConfirmButtonListener(OnEditDialogInterface confirmOnEditDialogInterface) {
            this.confirmOnEditDialogInterface = confirmOnEditDialogInterface;
            return this;
        }

        public Builder setOnShowListener(DialogInterface.OnShowListener onShowListener) {
            this.onShowListener = onShowListener;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
            this.onDismissListener = onDismissListener;
            return this;
        }

        public Builder isOnlyInputNumAndLetter(boolean isOnlyInputNumAndLetter) {
            this.isOnlyInputNumAndLetter = isOnlyInputNumAndLetter;
            return this;
        }

        public Builder setMaxLength(int maxLength) {
            this.maxLength = maxLength;
            return this;
        }


        /**
         * show() runs first so that onCreate has created the views the setters use, and the
         * returned dialog is already visible. isOnlyInputNumAndLetter and setMaxLength are private
         * but reachable here because Builder is nested in EditDialog.
         */
        public EditDialog create() {
            EditDialog editDialog = new EditDialog(context);
            editDialog.show();
            editDialog.setHintText(hint);
            editDialog.isOnlyInputNumAndLetter(isOnlyInputNumAndLetter);
            editDialog.setMaxLength(maxLength);
            editDialog.setBtnCancelListener(cancelText, cancelOnEditDialogInterface);
            editDialog.setBtnConfirmListener(confirmText, confirmOnEditDialogInterface);
            editDialog.setOnShowListenerProxy(onShowListener);
            editDialog.setOnDismissListenerProxy(onDismissListener);
            return editDialog;
        }
    }
}
