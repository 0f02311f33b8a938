/*
 * A full-screen dialog with no title that asks the user to accept the user agreement and the
 * privacy policy. Its body joins two string resources, each with one clickable span from its first
 * 《 through its first 》 that opens a hosted page. Agree calls the listener's onPositive and then
 * dismisses; browse-only calls onNegative and leaves the dialog open, so the caller decides what
 * follows. A touch outside does not cancel it.
 */
package com.evtaro.znqsy.module.main.dialog;

import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evtaro.znqsy.R;
import com.seldarel.web.WebActivity;

public class PrivacyDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Optional: when it is null the buttons still respond, and agree still dismisses.
     */
    private BtnClickListener btnClickListener;

    /**
     * The arguments bundle is empty, and this class never reads it.
     */
    public static PrivacyDialog newInstance() {
        PrivacyDialog dialog = new PrivacyDialog();
        Bundle bundle = new Bundle();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The no-title feature must be requested before super.onActivityCreated, which sets the
        // dialog's content view; requesting it afterwards throws.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onActivityCreated(savedInstanceState);
        // A transparent background and a match-parent size let the inflated layout fill the screen
        // with its own look.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        getDialog().setCanceledOnTouchOutside(false);
        View view = inflater.inflate(R.layout.dialog_privacy, container);
        TextView agreeBtn = view.findViewById(R.id.btn_agree);
        TextView browseOnlyBtn = view.findViewById(R.id.btn_browse_only);
        TextView privacyTitle = view.findViewById(R.id.text_privacy_title);

        String privacyPolicyText = getString(R.string.privacy_policy_content);
        SpannableString spannableString = new SpannableString(privacyPolicyText);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                WebActivity.startActivity(getActivity(), "http://web.example//h5app/content/10/userservice");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.text_color_4c92fd));
                ds.setUnderlineText(false);
            }
        };
        // The end index is one past 》, so the closing bracket is included. Example: in "read 《A》"
        // the span runs from 5 to 8. If either bracket is missing, indexOf gives -1 and setSpan
        // throws.
        spannableString.setSpan(clickableSpan, privacyPolicyText.indexOf("《"), privacyPolicyText.indexOf("》") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        String privacyPolicyText2 = getString(R.string.privacy_policy_content2);
        SpannableString spannableString2 = new SpannableString(privacyPolicyText2);
        spannableString2.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                WebActivity.startActivity(getActivity(), "http://web.example//h5app/content/10/privacy");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.text_color_4c92fd));
                ds.setUnderlineText(false);
            }
        }, privacyPolicyText2.indexOf("《"), privacyPolicyText2.indexOf("》") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The builder keeps the spans of both strings, so each link stays clickable in the joined
        // text.
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(spannableString);
        stringBuilder.append(spannableString2);

        privacyTitle.setText(stringBuilder);
        // Taps reach a ClickableSpan's onClick only when LinkMovementMethod is set.
        privacyTitle.setMovementMethod(LinkMovementMethod.getInstance());

        agreeBtn.setOnClickListener(this);
        browseOnlyBtn.setOnClickListener(this);
        return view;
    }


    public void setBtnClickListener(BtnClickListener btnClickListener) {
        this.btnClickListener = btnClickListener;
    }

    /**
     * Callback for the two buttons: onPositive fires on agree and onNegative on browse-only.
     */
    public interface BtnClickListener {
        void onPositive();

        void onNegative();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_agree) {
            if (btnClickListener != null) {
                btnClickListener.onPositive();
            }
            // Dismisses whether or not a listener is set.
            dismiss();
        } else if (id == R.id.btn_browse_only) {
            if (btnClickListener != null) {
                btnClickListener.onNegative();
            }
        }
    }
}
