/*
 * Draws a solid colour only in the four corners outside a rounded rectangle, so placing it over
 * other content makes that content look round-cornered. Radius and colour come from XML attributes
 * in init. onDraw fills an offscreen layer with the colour and then punches the rounded area out
 * of it.
 */
package com.seldarel.commonlib.widget.shape

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.seldarel.commonlib.R

class CornerMaskView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : View(context, attrs, defStyleAttr) {

    private var radiusColor = Color.WHITE
    private val paint by lazy {
        Paint()
    }
    /**
     * Stays 0 unless the radius attribute is set, and 0 makes onDraw draw nothing.
     */
    private var radius: Int = 0

    init {
        context.obtainStyledAttributes(attrs, R.styleable.CornerMaskView, 0, 0).apply {
            (0 until indexCount).map { getIndex(it) }.forEach {
                if (it == R.styleable.CornerMaskView_corner_mask_radius) {
                    radius = getDimensionPixelSize(it, 30)
                } else if (it == R.styleable.CornerMaskView_corner_mask_radius_color) {
                    radiusColor = getColor(it, Color.WHITE)
                }
            }
            recycle()
        }
        paint.isAntiAlias = true
        paint.color = radiusColor
        paint.style = Paint.Style.FILL

    }

    private val xFerMode: PorterDuffXfermode by lazy {
        PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
    }

    private val rectF by lazy {
        RectF()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        paint.xfermode = null
        rectF.set(0F, 0F, measuredWidth.toFloat(), measuredHeight.toFloat())
        // The offscreen layer lets DST_OUT erase only the colour drawn here, not pixels already
        // beneath this view.
        val saveLayer = canvas.saveLayer(rectF, null, Canvas.ALL_SAVE_FLAG)
        if (0 == radius) {
            canvas.restoreToCount(saveLayer)
            return
        }
        canvas.drawColor(radiusColor)
        // DST_OUT clears the layer wherever the round rect's paint is opaque, leaving colour only
        // outside the curve. For example, radius 30 on a 200×100 view leaves four corner regions
        // of 30 px each.
        paint.xfermode = xFerMode
        canvas.drawRoundRect(rectF, radius.toFloat(), radius.toFloat(), paint)
        canvas.restoreToCount(saveLayer)
    }
}
