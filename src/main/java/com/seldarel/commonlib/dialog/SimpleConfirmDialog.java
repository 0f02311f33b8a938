/*
 * Full-screen confirm dialog built from a string array passed through the fragment arguments. A
 * factory puts the texts, and optionally a cancel-visibility flag, into the Bundle. onCreateView
 * reads them back and fills the title, confirm and cancel views according to the array length.
 * onActivityCreated makes the window transparent and full size. Either button calls the optional
 * listener first and then dismisses the dialog.
 */
package com.seldarel.commonlib.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.StringUtils;
import com.seldarel.commonlib.R;

public class SimpleConfirmDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * onCreateView reads the array by length. One text sets the title; three set title, confirm
     * and cancel; four set top title, title, confirm and cancel. Any other length leaves the
     * layout's default texts.
     */
    public static SimpleConfirmDialog newInstance(String[] describeTexts) {
        SimpleConfirmDialog simpleConfirmDialog = new SimpleConfirmDialog();
        Bundle bundle = new Bundle();
        bundle.putStringArray("describeText", describeTexts);
        simpleConfirmDialog.setArguments(bundle);
        return simpleConfirmDialog;
    }

    /**
     * cancelBtnVisible is stored under the same key; false hides the cancel button.
     */
    public static SimpleConfirmDialog newInstance(String[] describeTexts, boolean cancelBtnVisible) {
        SimpleConfirmDialog simpleConfirmDialog = new SimpleConfirmDialog();
        Bundle bundle = new Bundle();
        bundle.putStringArray("describeText", describeTexts);
        bundle.putBoolean("cancelBtnVisible", cancelBtnVisible);
        simpleConfirmDialog.setArguments(bundle);
        return simpleConfirmDialog;
    }

    /**
     * Wraps the single text in a one-element array, so onCreateView treats it as the title only
     * and keeps the default button texts.
     */
    public static SimpleConfirmDialog newInstance(String describeText) {
        SimpleConfirmDialog simpleConfirmDialog = new SimpleConfirmDialog();
        Bundle bundle = new Bundle();
        String[] describeTexts = new String[1];
        describeTexts[0] = describeText;
        bundle.putStringArray("describeText", describeTexts);
        simpleConfirmDialog.setArguments(bundle);
        return simpleConfirmDialog;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // By this point the dialog window exists. A transparent background and a match-parent size
        // let the inflated layout supply everything visible and fill the screen.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The no-title feature has to be requested before the content view is attached, which the
        // dialog fragment does as soon as the view is created; requesting it afterwards throws.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View rootview = inflater.inflate(R.layout.dialog_simple_confirm, container, false);
        TextView describeTitle = rootview.findViewById(R.id.dialog_title);
        TextView describeTitleTop = rootview.findViewById(R.id.dialog_title_top);
        TextView txtConfirm = rootview.findViewById(R.id.txt_confirm);
        txtConfirm.setOnClickListener(this);
        TextView txtCancel = rootview.findViewById(R.id.txt_cancel);
        txtCancel.setOnClickListener(this);
        Bundle args = getArguments();
        // Without arguments, for example when the no-arg constructor is used directly, every view
        // keeps the layout's defaults.
        if (args != null) {
            // Missing key defaults to true, so callers not using the cancelBtnVisible overload keep the
            // cancel button.
            boolean cancelBtnVisible=args.getBoolean("cancelBtnVisible", true);
            txtCancel.setVisibility(cancelBtnVisible ? View.VISIBLE : View.GONE);
            String[] describeText = args.getStringArray("describeText");
            // ObjectUtils.isNotEmpty rejects both a null array and a zero-length array, so either
            // one leaves the default texts.
            if (ObjectUtils.isNotEmpty(describeText)) {
                if (describeText.length == 1) {
                    describeTitle.setText(describeText[0]);
                } else if (describeText.length == 3) {
                    describeTitle.setText(describeText[0]);
                    txtConfirm.setText(describeText[1]);
                    if (StringUtils.isEmpty(describeText[2])){
                        txtCancel.setVisibility(View.GONE);
                    }else {
                        txtCancel.setText(describeText[2]);
                    }
                } else if (describeText.length == 4) {
                    // The fourth text fills the separate top title view, which shifts the other
                    // three texts one slot later.
                    describeTitleTop.setText(describeText[0]);
                    describeTitle.setText(describeText[1]);
                    txtConfirm.setText(describeText[2]);
                    if (StringUtils.isEmpty(describeText[3])){
                        txtCancel.setVisibility(View.GONE);
                    }else {
                        txtCancel.setText(describeText[3]);
                    }
                }
            }
        }
        return rootview;
    }


    /**
     * The listener callback runs before dismiss. Without a listener, either button just dismisses.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.txt_confirm) {
            if (btnClickListener != null) {
                btnClickListener.onPositive();
            }
            dismiss();

        } else if (id == R.id.txt_cancel) {
            if (btnClickListener != null) {
                btnClickListener.onNegative();
            }
            dismiss();


        }
    }

    /**
     * Set only through setBtnClickListener and not stored in the arguments, so a fragment
     * recreated by the system from saved state starts without one.
     */
    private BtnClickListener btnClickListener;

    public interface BtnClickListener {
        void onPositive();

        void onNegative();
    }

    /**
     * Returns this so it can be chained after newInstance and before show.
     */
    public SimpleConfirmDialog setBtnClickListener(BtnClickListener btnClickListener) {
        this.btnClickListener = btnClickListener;
        return this;
    }
}
