/*
 * Replacement (stand-in) for BaseRecyclerViewAdapterHelper 2.x
 * (com.chad.library.adapter.base.BaseQuickAdapter), which is not served at the needed API.
 * Written from the callers in this project (SuperAdapter and the click listeners): only the members they use.
 */
package com.chad.library.adapter.base;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A RecyclerView adapter over a list of items, with an optional load-more row after the items.
 * <p>
 * Subclasses create the item holders ({@link #onCreateDefViewHolder}) and fill them ({@link #convert}).
 * While load more is open and a listener is set, one extra row follows the items; when it is bound the
 * listener is asked for the next page, once, until new data arrives or the request is marked failed
 * (a failed row asks again when tapped).
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    /** View type of the load-more row. */
    private static final int LOAD_MORE_VIEW = 0x00000222;

    private static final int LOAD_MORE_IDLE = 0;
    private static final int LOAD_MORE_LOADING = 1;
    private static final int LOAD_MORE_FAIL = 2;

    protected Context mContext;

    private List<T> mData;

    private RequestLoadMoreListener mRequestLoadMoreListener;
    private boolean mLoadMoreEnable = false;
    private int mLoadMoreStatus = LOAD_MORE_IDLE;

    private boolean mOpenAnimation = false;
    private int mLastAnimatedPosition = -1;

    public BaseQuickAdapter(List<T> data) {
        this.mData = data;
    }

    /**
     * Fills a holder with one item.
     */
    protected abstract void convert(K helper, T item);

    /**
     * Creates the holder of an item row of the given view type.
     */
    protected abstract K onCreateDefViewHolder(ViewGroup parent, int viewType);

    @NonNull
    public List<T> getData() {
        return mData;
    }

    /**
     * Replaces all items (null means none) and settles any pending load more.
     */
    public void setNewData(List<T> data) {
        this.mData = data == null ? new ArrayList<T>() : data;
        mLoadMoreStatus = LOAD_MORE_IDLE;
        mLastAnimatedPosition = -1;
        notifyDataSetChanged();
    }

    /**
     * Appends items after the current ones and settles any pending load more; a load-more row still
     * on screen is bound again, so it asks for the following page.
     */
    public void addData(@NonNull Collection<? extends T> newData) {
        int start = mData.size();
        mData.addAll(newData);
        mLoadMoreStatus = LOAD_MORE_IDLE;
        notifyItemRangeInserted(start, newData.size());
        if (hasLoadMoreView()) {
            notifyItemChanged(mData.size());
        }
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener requestLoadMoreListener) {
        this.mRequestLoadMoreListener = requestLoadMoreListener;
    }

    /**
     * Opens or closes the load-more row. The caller notifies the RecyclerView of the row change.
     */
    public void setEnableLoadMore(boolean enable) {
        this.mLoadMoreEnable = enable;
        if (!enable) {
            mLoadMoreStatus = LOAD_MORE_IDLE;
        }
    }

    /**
     * True while load more is open, i.e. the load-more row follows the items.
     */
    public boolean isLoading() {
        return mLoadMoreEnable;
    }

    /**
     * Marks a pending load-more request as failed; the row then offers a retry on tap.
     */
    public void loadMoreFail() {
        // Ignored unless a request is pending, whereas BRVAH marks the shown row failed at any
        // time.
        if (mLoadMoreStatus != LOAD_MORE_LOADING) {
            return;
        }
        mLoadMoreStatus = LOAD_MORE_FAIL;
        if (hasLoadMoreView()) {
            notifyItemChanged(mData.size());
        }
    }

    /**
     * Item rows fade in the first time they appear.
     */
    public void openLoadAnimation() {
        this.mOpenAnimation = true;
    }

    private boolean hasLoadMoreView() {
        return mLoadMoreEnable && mRequestLoadMoreListener != null;
    }

    @Override
    public int getItemCount() {
        return mData.size() + (hasLoadMoreView() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position >= mData.size()) {
            return LOAD_MORE_VIEW;
        }
        return 0;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public K onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (mContext == null) {
            mContext = parent.getContext();
        }
        if (viewType == LOAD_MORE_VIEW) {
            // K is only ever handed to convert for item rows, so the plain holder is enough here.
            return (K) new BaseViewHolder(createLoadMoreView(parent));
        }
        return onCreateDefViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull K holder, int position) {
        if (holder.getItemViewType() == LOAD_MORE_VIEW) {
            bindLoadMoreView(holder);
            return;
        }
        convert(holder, mData.get(position));
    }

    @Override
    public void onViewAttachedToWindow(@NonNull K holder) {
        super.onViewAttachedToWindow(holder);
        if (!mOpenAnimation || holder.getItemViewType() == LOAD_MORE_VIEW) {
            return;
        }
        int position = holder.getLayoutPosition();
        if (position > mLastAnimatedPosition) {
            mLastAnimatedPosition = position;
            ObjectAnimator.ofFloat(holder.itemView, "alpha", 0f, 1f).setDuration(300).start();
        }
    }

    private View createLoadMoreView(ViewGroup parent) {
        TextView textView = new TextView(parent.getContext());
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14,
                parent.getResources().getDisplayMetrics());
        textView.setPadding(padding, padding, padding, padding);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        textView.setTextColor(0xff999999);
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return textView;
    }

    private void bindLoadMoreView(final K holder) {
        final TextView textView = (TextView) holder.itemView;
        if (mLoadMoreStatus == LOAD_MORE_FAIL) {
            textView.setText("加载失败，点击重试");
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mLoadMoreStatus == LOAD_MORE_FAIL) {
                        requestLoadMore(textView);
                    }
                }
            });
            return;
        }
        textView.setOnClickListener(null);
        if (mLoadMoreStatus == LOAD_MORE_IDLE) {
            requestLoadMore(textView);
        } else {
            textView.setText("正在加载...");
        }
    }

    private void requestLoadMore(TextView textView) {
        mLoadMoreStatus = LOAD_MORE_LOADING;
        textView.setText("正在加载...");
        textView.setOnClickListener(null);
        if (mRequestLoadMoreListener != null) {
            mRequestLoadMoreListener.onLoadMoreRequested();
        }
    }

    /**
     * Asked for the next page when the load-more row shows.
     */
    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }
}
