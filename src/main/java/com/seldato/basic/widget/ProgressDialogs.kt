/*
 * Each instance builds one Dialog on first need and reuses it. showDialog updates the message line
 * and shows the dialog if it is hidden; closeDialog only dismisses it, so the same dialog and
 * views return on the next show. tvMessage is set inside create, so it stays null until the first
 * showDialog that gets past the context checks.
 */
package com.seldato.basic.widget

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.View
import android.view.Window
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

/**
 * The loading dialog of a screen: a spinner, with a line of text when one is given. It is made on
 * the first showDialog; a screen that is gone or closing shows nothing. The back key closes it.
 */
class ProgressDialogs(private val context: Context?) {

    /**
     * Built by the first showDialog that passes the checks, and kept for the life of this
     * instance.
     */
    private var dialog: Dialog? = null
    private var tvMessage: TextView? = null

    fun showDialog() {
        showDialog(null)
    }

    fun showDialog(msg: String?) {
        val ctx = context ?: return
        // Skipped for an activity that is finishing or destroyed, whose window can no longer host
        // a dialog.
        if (ctx is Activity && (ctx.isFinishing || ctx.isDestroyed)) {
            return
        }
        val d = dialog ?: create(ctx).also { dialog = it }
        tvMessage?.text = msg
        // A null or "" message hides the line so only the spinner shows; a later call with text
        // shows it again.
        tvMessage?.visibility = if (msg.isNullOrEmpty()) View.GONE else View.VISIBLE
        if (!d.isShowing) {
            d.show()
        }
    }

    fun closeDialog() {
        // Before the first show there is nothing to close.
        val d = dialog ?: return
        if (d.isShowing) {
            d.dismiss()
        }
    }

    private fun create(ctx: Context): Dialog {
        val density = ctx.resources.displayMetrics.density
        val panel = LinearLayout(ctx)
        panel.orientation = LinearLayout.VERTICAL
        panel.gravity = android.view.Gravity.CENTER
        val padding = (20 * density).toInt()
        panel.setPadding(padding, padding, padding, padding)
        panel.background = GradientDrawable().apply {
            setColor(Color.parseColor("#CC000000"))
            cornerRadius = 8 * density
        }
        panel.addView(ProgressBar(ctx))
        val message = TextView(ctx)
        message.setTextColor(Color.WHITE)
        message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        message.setPadding(0, (10 * density).toInt(), 0, 0)
        message.visibility = View.GONE
        panel.addView(message)
        tvMessage = message

        val d = Dialog(ctx)
        d.requestWindowFeature(Window.FEATURE_NO_TITLE)
        d.setContentView(panel)
        // Touches outside the panel leave the dialog open.
        d.setCanceledOnTouchOutside(false)
        // A transparent window background, so only the rounded, translucent black panel is seen.
        d.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return d
    }
}
