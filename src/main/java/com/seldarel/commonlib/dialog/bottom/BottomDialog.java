/*
 * Bottom-anchored list dialog of title, option and cancel rows, each a BottomBean whose type 0, 1
 * or 2 marks its role. The Builder collects option beans, an optional title and a cancel row that
 * is always present. create shows the dialog, which runs onCreate to build the RecyclerView and
 * adapter, and only then hands the combined rows to the adapter. Row taps dismiss the dialog.
 * Option taps reach the OnBottomDialogListener as an index that skips title rows, and cancel taps
 * reach it separately.
 */
package com.seldarel.commonlib.dialog.bottom;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.seldarel.commonlib.widget.recyclerview.listener.OnItemClickListener;
import com.seldarel.commonlib.R;
import com.seldarel.commonlib.widget.recyclerview.IvyRecyclerView;
import com.seldarel.commonlib.widget.recyclerview.divide.LineDivide;

import java.util.ArrayList;
import java.util.List;

public class BottomDialog extends Dialog {
    private BottomDialogAdapter mAdapter;
    private IvyRecyclerView mRecyclerView;
    private OnBottomDialogListener mOnBottomDialogListener;


    public BottomDialog(Context context) {
        this(context, R.style.dialog_dim);
    }

    public BottomDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected BottomDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_bottom);

        // 获取窗口对象、参数对象
        Window window = getWindow();
        // Full width, content height and bottom gravity turn the window into a sheet along the
        // bottom edge. The attributes are written back so the changes take effect.
        WindowManager.LayoutParams params = window.getAttributes();
        // 设置对话框的大小、对齐方式
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;

        // 设置窗口动画
        window.setWindowAnimations(R.style.AnimBottom);
        getWindow().setAttributes(params);

        mRecyclerView = findViewById(R.id.rv);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new BottomDialogAdapter(getContext());
        mRecyclerView.addItemDecoration(new LineDivide(1, ContextCompat.getColor(getContext(), R.color.color_e6e6e6)));
        mRecyclerView.setAdapter(mAdapter);
        // Runs for every row type. The dialog is dismissed first, even when no listener is set,
        // and title taps produce no callback.
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void simpleOnItemClick(BaseQuickAdapter adapter, View view, int position) {
                dismiss();
                if (mOnBottomDialogListener != null) {
                    switch (mAdapter.getData().get(position).getType()) {
                        // 普通项：位置减去标题项的数量
                        case 1:
                            // Counts every title row and subtracts that count, so options are
                            // numbered from zero. With a title, three options and cancel, tapping
                            // the third option at adapter position 3 gives a count of 1 and calls
                            // onClick(2).
                            int count = 0;
                            for (BottomBean bean : mAdapter.getData()) {
                                if (bean.getType() == 0) {
                                    count++;
                                }
                            }
                            mOnBottomDialogListener.onClick(position - count);
                            break;
                        // 取消项
                        case 2:
                            mOnBottomDialogListener.onClickCancel();
                            break;
                    }
                }
            }
        });
    }


    public void setOnBottomDialogListener(OnBottomDialogListener onBottomDialogListener) {
        mOnBottomDialogListener = onBottomDialogListener;
    }

    public static class Builder {

        public Context mContext;
        private List<BottomBean> data = new ArrayList<>();
        private BottomBean mTitleBean;
        private BottomBean mCancelBean;
        private OnBottomDialogListener mOnBottomDialogListener;

        public Builder(Context context) {
            mContext = context;
            // The cancel bean is created here with the localized cancel text, so every dialog this
            // builder makes ends with a cancel row.
            getCancelBean().setText(mContext.getString(R.string.button_cancel));
        }

        /**
         * Calling this is what creates the title bean. Without it, create adds no title row.
         */
        public Builder setTitle(String title) {
            getTitleBean().setText(title);
            return this;
        }

        private BottomBean getTitleBean() {
            if (mTitleBean == null) {
                // 0 为标题类型
                mTitleBean = new BottomBean(0);
            }
            return mTitleBean;
        }

        private BottomBean getCancelBean() {
            if (mCancelBean == null) {
                // 2 为取消类型
                mCancelBean = new BottomBean(2);
            }
            return mCancelBean;
        }


        /**
         * Copies the caller's list, so later changes to that list do not affect the builder. A
         * null list throws from addAll.
         */
        public Builder setData(List<BottomBean> data) {
            this.data.clear();
            this.data.addAll(data);
            return this;
        }

        public Builder setOnBottomDialogListener(OnBottomDialogListener onBottomDialogListener) {
            mOnBottomDialogListener = onBottomDialogListener;
            return this;
        }

        /**
         * show must come before setData. The first show runs onCreate, which creates mAdapter, and
         * setData would reach a null adapter before that. The returned dialog is therefore already
         * visible.
         */
        public BottomDialog create() {
            BottomDialog dialog = new BottomDialog(mContext);
            //点击返回键是否取消
            dialog.setCancelable(true);
            //点击外部是否取消
            dialog.setCanceledOnTouchOutside(true);
            //显示并设置按钮回调
            dialog.show();
            dialog.setOnBottomDialogListener(mOnBottomDialogListener);

            //添加头
            List<BottomBean> rows = new ArrayList<>(data);
            if (mTitleBean != null) {
                // Title goes first and cancel last. The beans are added to a copy of the builder's
                // list, so calling create twice shows the same rows.
                rows.add(0, mTitleBean);
            }
            if (mCancelBean != null) {
                rows.add(mCancelBean);
            }
            dialog.setData(rows);
            return dialog;
        }
    }

    public interface OnBottomDialogListener {
        void onClick(int position);

        void onClickCancel();
    }

    /**
     * Replaces the adapter's rows. It works only after onCreate has created the adapter.
     */
    private void setData(List<BottomBean> data) {
        mAdapter.resetData(data);
    }
}
