/*
 * A horizontal, vertically centred row made from an inflated layout holding three TextViews: a
 * title, a tips text and a title-tips label. Every constructor ends in init, which reads the
 * ItemView styleable attributes once to set each label's text, size, colour, padding and side
 * drawables, then recycles them. After construction the chainable setters change only text, and
 * the getters hand out the TextViews for any other styling.
 */
package com.seldarel.commonlib.widget.item;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.seldarel.commonlib.R;

public class ItemView extends LinearLayout {
    private TextView tvTitle;
    private TextView tvTips;
    private TextView tvTitleTips;

    /**
     * Passes null attrs, so every styled value below falls back to its default.
     */
    public ItemView(Context context) {
        this(context, null);
    }

    public ItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * defStyleRes is passed as 0, so only the theme attribute defStyleAttr can supply styled
     * defaults.
     */
    public ItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    /**
     * Needs API 21, where LinearLayout gained the four-argument constructor that takes a default
     * style resource.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // attachToRoot is true, so the layout's views become children of this row and the
        // findViewById calls below find them.
        LayoutInflater.from(getContext()).inflate(R.layout.view_item_view, this, true);
        setOrientation(HORIZONTAL);

        tvTitle = findViewById(R.id.tv_title);
        tvTips = findViewById(R.id.tv_tips);
        tvTitleTips = findViewById(R.id.tv_title_tips);

        // 14sp converted to pixels and truncated: at a scaled density of 2.625, 14 * 2.625 = 36.75
        // becomes 36. It is the fallback for all three text sizes, which are set in
        // COMPLEX_UNIT_PX so the pixel value is not scaled again.
        int defaultTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, context.getResources().getDisplayMetrics());

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ItemView, defStyleAttr, defStyleRes);
        String initTitleText = typedArray.getString(R.styleable.ItemView_item_view_title_text);
        // A missing attribute yields null, which is replaced by an empty string so the label
        // starts blank.
        tvTitle.setText(initTitleText == null ? "" : initTitleText);
        tvTitle.setPadding(
                typedArray.getDimensionPixelOffset(R.styleable.ItemView_item_view_title_padding_left, 0),
                typedArray.getDimensionPixelOffset(R.styleable.ItemView_item_view_title_padding_top, 0),
                typedArray.getDimensionPixelOffset(R.styleable.ItemView_item_view_title_padding_right, 0),
                typedArray.getDimensionPixelOffset(R.styleable.ItemView_item_view_title_padding_bottom, 0)
        );
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, typedArray.getDimensionPixelSize(R.styleable.ItemView_item_view_title_size, defaultTextSize));
        tvTitle.setTextColor(typedArray.getColor(R.styleable.ItemView_item_view_title_color, ContextCompat.getColor(getContext(), R.color.text_color_333333)));
        // Only left and right drawables are read; an absent attribute gives null and leaves that
        // side empty.
        tvTitle.setCompoundDrawablesWithIntrinsicBounds(
                typedArray.getDrawable(R.styleable.ItemView_item_view_title_left_src),
                null,
                typedArray.getDrawable(R.styleable.ItemView_item_view_title_right_src),
                null
        );
        tvTitle.setCompoundDrawablePadding(typedArray.getDimensionPixelOffset(R.styleable.ItemView_item_view_title_src_padding, 0));

        String initTipsText = typedArray.getString(R.styleable.ItemView_item_view_tips_text);

        tvTips.setText(initTipsText == null ? "" : initTipsText);
        tvTips.setTextSize(TypedValue.COMPLEX_UNIT_PX, typedArray.getDimensionPixelSize(R.styleable.ItemView_item_view_tips_size, defaultTextSize));
        tvTips.setTextColor(typedArray.getColor(R.styleable.ItemView_item_view_tips_color, ContextCompat.getColor(getContext(), R.color.text_color_333333)));
        tvTips.setCompoundDrawablesWithIntrinsicBounds(
                typedArray.getDrawable(R.styleable.ItemView_item_view_tips_left_src),
                null,
                typedArray.getDrawable(R.styleable.ItemView_item_view_tips_right_src),
                null
        );
        tvTips.setCompoundDrawablePadding(typedArray.getDimensionPixelOffset(R.styleable.ItemView_item_view_tips_src_padding, 0));

        String initTitleTipsText = typedArray.getString(R.styleable.ItemView_item_view_title_tips_text);
        tvTitleTips.setText(initTitleTipsText == null ? "" : initTitleTipsText);
        tvTitleTips.setTextSize(TypedValue.COMPLEX_UNIT_PX, typedArray.getDimensionPixelSize(R.styleable.ItemView_item_view_title_tips_size, defaultTextSize));
        tvTitleTips.setTextColor(typedArray.getColor(R.styleable.ItemView_item_view_title_tips_color, ContextCompat.getColor(getContext(), R.color.text_color_333333)));
        tvTitleTips.setBackgroundDrawable(typedArray.getDrawable(R.styleable.ItemView_item_view_title_tips_bg));
        tvTitleTips.setPadding(
                typedArray.getDimensionPixelOffset(R.styleable.ItemView_item_view_title_tips_padding_left, 0),
                typedArray.getDimensionPixelOffset(R.styleable.ItemView_item_view_title_tips_padding_top, 0),
                typedArray.getDimensionPixelOffset(R.styleable.ItemView_item_view_title_tips_padding_right, 0),
                typedArray.getDimensionPixelOffset(R.styleable.ItemView_item_view_title_tips_padding_bottom, 0)
        );

        // Only a non-empty starting text forces this label visible; otherwise it keeps the
        // layout's visibility. setTitleTipText changes text only, so a caller that sets the text
        // later must also show the label through getTvTitleTips.
        if (!TextUtils.isEmpty(initTitleTipsText)) {
            tvTitleTips.setVisibility(VISIBLE);
        }

        // Recycled only after the last attribute read; the array must not be read after this.
        typedArray.recycle();
        setGravity(Gravity.CENTER_VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * Each setter returns this for chaining and changes only the text, not size, colour or
     * visibility.
     */
    public ItemView setTipsText(CharSequence text) {
        tvTips.setText(text);
        return this;
    }

    public ItemView setTitleText(CharSequence text) {
        tvTitle.setText(text);
        return this;
    }

    public ItemView setTitleTipText(CharSequence text) {
        tvTitleTips.setText(text);
        return this;
    }

    /**
     * Exposed for styling the setters don't cover, such as visibility, colour or drawables.
     */
    public TextView getTvTitle() {
        return tvTitle;
    }

    public TextView getTvTitleTips() {
        return tvTitleTips;
    }

    public TextView getTvTips() {
        return tvTips;
    }
}
