/*
 * Shows a list as one item per element; resetData swaps the list, treats null as empty and
 * refreshes everything.
 */
package com.seldarel.commonlib.base.adapter

import android.content.Context

abstract class BaseListDelegateAdapter<T>(context: Context, var data: List<T> = ArrayList()) : BaseDelegateAdapter(context) {

    override fun getItemCount(): Int {
        return data.size
    }

    open fun resetData(data: List<T>?) {
        this.data = data ?: ArrayList()
        notifyDataSetChanged()
    }
}
