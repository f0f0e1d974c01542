package com.seldato.basic.util

import java.util.Locale

/**
 * Text checks of the forms: empty, password rule, phone number, e-mail; and a byte count as text.
 */
object StringUtils {

    /**
     * Both lookaheads must match somewhere, and \S{6,16} sets the length and bars whitespace:
     * "abc123" passes, "12345678" (no letter) and "abc 123" fail.
     */
    private val PASSWORD = Regex("^(?=.*[A-Za-z])(?=.*[0-9])\\S{6,16}$")
    /**
     * A 1, then 3 to 9, then nine more digits; spaces or a leading +86 fail.
     */
    private val MOBILE = Regex("^1[3-9][0-9]{9}$")
    private val EMAIL = Regex("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$")

    /**
     * True for null and "".
     */
    @JvmStatic
    fun isEmpty(str: CharSequence?): Boolean {
        return str == null || str.isEmpty()
    }

    /**
     * The password rule shown to the user: 6 to 16 characters, no spaces, with both a letter and a
     * digit.
     */
    @JvmStatic
    fun isMatcherPassword(password: String?): Boolean {
        return password != null && PASSWORD.matches(password)
    }

    /**
     * An 11-digit mainland mobile number.
     */
    @JvmStatic
    fun isMobileNum(mobile: String?): Boolean {
        return mobile != null && MOBILE.matches(mobile)
    }

    @JvmStatic
    fun isEmailAddress(email: String?): Boolean {
        return email != null && EMAIL.matches(email)
    }

    /**
     * A byte count as text in B, KB, MB or GB with two decimals, e.g. 1536 gives "1.50KB".
     */
    @JvmStatic
    fun bytes2kb(bytes: Long): String {
        val kb = 1024.0
        return when {
            bytes < kb -> "${bytes}B"
            // Locale.US keeps a dot as the decimal mark on every device; 1048576 gives "1.00MB".
            bytes < kb * kb -> String.format(Locale.US, "%.2fKB", bytes / kb)
            bytes < kb * kb * kb -> String.format(Locale.US, "%.2fMB", bytes / kb / kb)
            else -> String.format(Locale.US, "%.2fGB", bytes / kb / kb / kb)
        }
    }
}
