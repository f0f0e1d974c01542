package com.seldato.basic.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Dates as text for the pickers: the whole date, or its year, month or day alone.
 */
object TimeUtil {

    /**
     * yyyy-MM-dd
     */
    @JvmStatic
    fun formatDate4(date: Date): String {
        // A new formatter per call, as SimpleDateFormat is not safe to share across threads; the
        // device time zone applies.
        return SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date)
    }

    @JvmStatic
    fun getYear(date: Date): String {
        return SimpleDateFormat("yyyy", Locale.CHINA).format(date)
    }

    /**
     * The month, 1 to 12.
     */
    @JvmStatic
    fun getMouth(date: Date): String {
        // No leading zero: March gives "3".
        return SimpleDateFormat("M", Locale.CHINA).format(date)
    }

    @JvmStatic
    fun getDay(date: Date): String {
        return SimpleDateFormat("d", Locale.CHINA).format(date)
    }
}
