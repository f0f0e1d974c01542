package com.seldato.basic.util

import android.os.Build
import com.seldato.basic.base.BaseApplication
import java.util.UUID

/**
 * The device facts sent with every request (AppUtil.getRunningEnv).
 */
object SystemUtil {

    @JvmStatic
    fun getSystemModel(): String {
        // Empty rather than null, so the value can always be sent as text.
        return Build.MODEL ?: ""
    }

    @JvmStatic
    fun getSystemVersion(): String {
        return Build.VERSION.RELEASE ?: ""
    }

    /**
     * An id for this installation: made once at random and then kept in the settings as "deviceId".
     */
    @JvmStatic
    fun getUUID(): String {
        var id = SystemShared.getValue(BaseApplication.context, "deviceId", "")
        // Without any context the save is dropped, so each call makes a new id; cleared settings
        // also give a new one.
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString()
            SystemShared.saveValue(BaseApplication.context, "deviceId", id)
        }
        return id
    }
}
