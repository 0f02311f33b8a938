/*
 * Draws maxRating stars in a row from two bitmaps: deepBitmap at every slot, with maskBitmap over
 * it, whole for each full point of currentRating and clipped to the fractional share for the
 * partial star. onMeasure sizes the view from the mask bitmap, the star count and ratingPadding,
 * and sets isNeedDraw, which onDraw checks before drawing anything. setRating changes
 * currentRating and invalidates. Both drawables must be BitmapDrawables; otherwise a bitmap stays
 * null and the view measures as zero-sized and draws nothing.
 */
package com.seldarel.commonlib.widget.ratingBar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.seldarel.commonlib.R;

public class RatingView extends View {

    /**
     * 选中的图
     */

    private Bitmap maskBitmap;

    /**
     * 未选中的图
     */

    private Bitmap deepBitmap;

    /**
     * 额外资源
     */

    private Paint mPaint;
    private Rect mRect;
    private Rect mRectClip;

    /**
     * xml特有
     */

    private int maxRating = 5;              // 最大评分
    /**
     * findAttrs replaces this with 0 when the attribute is absent, so the 2.5 stays only if
     * attribute reading fails before that point.
     */
    private float currentRating = 2.5f;     // 当前星级
    /**
     * Likewise replaced by 0 in findAttrs when unset; maxRating, by contrast, keeps 5 as its
     * fallback.
     */
    private int ratingPadding = 20;         // 星级间的间距

    /**
     * Set only in onMeasure, so nothing is drawn before the first measure pass.
     */
    private boolean isNeedDraw = false;     // 是否需要绘制


    public RatingView(Context context) {
        this(context, null);
    }

    public RatingView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        findAttrs(attrs, defStyleAttr, 0);

        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public RatingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        findAttrs(attrs, defStyleAttr, defStyleRes);

        init();
    }

    /**
     * 查找attrs属性
     *
     * @param attrs
     * @param defStyleAttr
     * @param defStyleRes
     */

    private void findAttrs(@Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.RatingView, defStyleAttr, defStyleRes);
        try {

            //获取选中的图
            Drawable maskDrawable = ta.getDrawable(R.styleable.RatingView_maskDrawable);
            // Only BitmapDrawable resources are used; vector or shape drawables leave the bitmap
            // null and disable drawing.
            if (maskDrawable instanceof BitmapDrawable) {
                maskBitmap = ((BitmapDrawable) maskDrawable).getBitmap();
            }

            //获取未选中的图
            Drawable deepDrawable = ta.getDrawable(R.styleable.RatingView_deepDrawable);
            if (deepDrawable instanceof BitmapDrawable) {
                deepBitmap = ((BitmapDrawable) deepDrawable).getBitmap();
            }

            //获取当前评分
            currentRating = ta.getFloat(R.styleable.RatingView_currentRating, 0.f);

            //获取最大评分
            maxRating = ta.getInt(R.styleable.RatingView_maxRating, maxRating);

            //获取评分间隔
            ratingPadding = ta.getDimensionPixelOffset(R.styleable.RatingView_ratingPadding, 0);

        } catch (Exception e) {
        } finally {
            ta.recycle();
        }
    }

    /**
     * The rating is in star units and is not clamped: values at or above maxRating fill every
     * star, and values at or below 0 fill none.
     */
    public void setRating(float rating) {
        currentRating = rating;
        invalidate();
    }

    /**
     * 评分
     *
     * @param rating 当前星级分数
     * @param base   基数，如满分100等
     */

    public void setRating(float rating, float base) {
        // Converts from a base scale to star units: rating 80, base 100, maxRating 5 gives 80 * (5
        // / 100) = 4.0 stars; the float base makes the division non-integer.
        currentRating = (rating) * (maxRating / base);
        invalidate();
    }


    /**
     * 初始化
     */

    private void init() {
        mPaint = new Paint();
        mRect = new Rect();
        mRectClip = new Rect();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        //判断是否需要绘制
        isNeedDraw = (maxRating > 0 && maskBitmap != null && deepBitmap != null);

        //设置作为整体的宽高
        int width = isNeedDraw ? (maskBitmap.getWidth() * maxRating + ratingPadding * (maxRating - 1)) : 0;
        int height = isNeedDraw ? (maskBitmap.getHeight()) : 0;
        // The desired size is the mask width times the count plus padding between stars, for
        // example 40 * 5 + 10 * 4 = 240 px wide and 40 px high for 40 px stars; resolveSize then
        // applies the parent's constraint.
        setMeasuredDimension(View.resolveSize(width, widthMeasureSpec), View.resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //判断是否需要绘制
        if (!isNeedDraw) {
            return;
        }

        // left accumulates each star's x position across the loop.
        int left = 0;
        for (int i = 1; i < maxRating + 1; i++) {

            mRect.left = left;
            mRect.right = mRect.left + deepBitmap.getWidth();
            // Centres the star vertically within the measured height.
            mRect.top = getMeasuredHeight() / 2 - deepBitmap.getHeight() / 2;
            mRect.bottom = mRect.top + deepBitmap.getHeight();
            canvas.drawBitmap(deepBitmap, mRect.left, mRect.top, mPaint);

            // Stars are numbered from 1; star i is fully covered when the rating reaches i.
            if (currentRating >= i) {

                // 整颗星选中，直接完整绘制
                canvas.drawBitmap(maskBitmap, mRect.left, mRect.top, mPaint);

            } else if (currentRating > i - 1) {

                // 裁剪区域，按小数部分的比例截取宽度
                mRectClip.set(mRect);
                // The partial star shows the rating's fraction of its width: a rating of 2.5 on
                // star 3 with a 40 px star keeps 0.5 * 40 = 20 px.
                mRectClip.right = (int) (mRectClip.left + mRectClip.width() * (currentRating - (i - 1)));

                //保存画布状态
                canvas.save();
                //只在裁剪区域内绘制
                canvas.clipRect(mRectClip);
                // The mask is drawn at the full star position; the clip alone trims it to the
                // partial width.
                canvas.drawBitmap(maskBitmap, mRect.left, mRect.top, mPaint);

                //恢复
                canvas.restore();

            }
            // Advances by the deep bitmap width plus the gap, while onMeasure uses the mask width,
            // so both bitmaps are expected to share a size.
            left += mRect.width() + ratingPadding;
        }
    }

}
