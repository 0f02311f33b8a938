/*
 * A full-screen guide dialog with no title that shows one image chosen by an integer type from its
 * arguments and closes when that image is tapped. Types 1 and 3 show the fast guide image and type
 * 2 the daub guide image; any other type keeps whatever image the layout gives. A touch outside
 * does not cancel it.
 */
package com.evtaro.znqsy.module.main.dialog;

import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.evtaro.znqsy.R;

public class RmGuideDialog extends DialogFragment implements View.OnClickListener {
    public static final String RMGUIDE_IMG_DAUB = "rmguide_img_daub";//去涂改这是涂改的
    public static final String RMGUIDE_IMG_FAST = "rmguide_img_fast";//快速去水印这是快速去水印涂改的
    public static final String RMGUIDE_VIDEO = "rmguide_video";

    /**
     * The type is stored under "type" for onCreateView to read back; fragment arguments are kept
     * when the fragment is recreated.
     */
    public static RmGuideDialog newInstance(int type) {
        RmGuideDialog dialog = new RmGuideDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The request has to come before super.onActivityCreated, which sets the dialog's content;
        // after that it would throw.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onActivityCreated(savedInstanceState);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        getDialog().setCanceledOnTouchOutside(false);
        View view = inflater.inflate(R.layout.dialog_guide_rm, container);
        ImageView imgGuide = view.findViewById(R.id.img_guide);
        try {
            if (getArguments() != null) {
                // getInt returns 0 for a missing key, and 0 matches no branch, so the layout's
                // image stays.
                int type = getArguments().getInt("type");
                if (type == 1) {
                    imgGuide.setImageResource(R.drawable.icon_rm_guide_fast);
                } else if (type == 2) {
                    imgGuide.setImageResource(R.drawable.icon_rm_guide_duab);
                } else if (type == 3) {
                    imgGuide.setImageResource(R.drawable.icon_rm_guide_fast);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The image is the only tap target, and onClick dismisses on it.
        imgGuide.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_guide) {
            dismiss();
        }
    }
}
