/*
 * Looks up the toolbar's widgets once from a root view and keeps them in public final fields, so
 * ToolbarHelper and other callers reach them without repeated findViewById calls. Each lookup
 * happens in the constructor. An id absent from the root's tree leaves its field null, and a view
 * of another type makes its cast fail.
 */
package com.seldarel.commonlib.widget.toolbar;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.seldarel.commonlib.R;
import com.seldarel.commonlib.widget.radio.SegmentControl;

public class ToolbarViewHolder {
	public final Toolbar toolbar;
	public final TextView tvNavLeft;
	public final TextView tvNavCenter;
	public final TextView tvNavRight;
	/**
	 * Centre segment control, shown in place of tvNavCenter by ToolbarHelper.showSegment.
	 */
	public final SegmentControl segment;
	public final RadioButton rbLeft;
	public final RadioButton rbRight;
	public final View viewToolbarLine;
	public final TextView tvNavRightSecond;
	public final RelativeLayout rlToolbar;

	/**
	 * The root must hold the views with these ids; each field is fixed here and never reassigned.
	 */
	public ToolbarViewHolder(View root) {

		this.toolbar = (Toolbar) root.findViewById(R.id.toolbar);
		this.tvNavLeft = (TextView) root.findViewById(R.id.tv_nav_left);
		this.tvNavCenter = (TextView) root.findViewById(R.id.tv_nav_center);
		this.tvNavRight = (TextView) root.findViewById(R.id.tv_nav_right);
		this.segment = (SegmentControl) root.findViewById(R.id.segment);
		this.rbLeft = (RadioButton) root.findViewById(R.id.rb_left);
		this.rbRight = (RadioButton) root.findViewById(R.id.rb_right);

		// Kept as a plain View, so no cast is needed; ToolbarHelper only toggles its visibility
		// and background.
		this.viewToolbarLine = root.findViewById(R.id.viewToolbarLine);
		this.tvNavRightSecond = (TextView) root.findViewById(R.id.tv_nav_right_sec);
		this.rlToolbar = (RelativeLayout) root.findViewById(R.id.rlToolBar);
	}
}
