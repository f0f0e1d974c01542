package com.seldato.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.seldato.R
import com.seldato.basic.base.BaseDialogFragment

/**
 * Bottom menu for one reply: reply, copy, report and block its author. self is 1 when the reply
 * is the user's own, which hides report and block; block tells whether the author is blacklisted
 * already, so the block button offers to undo it.
 */
class CurrencyTwoDialog(
    val block: Boolean,
    val listener: OnCurrencyDialogListener,
    val self: Int
) : BaseDialogFragment() {

    interface OnCurrencyDialogListener {
        fun reply()

        fun copy()

        fun report()

        fun black()
    }

    override fun onKeyDismiss() {
    }

    override fun createView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater?.inflate(R.layout.dialog_currency_two, container)!!
        val tvReply = view.findViewById<TextView>(R.id.tvCurrencyTwoReply)
        val tvCopy = view.findViewById<TextView>(R.id.tvCurrencyTwoCopy)
        val tvReport = view.findViewById<TextView>(R.id.tvCurrencyTwoReport)
        val tvBlack = view.findViewById<TextView>(R.id.tvCurrencyTwoBlack)

        // Any self other than 1 shows both report and block.
        if (self == 1) {
            tvReport.visibility = View.GONE
            tvBlack.visibility = View.GONE
        } else {
            tvReport.visibility = View.VISIBLE
            tvBlack.visibility = View.VISIBLE
        }
        // black() is called for both labels; the listener decides whether to block or unblock.
        tvBlack.text = if (block) "取消拉黑" else "拉黑"

        // dismiss() runs first, so each callback runs while the dialog is already closing.
        tvReply.setOnClickListener {
            dismiss()
            listener.reply()
        }
        tvCopy.setOnClickListener {
            dismiss()
            listener.copy()
        }
        tvReport.setOnClickListener {
            dismiss()
            listener.report()
        }
        tvBlack.setOnClickListener {
            dismiss()
            listener.black()
        }
        // Cancel and outside taps call no listener.
        view.findViewById<TextView>(R.id.tvCurrencyTwoCancel).setOnClickListener {
            dismiss()
        }
        // A tap outside the menu closes it.
        view.findViewById<View>(R.id.rlCurrencyTwoOut).setOnClickListener {
            dismiss()
        }
        return view
    }
}
