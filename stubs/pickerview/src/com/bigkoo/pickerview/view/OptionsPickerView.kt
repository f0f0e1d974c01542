// A small working replacement for the com.bigkoo.pickerview (Android-PickerView) library, written for
// this app: a picker of up to three columns of options, linked (setPicker) or independent
// (setNPicker), built on NumberPicker.
package com.bigkoo.pickerview.view

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.widget.NumberPicker
import android.widget.TextView
import com.bigkoo.pickerview.R
import com.bigkoo.pickerview.listener.OnOptionsSelectListener

class OptionsPickerView<T>(
    context: Context,
    isDialog: Boolean,
    title: String?,
    lineSpacingMultiplier: Float,
    private val listener: OnOptionsSelectListener
) : BasePickerView(context, isDialog) {

    private val tvTitle: TextView = rootView.findViewById(R.id.pickerview_title)
    private val btnSubmit: TextView = rootView.findViewById(R.id.pickerview_submit)
    private val btnCancel: TextView = rootView.findViewById(R.id.pickerview_cancel)

    private val wheel1: NumberPicker = addWheel()
    private val wheel2: NumberPicker = addWheel()
    private val wheel3: NumberPicker = addWheel()

    /** Linked mode: the second column per first-column entry, the third per first and second. */
    private var linked2: List<List<T>>? = null
    private var linked3: List<List<List<T>>>? = null
    private var linked = false

    init {
        tvTitle.text = title ?: ""
        if (lineSpacingMultiplier > 0f) {
            // NumberPicker spreads its three visible rows over its height, so the height sets the
            // spacing between the rows.
            val rowText = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20f, context.resources.displayMetrics)
            val height = (3 * rowText * lineSpacingMultiplier).toInt()
            for (wheel in listOf(wheel1, wheel2, wheel3)) wheel.layoutParams.height = height
        }
        btnCancel.setOnClickListener { dismiss() }
        btnSubmit.setOnClickListener { v ->
            listener.onOptionsSelect(
                wheel1.value,
                if (wheel2.visibility == View.VISIBLE) wheel2.value else 0,
                if (wheel3.visibility == View.VISIBLE) wheel3.value else 0,
                v
            )
            dismiss()
        }
        wheel1.setOnValueChangedListener { _, _, _ -> if (linked) refreshLinked() }
        wheel2.setOnValueChangedListener { _, _, _ -> if (linked) refreshThird() }
    }

    fun setTitleText(text: String) {
        tvTitle.text = text
    }

    /** Linked columns: options2Items[i] follows entry i of the first column, options3Items[i][j] its j. */
    fun setPicker(options1Items: List<T>, options2Items: List<List<T>>?, options3Items: List<List<List<T>>>?) {
        linked = true
        linked2 = options2Items
        linked3 = options3Items
        fill(wheel1, options1Items, 0)
        refreshLinked()
    }

    /** Independent columns; a null list leaves its column out. */
    fun setNPicker(options1Items: List<T>, options2Items: List<T>?, options3Items: List<T>?) {
        linked = false
        fill(wheel1, options1Items, 0)
        fillOrHide(wheel2, options2Items)
        fillOrHide(wheel3, options3Items)
    }

    /** Selects an entry of the first column. */
    fun setSelectOptions(option1: Int) {
        wheel1.value = option1.coerceIn(wheel1.minValue, wheel1.maxValue)
        if (linked) refreshLinked()
    }

    /** Fills the second and third columns for the chosen first entry. */
    private fun refreshLinked() {
        fillOrHide(wheel2, linked2?.getOrNull(wheel1.value), wheel2.value)
        refreshThird()
    }

    /** Fills the third column for the chosen first and second entries. */
    private fun refreshThird() {
        val third = if (wheel2.visibility != View.VISIBLE) null
        else linked3?.getOrNull(wheel1.value)?.getOrNull(wheel2.value)
        fillOrHide(wheel3, third, wheel3.value)
    }

    private fun fillOrHide(wheel: NumberPicker, items: List<T>?, selected: Int = 0) {
        if (items == null) {
            wheel.visibility = View.GONE
        } else {
            wheel.visibility = View.VISIBLE
            fill(wheel, items, selected)
        }
    }

    private fun fill(wheel: NumberPicker, items: List<T>, selected: Int) {
        wheel.displayedValues = null
        wheel.minValue = 0
        wheel.maxValue = maxOf(items.size - 1, 0)
        wheel.displayedValues = if (items.isEmpty()) arrayOf("") else items.map { it.toString() }.toTypedArray()
        wheel.value = selected.coerceIn(0, wheel.maxValue)
        wheel.wrapSelectorWheel = false
    }
}
