/*
 * The setters only store the value and invalidate, so a change shows on the next draw. onDraw
 * rebuilds the clip path each time from the current size and padding, clips the canvas to it, and
 * lets the image draw inside it. With oval off and a radius of 0 or less, no clip is made.
 */
package com.seldato.basic.widget.rounded

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * An ImageView whose picture is clipped to rounded corners (cornerRadius in px, 0 by default) or,
 * when oval, to the ellipse inside its padding.
 */
class RoundedImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {

    private var cornerRadius = 0f
    private var isOval = false
    /**
     * The path and rect are reused on every draw instead of being allocated per frame.
     */
    private val clipPath = Path()
    private val clipRect = RectF()

    fun setCornerRadius(radius: Float) {
        cornerRadius = radius
        invalidate()
    }

    fun setOval(oval: Boolean) {
        isOval = oval
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        // A negative radius is treated like 0: the plain image is drawn.
        if (!isOval && cornerRadius <= 0f) {
            super.onDraw(canvas)
            return
        }
        clipRect.set(paddingLeft.toFloat(), paddingTop.toFloat(),
                (width - paddingRight).toFloat(), (height - paddingBottom).toFloat())
        clipPath.reset()
        if (isOval) {
            clipPath.addOval(clipRect, Path.Direction.CW)
        } else {
            clipPath.addRoundRect(clipRect, cornerRadius, cornerRadius, Path.Direction.CW)
        }
        // Save and restoreToCount confine the clip to the image's own drawing, leaving later
        // drawing on the same canvas unclipped.
        val saved = canvas.save()
        canvas.clipPath(clipPath)
        super.onDraw(canvas)
        canvas.restoreToCount(saved)
    }
}
