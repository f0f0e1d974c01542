// A small working replacement for the com.chinalwb.are (AndroidRichEditor) library, written for this
// app: only the helpers the app calls.
package com.chinalwb.are

import android.content.Context
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager

object Util {

    /** The screen size in pixels as {width, height}, without the system bars the app cannot use. */
    @JvmStatic
    fun getScreenWidthAndHeight(context: Context): IntArray {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val dm = DisplayMetrics()
        @Suppress("DEPRECATION")
        wm.defaultDisplay.getMetrics(dm)
        return intArrayOf(dm.widthPixels, dm.heightPixels)
    }

    /** Hides the soft keyboard shown for the given view (usually the focused one); null does nothing. */
    @JvmStatic
    fun hideKeyboard(view: View?, context: Context) {
        if (view == null) return
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
