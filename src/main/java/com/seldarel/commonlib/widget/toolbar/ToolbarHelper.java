/*
 * Gives one-call control over a toolbar's widgets: visibility, text, icons, colours and the bottom
 * line. The methods act on the views held by the single ToolbarViewHolder passed in at
 * construction, so any view field that is null makes the matching call throw. The left and right
 * nav slots hide with INVISIBLE, which keeps their space, while the whole toolbar hides with GONE.
 * The int-resource showNavCenter and showSegment swap the centre title and the segment control so
 * only one shows at a time.
 */
package com.seldarel.commonlib.widget.toolbar;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

public class ToolbarHelper {
	private ToolbarViewHolder mHolder;

	public ToolbarHelper(ToolbarViewHolder holder) {
		mHolder = holder;
	}
	public ToolbarViewHolder getHolder(){
		return mHolder;
	}



	public void setNavLeftVisible(boolean visible) {
		// INVISIBLE rather than GONE keeps the view's space in the layout.
		mHolder.tvNavLeft.setVisibility(visible?View.VISIBLE:View.INVISIBLE);

	}
	public void setNavRightVisible(boolean visible) {
		mHolder.tvNavRight.setVisibility(visible?View.VISIBLE:View.INVISIBLE);
	}

	public void setToolbarVisible(boolean show) {
		// GONE removes the toolbar from layout, so the content below takes its height.
		mHolder.toolbar.setVisibility(show?View.VISIBLE:View.GONE);
	}

	public void showNavLeftText(@StringRes int text) {
		showNavLRText(text, mHolder.tvNavLeft);
	}

	public void showNavRightText(@StringRes int text) {
		showNavLRText(text, mHolder.tvNavRight);
	}

	public void showNavLeftIcon(@DrawableRes int icon) {
		showNavLRIcon(icon, mHolder.tvNavLeft);
	}

	public void showNavRightIcon(@DrawableRes int icon) {
		showNavLRIcon(icon, mHolder.tvNavRight);
	}

	public void showNavRightSecIcon(@DrawableRes int icon){
		mHolder.tvNavRightSecond.setVisibility(View.VISIBLE);
		// The icon goes in the left compound slot; the zeros leave the top, right and bottom slots
		// without a drawable.
		mHolder.tvNavRightSecond.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
	}

	public void showNavRightSecText(@StringRes int text){
		mHolder.tvNavRightSecond.setVisibility(View.VISIBLE);
		mHolder.tvNavRightSecond.setText(text);
	}

	/**
	 * Shows the title and hides the segment, the reverse of showSegment.
	 */
	public void showNavCenter(@StringRes int text) {
		mHolder.tvNavCenter.setText(text);
		mHolder.tvNavCenter.setVisibility(View.VISIBLE);
		mHolder.segment.setVisibility(View.GONE);
	}

	public void showSegment(){
		mHolder.tvNavCenter.setVisibility(View.GONE);
		mHolder.segment.setVisibility(View.VISIBLE);
	}

	/**
	 * Unlike the resource overload, this changes neither visibility, so after showSegment the new
	 * title stays hidden.
	 */
	public void showNavCenter(CharSequence text) {
		mHolder.tvNavCenter.setText(text);
	}

	/**
	 * Shared by the left and right slots: makes the slot visible, then sets its text.
	 */
	private void showNavLRText(@StringRes int text, TextView tv) {
		tv.setVisibility(View.VISIBLE);
		tv.setText(text);
	}

	/**
	 * Same left-slot icon placement as showNavRightSecIcon, applied to whichever slot is passed.
	 */
	private void showNavLRIcon(@DrawableRes int icon, TextView tv) {
		tv.setVisibility(View.VISIBLE);
		tv.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
	}

	public void setNavLeftTextColor(@ColorInt int textColor) {
		mHolder.tvNavLeft.setTextColor(textColor);
	}

	public void setNavCenterTextColor(@ColorInt int textColor) {
		mHolder.tvNavCenter.setTextColor(textColor);
	}

	public void setNavRightTextColor(@ColorInt int textColor) {
		mHolder.tvNavRight.setTextColor(textColor);
	}

	public void setToolbarBackground(@ColorInt int color) {
		mHolder.toolbar.setBackgroundColor(color);
	}

	public void showToolBarLine(){
		mHolder.viewToolbarLine.setVisibility(View.VISIBLE);
	}

	public void showToolBarLine(@ColorInt int color){
		// Makes the line visible before tinting it, so one call both shows and colours it.
		showToolBarLine();
		mHolder.viewToolbarLine.setBackgroundColor(color);
	}

	public void hideToolBarLine(){
		// INVISIBLE keeps the line's height, so hiding it does not shift the content below.
		mHolder.viewToolbarLine.setVisibility(View.INVISIBLE);
	}

}
