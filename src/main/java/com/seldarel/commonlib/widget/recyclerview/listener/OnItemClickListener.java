package com.seldarel.commonlib.widget.recyclerview.listener;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.SimpleClickListener;

/**
 * Routes only plain item taps to simpleOnItemClick; child clicks and long presses are given empty
 * handlers, so subclasses implement just one method.
 */
public abstract class OnItemClickListener extends SimpleClickListener {
	@Override
	public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
		simpleOnItemClick(adapter, view, position);
	}

	public abstract void simpleOnItemClick(BaseQuickAdapter adapter, View view, int position);

	@Override
	public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

	}

	@Override
	public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
	}

	@Override
	public void onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
	}
}
