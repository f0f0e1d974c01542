// A small working replacement for the com.bigkoo.pickerview (Android-PickerView) library, written for
// this app: the frame shared by both pickers, shown as a dialog or laid over the activity's bottom.
package com.bigkoo.pickerview.view

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.NumberPicker
import com.bigkoo.pickerview.R

open class BasePickerView(protected val context: Context, isDialog: Boolean) {

    protected val rootView: ViewGroup =
        LayoutInflater.from(context).inflate(R.layout.pickerview_base, null) as ViewGroup

    /** The panel (button bar and columns) inside the picker's frame, a child of a FrameLayout. */
    val dialogContainerLayout: ViewGroup = rootView.findViewById(R.id.pickerview_content_container)

    /** The columns' row. */
    protected val wheels: LinearLayout = rootView.findViewById(R.id.pickerview_wheels)

    /** The dialog holding the picker when it was built with isDialog(true), else null. */
    val dialog: Dialog? = if (isDialog) Dialog(context, R.style.pickerview_dialog) else null

    init {
        if (dialog != null) {
            dialog.setContentView(rootView)
            dialog.setCancelable(true)
        } else {
            // Laid over the activity: the dimmed rest of the screen closes the picker when tapped.
            rootView.setBackgroundColor(Color.parseColor("#60000000"))
            rootView.setOnClickListener { dismiss() }
        }
    }

    fun show() {
        if (dialog != null) {
            dialog.show()
        } else if (rootView.parent == null) {
            val content = activityOf(context).findViewById<ViewGroup>(android.R.id.content)
            content.addView(rootView, FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
    }

    /**
     * Protected here, unlike the library, where dismiss is public.
     */
    protected fun dismiss() {
        if (dialog != null) {
            dialog.dismiss()
        } else {
            (rootView.parent as ViewGroup?)?.removeView(rootView)
        }
    }

    /** Adds one column to the row, sharing the width with the others. */
    protected fun addWheel(): NumberPicker {
        val picker = NumberPicker(context)
        picker.descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
        wheels.addView(picker, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        return picker
    }

    private fun activityOf(context: Context): Activity {
        var c = context
        while (c !is Activity) {
            c = (c as ContextWrapper).baseContext
        }
        return c
    }
}
