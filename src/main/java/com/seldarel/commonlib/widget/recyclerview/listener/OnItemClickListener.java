package com.seldarel.commonlib.widget.recyclerview.listener;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.SimpleClickListener;

/**
 * Routes only plain item taps to SimpleOnItemClick; child clicks and long presses are given empty
 * handlers, so subclasses implement just one method.
 */
public abstract class OnItemClickListener extends SimpleClickListener {
	@Override
	public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
		SimpleOnItemClick(adapter, view, position);
	}

	public abstract void SimpleOnItemClick(BaseQuickAdapter adapter, View view, int position);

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
