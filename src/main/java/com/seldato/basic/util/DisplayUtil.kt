package com.seldato.basic.util

import android.content.Context

/**
 * dp to pixel conversion by the screen's density.
 */
object DisplayUtil {

    @JvmStatic
    fun dip2px(context: Context, dpValue: Float): Int {
        val scale = context.resources.displayMetrics.density
        // Adding 0.5 rounds to nearest: 7 dp at density 2.75 is 19.25, giving 19.
        return (dpValue * scale + 0.5f).toInt()
    }
}
