/*
 * Base for vlayout delegate adapters that map view types to layout resources. Subclasses register
 * layouts with addItemType. onCreateViewHolder then looks up the layout for the view type,
 * inflates it into the parent without attaching it, wraps it in a BaseViewHolder and passes that
 * holder to initHolder.
 */
package com.seldarel.commonlib.base.adapter

import android.content.Context
import android.util.SparseIntArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.alibaba.android.vlayout.DelegateAdapter
import com.chad.library.adapter.base.BaseViewHolder

abstract class BaseDelegateAdapter(val context: Context) : DelegateAdapter.Adapter<BaseViewHolder>() {

    private val layouts by lazy { SparseIntArray() }

    fun getView(parent: ViewGroup, layout: Int): View {
        return LayoutInflater.from(context).inflate(layout, parent, false)
    }

    /**
     * add a new viewType
     * @param type viewType
     * @param layoutResId layoutId
     */
    protected fun addItemType(type: Int, layoutResId: Int) {
        layouts.put(type, layoutResId)
    }

    /**
     * add the single layout
     * @param layoutResId layoutId
     */
    protected fun addItemType(layoutResId: Int) {
        layouts.put(0, layoutResId)
    }

    private fun getLayoutId(viewType: Int): Int {
        if (layouts.size() < 1) {
            throw IllegalArgumentException("adapter layout is null!! adapter must use addItemType() to add a layout,please " +
                    "use addItemType() function to add layout file")
        }
        // A viewType with no registered layout gets SparseIntArray's default of 0.
        return layouts.get(viewType)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val baseViewHolder = BaseViewHolder(getView(parent, getLayoutId(viewType)))
        initHolder(baseViewHolder, viewType)
        return baseViewHolder
    }

    override fun getItemViewType(position: Int): Int {
        // With one registered layout, every position uses its key; for example, addItemType(5,
        // layout) makes every item type 5. With several layouts, the inherited type is used unless
        // a subclass overrides this.
        if (layouts.size() == 1) {
           return layouts.keyAt(0)
        }
        return super.getItemViewType(position)
    }

    open fun initHolder(holder: BaseViewHolder, viewType: Int) {

    }
}
