package com.seldato.basic.util

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.WindowManager

/**
 * Status bar look of the screens: transparent with the content drawn under it, and dark icons on
 * the light screens.
 */
object StatusBarUtils {

    /**
     * Tag of a coloured view standing in for the status bar; hideFakeStatusBarView hides it.
     */
    private const val FAKE_STATUS_BAR_VIEW_TAG = "StatusBarUtils_fake_status_bar_view"

    /**
     * Makes the status bar transparent and lets the content start at the top of the screen, under
     * it.
     */
    @JvmStatic
    fun hideStatusBar(activity: Activity) {
        val window = activity.window
        // statusBarColor is used only with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS and without
        // FLAG_TRANSLUCENT_STATUS.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
        // ORed in, so flags set before, such as light mode, stay.
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    }

    /**
     * Hides the stand-in status bar view, if the screen has one.
     */
    @JvmStatic
    fun hideFakeStatusBarView(activity: Activity) {
        activity.window.decorView.findViewWithTag<View>(FAKE_STATUS_BAR_VIEW_TAG)?.visibility = View.GONE
    }

    /**
     * Dark status bar icons and text, for a light screen behind the status bar.
     */
    @JvmStatic
    fun setLightMode(activity: Activity) {
        val decorView = activity.window.decorView
        // Has effect from Android 6.0 (API 23); earlier releases ignore it.
        decorView.systemUiVisibility = decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    /**
     * Dark status bar icons on MIUI, which reads its own window flag for it; elsewhere nothing
     * changes.
     */
    @JvmStatic
    fun setMIUIStatusBarLightMode(activity: Activity) {
        val window = activity.window
        try {
            val layoutParams = Class.forName("android.view.MiuiWindowManager\$LayoutParams")
            // A static field, so the object passed to getInt is not used.
            val darkModeFlag = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParams)
            val setExtraFlags = window.javaClass.getMethod("setExtraFlags", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
            // Flag and mask alike, which turns the dark-mode bit on.
            setExtraFlags.invoke(window, darkModeFlag, darkModeFlag)
        } catch (e: Exception) {
            // Not MIUI.
        }
    }
}
