package com.seldato.basic.util

import android.content.Context
import android.content.SharedPreferences
import com.seldato.basic.base.BaseApplication

/**
 * The app's saved settings (SharedPreferences file BaseApplication.APP_NAME): token, user info, url
 * config, history. A null context falls back to the application context; with neither, getValue
 * gives the default and saveValue does nothing.
 */
object SystemShared {

    private fun prefs(context: Context?): SharedPreferences? {
        // Falls back to the application context; null only when neither exists, which makes every
        // call return the default or do nothing.
        val ctx = context ?: BaseApplication.context ?: return null
        return ctx.getSharedPreferences(BaseApplication.APP_NAME, Context.MODE_PRIVATE)
    }

    @JvmStatic
    fun getValue(context: Context?, key: String, defValue: String): String {
        return prefs(context)?.getString(key, defValue) ?: defValue
    }

    @JvmStatic
    fun getValue(context: Context?, key: String, defValue: Int): Int {
        return prefs(context)?.getInt(key, defValue) ?: defValue
    }

    @JvmStatic
    fun getValue(context: Context?, key: String, defValue: Set<String>): Set<String> {
        // The set returned is the one the preferences hold; copy it before changing it.
        return prefs(context)?.getStringSet(key, defValue) ?: defValue
    }

    /**
     * A null value removes the key, so the next getValue gives its default.
     */
    @JvmStatic
    fun saveValue(context: Context?, key: String, value: String?) {
        // apply writes to disk in the background, but getValue sees the new value at once.
        prefs(context)?.edit()?.putString(key, value)?.apply()
    }

    @JvmStatic
    fun saveValue(context: Context?, key: String, value: Int) {
        prefs(context)?.edit()?.putInt(key, value)?.apply()
    }

    @JvmStatic
    fun saveValue(context: Context?, key: String, value: Set<String>) {
        prefs(context)?.edit()?.putStringSet(key, value)?.apply()
    }
}
