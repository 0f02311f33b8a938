/*
 * Binds BottomBean rows into the single item layout. The text is coloured by row type, the divider
 * view is shown only on the cancel row, and each item's own colour, left icon and text are then
 * applied.
 */
package com.seldarel.commonlib.dialog.bottom;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseViewHolder;
import com.seldarel.commonlib.R;
import com.seldarel.commonlib.base.adapter.SuperAdapter;

public class BottomDialogAdapter extends SuperAdapter<BottomBean> {
    private int mTitleColor = Color.parseColor("#999999");
    private int mContentColor = Color.parseColor("#666666");
    private int mCancelColor = Color.parseColor("#666666");

    public BottomDialogAdapter(Context context) {
        super(context);
        addItemType(R.layout.adapter_bottom);
    }

    @Override
    protected void convert(int helperPosition, BaseViewHolder holder, BottomBean item) {
        // 0 标题，1 普通项，2 取消
        switch (item.getType()) {
            case 0:
                holder.setTextColor(R.id.tv, mTitleColor);
                break;
            case 1:
                holder.setTextColor(R.id.tv, mContentColor);
                break;
            case 2:
                holder.setTextColor(R.id.tv, mCancelColor);
                break;
        }
        holder.getView(R.id.view_divide).setVisibility(item.getType() == 2 ? View.VISIBLE : View.GONE);

        // A text colour of 0 means unset and keeps the type colour; any other value overrides it.
        if (item.getTextColor() != 0) {
            holder.setTextColor(R.id.tv, item.getTextColor());
        }

        // -1 means no icon. In that case the drawables are cleared, because a reused holder may
        // still carry the previous row's icon.
        if (item.getDrawableResLeft() != -1) {
            ((TextView) holder.getView(R.id.tv)).setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext, item.getDrawableResLeft()), null, null, null);
        } else {
            ((TextView) holder.getView(R.id.tv)).setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }

        if (!TextUtils.isEmpty(item.getText())) {
            holder.setText(R.id.tv, item.getText());
        }
    }

}
