/*
 * Draws three dots in a row whose radii rise and fall in a repeating 1.5-second cycle, each dot a
 * third of a cycle behind the one before it. The view's size comes from the dot radius and the gap
 * between dots, read from attributes in init. The animator's update listener writes the three
 * current radii and invalidates, and onDraw only reads them, so the dots are drawn at radius zero
 * until startAnim runs. Detaching from the window ends the animation.
 */
package com.seldarel.commonlib.widget.loading

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.seldarel.commonlib.R
import kotlin.math.abs
import kotlin.math.max

class PointLoadingView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val pointNum: Int = 3

    /**
     * init always replaces these two defaults with attribute values, falling back to 10 px.
     */
    private var pointPadding: Float = 100F

    private var pointRadius: Float = 50F

    private var pointColor: Int = Color.BLUE

    private val paint: Paint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG)
    }

    /**
     * Current radii of the first, second and third dot, written only by the animator.
     */
    private var currentRadius: Float = 0F
    private var currentRadius1: Float = 0F
    private var currentRadius2: Float = 0F

    private val duration = 1500L

    init {
        context.obtainStyledAttributes(attrs, R.styleable.PointLoadingView).apply {
            pointPadding = this.getDimensionPixelSize(
                R.styleable.PointLoadingView_point_loading_view_point_padding,
                10
            ).toFloat()
            pointRadius = this.getDimensionPixelSize(
                R.styleable.PointLoadingView_point_loading_view_radius,
                10
            ).toFloat()
            pointColor = this.getColor(
                R.styleable.PointLoadingView_point_loading_view_color,
                Color.BLACK
            )
        }.recycle()
    }

    /**
     * Example: radius 10 and gap 10 ask for 3·20 + 2·10 = 80 px wide and 20 px tall, then
     * resolveSize applies the parent's spec.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(
            resolveSize(
                (pointNum * 2f * pointRadius + max(pointNum - 1, 0) * pointPadding).toInt(),
                widthMeasureSpec
            ), resolveSize((2f * pointRadius).toInt(), heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        paint.color = pointColor
        // Dot centres sit at i·(2r + gap) + r from the left; with radius 10 and gap 10 that is 10,
        // 40 and 70, each centred vertically.
        canvas.drawCircle(
            0 + (2f * pointRadius + pointPadding) * 0 + pointRadius,
            measuredHeight / 2f,
            currentRadius,
            paint
        )
        canvas.drawCircle(
            0 + (2f * pointRadius + pointPadding) * 1 + pointRadius,
            measuredHeight / 2f,
            currentRadius1,
            paint
        )
        canvas.drawCircle(
            0 + (2f * pointRadius + pointPadding) * 2 + pointRadius,
            measuredHeight / 2f,
            currentRadius2,
            paint
        )
    }

    // Each point grows and shrinks in turn, offset by a third of the cycle
    private val animator: ValueAnimator by lazy {
        ValueAnimator.ofFloat(0f, 1f).apply {
            duration = this@PointLoadingView.duration
            repeatCount = ValueAnimator.INFINITE
            addUpdateListener {
                val value = it.animatedValue as Float
                // 1 - |1 - 2v| rises from 0 at v = 0 to 1 at v = 0.5 and falls back to 0 at v = 1.
                // Example at v = 0.25: the dots get 0.5r, about 0.83r and about 0.17r.
                currentRadius = pointRadius * (1 - abs(1 - 2 * value))
                currentRadius1 = pointRadius * (1 - abs(1 - 2 * ((value + 1f / 3) % 1)))
                currentRadius2 = pointRadius * (1 - abs(1 - 2 * ((value + 2f / 3) % 1)))
                invalidate()
            }
        }
    }

    fun startAnim() {
        // Ends any running cycle first, so each call starts again from value 0.
        stopAnim()
        animator.start()
    }

    fun stopAnim() {
        animator.end()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stopping on detach keeps the infinite animator from invalidating a view that is no
        // longer attached.
        stopAnim()
    }


}
