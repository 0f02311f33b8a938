/*
 * Draws a row of filled circles whose size comes from the screen density; its state is the dot
 * count, the current position and two colours. setCount and setScreenCount change the number of
 * dots and ask for a new measure and draw, while onScreenChange only moves the highlight and
 * redraws. onMeasure sizes the view to fit the dots plus padding, and onDraw centres the row
 * inside the padded area.
 */
package com.seldarel.commonlib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

/**
 * A centred row of dots, one per page (screen); the dot of the current page has its own colour.
 */
public class IndicatorView extends View {

    private int count = 0;
    private int currentPosition = 0;
    private int selectedColor = Color.WHITE;
    private int normalColor = Color.parseColor("#63454553");

    private final float radius;
    private final float spacing;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public IndicatorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // These are 3dp and 6dp in px: at density 2 a dot is 12 px across and the gap is 12 px.
        radius = 3 * density;
        spacing = 6 * density;
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Number of dots. The current page stays within it.
     */
    public void setCount(int count) {
        this.count = Math.max(count, 0);
        // An out-of-range position goes back to the first dot rather than to the last: position 4
        // with a count of 3 becomes 0.
        if (currentPosition >= this.count) {
            currentPosition = 0;
        }
        // The measured width depends on the count, so a layout pass is needed as well as a redraw.
        requestLayout();
        invalidate();
    }

    /**
     * Number of dots and their colours.
     *
     * @param selectedColor colour of the current page's dot
     * @param normalColor   colour of the other dots
     */
    public void setScreenCount(int count, @ColorInt int selectedColor, @ColorInt int normalColor) {
        this.selectedColor = selectedColor;
        this.normalColor = normalColor;
        setCount(count);
    }

    /**
     * The page at position is now shown.
     */
    public void onScreenChange(int position) {
        // Out-of-range positions are ignored and the highlight stays where it was; with no dots
        // every call is ignored.
        if (position < 0 || position >= count) {
            return;
        }
        currentPosition = position;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For 3 dots at density 2 this gives 3 * 12 + 2 * 12 = 60 px; resolveSize then lets the
        // parent's measure spec limit the size.
        int contentWidth = count > 0 ? (int) Math.ceil(count * 2 * radius + (count - 1) * spacing) : 0;
        int width = contentWidth + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(2 * radius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (count <= 0) {
            return;
        }
        float contentWidth = count * 2 * radius + (count - 1) * spacing;
        float availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        // This is the centre of the first dot; when the view is narrower than the dots, the row
        // overflows by the same amount on both sides.
        float startX = getPaddingLeft() + (availableWidth - contentWidth) / 2 + radius;
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == currentPosition ? selectedColor : normalColor);
            // Each following centre is one diameter plus one gap further right.
            canvas.drawCircle(startX + i * (2 * radius + spacing), centerY, radius, paint);
        }
    }
}
