package com.seldato.basic.widget.refresh

import android.content.Context

/**
 * Size helpers of the list widgets.
 */
object Util {

    @JvmStatic
    fun dip2px(context: Context, dpValue: Float): Int {
        val scale = context.resources.displayMetrics.density
        // Rounds to nearest for positive values: 1dp at density 1.5 gives 2px.
        return (dpValue * scale + 0.5f).toInt()
    }
}
