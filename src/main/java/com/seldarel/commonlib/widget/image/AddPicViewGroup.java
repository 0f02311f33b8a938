/*
 * A grid of square picture tiles with an add tile at the end, lineChildNum tiles per row,
 * separated and surrounded by padding. setImagePath rebuilds the children: up to maxCount picture
 * tiles, each with a close icon in the top right, followed by the add tile while below the cap.
 * onMeasure gives every child the same square size and sets the height to fit the rows, and
 * onLayout places each child by row and column. Clicks on a picture, its close icon or the add
 * tile are forwarded to OnAddPicOnClickListener, with the picture's list index taken from view
 * tags.
 */
package com.seldarel.commonlib.widget.image;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.seldarel.commonlib.R;
import com.seldarel.commonlib.image.ImageUtils;
import com.seldarel.commonlib.utils.AppInfoUtils;

import java.util.List;

public class AddPicViewGroup extends ViewGroup {

    private int lineChildNum = 3;

    /**
     * Gap in pixels, 10dp by default; it also sets the close icon's size to twice its value.
     */
    private int padding;

    private int childWidth;

    private int maxCount = 9;

    public OnAddPicOnClickListener mOnAddPicOnClickListener;

    public AddPicViewGroup(Context context) {
        super(context);
        init();
    }

    public AddPicViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AddPicViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        padding = AppInfoUtils.dp2px(getContext(), 10);
        // An empty grid still shows the add tile.
        addAddView();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measureWidth = MeasureSpec.getSize(widthMeasureSpec);
        int childCount = getChildCount();
        // Width minus every gap, split evenly; 340 px wide, padding 10 and 3 per row gives
        // (340-40)/3 = 100.
        childWidth = (measureWidth - padding * (lineChildNum + 1)) / lineChildNum;
        // Rounds up, so 4 children need 2 rows, giving a height of 100*2 + 3*10 = 230.
        int lineNum = childCount % lineChildNum == 0 ? childCount / lineChildNum : childCount / lineChildNum + 1;
        int measureHeight = childWidth * lineNum + (lineNum + 1) * padding;
        // The height is forced exact, ignoring the parent's height spec.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(measureHeight, MeasureSpec.EXACTLY);

        int childSize = MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY);
        for (int i = 0; i < childCount; i++) {
            getChildAt(i).measure(childSize, childSize);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            int lineIndex = i / lineChildNum;
            int columnIndex = i % lineChildNum;
            // Child 4 in a 3-wide grid is row 1, column 1, so top and left are both 2*10 + 100 =
            // 120.
            int top = (lineIndex + 1) * padding + lineIndex * childWidth;
            int left = (columnIndex + 1) * padding + columnIndex * childWidth;
            View view = getChildAt(i);
            view.layout(left, top, left + childWidth, top + childWidth);
        }
    }

    public void setImagePath(Context context, List<String> imagePath) {
        if (imagePath == null) return;
        // Removes the old add tile as well, so it is re-added only when below the cap.
        removeAllViews();
        // Caps the list; 12 paths with maxCount 9 gives 9 tiles and no add tile.
        int size = imagePath.size() >= maxCount ? maxCount : imagePath.size();
        for (int i = 0; i < size; i++) {
            addPicView(context, i, imagePath.get(i));
        }
        if (size < maxCount) {
            addAddView();
        }
    }


    public void addAddView() {
        FrameLayout frameLayout = new FrameLayout(getContext());
        ImageView addImageView = new ImageView(getContext());
        addImageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        frameLayout.addView(addImageView);
        addImageView.setOnClickListener(mOnAddPicClickListener);
        addImageView.setBackgroundResource(R.drawable.pic_view_add_photo);
        addView(frameLayout);
    }

    public void addPicView(Context context, int index, String imagePath) {
        FrameLayout frameLayout = new FrameLayout(getContext());
        ImageView picImageView = new ImageView(getContext());
        picImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The tag sits on the frame because the frame receives the click; the close icon carries
        // its own copy.
        frameLayout.setTag(index);
        picImageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        frameLayout.addView(picImageView);
        ImageUtils.display(context, imagePath, picImageView);
        frameLayout.setOnClickListener(mOnItemOnClickListener);

        ImageView closeImageView = new ImageView(getContext());
        closeImageView.setTag(index);
        closeImageView.setOnClickListener(mOnCloseClickListener);
        // FrameLayout puts a child with only horizontal gravity at the top, so this square icon
        // sits in the top-right corner.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(padding * 2, padding * 2);
        lp.gravity = Gravity.RIGHT;
        closeImageView.setLayoutParams(lp);
        closeImageView.setImageResource(R.drawable.pic_view_add_photo_del);
        frameLayout.addView(closeImageView);
        addView(frameLayout);
    }


    private OnItemClickListener mOnItemOnClickListener = new OnItemClickListener();

    private OnCloseClickListener mOnCloseClickListener = new OnCloseClickListener();

    private OnAddPicClickListener mOnAddPicClickListener = new OnAddPicClickListener();

    class OnItemClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            // Index into the last list passed to setImagePath.
            int index = (int) v.getTag();
            if (mOnAddPicOnClickListener != null) {
                mOnAddPicOnClickListener.onClickPic(index);
            }
        }
    }

    class OnAddPicClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            if (mOnAddPicOnClickListener != null) {
                mOnAddPicOnClickListener.onClickAdd();
            }
        }
    }

    class OnCloseClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            int index = (int) v.getTag();
            if (mOnAddPicOnClickListener != null) {
                mOnAddPicOnClickListener.onClickClose(index);
            }
        }
    }

    public void setOnAddPicOnClickListener(OnAddPicOnClickListener onAddPicOnClickListener) {
        this.mOnAddPicOnClickListener = onAddPicOnClickListener;
    }

    /**
     * Takes effect on the next setImagePath call.
     */
    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setLineChildNum(int lineChildNum) {
        this.lineChildNum = lineChildNum;
    }

    /**
     * Overloads, not overrides, View's four-argument setPadding; it only changes the grid gap used
     * by later measure and layout passes.
     */
    public void setPadding(int padding) {
        this.padding = padding;
    }

    /**
     * onClickAdd fires for the add tile, while onClickClose and onClickPic receive the picture's
     * index in the list.
     */
    public interface OnAddPicOnClickListener {

        void onClickAdd();

        void onClickClose(int index);

        void onClickPic(int index);

    }
}
