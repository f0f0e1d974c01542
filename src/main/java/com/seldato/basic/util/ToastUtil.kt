package com.seldato.basic.util

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.widget.Toast
import com.seldato.basic.base.BaseApplication

/**
 * Toasts on the application context. Safe from any thread: the toast is posted to the main thread.
 * An empty text shows nothing.
 */
object ToastUtil {

    /**
     * Made on first use; every post goes to the main thread, whichever thread asks.
     */
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    @JvmStatic
    fun showToast(msg: String?) {
        show(msg, Toast.LENGTH_SHORT)
    }

    @JvmStatic
    fun showLongToast(msg: String?) {
        show(msg, Toast.LENGTH_LONG)
    }

    private fun show(msg: String?, duration: Int) {
        // Before the application context exists, nothing is shown.
        val context = BaseApplication.context ?: return
        if (TextUtils.isEmpty(msg)) {
            return
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, msg, duration).show()
        } else {
            // Toast.makeText needs a Looper thread, so other threads hand the work to the main
            // one.
            mainHandler.post { Toast.makeText(context, msg, duration).show() }
        }
    }
}
