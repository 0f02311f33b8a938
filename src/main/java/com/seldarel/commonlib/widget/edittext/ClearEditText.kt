/*
 * Extends an EditText with a clear icon drawn at its right edge, shown only while the field holds
 * text. The right padding is widened by the icon's width plus its two paddings, and
 * getPaddingRight takes that share back off, so callers and the layout math here see only the
 * caller's own padding. A text watcher sets the show flag and redraws on change. onTouchEvent
 * treats a quick tap in the icon area as a clear, and onDraw paints the icon into the reserved
 * space.
 */
package com.seldarel.commonlib.widget.edittext

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.EditText
import com.seldarel.commonlib.R

class ClearEditText @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = R.attr.editTextStyle
) : EditText(context, attrs, defStyleAttr) {

    private val clearRect = Rect()

    // Longest press on the clear icon that still counts as a click
    private val clickTime: Int by lazy {
        ViewConfiguration.getLongPressTimeout()
    }

    /**
     * Time of the last down inside the icon area, in wall-clock milliseconds; the next up is
     * compared with it to decide whether the touch was a tap.
     */
    private var downTime: Long = 0

    /**
     * True while the text is non-empty; it gates both drawing the icon and handling touches on it.
     */
    private var isNeedShowClearDrawable: Boolean = false

    private var clearDrawable: Drawable? = null

    /**
     * Extra pixels to the icon's left and right, both counted into the reserved right padding.
     */
    private var clearDrawablePaddingLeft: Int = 0

    private var clearDrawablePaddingRight: Int = 0

    /**
     * Right padding the caller asked for, without the icon's share. It is initialised after the
     * superclass constructor, when no drawable is set yet, so the overridden getter returns the
     * raw value.
     */
    private var lastPaddingRight = paddingRight

    init {
        context.obtainStyledAttributes(
            attrs,  R.styleable.ClearEditText, defStyleAttr, 0).apply {
            setClearDrawable(getDrawable( R.styleable.ClearEditText_cet_clear_drawable))
            // setClearDrawable resets both icon paddings to zero, so the attribute paddings must
            // be applied after it or they would be lost.
            setClearDrawablePadding(
                getDimension(R.styleable.ClearEditText_cet_clear_padding_left, 0f).toInt(),
                getDimension(R.styleable.ClearEditText_cet_clear_padding_right, 0f).toInt()
            )
        }.recycle()
        setupView()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {

        if (isNeedShowClearDrawable && clearDrawable != null) {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    if (judgeIsClickInClearDrawable(event)) {
                        downTime = System.currentTimeMillis()
                    }
                }
                // A quick tap clears the text, then super gets a cancel event instead of this up,
                // so the base view does not finish the gesture as a normal tap.
                MotionEvent.ACTION_UP -> {
                    if (judgeIsClickInClearDrawable(event)) {
                        val time = System.currentTimeMillis()
                        // Example: with a 500 ms long-press timeout, a down at 1000 and an up at
                        // 1400 give 400 < 500, so the text is cleared; a 600 ms hold is not.
                        if (time - downTime < clickTime) {
                            clearEditText()
                            return super.onTouchEvent(
                                SystemClock.uptimeMillis().let { now ->
                                    MotionEvent.obtain(
                                        now, now, MotionEvent.ACTION_CANCEL, 0f, 0f, 0)
                                }
                            )
                        }
                    }
                }
            }
        }
        return super.onTouchEvent(event)
    }

    private fun clearEditText() {
        setText("")
    }

    /**
     * Example: width 300, caller right padding 10, icon 24 wide with paddings 4 and 4 gives a
     * reserved width of 32, so x must fall between 258 and 322; the icon itself is drawn from 262
     * to 286.
     */
    private fun judgeIsClickInClearDrawable(event: MotionEvent): Boolean {
        return (event.x > measuredWidth - paddingRight - getClearDrawableNeedPadding()
            && event.x < measuredWidth - paddingRight + getClearDrawableNeedPadding()
            && event.y > 0 && event.y < measuredHeight)
    }

    private fun setupView() {
        val text = this.text
        changeClearShowStatus(text.isNotEmpty())
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?, start: Int, count: Int, after: Int
            ) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                changeClearShowStatus(s.isNotEmpty())
            }
        })
    }

    /**
     * Returns early when the state is unchanged, so repeated calls with the same value cause no
     * extra invalidate.
     */
    private fun changeClearShowStatus(isShow: Boolean) {
        if (this.isNeedShowClearDrawable == isShow) {
            return
        }
        this.isNeedShowClearDrawable = isShow
        invalidate()

    }

    /**
     * Bounds start at 0,0 at the intrinsic size, and onDraw translates the canvas to place the
     * icon. A null drawable makes the reserved share zero.
     */
    fun setClearDrawable(drawable: Drawable?) {
        this.clearDrawable = drawable
        this.clearDrawable?.setBounds(0, 0, clearDrawable?.intrinsicWidth ?: 0, clearDrawable?.intrinsicHeight ?: 0)
        setClearDrawablePadding(0, 0)
        updateClearInfo()
        invalidate()
    }

    fun setClearDrawablePadding(left: Int, right: Int) {
        this.clearDrawablePaddingLeft = left
        this.clearDrawablePaddingRight = right
        updateClearInfo()
    }

    /**
     * Re-applies the stored caller padding through the override, so the reserved share is worked
     * out again for the current drawable and paddings.
     */
    private fun updateClearInfo() {

        setPadding(
            paddingLeft, paddingTop, lastPaddingRight,
            paddingBottom
        )
        clearRect.set(0, 0, clearDrawable?.intrinsicWidth ?: (0 + clearDrawablePaddingLeft
                + clearDrawablePaddingRight), clearDrawable?.intrinsicHeight ?: 0)
    }

    /**
     * Example: caller right padding 10 and a reserved share of 32 give a real right padding of 42,
     * while lastPaddingRight keeps 10.
     */
    override fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        this.lastPaddingRight = right
        super.setPadding(
            left, top, right + getClearDrawableNeedPadding(),
            bottom
        )
    }

    /**
     * Zero when no drawable is set, so the padding and the hit area then add nothing.
     */
    private fun getClearDrawableNeedPadding(): Int {
        var p = 0
        clearDrawable?.run {
            p = intrinsicWidth
            p += clearDrawablePaddingLeft
            p += clearDrawablePaddingRight
        }
        return p
    }

    /**
     * Reports the caller's right padding, without the icon's share, so layout math here does not
     * count that share twice.
     */
    override fun getPaddingRight(): Int {
        return super.getPaddingRight() - getClearDrawableNeedPadding()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (!isNeedShowClearDrawable) {
            return
        }
        val clearDrawablePrivate = this.clearDrawable ?: return
        // The layer is restored right after drawing, which also undoes the translation below.
        val saveCount = canvas.saveLayer(
            scrollX.toFloat(), scrollY.toFloat(), (scrollX + measuredWidth).toFloat(), (scrollY + measuredHeight).toFloat(), paint,
            Canvas.ALL_SAVE_FLAG
        )
        // Moves to the icon's left edge inside the reserved space and centres it vertically; the
        // scroll offset keeps it on the visible area while the text scrolls. Bounds start at 0,0
        // so the drawable draws from here.
        canvas.translate(
            (scrollX + measuredWidth - paddingRight - getClearDrawableNeedPadding() + clearDrawablePaddingLeft).toFloat(),
            scrollY + (measuredHeight - clearDrawablePrivate.intrinsicHeight) / 2f)
        clearDrawablePrivate.draw(canvas)
        canvas.restoreToCount(saveCount)
    }
}
