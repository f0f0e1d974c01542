// A small working replacement for the com.bigkoo.pickerview (Android-PickerView) library, written for
// this app: a date and time picker whose columns (year, month, day, hour, minute, second) are
// NumberPickers, starting at the current time.
package com.bigkoo.pickerview.view

import android.content.Context
import android.widget.NumberPicker
import android.widget.TextView
import com.bigkoo.pickerview.R
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import java.util.Calendar

class TimePickerView(
    context: Context,
    isDialog: Boolean,
    /** Which of year, month, day, hours, minutes, seconds are shown; the others keep the current time. */
    type: BooleanArray,
    private val listener: OnTimeSelectListener
) : BasePickerView(context, isDialog) {

    private val btnSubmit: TextView = rootView.findViewById(R.id.pickerview_submit)
    private val btnCancel: TextView = rootView.findViewById(R.id.pickerview_cancel)

    private val calendar: Calendar = Calendar.getInstance()
    private val columns = arrayOfNulls<NumberPicker>(6)

    init {
        val fields = intArrayOf(Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND)
        val labels = arrayOf("年", "月", "日", "时", "分", "秒")
        val ranges = arrayOf(1900..2100, 1..12, 1..calendar.getActualMaximum(Calendar.DAY_OF_MONTH),
            0..23, 0..59, 0..59)
        for (i in 0 until 6) {
            if (!type[i]) continue
            val wheel = addWheel()
            wheel.minValue = ranges[i].first
            wheel.maxValue = ranges[i].last
            wheel.value = calendar.get(fields[i]) + if (i == 1) 1 else 0
            val label = labels[i]
            wheel.setFormatter { value -> "$value$label" }
            // Every column but the year wraps round here, while the library's wheels don't wrap
            // unless set to be cyclic.
            wheel.wrapSelectorWheel = i != 0
            columns[i] = wheel
        }
        // The number of days follows the chosen year and month.
        columns[0]?.setOnValueChangedListener { _, _, _ -> fitDays() }
        columns[1]?.setOnValueChangedListener { _, _, _ -> fitDays() }
        btnCancel.setOnClickListener { dismiss() }
        btnSubmit.setOnClickListener { v ->
            readWheels()
            listener.onTimeSelect(calendar.time, v)
            dismiss()
        }
    }

    private fun readWheels() {
        calendar.set(Calendar.DAY_OF_MONTH, 1)
        columns[0]?.let { calendar.set(Calendar.YEAR, it.value) }
        columns[1]?.let { calendar.set(Calendar.MONTH, it.value - 1) }
        val day = columns[2]?.value ?: calendar.get(Calendar.DAY_OF_MONTH)
        calendar.set(Calendar.DAY_OF_MONTH, minOf(day, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)))
        columns[3]?.let { calendar.set(Calendar.HOUR_OF_DAY, it.value) }
        columns[4]?.let { calendar.set(Calendar.MINUTE, it.value) }
        columns[5]?.let { calendar.set(Calendar.SECOND, it.value) }
    }

    private fun fitDays() {
        val dayWheel = columns[2] ?: return
        val month = Calendar.getInstance()
        month.clear()
        month.set(Calendar.YEAR, columns[0]?.value ?: calendar.get(Calendar.YEAR))
        month.set(Calendar.MONTH, (columns[1]?.value ?: calendar.get(Calendar.MONTH) + 1) - 1)
        dayWheel.maxValue = month.getActualMaximum(Calendar.DAY_OF_MONTH)
    }
}
