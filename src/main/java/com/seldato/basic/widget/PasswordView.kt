/*
 * Six boxes sit in a horizontal row, and an EditText of the same height is laid over them in the
 * FrameLayout, so taps and the keyboard go to the field while only the boxes show what was typed.
 * On every text change, the watcher copies the field's characters into the boxes, one each, and
 * blanks the rest. Whenever the length reaches CODE_LENGTH, it passes the code to the listener set
 * through setOnFinishInput.
 */
package com.seldato.basic.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

/**
 * Entry of a 6-digit code: one box per digit, filled as the user types into the (invisible) field
 * over them; when the sixth digit is in, the listener gets the whole code.
 */
class PasswordView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    /**
     * Told once the code is complete.
     */
    interface OnPasswordInputFinish {
        /**
         * The watcher below ignores the returned Boolean.
         */
        fun inputFinish(strPassword: String?): Boolean
    }

    /**
     * The boxes in left-to-right order: box i shows character i of the field.
     */
    private val boxes = ArrayList<TextView>()
    /**
     * It is added after the row, so it lies on top in the FrameLayout and receives the touches.
     */
    private val editText = EditText(context)
    /**
     * Stays null until setOnFinishInput is called; until then a complete code is reported to no
     * one.
     */
    private var listener: OnPasswordInputFinish? = null

    init {
        val row = LinearLayout(context)
        row.orientation = LinearLayout.HORIZONTAL
        // 44dp in pixels, used as the height of the boxes, the row and the field, so the field
        // covers the row exactly.
        val size = dp(44f)
        for (i in 0 until CODE_LENGTH) {
            val box = TextView(context)
            box.gravity = Gravity.CENTER
            box.setTextColor(Color.parseColor("#333333"))
            box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22f)
            box.background = GradientDrawable().apply {
                setColor(Color.WHITE)
                setStroke(dp(1f), Color.parseColor("#CCCCCC"))
                cornerRadius = dp(4f).toFloat()
            }
            // Width 0 with weight 1 makes the six boxes share the row width equally, after the
            // gaps.
            val params = LinearLayout.LayoutParams(0, size, 1f)
            // A gap goes only between boxes, so a row has five 8dp gaps.
            if (i > 0) params.leftMargin = dp(8f)
            row.addView(box, params)
            boxes.add(box)
        }
        addView(row, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size))

        // The field takes the typing and the focus; its own text and cursor are not shown.
        editText.inputType = InputType.TYPE_CLASS_NUMBER
        // The field never holds more than six characters; extra typed or pasted input is dropped,
        // so the boxes always suffice.
        editText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(CODE_LENGTH))
        editText.setTextColor(Color.TRANSPARENT)
        editText.setBackgroundColor(Color.TRANSPARENT)
        editText.isCursorVisible = false
        // With long-click off, a long press on the hidden field does not open text selection or
        // paste.
        editText.isLongClickable = false
        addView(editText, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size))
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // Every box is rewritten each time, so deleting clears the trailing boxes; e.g. "123"
            // fills boxes 0 to 2 and blanks boxes 3 to 5.
            override fun afterTextChanged(s: Editable?) {
                val code = s?.toString() ?: ""
                for (i in boxes.indices) {
                    boxes[i].text = if (i < code.length) code[i].toString() else ""
                }
                // This runs on every change that leaves six characters, so deleting the last digit
                // and typing it again calls the listener a second time.
                if (code.length == CODE_LENGTH) {
                    listener?.inputFinish(code)
                }
            }
        })
    }

    fun setOnFinishInput(listener: OnPasswordInputFinish) {
        this.listener = listener
    }

    private fun dp(value: Float): Int {
        // Rounded down by toInt; e.g. at density 3, 44dp gives 132px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.displayMetrics).toInt()
    }

    companion object {
        private const val CODE_LENGTH = 6
    }
}
