// Stand-in for the Imaging library (me.kareluo.imaging), which is not served: a small replacement
// written from the app's callers, not the library's code. Its views are built in code.
package me.kareluo.imaging;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Asks for the text of a new text sticker: an edit field with a cancel and an OK button. OK with
 * some text hands an {@link IMGText} to the callback; empty text only closes the dialog.
 */
public class IMGTextEditDialog extends Dialog {

    /** Colour of the text stickers this dialog makes. */
    private static final int TEXT_COLOR = Color.WHITE;

    private final Callback mCallback;

    private EditText mEditText;

    public IMGTextEditDialog(Context context, Callback callback) {
        super(context);
        mCallback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context context = getContext();
        int pad = dp(16);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundColor(0xFF333333);

        mEditText = new EditText(context);
        mEditText.setTextColor(TEXT_COLOR);
        mEditText.setHintTextColor(0x88FFFFFF);
        mEditText.setHint("输入文字");
        mEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        root.addView(mEditText, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.END);

        Button cancel = new Button(context);
        cancel.setText("取消");
        cancel.setOnClickListener(v -> dismiss());
        buttons.addView(cancel);

        Button ok = new Button(context);
        ok.setText("确定");
        ok.setOnClickListener(v -> onDone());
        buttons.addView(ok);

        root.addView(buttons, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);

        Window window = getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The dialog is reused for every sticker, so each showing starts with an empty field.
        mEditText.setText("");
        mEditText.requestFocus();
    }

    private void onDone() {
        String text = mEditText.getText().toString();
        if (!TextUtils.isEmpty(text)) {
            mCallback.onText(new IMGText(text, TEXT_COLOR));
        }
        dismiss();
    }

    private int dp(float value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getContext().getResources().getDisplayMetrics()));
    }

    public interface Callback {

        void onText(IMGText text);
    }
}
