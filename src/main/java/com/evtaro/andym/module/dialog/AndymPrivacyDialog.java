/*
 * Shows a full-screen, title-less, transparent dialog whose text holds two tappable links, plus
 * two buttons, and reports the user's choice to a registered listener. onCreateView finds the two
 * link ranges in the policy string and wraps each in a PrivacyClickableSpan. It routes both
 * buttons to onClick, which calls onPositive or onNegative on the BtnClickListener given through
 * setBtnClickListener. A choice is reported only if the listener was set before the tap; a null
 * listener is skipped.
 */
package com.evtaro.andym.module.dialog;

import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evtaro.andym.R;
import com.evtaro.znqsy.module.main.dialog.PrivacyClickableSpan;

public class AndymPrivacyDialog extends DialogFragment implements View.OnClickListener {
    private BtnClickListener btnClickListener;
    /**
     * Character offsets of the first and second link in the policy text; each end points at the
     * closing marker itself, so the spans run to end + 1.
     */
    private int start;
    private int end;
    private int twoStart;
    private int twoEnd;

    /**
     * Creates the fragment with an empty arguments bundle; no state is passed in.
     */
    public static AndymPrivacyDialog newInstance() {
        AndymPrivacyDialog fragment = new AndymPrivacyDialog();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Must run before super.onActivityCreated, which gives the dialog its content view;
        // requesting a window feature after content is set throws.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        super.onActivityCreated(savedInstanceState);
        // A transparent window background and a match-parent size leave the inflated layout alone
        // to decide what is visible across the whole screen.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Nullable
    @Override
    public View onCreateView( LayoutInflater inflater, @Nullable ViewGroup container,  Bundle savedInstanceState) {
        // Taps outside do not close the dialog, so it stays until code dismisses it, which here
        // only the agree button does.
        getDialog().setCanceledOnTouchOutside(false);
        View view = inflater.inflate(R.layout.dialog_privacy, container);
        TextView btnAgree = view.findViewById(R.id.btn_agree);
        TextView btnBrowseOnly = view.findViewById(R.id.btn_browse_only);
        TextView tvPrivacyTitle = view.findViewById(R.id.text_privacy_title);

        String privacyPolicyContent = getString(R.string.privacy_policy_content);
        SpannableString spannable = new SpannableString(privacyPolicyContent);
        // Two marker styles are supported: book-title brackets, whose closing ends are searched
        // separately so the second pair starts after the first; or plain '#' characters, found as
        // four successive occurrences. indexOf returns -1 for a missing marker, so the string is
        // expected to carry both pairs.
        if (privacyPolicyContent.contains("《")){
            start=privacyPolicyContent.indexOf("《");
            end=privacyPolicyContent.indexOf("》");
            twoStart=privacyPolicyContent.indexOf("《",start+1);
            twoEnd=privacyPolicyContent.indexOf("》",end+1);
        }else {
            start=privacyPolicyContent.indexOf("#");
            end=privacyPolicyContent.indexOf("#",start+1);
            twoStart=privacyPolicyContent.indexOf("#",end+1);
            twoEnd=privacyPolicyContent.indexOf("#",twoStart+1);
            // Swapping each '#' for a quote keeps the length, so the offsets found above still
            // fit. Example: "Read #A# and #B#" gives start 5, end 7, twoStart 13 and twoEnd 15, so
            // the spans cover 5..8 and 13..16, quotes included.
            spannable = new SpannableString(privacyPolicyContent.replace("#", "\""));
        }

        //设置点击使用协议事件
        spannable.setSpan(new PrivacyClickableSpan("http://agreements.example//h5app/content/16/userservice", getActivity()), start, end+1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new PrivacyClickableSpan("http://agreements.example//h5app/content/16/privacy", getActivity()), twoStart, twoEnd+1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tvPrivacyTitle.setText(spannable);
        //设置点击事件生效 这一步很重要，不然点击不生效
        tvPrivacyTitle.setMovementMethod(LinkMovementMethod.getInstance());

        btnAgree.setOnClickListener(this);
        btnBrowseOnly.setOnClickListener(this);
        return view;
    }


    public void setBtnClickListener(BtnClickListener btnClickListener) {
        this.btnClickListener = btnClickListener;
    }

    @Override
    public void onClick( View v) {
        // Agree reports onPositive and then closes the dialog; browse-only reports onNegative but
        // leaves the dialog open, so closing it is up to the listener.
        switch (v.getId()) {
            case R.id.btn_agree:
                if (btnClickListener != null) {
                    btnClickListener.onPositive();
                }
                dismiss();
                break;
            case R.id.btn_browse_only:
                if (btnClickListener != null) {
                    btnClickListener.onNegative();
                }
                break;
        }
    }

    /**
     * Callback pair for the two buttons: onPositive for agree, onNegative for browse-only.
     */
    public interface BtnClickListener {
        void onPositive();

        void onNegative();
    }
}
