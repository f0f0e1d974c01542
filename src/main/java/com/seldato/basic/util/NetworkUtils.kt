package com.seldato.basic.util

import android.content.Context
import android.net.ConnectivityManager

/**
 * The kind of network the device is on.
 */
object NetworkUtils {

    /**
     * "WIFI", "MOBILE", another type's name such as "ETHERNET", or "NONE" when not connected.
     */
    @JvmStatic
    fun getNetworkTypeName(context: Context): String {
        // A missing service counts as no connection.
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        val info = manager?.activeNetworkInfo
        // A network still connecting also counts as "NONE".
        if (info == null || !info.isConnected) {
            return "NONE"
        }
        return when (info.type) {
            ConnectivityManager.TYPE_WIFI -> "WIFI"
            ConnectivityManager.TYPE_MOBILE -> "MOBILE"
            else -> info.typeName.uppercase()
        }
    }
}
