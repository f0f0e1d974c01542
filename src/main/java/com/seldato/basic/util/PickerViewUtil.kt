/*
 * Wraps the pickerview library's time and options pickers in one-call helpers that build a picker,
 * place its dialog at the bottom of the screen, show it, and hand the user's choice back through a
 * Kotlin lambda. The two time helpers build a year-month-day picker in dialog mode; one formats
 * the chosen Date with TimeUtil.formatDate4, and the other passes the Date unchanged. The options
 * helpers return the selected index into the list they were given, or two indexes for the linked
 * picker. Each call builds a fresh picker, so no state is shared between calls.
 */
package com.seldato.basic.util

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.bigkoo.pickerview.R
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import java.util.Date

object PickerViewUtil {

    /**
     * 条件选择时间
     */
    fun showTimeView(context: Context, date: (String) -> Unit) {
        // The six flags show the year, month and day columns and hide hour, minute and second, so
        // the selected Date carries only a calendar day.
        val pvTime = TimePickerBuilder(context, OnTimeSelectListener { date1, _ ->
            val selectTime = TimeUtil.formatDate4(date1)
            date.invoke(selectTime)
        }).setType(booleanArrayOf(true, true, true, false, false, false))
            .isDialog(true)
            .build()
        // The dialog may be null; in that case the picker is shown with its default layout.
        val mDialog = pvTime.dialog
        if (mDialog != null) {
            // A full-width container with zero side margins, anchored at the bottom, makes the
            // picker span the screen edge to edge.
            val params = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM
            )
            params.leftMargin = 0
            params.rightMargin = 0
            val dialogContainerLayout: ViewGroup = pvTime.dialogContainerLayout
            dialogContainerLayout.layoutParams = params

            // The slide animation and bottom gravity are applied only when the dialog has a
            // window.
            val dialogWindow = mDialog.window
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim) //修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM) //改成Bottom,底部显示
            }
        }
        pvTime.show()
    }

    /**
     * 条件选择时间
     */
    fun showTimeViewDate(context: Context, date:(Date)->Unit) {
        // Same setup as showTimeView, except that the raw Date is passed on and the caller does
        // its own formatting.
        val pvTime = TimePickerBuilder(context, OnTimeSelectListener { date1, _ ->
            date.invoke(date1)
        }).setType(booleanArrayOf(true, true, true, false, false, false))
            .isDialog(true)
            .build()
        val mDialog = pvTime.dialog
        if (mDialog != null) {
            val params = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM
            )
            params.leftMargin = 0
            params.rightMargin = 0
            val dialogContainerLayout: ViewGroup = pvTime.dialogContainerLayout
            dialogContainerLayout.layoutParams = params

            val dialogWindow = mDialog.window
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim) //修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM) //改成Bottom,底部显示
            }
        }
        pvTime.show()
    }

    /**
     * 选择性别
     */
    fun selectSex(context: Context, select: (position:Int)->Unit) {
        // The order of this list fixes the callback index: 0 is "保密", 1 the men string and 2 the
        // woman string.
        val list = ArrayList<String>()
        list.add("保密")
        list.add(context.getString(com.seldato.basic.R.string.men))
        list.add(context.getString(com.seldato.basic.R.string.woman))
        // Only options1 is forwarded, because the second and third columns are given null below.
        val pvOptions = OptionsPickerBuilder(context, OnOptionsSelectListener { options1, options2, options3, v ->
            select.invoke(options1)
        }).build<String>()

        // setNPicker fills the columns independently rather than as linked levels; only the first
        // column has data here.
        pvOptions.setNPicker(list, null, null)
        pvOptions.show()
    }

    /**
     * 显示底部选择框
     */
    fun showWindow(context: Context, data: ArrayList<String>, title: String, select: (Int) -> Unit) {
        // The callback receives the index into data of the chosen entry.
        val pvOptions = OptionsPickerBuilder(context, OnOptionsSelectListener { options1, options2, options3, v -> select.invoke(options1) }).isDialog(true)
                .setTitleText(title).build<String>()

        pvOptions.setPicker(data, null, null)//一级选择器

        val mDialog = pvOptions.dialog

        if (mDialog != null) {
            val dialogWindow = mDialog.window
            if (dialogWindow != null) {
                // Clearing the decor view's padding lets the content reach the screen edges.
                val windowContent = dialogWindow.decorView
                windowContent?.setPadding(0, 0, 0, 0)
            }

            val params = dialogWindow?.attributes
            params!!.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
            // Assigning the attributes back applies the new width and gravity to the window.
            dialogWindow?.attributes = params
        }

        pvOptions.show()
    }

    /**
     * 显示底部联动选择框
     */
    fun showWindow(context: Context, data: ArrayList<String>, data2:ArrayList<List<String>>, title: String, select: (one: Int, two:Int) -> Unit) {
        // o2 is an index within data2[o1]; for example, with data [A, B] and data2 [[a1, a2],
        // [b1]], choosing b1 gives (1, 0), so data2 needs one inner list for each entry of data.
        val pvOptions = OptionsPickerBuilder(context, OnOptionsSelectListener { o1, o2, _, _ ->
            select.invoke(o1, o2)
        }).setLineSpacingMultiplier(3.0f).build<String>()

        pvOptions.setTitleText(title)
        // The null third level limits the picker to two linked columns.
        pvOptions.setPicker(data, data2, null)//二级联动选择器
        pvOptions.show()
    }

    /**
     * 修改pickerview 标题及按钮字体大小
     */
    @Throws(IllegalAccessException::class, NoSuchFieldException::class)
    private fun setPickerviewTitle(optionsPickerView: OptionsPickerView<String>) {
        // getDeclaredField looks only at fields declared on the picker's runtime class itself; a
        // missing name throws NoSuchFieldException, as declared in @Throws.
        val tvTitleField = optionsPickerView::class.java.getDeclaredField("tvTitle")
        val btnSubmitField = optionsPickerView::class.java.getDeclaredField("btnSubmit")
        val btnCancelField = optionsPickerView::class.java.getDeclaredField("btnCancel")
        // Access must be enabled before the private fields can be read.
        tvTitleField.isAccessible = true
        btnSubmitField.isAccessible = true
        btnCancelField.isAccessible = true
        val tvTitle = tvTitleField.get(optionsPickerView) as TextView?
        val btnSubmit = btnSubmitField.get(optionsPickerView) as TextView?
        val btnCancel = btnCancelField.get(optionsPickerView) as TextView?
        LgUtil.e((btnSubmit!! is TextView).toString())
        tvTitle?.textSize = 16f
        // Any failure while resizing the buttons is caught and ignored, so the picker keeps its
        // default button size.
        try {
            btnSubmit.textSize = 16f
            btnCancel?.textSize = 16f
        } catch (e: Exception) {
        }

    }
}
