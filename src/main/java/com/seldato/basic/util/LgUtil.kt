/*
 * Writes debug and error log lines only when BaseApplication.isDebug is true, and prefixes each
 * message with the file name, line number and method of the code that called the logger. Both d
 * and e follow the same path: return early when not debugging, log an error in place of an empty
 * message, find the caller by walking the current thread's stack, and use the class's simple name
 * as the tag when none is given. isDebug is copied once when the object is first initialized, so
 * later changes to the flag are not seen.
 */
package com.seldato.basic.util

import android.text.TextUtils
import android.util.Log
import com.seldato.basic.base.BaseApplication

/**
 * The type Lg util.
 */
object LgUtil {

    private val isDebug = BaseApplication.isDebug
    private val TAG = LgUtil::class.java.simpleName

    /**
     * 获取当前的执行那个类的那行代码
     *
     * @return the target stack trace element
     */
    private fun getTagetStackTraceElement(): StackTraceElement? {
        var element: StackTraceElement? = null
        val thread = Thread.currentThread()
        val stackTrace = thread.stackTrace
        var hasLogClass = false //因为此方法前面始终会有LgUtil的调用,那么肯定会有一个点为true;
        // Frames run from innermost outward, so the first frame outside LgUtil that directly
        // follows a LgUtil frame is the caller; for example [Thread.getStackTrace,
        // getTagetStackTraceElement, d, d, MainActivity.onCreate] yields the MainActivity.onCreate
        // frame.
        for (stackTraceElement in stackTrace) {
            val myClass = stackTraceElement.className == LgUtil::class.java.name
            if (hasLogClass && !myClass) {
                element = stackTraceElement
                break
            }
            // The flag holds only whether the previous frame was LgUtil, so frames before the
            // first LgUtil frame are passed over.
            hasLogClass = myClass
        }
        return element
    }

    /**
     * D.
     *
     * @param msg the msg
     */
    @JvmStatic
    fun d(msg: String?) {
        d(null, msg)
    }

    /**
     * D.
     *
     * @param tag the tag
     * @param msg the msg
     */
    @JvmStatic
    fun d(tag: String?, msg: String?) {
        if (!isDebug) {
            return
        }
        if (TextUtils.isEmpty(msg)) {
            // The replacement message is non-empty, so this nested call logs once and does not
            // recurse again.
            e("msg不能为空")
            return
        }
        val tagetStackTraceElement = getTagetStackTraceElement()

        // The message comes out as, for example, "(MainActivity.kt:42)onCreate::hello".
        Log.d(if (TextUtils.isEmpty(tag)) TAG else tag,
            "(" + tagetStackTraceElement!!.fileName + ":" + tagetStackTraceElement.lineNumber + ")" + tagetStackTraceElement.methodName + "::" + msg)
    }

    /**
     * E.
     *
     * @param msg the msg
     */
    @JvmStatic
    fun e(msg: String?) {
        e(null, msg)
    }

    /**
     * E.
     *
     * @param tag the tag
     * @param msg the msg
     */
    @JvmStatic
    fun e(tag: String?, msg: String?) {
        if (!isDebug) {
            return
        }
        if (TextUtils.isEmpty(msg)) {
            e("msg不能为空")
            return
        }
        val tagetStackTraceElement = getTagetStackTraceElement()

        Log.e(if (TextUtils.isEmpty(tag)) TAG else tag,
            "(" + tagetStackTraceElement!!.fileName + ":" + tagetStackTraceElement.lineNumber + ")"+tagetStackTraceElement.methodName + "::" + msg)
    }
}
