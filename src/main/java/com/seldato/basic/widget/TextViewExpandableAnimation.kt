package com.seldato.basic.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView

/**
 * A text that shows its first lines only; a tap opens it to full length, and another tap folds it
 * back, the height sliding between the two.
 */
class TextViewExpandableAnimation @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    private var isShrink = true
    private var animator: ValueAnimator? = null

    init {
        applyState()
        setOnClickListener { toggle() }
    }

    /**
     * Sets the folded (true) or open (false) state at once, without the slide; a recycled row calls
     * it before showing new text.
     */
    fun resetState(isShrink: Boolean) {
        // Cancelling runs the slide's end listener, which sets WRAP_CONTENT before the new state
        // is applied.
        animator?.cancel()
        this.isShrink = isShrink
        applyState()
        layoutParams?.let {
            it.height = ViewGroup.LayoutParams.WRAP_CONTENT
            layoutParams = it
        }
    }

    private fun applyState() {
        maxLines = if (isShrink) SHRINK_LINES else Int.MAX_VALUE
        ellipsize = if (isShrink) TextUtils.TruncateAt.END else null
    }

    private fun toggle() {
        // With no layout params yet, the tap does nothing.
        val params = layoutParams ?: return
        animator?.cancel()
        // The height as drawn now, read before the line limit changes.
        val startHeight = height
        isShrink = !isShrink
        applyState()
        // Exact width and unlimited height measure what the new line limit needs, giving the
        // slide's end height.
        measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
        val endHeight = measuredHeight
        animator = ValueAnimator.ofInt(startHeight, endHeight).apply {
            duration = ANIMATION_DURATION
            addUpdateListener {
                // Each frame pins a fixed height; reassigning layoutParams requests a new layout.
                params.height = it.animatedValue as Int
                layoutParams = params
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // Back to WRAP_CONTENT, so later text changes resize the view.
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    layoutParams = params
                }
            })
            start()
        }
    }

    companion object {
        private const val SHRINK_LINES = 3
        private const val ANIMATION_DURATION = 300L
    }
}
