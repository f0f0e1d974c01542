/*
 * Asks for a page number, keeps the typed value between 1 and totalPage, and hands the text to a
 * ToPageListener when the user confirms. The dialog is its own TextWatcher and click listener, and
 * onCreate registers both on the layout's views. currentPage only appears in the label. Confirming
 * with an empty field closes the dialog without a callback.
 */
package com.seldato.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView

import com.seldato.R

class ToPageDialog(context: Context, val currentPage: Int, val totalPage: Int, val listener: ToPageListener) : Dialog(context, R.style.MyDialog), TextWatcher, View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_to_page)
        //弹出软键盘
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        findViewById<EditText>(R.id.etDialogToPage).addTextChangedListener(this)
        findViewById<EditText>(R.id.etDialogToPage).isFocusable = true
        findViewById<EditText>(R.id.etDialogToPage).requestFocus()
        findViewById<TextView>(R.id.tvDialogToPage).text = "当前$currentPage/$totalPage" + "页"
        findViewById<TextView>(R.id.tvDialogToPageCancel).setOnClickListener(this)
        findViewById<TextView>(R.id.tvDialogToPageSure).setOnClickListener(this)
    }

    override fun afterTextChanged(s: Editable?) {


    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // With totalPage 50, typing 75 becomes 50, and 0 becomes 1; a number too long for an Int
        // also becomes 50. setText calls this method again, but the new value is in range, so it
        // does not loop.
        if (s.toString().isNotEmpty()) {
            //如果当前输入的页码大于总页数的话，则显示总页数
            if ((s.toString().toIntOrNull() ?: Int.MAX_VALUE) > totalPage) {
                // The cursor position is read before setText, because replacing the text moves the
                // cursor. It is then restored, capped at the new length. With totalPage 50 and
                // "755" typed with the cursor at 3, the text becomes "50" and the cursor goes to
                // 2.
                val pos = findViewById<EditText>(R.id.etDialogToPage).selectionStart
                findViewById<EditText>(R.id.etDialogToPage).setText(totalPage.toString())
                //设置当前光标所在的位置
                findViewById<EditText>(R.id.etDialogToPage).setSelection(if (pos > findViewById<EditText>(R.id.etDialogToPage).text.toString().length) findViewById<EditText>(R.id.etDialogToPage).text.toString().length else pos)
            } else if (s.toString().toInt() < 1) {
                findViewById<EditText>(R.id.etDialogToPage).setText("1")
            }
        }
    }

    override fun onClick(p0: View?) {
        // The clicked view is matched by identity against the two buttons looked up again from the
        // layout.
        when (p0) {
            findViewById<TextView>(R.id.tvDialogToPageCancel) -> {
                dismiss()
            }
            findViewById<TextView>(R.id.tvDialogToPageSure) -> {
                // The page goes to the listener as trimmed text, so the caller parses it into a
                // number.
                if (findViewById<EditText>(R.id.etDialogToPage).text.toString().isNotEmpty()) {
                    listener.toPage(findViewById<EditText>(R.id.etDialogToPage).text.toString().trim())
                    dismiss()
                } else {
                    dismiss()
                }
            }
        }
    }

    /**
     * Receives the confirmed page as a non-empty string, which can only come from the sure button.
     */
    interface ToPageListener {
        fun toPage(page: String)
    }
}
