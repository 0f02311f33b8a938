/*
 * Draws passwordNum cells in a row inside a stroked rounded rectangle, with divider lines between
 * cells and the sign string centred in each cell that holds a character. addPassword,
 * deletePassword and resetPassword edit the shared pwdValue buffer and call invalidate, so onDraw
 * repaints from the buffer's length. onSizeChanged must run before drawing because it computes the
 * cell width and the outline rectangle from the measured size. Attributes read in findAttrs set up
 * the paint in init. When an append makes the buffer length equal passwordNum, the listener
 * receives the whole string.
 */
package com.seldarel.commonlib.widget.pay;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.seldarel.commonlib.R;

import org.jetbrains.annotations.NotNull;

public class PayPasswordView extends View {

    private int divideSize;             //分隔线的长度
    private int divideRadius;           //分隔线的圆角
    private int divideColor;            //分隔线的颜色
    private int passwordSignColor;      //密码样式的颜色
    private int passwordSignSize;       //密码样式的大小
    private String passwordSign;        //密码样式
    private int passwordNum;            //密码输入个数

    private Paint mPaint;               //额外资源

    private int passwordItemWidth;      //密码每个item的宽度
    private RectF mRectF;               //整体区域

    /**
     * Only its length matters for drawing: the first length cells show the sign.
     */
    private StringBuilder pwdValue = new StringBuilder();   //当前密码值


    public PayPasswordView(Context context) {
        this(context, null);
    }

    public PayPasswordView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PayPasswordView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        findAttrs(attrs, defStyleAttr, 0);

        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public PayPasswordView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        findAttrs(attrs, defStyleAttr, defStyleRes);

        init();
    }

    private void findAttrs(@Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Values come from the XML attributes first, then the defStyleAttr theme style, then
        // defStyleRes; the TypedArray is recycled in the finally block even if a read throws.
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.PayPasswordView, defStyleAttr, defStyleRes);
        try {

            // 获取分隔线大小
            divideSize = ta.getDimensionPixelSize(R.styleable.PayPasswordView_divideSize, 0);

            // 获取分隔线颜色
            divideColor = ta.getColor(R.styleable.PayPasswordView_divideColor, Color.parseColor("#eeeeee"));

            // 获取分隔线圆角
            divideRadius = ta.getDimensionPixelSize(R.styleable.PayPasswordView_divideRadius, 0);

            // 获取密码样式
            passwordSign = ta.getString(R.styleable.PayPasswordView_passwordSign);
            // A missing or empty sign attribute falls back to a filled dot, so filled cells never
            // draw empty text.
            if (TextUtils.isEmpty(passwordSign)) {
                passwordSign = "●";
            }

            // 获取密码样式大小
            passwordSignSize = ta.getDimensionPixelSize(R.styleable.PayPasswordView_passwordSignSize, 10);

            // 获取密码样式颜色
            passwordSignColor = ta.getColor(R.styleable.PayPasswordView_passwordSignColor, Color.parseColor("#eeeeee"));

            // 获取密码输入个数
            passwordNum = ta.getInt(R.styleable.PayPasswordView_passwordNum, 6);

        } catch (Exception e) {
        } finally {
            // Recycling returns the TypedArray to the framework pool; it must not be read after
            // this.
            ta.recycle();
        }
    }

    /**
     *  自定义输入框，默认有6个输入框
     */

    private void init() {

        mPaint = new Paint();
        mPaint.setAntiAlias(true);

        mRectF = new RectF();

        // Text size is fixed once here, so passwordSignSize changes after construction have no
        // effect; CENTER alignment makes drawText's x the glyph centre, which onDraw relies on.
        mPaint.setTextSize(passwordSignSize);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Guards the division by passwordNum. Example: width 300, divideSize 2, 6 cells gives 7
        // divider widths, so (300 - 14) / 6 = 47 px per cell after integer division; the rectangle
        // is inset by half the stroke so the outline is not clipped at the edges.
        if (passwordNum > 0) {
            // 分隔元素的个数为：密码个数(passwordNum) + 左右两边边界的个数(2)
            passwordItemWidth = (getMeasuredWidth() - divideSize * Math.max(passwordNum - 1 + 2, 0)) / passwordNum;
            // 绘制矩形区域
            mRectF.set(divideSize / 2, divideSize / 2, getMeasuredWidth() - divideSize / 2, getMeasuredHeight() - divideSize / 2);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // With no cells there is nothing to lay out, and passwordItemWidth was never computed.
        if (passwordNum <= 0) {
            return;
        }

        // -----绘制整体区域

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(divideColor);
        // The outline and the dividers share this stroke width, matching the divideSize spacing
        // used in the layout maths.
        mPaint.setStrokeWidth(divideSize);
        // 绘制圆角矩形
        canvas.drawRoundRect(mRectF, divideRadius, divideRadius, mPaint);

        // -----绘制touch区域

        mPaint.setStyle(Paint.Style.FILL);
        // Read once per frame; cells with index below this value get the sign.
        int curPwdLength = pwdValue.length();
        // 得到每一小部分的文字位置
        for (int i = 0; i < passwordNum; i++) {

            // 绘制分隔线
            if (i != passwordNum - 1) {
                mPaint.setColor(divideColor);
                // The divider after cell i sits at left + itemWidth*(i+1) + divideSize*(i+1); with
                // left 1, width 47, divideSize 2, the first line is at x = 1 + 47 + 2 = 50. No
                // line is drawn after the last cell, where the outline's edge serves instead.
                canvas.drawLine(mRectF.left + passwordItemWidth * (i + 1) + divideSize * i + divideSize, mRectF.top,
                        mRectF.left + passwordItemWidth * (i + 1) + divideSize * i + divideSize, mRectF.bottom, mPaint);
            }

            // 绘制密码
            if (i < curPwdLength) {
                mPaint.setColor(passwordSignColor);
                // x is the cell centre, left + itemWidth*i + itemWidth/2 + divideSize*i (cell 0
                // above gives 1 + 23 = 24); y shifts the baseline by half of ascent + descent so
                // the glyph is centred vertically on the rectangle.
                canvas.drawText(passwordSign, mRectF.left + passwordItemWidth * i + passwordItemWidth / 2 + divideSize * i,
                        mRectF.centerY() - (mPaint.getFontMetrics().ascent + mPaint.getFontMetrics().descent) / 2,
                        mPaint); // 密码所在位置
            }
        }
    }


    /**
     * 删除密码一位
     */

    public void deletePassword() {
        // Deleting from an empty buffer does nothing and skips the redraw.
        if (pwdValue.length() == 0) {
            return;
        }
        pwdValue.delete(pwdValue.length() - 1, pwdValue.length());
        invalidate();
    }

    /**
     * 添加密码一位
     */

    public void addPassword(@NotNull String addPwd) {
        // Once the buffer is full, further input is ignored, so the listener fires at most once
        // per fill until a delete or reset.
        if (pwdValue.length() >= passwordNum) {
            return;
        }
        pwdValue.append(addPwd);
        invalidate();
        // The listener is notified after the redraw is requested; it is a public field, so it may
        // also be assigned directly instead of through the setter.
        if (mOnPayPasswordInputListener != null && pwdValue.length() == passwordNum) {
            mOnPayPasswordInputListener.onInputFinish(pwdValue.toString());
        }
    }

    public void setOnPayPasswordInputListener(OnPayPasswordInputListener onPayPasswordInputListener) {
        mOnPayPasswordInputListener = onPayPasswordInputListener;
    }

    /**
     * 接口或类
     */

    public interface OnPayPasswordInputListener {
        void onInputFinish(String password);
    }

    /**
     * Clears every character and redraws all cells empty; the listener is not notified.
     */
    public void resetPassword() {
        pwdValue.delete(0, pwdValue.length());
        invalidate();
    }

    /**
     * 属性
     */

    public OnPayPasswordInputListener mOnPayPasswordInputListener;
}
