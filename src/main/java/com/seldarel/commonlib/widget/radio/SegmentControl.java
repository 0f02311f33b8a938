/*
 * A horizontal RadioGroup that paints each RadioButton child's background in selectColor or
 * unSelectColor, clipped to a rounded outline, then draws separator lines between children and a
 * stroked border. onFinishInflate pads the group and widens the left margin of every child after
 * the first by lineWidth, making the gaps where separators go. onSizeChanged rebuilds the rounded
 * clip path from the new size. dispatchDraw paints all of this before super draws the children.
 * Checked-change listeners are wrapped in a proxy that invalidates, so the colours follow the
 * selection.
 */
package com.seldarel.commonlib.widget.radio;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.seldarel.commonlib.R;

public class SegmentControl extends RadioGroup {

    private int lineWidth = 0;
    private int lineColor = 0;
    private int radius = 0;
    private int selectColor = 0;
    private int unSelectColor = 0;
    private Path mPath;
    private Paint mPaint;
    private RectF mRectF;

    public SegmentControl(Context context) {
        super(context);
        init();
    }

    public SegmentControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SegmentControl, 0, 0);
        // Iterates only the attributes actually set in XML; any unset one keeps its 0 field
        // default.
        int indexCount = typedArray.getIndexCount();
        for (int i = 0; i < indexCount; i++) {
            int attr = typedArray.getIndex(i);
            if (attr == R.styleable.SegmentControl_line_color) {
                lineColor = typedArray.getColor(attr, 0);
            } else if (attr == R.styleable.SegmentControl_line_width) {
                lineWidth = typedArray.getDimensionPixelOffset(attr, 0);
            } else if (attr == R.styleable.SegmentControl_select_color) {
                selectColor = typedArray.getColor(attr, 0);
            } else if (attr == R.styleable.SegmentControl_un_select_color) {
                unSelectColor = typedArray.getColor(attr, 0);
            } else if (attr == R.styleable.SegmentControl_rect_radius) {
                radius = typedArray.getDimensionPixelOffset(attr, 0);
            }
        }
        typedArray.recycle();
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        mPaint = new Paint();
        // Colour and width set here are defaults; dispatchDraw changes the colour and style for
        // each pass.
        mPaint.setColor(lineColor);
        mPaint.setStrokeWidth(lineWidth);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mRectF = new RectF();
        mPath = new Path();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Padding of one line width on each side keeps the children inside the border stroke.
        setPadding(lineWidth, lineWidth, lineWidth, lineWidth);
        int count = getChildCount();
        // Starts at 1 because the first child has no separator before it; each later child moves
        // right by lineWidth to open a gap for its separator.
        for (int i = 1; i < count; i++) {
            LayoutParams layoutParams = (LayoutParams) getChildAt(i).getLayoutParams();
            layoutParams.setMargins(layoutParams.leftMargin + lineWidth, layoutParams.topMargin, layoutParams.rightMargin, layoutParams.bottomMargin);
            getChildAt(i).setLayoutParams(layoutParams);
        }
    }

    /**
     * 代理
     *
     * @param listener
     */
    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        // A proxy is installed even when listener is null, so a check change still triggers a
        // redraw.
        super.setOnCheckedChangeListener(new OnCheckChangeListenerProxy(listener));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Inset by half the stroke so the border is not clipped at the view edges; the path is
        // reset first so sizes do not accumulate.
        mRectF.set(lineWidth / 2, lineWidth / 2, w - lineWidth / 2, h - lineWidth / 2);
        mPath.reset();
        mPath.addRoundRect(mRectF, radius, radius, Path.Direction.CW);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Every child must be a RadioButton, because each one is cast to read its checked state.
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            mPaint.setStyle(Paint.Style.FILL_AND_STROKE);

            //图形剪辑
            canvas.save();
            // Clipping to the rounded path keeps the end children's square backgrounds inside the
            // rounded corners; save and restore limit the clip to this child.
            canvas.clipPath(mPath);
            if (((RadioButton) getChildAt(i)).isChecked()) {
                //背景形状及填充背景
                mPaint.setColor(selectColor);
            } else {
                mPaint.setColor(unSelectColor);
            }

            canvas.drawRect(getChildAt(i).getLeft(), getChildAt(i).getTop(), getChildAt(i).getRight(), getChildAt(i).getBottom(), mPaint);
            canvas.restore();

            if (i == 0) {
                continue;
            }

            mPaint.setColor(lineColor);
            mPaint.setStyle(Paint.Style.STROKE);
            // The separator is centred in the gap before the child: with lineWidth 4 and a child
            // at x 104, the line runs at x 102 and covers 100 to 104, over the full height.
            canvas.drawLine(getChildAt(i).getX() - lineWidth / 2, 0, getChildAt(i).getX() - lineWidth / 2, getMeasuredHeight(), mPaint);
        }

        // The border is drawn after all backgrounds and separators so it stays on top of them;
        // super then draws the buttons over everything.
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(lineColor);
        canvas.drawRoundRect(mRectF, radius, radius, mPaint);
        super.dispatchDraw(canvas);
    }

    /**
     * Wraps the caller's listener so the group repaints its segment colours on every check change.
     */
    private class OnCheckChangeListenerProxy implements OnCheckedChangeListener {

        private OnCheckedChangeListener mOnCheckedChangeListener;

        public OnCheckChangeListenerProxy(OnCheckedChangeListener onCheckedChangeListener) {
            mOnCheckedChangeListener = onCheckedChangeListener;
        }

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Invalidates before forwarding, so the repaint happens even when no listener was
            // wrapped.
            invalidate();
            if (mOnCheckedChangeListener != null) {
                mOnCheckedChangeListener.onCheckedChanged(group, checkedId);
            }
        }
    }
}
