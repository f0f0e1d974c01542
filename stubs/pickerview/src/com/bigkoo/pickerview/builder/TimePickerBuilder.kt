// A small working replacement for the com.bigkoo.pickerview (Android-PickerView) library, written for
// this app: sets up a TimePickerView.
package com.bigkoo.pickerview.builder

import android.content.Context
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView

class TimePickerBuilder(private val context: Context, private val listener: OnTimeSelectListener) {

    /**
     * Shows all six; the library defaults to date only.
     */
    private var type = booleanArrayOf(true, true, true, true, true, true)
    private var isDialog = false

    /** Which of year, month, day, hours, minutes and seconds are shown. */
    fun setType(type: BooleanArray): TimePickerBuilder {
        this.type = type
        return this
    }

    /** Shows the picker in a dialog of its own instead of over the bottom of the activity. */
    fun isDialog(isDialog: Boolean): TimePickerBuilder {
        this.isDialog = isDialog
        return this
    }

    fun build(): TimePickerView = TimePickerView(context, isDialog, type, listener)
}
