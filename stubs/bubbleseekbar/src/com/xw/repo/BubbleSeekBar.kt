// A small working replacement for the BubbleSeekBar library (com.xw.repo), written for this app:
// a seek bar over a range split into sections, with marks and texts under the section stops,
// set up through its ConfigBuilder; the thumb follows the finger and can snap to the stops.
package com.xw.repo

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.SparseArray
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs
import kotlin.math.roundToInt

class BubbleSeekBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    interface OnProgressChangedListener {
        fun onProgressChanged(bubbleSeekBar: BubbleSeekBar, progress: Int, progressFloat: Float, fromUser: Boolean)

        /** The finger left the bar; progress is where the thumb came to rest. */
        fun getProgressOnActionUp(bubbleSeekBar: BubbleSeekBar, progress: Int, progressFloat: Float)

        /** Every change has ended, after getProgressOnActionUp for a touch. */
        fun getProgressOnFinally(bubbleSeekBar: BubbleSeekBar, progress: Int, progressFloat: Float, fromUser: Boolean)
    }

    /** Lets the caller name the section stops; keys are the stop indices 0..sectionCount. */
    interface CustomSectionTextArray {
        fun onCustomize(sectionCount: Int, array: SparseArray<String>): SparseArray<String>
    }

    /** The bar's settings, redrawn by build(). Sizes are in dp, text sizes in sp. */
    inner class ConfigBuilder internal constructor() {
        internal var min = 0f
        internal var max = 100f
        internal var progress = 0f
        internal var sectionCount = 10
        internal var trackColor = Color.LTGRAY
        internal var secondTrackColor = Color.BLUE
        internal var trackSize = 2
        internal var secondTrackSize = 2
        internal var thumbColor = Color.BLUE
        internal var thumbRadius = 7
        internal var showSectionText = false
        internal var sectionTextColor = Color.GRAY
        internal var sectionTextSize = 14
        internal var showThumbText = false
        internal var thumbTextColor = Color.BLUE
        internal var thumbTextSize = 14
        /**
         * bubbleColor and hideBubble are stored, but nothing in this stub reads them, so it never
         * draws a bubble, unlike the BubbleSeekBar library, which pops up a bubble showing the
         * progress above the thumb while the bar is touched unless hideBubble() was called.
         */
        internal var bubbleColor = Color.BLUE
        internal var hideBubble = false
        internal var showSectionMark = false
        internal var seekStepSection = false
        internal var touchToSeek = false
        internal var sectionTextPosition = 0

        fun min(min: Float) = apply { this.min = min }
        fun max(max: Float) = apply { this.max = max }
        fun progress(progress: Number) = apply { this.progress = progress.toFloat() }
        fun sectionCount(count: Int) = apply { sectionCount = count }
        fun trackColor(color: Int) = apply { trackColor = color }
        fun secondTrackColor(color: Int) = apply { secondTrackColor = color }
        fun trackSize(dp: Int) = apply { trackSize = dp }
        fun secondTrackSize(dp: Int) = apply { secondTrackSize = dp }
        fun thumbColor(color: Int) = apply { thumbColor = color }
        fun thumbRadius(dp: Int) = apply { thumbRadius = dp }
        fun showSectionText() = apply { showSectionText = true }
        fun sectionTextColor(color: Int) = apply { sectionTextColor = color }
        fun sectionTextSize(sp: Int) = apply { sectionTextSize = sp }
        fun showThumbText() = apply { showThumbText = true }
        fun thumbTextColor(color: Int) = apply { thumbTextColor = color }
        fun thumbTextSize(sp: Int) = apply { thumbTextSize = sp }
        fun bubbleColor(color: Int) = apply { bubbleColor = color }
        fun hideBubble() = apply { hideBubble = true }
        fun showSectionMark() = apply { showSectionMark = true }
        fun seekStepSection() = apply { seekStepSection = true }
        fun touchToSeek() = apply { touchToSeek = true }

        /** Where the section texts go; this bar draws them under the section marks. */
        fun sectionTextPosition(position: Int) = apply { sectionTextPosition = position }

        /**
         * Here build() applies only the progress and the default section texts and redraws; the
         * progress listener is not called.
         */
        fun build() {
            progressValue = clamp(progress)
            sectionTexts = defaultSectionTexts()
            requestLayout()
            invalidate()
        }
    }

    private val config = ConfigBuilder()
    val configBuilder: ConfigBuilder
        get() = config

    private var progressValue = 0f
    private var sectionTexts = SparseArray<String>()
    private var listener: OnProgressChangedListener? = null
    private var dragging = false

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    init {
        sectionTexts = defaultSectionTexts()
    }

    fun setCustomSectionTextArray(customSectionTextArray: CustomSectionTextArray) {
        sectionTexts = customSectionTextArray.onCustomize(config.sectionCount, defaultSectionTexts())
        requestLayout()
        invalidate()
    }

    fun setOnProgressChangedListener(onProgressChangedListener: OnProgressChangedListener?) {
        listener = onProgressChangedListener
    }

    private fun defaultSectionTexts(): SparseArray<String> {
        val texts = SparseArray<String>()
        val c = config
        for (i in 0..c.sectionCount) {
            val value = c.min + (c.max - c.min) * i / c.sectionCount
            texts.put(i, if (value == value.roundToInt().toFloat()) value.roundToInt().toString() else value.toString())
        }
        return texts
    }

    private fun dp(value: Int) = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value.toFloat(), resources.displayMetrics)
    private fun sp(value: Int) = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value.toFloat(), resources.displayMetrics)

    private fun clamp(value: Float) = value.coerceIn(minOf(config.min, config.max), maxOf(config.min, config.max))

    private val thumbRadiusPx get() = dp(config.thumbRadius)
    /** The track runs between these x positions, inset so the thumb fits at both ends. */
    private val trackLeft get() = paddingLeft + thumbRadiusPx * 2
    private val trackRight get() = width - paddingRight - thumbRadiusPx * 2
    private val trackY get() = paddingTop + thumbRadiusPx * 2

    private fun textHeight(): Float {
        if (!config.showSectionText) return 0f
        paint.textSize = sp(maxOf(config.sectionTextSize, if (config.showThumbText) config.thumbTextSize else 0))
        return paint.fontSpacing
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val height = paddingTop + thumbRadiusPx * 4 + textHeight() + dp(4) + paddingBottom
        setMeasuredDimension(
            resolveSize(dp(180).toInt(), widthMeasureSpec),
            resolveSize(height.toInt(), heightMeasureSpec)
        )
    }

    private fun xOf(value: Float): Float {
        val range = config.max - config.min
        val fraction = if (range == 0f) 0f else (value - config.min) / range
        return trackLeft + (trackRight - trackLeft) * fraction
    }

    private fun valueAt(x: Float): Float {
        val width = trackRight - trackLeft
        val fraction = if (width <= 0f) 0f else ((x - trackLeft) / width).coerceIn(0f, 1f)
        return config.min + (config.max - config.min) * fraction
    }

    private fun snapped(value: Float): Float {
        val c = config
        if (!c.seekStepSection || c.sectionCount <= 0) return value
        val step = (c.max - c.min) / c.sectionCount
        if (step == 0f) return value
        return clamp(c.min + ((value - c.min) / step).roundToInt() * step)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val c = config
        val y = trackY
        val thumbX = xOf(progressValue)
        paint.style = Paint.Style.FILL

        paint.color = c.trackColor
        paint.strokeWidth = dp(c.trackSize)
        canvas.drawLine(thumbX, y, trackRight, y, paint)
        paint.color = c.secondTrackColor
        paint.strokeWidth = dp(c.secondTrackSize)
        canvas.drawLine(trackLeft, y, thumbX, y, paint)

        if (c.sectionCount > 0 && (c.showSectionMark || c.showSectionText)) {
            val current = if (c.seekStepSection) nearestSection() else -1
            paint.textAlign = Paint.Align.CENTER
            for (i in 0..c.sectionCount) {
                val x = trackLeft + (trackRight - trackLeft) * i / c.sectionCount
                if (c.showSectionMark) {
                    paint.color = if (x <= thumbX) c.secondTrackColor else c.trackColor
                    canvas.drawCircle(x, y, dp(maxOf(c.trackSize, c.secondTrackSize)) + dp(2), paint)
                }
                val text = sectionTexts.get(i) ?: continue
                if (!c.showSectionText) continue
                // The text under the stop the thumb is on is drawn as the thumb's text.
                val atThumb = c.showThumbText && i == current
                paint.color = if (atThumb) c.thumbTextColor else c.sectionTextColor
                paint.textSize = sp(if (atThumb) c.thumbTextSize else c.sectionTextSize)
                canvas.drawText(text, x, y + thumbRadiusPx * 2 + paint.textSize, paint)
            }
        }

        paint.color = c.thumbColor
        canvas.drawCircle(thumbX, y, if (dragging) thumbRadiusPx * 1.3f else thumbRadiusPx, paint)
    }

    private fun nearestSection(): Int {
        val c = config
        if (c.sectionCount <= 0 || c.max == c.min) return 0
        return ((progressValue - c.min) / (c.max - c.min) * c.sectionCount).roundToInt()
    }

    private fun setFromUser(value: Float) {
        val next = clamp(value)
        if (next != progressValue) {
            progressValue = next
            invalidate()
            listener?.onProgressChanged(this, progressValue.roundToInt(), progressValue, true)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                val onThumb = abs(event.x - xOf(progressValue)) <= thumbRadiusPx * 2
                if (!onThumb && !config.touchToSeek) return false
                dragging = true
                parent?.requestDisallowInterceptTouchEvent(true)
                setFromUser(valueAt(event.x))
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                if (dragging) setFromUser(valueAt(event.x))
                return dragging
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (!dragging) return false
                dragging = false
                // On release the value snaps to the nearest section stop when seekStepSection is
                // set, with no animation, then both end callbacks fire in order.
                setFromUser(snapped(valueAt(event.x)))
                listener?.getProgressOnActionUp(this, progressValue.roundToInt(), progressValue)
                listener?.getProgressOnFinally(this, progressValue.roundToInt(), progressValue, true)
                invalidate()
                return true
            }
        }
        return super.onTouchEvent(event)
    }
}
