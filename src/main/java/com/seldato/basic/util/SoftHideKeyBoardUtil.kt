package com.seldato.basic.util

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.widget.FrameLayout

/**
 * For a screen drawn under a transparent status bar, where adjustResize does not work: while the
 * soft keyboard is up, the content is shrunk to the room above it, and given back its own height when
 * the keyboard goes.
 */
class SoftHideKeyBoardUtil private constructor(activity: Activity, private val statusBarHeight: Int) {

    private val childOfContent: View = activity.findViewById<FrameLayout>(android.R.id.content).getChildAt(0)
    private val layoutParams = childOfContent.layoutParams
    private val originalHeight = layoutParams.height
    /**
     * 0 never matches a real height, so the first layout always computes.
     */
    private var usableHeightPrevious = 0

    init {
        childOfContent.viewTreeObserver.addOnGlobalLayoutListener { possiblyResizeChildOfContent() }
    }

    private fun possiblyResizeChildOfContent() {
        val usableHeightNow = computeUsableHeight()
        // Layout passes with no change in visible height stop here, so requestLayout cannot loop.
        if (usableHeightNow == usableHeightPrevious) {
            return
        }
        usableHeightPrevious = usableHeightNow
        val usableHeightSansKeyboard = childOfContent.rootView.height
        val heightDifference = usableHeightSansKeyboard - usableHeightNow
        // More than a quarter of the screen hidden means the keyboard is up.
        val newHeight = if (heightDifference > usableHeightSansKeyboard / 4) {
            // Root 2400 px, visible 1500: 900 hidden exceeds 600, so with an 80 px status bar the
            // content gets 1500 + 80 = 1580.
            usableHeightSansKeyboard - heightDifference + statusBarHeight
        } else {
            // The height the layout gave, restored as it was.
            originalHeight
        }
        if (layoutParams.height != newHeight) {
            layoutParams.height = newHeight
            childOfContent.requestLayout()
        }
    }

    private fun computeUsableHeight(): Int {
        val r = Rect()
        childOfContent.getWindowVisibleDisplayFrame(r)
        return r.bottom - r.top
    }

    companion object {
        /**
         * Call after setContentView; statusBarHeight is added back because the content starts under
         * the status bar.
         */
        @JvmStatic
        fun assistActivity(activity: Activity, statusBarHeight: Int) {
            // The instance lives on through the layout listener its init registers; nothing else
            // holds it.
            SoftHideKeyBoardUtil(activity, statusBarHeight)
        }
    }
}
