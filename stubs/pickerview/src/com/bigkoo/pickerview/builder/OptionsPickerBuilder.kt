// A small working replacement for the com.bigkoo.pickerview (Android-PickerView) library, written for
// this app: sets up an OptionsPickerView.
package com.bigkoo.pickerview.builder

import android.content.Context
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView

class OptionsPickerBuilder(context: Context?, private val listener: OnOptionsSelectListener) {

    private val context: Context = requireNotNull(context) { "a picker needs a context" }
    private var isDialog = false
    private var title: String? = null
    private var lineSpacingMultiplier = 0f

    /** Shows the picker in a dialog of its own instead of over the bottom of the activity. */
    fun isDialog(isDialog: Boolean): OptionsPickerBuilder {
        this.isDialog = isDialog
        return this
    }

    fun setTitleText(title: String): OptionsPickerBuilder {
        this.title = title
        return this
    }

    /** Spacing between the rows of a column, as a multiple of the text height. */
    fun setLineSpacingMultiplier(multiplier: Float): OptionsPickerBuilder {
        lineSpacingMultiplier = multiplier
        return this
    }

    fun <T> build(): OptionsPickerView<T> =
        OptionsPickerView(context, isDialog, title, lineSpacingMultiplier, listener)
}
