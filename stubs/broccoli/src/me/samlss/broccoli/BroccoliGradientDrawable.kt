// A small working replacement for the Broccoli placeholder library (me.samlss.broccoli), written
// for this app: a rounded block with a light band sweeping across it while data loads.
package me.samlss.broccoli

import android.animation.ValueAnimator
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.view.animation.Interpolator

/**
 * Filled with startColor, with a band of endColor moving from left to right once every
 * duration milliseconds; corners rounded by radius pixels.
 */
class BroccoliGradientDrawable(
    private val startColor: Int,
    private val endColor: Int,
    private val radius: Float,
    duration: Int,
    interpolator: Interpolator
) : Drawable() {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rect = RectF()
    private val shaderMatrix = Matrix()
    private var shader: LinearGradient? = null
    private var fraction = 0f

    private val animator = ValueAnimator.ofFloat(0f, 1f).apply {
        this.duration = duration.toLong()
        this.interpolator = interpolator
        repeatCount = ValueAnimator.INFINITE
        addUpdateListener {
            fraction = it.animatedValue as Float
            invalidateSelf()
        }
    }

    /** Starts the sweep; called by Broccoli when the placeholder is shown. */
    internal fun startAnimation() {
        if (!animator.isStarted) animator.start()
    }

    /** Stops the sweep; called by Broccoli when the placeholder is taken away. */
    internal fun stopAnimation() {
        animator.cancel()
    }

    override fun onBoundsChange(bounds: android.graphics.Rect) {
        super.onBoundsChange(bounds)
        val width = bounds.width().toFloat()
        shader = if (width > 0) {
            LinearGradient(0f, 0f, width, 0f, intArrayOf(startColor, endColor, startColor),
                floatArrayOf(0f, 0.5f, 1f), Shader.TileMode.CLAMP)
        } else null
    }

    override fun draw(canvas: Canvas) {
        val bounds = bounds
        if (bounds.isEmpty) return
        rect.set(bounds)
        val gradient = shader
        if (gradient == null) {
            paint.shader = null
            paint.color = startColor
        } else {
            // The band travels from fully left of the block to fully right of it.
            shaderMatrix.setTranslate(bounds.left + (fraction * 2f - 1f) * bounds.width(), 0f)
            gradient.setLocalMatrix(shaderMatrix)
            paint.shader = gradient
        }
        canvas.drawRoundRect(rect, radius, radius, paint)
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    @Suppress("OverridingDeprecatedMember")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
