package com.seldato.basic.controller

import android.app.Activity

/**
 * Keeps the app's open BaseActivity screens in the order they were created, so code without a
 * screen of its own (RouteManager) can start the next one from the top screen.
 */
object ActivityController {

    private val activities = ArrayList<Activity>()

    @JvmStatic
    fun addActivity(activity: Activity) {
        // BaseActivity adds in onCreate and removes in onDestroy, so a finishing screen stays
        // listed until destroyed.
        activities.add(activity)
    }

    @JvmStatic
    fun removeActivity(activity: Activity) {
        // Removes the first match; a screen not in the list is ignored.
        activities.remove(activity)
    }

    /**
     * The most recently created screen still open, or null when none is.
     */
    @JvmStatic
    fun getCurrActivity(): Activity? {
        return activities.lastOrNull()
    }
}
