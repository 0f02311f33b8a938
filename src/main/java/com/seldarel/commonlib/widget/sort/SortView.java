/*
 * Side index bar that draws a column of short labels against the right edge. While a finger slides
 * over that column, it shows the touched label enlarged in a rounded translucent box at the view's
 * centre and reports it to a listener. updateSortData replaces the labels, re-measures the widest
 * one and requests layout. onMeasure then spaces the rows to fill 70% of the height when possible
 * and centres the column. Touch handling maps Y through the same row height to an index, and
 * onDraw uses that index for the overlay.
 */
package com.seldarel.commonlib.widget.sort;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

public class SortView extends View {

    /**
     * Starts empty, so until data arrives no labels are drawn.
     */
    private String[] sort = new String[]{};

    private int viewWidth, viewHeight;

    private float indexTextHeight;
    private float maxIndexTextWidth;
    private float minIndexTextHeight;
    private float textHeightOffset;

    private Paint mPaint;
    private TextPaint textPaint;
    private TextPaint textPaintShow;

    private RectF mRectF;

    /**
     * -1 means no row is selected; onDraw draws the overlay only for other values.
     */
    private int clickPosition = -1;

    private float indexBeginY = 0, indexTotalHeight = 0;

    private float indexTextDivide = 0;

    /**
     * No shown code changes this, so onMeasure always tries the 70% spreading.
     */
    private float priorityType = PRIORITY_PERCENT;

    public static final int PRIORITY_DIVIDE = 0;
    public static final int PRIORITY_PERCENT = 1;

    private int textColor = Color.parseColor("#868686");

    public SortView(Context context) {
        super(context);
        init();
    }

    public SortView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SortView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void updateSortData(List<String> data) {
        // 只有存在数据时才进行更新操作
        if (data != null && data.size() > 0) {
            sort = new String[data.size()];
            data.toArray(sort);
            // requestLayout
            requestLayoutSortView();
        }
    }

    /**
     * View 强制布局
     */
    private void requestLayoutSortView() {
        // The width must be updated before layout because onMeasure, the touch hit area and onDraw
        // all read it.
        maxIndexTextWidth = getMaxTextWidth();
        requestLayout();
    }

    private void init() {
        mRectF = new RectF();

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.parseColor("#55000000"));

        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        // 列表文字颜色
        textPaint.setColor(textColor);

        // 点击时显示的文字
        textPaintShow = new TextPaint();
        textPaintShow.setAntiAlias(true);
        textPaintShow.setColor(Color.WHITE);
        textPaintShow.setTextAlign(Paint.Align.CENTER);

        // 设置indexTextSize默认为 9sp
        int indexTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 9, getResources().getDisplayMetrics());
        textPaint.setTextSize(indexTextSize);

        maxIndexTextWidth = getMaxTextWidth();

        // Ascent is negative, so this is the offset from baseline to glyph middle. With ascent -8
        // and descent 2 it is -3 and the row height is 10. Subtracting it from a row's centre Y
        // gives a baseline that centres the glyphs.
        textHeightOffset = (textPaint.descent() + textPaint.ascent()) / 2;
        minIndexTextHeight = textPaint.descent() - textPaint.ascent();
    }

    /**
     * 设置列表文字颜色
     *
     * @param textColor
     */
    public void setTextColor(int textColor) {
        this.textColor = textColor;
        textPaint.setColor(this.textColor);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Presses and drags inside the index strip are consumed; outside it they fall back to the
        // default View handling, and lifting or cancelling clears the selection.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!checkClickIsValid(event)) {
                    return super.onTouchEvent(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!checkClickIsValid(event)) {
                    return super.onTouchEvent(event);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                reset();
                break;
        }
        return true;
    }

    private void reset() {
        clickPosition = -1;
        invalidate();
    }

    private boolean checkClickIsValid(MotionEvent event) {
        // 以可视区域右侧为起点，向左取最大文字宽度为最大点击区域
        if (event.getX() > viewWidth - maxIndexTextWidth) {
            if (event.getY() >= indexBeginY && event.getY() <= indexBeginY + indexTotalHeight) {
                setClickPosition(event.getY());
                return true;
            }
        }
        return false;
    }

    /**
     * check click position
     *
     * @param y
     */
    private void setClickPosition(float y) {
        // Rows are indexTextHeight tall from indexBeginY: with indexBeginY 150, row height 27.5
        // and y 210, the position is 60/27.5, truncated to 2.
        int position = (int) ((y - indexBeginY) / (indexTextHeight));
        // Staying in the same row returns early, so the listener fires once per row change.
        if (position == clickPosition) {
            return;
        }
        clickPosition = position;
        if (clickPosition < 0) {
            clickPosition = 0;
        }
        // A touch exactly on the bottom edge yields sort.length and is clamped to the last row.
        if (clickPosition >= sort.length) {
            clickPosition = sort.length - 1;
        }

        // invalidate for redraw
        invalidate();

        if (onItemTouchListener != null) {
            onItemTouchListener.onItemTouch(sort[clickPosition]);
        }
    }

    /**
     * Set directly or through setOnItemTouchListener; when null, a selection only triggers a
     * redraw.
     */
    public OnItemTouchListener onItemTouchListener;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();

        // 竖直方向字体所需要的长度如果小于视图内所指定的区域则重新测量字体之间的分割距离
        indexTotalHeight = minIndexTextHeight * sort.length + indexTextDivide * (sort.length - 1);
        // 优先扩展字体之间的间隔，索引区域占可视区域高度的70%
        if (priorityType == PRIORITY_PERCENT) {
            // Example: height 1000 and 26 labels of height 12 give 700 > 312, so the gap is
            // (700-312)/25 = 15.52, each row is 27.52 and the column starts at 150. A single label
            // is excluded because the gap divides by the label count minus one.
            float percentHeight = viewHeight * 0.7f;
            if (percentHeight > minIndexTextHeight * sort.length && sort.length > 1) {
                indexTotalHeight = percentHeight;
                indexTextDivide = (indexTotalHeight - minIndexTextHeight * sort.length) / (sort.length - 1);
            }
        }

        indexTextHeight = minIndexTextHeight + indexTextDivide;

        // Centres the column vertically; touch bounds and drawing both start from this value.
        indexBeginY = (viewHeight - indexTotalHeight) / 2;

        mRectF.set(viewWidth - maxIndexTextWidth, 0, viewWidth, viewHeight);
        // 文字方框
        textPaintShow.setTextSize(maxIndexTextWidth * 2);
        setMeasuredDimension(viewWidth, viewHeight);
    }

    /**
     * Adds 1 to each truncated width so the integer never falls short of the text; an empty label
     * set gives 0.
     */
    public int getMaxTextWidth() {
        int textWidth;
        int max = 0;
        for (String str : sort) {
            textWidth = (int) textPaint.measureText(str) + 1;
            max = Math.max(textWidth, max);
        }
        return max;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < sort.length; i++) {
            // Labels are left-aligned from the strip's left edge, which sits the widest label's
            // width in from the right.
            canvas.drawText(sort[i], viewWidth - maxIndexTextWidth,
                    indexBeginY + indexTextHeight * i + indexTextHeight / 2 - textHeightOffset, textPaint);
        }

        if (clickPosition != -1) {
            // The overlay is a square five label-widths wide centred in the view, e.g. 60 px for a
            // 12 px label. It holds the label at twice that width as text size, centred
            // horizontally by CENTER alignment and vertically by the font metrics.
            mRectF.set(viewWidth / 2 - maxIndexTextWidth * 2.5f, viewHeight / 2 - maxIndexTextWidth * 2.5f,
                    viewWidth / 2 + maxIndexTextWidth * 2.5f, viewHeight / 2 + maxIndexTextWidth * 2.5f);

            canvas.drawRoundRect(mRectF, maxIndexTextWidth / 2, maxIndexTextWidth / 2, mPaint);
            canvas.drawText(sort[clickPosition],
                    viewWidth / 2,
                    viewHeight / 2 - (textPaintShow.getFontMetrics().descent + textPaintShow.getFontMetrics().ascent) / 2, textPaintShow);
        }
    }

    public interface OnItemTouchListener {
        void onItemTouch(String item);
    }

    public void setOnItemTouchListener(OnItemTouchListener onItemTouchListener) {
        this.onItemTouchListener = onItemTouchListener;
    }
}
