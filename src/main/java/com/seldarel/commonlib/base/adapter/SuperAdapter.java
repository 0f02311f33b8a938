package com.seldarel.commonlib.base.adapter;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * BaseQuickAdapter with its item layout registered by addItemType, the load-more helpers the
 * list builders use, and the span helpers GridDivide uses.
 */
public abstract class SuperAdapter<T> extends BaseQuickAdapter<T, BaseViewHolder> {

    /**
     * Returned by getGridIndex for an item that takes no part in the grid spacing.
     */
    private static final int SPAN_NOT_DEAL = -1000;

    /**
     * Maps viewType to a layout resource id.
     */
    private final SparseIntArray layouts = new SparseIntArray();

    public SuperAdapter(Context context) {
        super(new ArrayList<T>());
        // Sets BaseQuickAdapter's mContext up front so that onCreateDefViewHolder can inflate with
        // it.
        this.mContext = context;
    }

    /**
     * add the single layout, registered under viewType 0
     *
     * @param layoutResId layoutId
     */
    protected void addItemType(int layoutResId) {
        // Every call writes key 0, so a second call replaces the first layout.
        layouts.put(0, layoutResId);
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        if (layouts.size() < 1) {
            throw new IllegalArgumentException("adapter layout is null!! adapter must use addItemType() to add a layout");
        }
        // SparseIntArray.get gives 0 for an unregistered type, so only viewType 0 has a layout
        // here.
        return new BaseViewHolder(LayoutInflater.from(mContext).inflate(layouts.get(viewType), parent, false));
    }

    @Override
    protected void convert(BaseViewHolder helper, T item) {
        // Passes the layout position, the RecyclerView position of the row being bound.
        convert(helper.getLayoutPosition(), helper, item);
    }

    /**
     * @param helperPosition position of the item being bound
     */
    protected abstract void convert(int helperPosition, BaseViewHolder holder, T item);

    /**
     * Replaces all items; null means none.
     */
    public void resetData(List<T> data) {
        setNewData(data);
    }

    /**
     * Removes all items.
     */
    public void clearData() {
        getData().clear();
        // Every row is rebound, the load-more row included.
        notifyDataSetChanged();
    }

    /**
     * Opens load more: the load-more row follows the items. The caller notifies the row change.
     */
    public void openLoadMore(int pageSize) {
        setEnableLoadMore(true);
    }

    /**
     * Closes load more (no more pages): the load-more row goes away. The caller notifies the row change.
     */
    public void loadComplete() {
        setEnableLoadMore(false);
    }

    /**
     * A pending load-more request failed.
     */
    public void loadMoreFailure() {
        loadMoreFail();
    }

    /**
     * Index of the item in the grid, or -1000 when it takes a whole row (or is the load-more row)
     * and gets no grid spacing.
     */
    public int getGridIndex(RecyclerView rv, int position) {
        // Positions past the data, such as the load-more row at data.size(), get no spacing.
        if (position < 0 || position >= getData().size()) {
            return SPAN_NOT_DEAL;
        }
        if (rv.getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager manager = (GridLayoutManager) rv.getLayoutManager();
            // A span as wide as the row marks a full-width item.
            if (manager.getSpanSizeLookup().getSpanSize(position) >= manager.getSpanCount()) {
                return SPAN_NOT_DEAL;
            }
        }
        return position;
    }

    /**
     * Number of whole-row items before position, so the column of a grid item counts only the items
     * that share the grid rows.
     */
    public int getMatchSpaceSize(RecyclerView rv, int position) {
        // A list without a GridLayoutManager has no whole-row items to count.
        if (!(rv.getLayoutManager() instanceof GridLayoutManager)) {
            return 0;
        }
        GridLayoutManager manager = (GridLayoutManager) rv.getLayoutManager();
        int count = 0;
        // For example, with spanCount 3 and a full-width item at 0, position 4 gives 1, so its
        // grid index is 3, column 0.
        for (int i = 0; i < position && i < getData().size(); i++) {
            if (manager.getSpanSizeLookup().getSpanSize(i) >= manager.getSpanCount()) {
                count++;
            }
        }
        return count;
    }
}
