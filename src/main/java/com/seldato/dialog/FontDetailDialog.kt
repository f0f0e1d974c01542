/*
 * Shows a font-size picker with four fixed steps and, depending on an integer type, an optional
 * row of action buttons, all inside a dialog fragment. newInstance puts type and the blacklist
 * flag into the arguments bundle and keeps the listener, and createView reads those values back,
 * picks which views are visible and wires every button. Each action button first dismisses and
 * then calls the matching listener method. The seek bar reads the "fontSize" preference through
 * SystemShared when the view is built and writes it back when the thumb is released. Callbacks go
 * out only if setOnProgressChangedListener ran before the user acts.
 */
package com.seldato.dialog

import android.os.Bundle
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.seldato.R
import com.seldato.basic.base.BaseDialogFragment
import com.seldato.basic.util.SystemShared
import com.xw.repo.BubbleSeekBar

import java.lang.ref.WeakReference

class FontDetailDialog : BaseDialogFragment() {

    /**
     * Read through a weak reference; [listener] keeps it from being collected while the dialog
     * lives (callers pass anonymous listeners that nothing else holds). A recreated dialog has
     * none, so its buttons only dismiss and the seek bar only saves.
     */
    private var weakReferenceListener: WeakReference<OnProgressChangedListener>? = null
    private var listener: OnProgressChangedListener? = null
    /**
     * createView overwrites type and isBlack from the arguments whenever they exist, and
     * newInstance always sets arguments, so assigning these fields directly before showing the
     * dialog has no lasting effect.
     */
    var type = 0
    var isBlack = false


    /**
     * Every method is an empty open method, so a caller overrides only the events it cares about.
     */
    abstract class OnProgressChangedListener {
        /**
         * index is the seek bar step on release, from 0 to 3, the same value that gets saved as
         * "fontSize".
         */
        open fun progressChange(index: Int?) {}

        open fun onError() {}

        open fun onBlack() {}

        open fun onEdit() {}

        open fun onDelete() {}
    }

    companion object {
        private const val TYPE = "type"
        private const val OP = "op"

        /**
         * type and isBlack go through the arguments bundle so they survive recreation. The listener is
         * not in the bundle, so a recreated dialog has none until it is set again.
         */
        fun newInstance(isBlack: Boolean, type: Int, listener: OnProgressChangedListener?): FontDetailDialog {
            val dialog = FontDetailDialog()
            val bundle = Bundle()
            dialog.arguments = bundle
            bundle.putInt(TYPE, type)
            //false为加入黑名单,true为移除黑名单
            bundle.putBoolean(OP, isBlack)
            listener?.let {
                dialog.setOnProgressChangedListener(it)
            }
            return dialog
        }
    }

    /**
     * A later call replaces both references, so only the most recently set listener receives
     * events.
     */
    fun setOnProgressChangedListener(onProgressChangedListener: OnProgressChangedListener) {
        this.weakReferenceListener = WeakReference(onProgressChangedListener)
        this.listener = onProgressChangedListener
    }

    override fun onKeyDismiss() {
    }

    override fun createView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // With no arguments, type stays 0 and isBlack stays false.
        if (arguments != null) {
            type = arguments!!.getInt(TYPE)
            isBlack = arguments!!.getBoolean(OP)
        }
        val view = inflater?.inflate(R.layout.dialog_detail_font, container)!!
        val bubbleSeekBar = view.findViewById<BubbleSeekBar>(R.id.sbFont)
        val rlOut = view.findViewById<RelativeLayout>(R.id.rlOut)
        val llDialogDetail = view.findViewById<LinearLayout>(R.id.llDialogDetail)
        val tvDialogDetailError = view.findViewById<TextView>(R.id.tvDialogDetailError)
        val tvDialogDetailBlack = view.findViewById<TextView>(R.id.tvDialogDetailBlack)
        val tvDialogDetailEdit = view.findViewById<TextView>(R.id.tvDialogDetailEdit)
        val tvDialogDetailDelete = view.findViewById<TextView>(R.id.tvDialogDetailDelete)
        // Type 0 hides the whole action row. Type 3 shows only edit and delete. Type 4 shows the
        // blacklist button and hides the font seek bar. Any value other than 0 to 4 leaves every
        // view as the layout defines it.
        when (type) {
            0 -> {
                llDialogDetail.visibility = View.GONE
            }
            1 -> {
                tvDialogDetailError.visibility = View.VISIBLE
                tvDialogDetailError.text = "纠错"
            }
            2 -> {
                tvDialogDetailError.visibility = View.VISIBLE
                tvDialogDetailBlack.visibility = View.VISIBLE
                tvDialogDetailError.text = "举报"
            }
            3 -> {
                tvDialogDetailEdit.visibility = View.VISIBLE
                tvDialogDetailDelete.visibility = View.VISIBLE
            }
            4 -> {
                tvDialogDetailBlack.visibility = View.VISIBLE
                bubbleSeekBar.visibility = View.GONE
            }
        }

        // The label follows isBlack: false adds to the blacklist, true removes from it.
        if (!isBlack) {
            tvDialogDetailBlack.text = "加入黑名单"
        } else {
            tvDialogDetailBlack.text = "移除黑名单"
        }

        //错误
        tvDialogDetailError.setOnClickListener {
            dismiss()
            weakReferenceListener?.get()?.onError()
        }

        //黑名单或白名单
        tvDialogDetailBlack.setOnClickListener {
            dismiss()
            weakReferenceListener?.get()?.onBlack()
        }

        //编辑
        tvDialogDetailEdit.setOnClickListener {
            dismiss()
            weakReferenceListener?.get()?.onEdit()
        }

        //删除
        tvDialogDetailDelete.setOnClickListener {
            dismiss()
            weakReferenceListener?.get()?.onDelete()
        }

        // Tapping the outer layout closes the dialog without calling any listener method.
        rlOut.setOnClickListener {
            dismiss()
        }

        // A default of 1 applies when nothing is saved yet. The value becomes the thumb position:
        // a stored 2 puts the thumb on the third mark.
        val fontSize = SystemShared.getValue(context!!, "fontSize", 1)

        // min 0, max 3 and sectionCount 3 give four stops at 0, 1, 2 and 3. seekStepSection makes
        // the thumb snap to those stops, so progress is always one of these integers.
        bubbleSeekBar.configBuilder
                .min(0f)
                .max(3f)
                .progress(fontSize)
                .sectionCount(3)
                .trackColor(ContextCompat.getColor(context!!, R.color.content_gray))
                .secondTrackColor(ContextCompat.getColor(context!!, R.color.content_gray))
                .secondTrackSize(context!!.resources.getDimension(R.dimen.dp_1).toInt())
                .trackSize(context!!.resources.getDimension(R.dimen.dp_1).toInt())
                .thumbColor(ContextCompat.getColor(context!!, R.color.main_blue))
                .showSectionText()
                .sectionTextColor(ContextCompat.getColor(context!!, R.color.content_gray))
                .sectionTextSize(18)
                .showThumbText()
                .thumbTextColor(ContextCompat.getColor(context!!, R.color.main_blue))
                .bubbleColor(ContextCompat.getColor(context!!, R.color.main_blue))
                .thumbTextSize(18)
                .thumbRadius(7)
                .hideBubble()
                .showSectionMark()
                .seekStepSection()
                .touchToSeek()
                .sectionTextPosition(2)
                .build()

        // The four labels replace the numeric section text at indexes 0 to 3 and match the four
        // stops set above. clear() removes any entries the seek bar put in the array first.
        bubbleSeekBar.setCustomSectionTextArray(object : BubbleSeekBar.CustomSectionTextArray {
            override fun onCustomize(sectionCount: Int, array: SparseArray<String>): SparseArray<String> {
                array.clear()
                array.put(0, "小")
                array.put(1, "标准")
                array.put(2, "大")
                array.put(3, "超大")
                return array
            }
        })

        bubbleSeekBar.setOnProgressChangedListener(object : BubbleSeekBar.OnProgressChangedListener {
            override fun onProgressChanged(bubbleSeekBar: BubbleSeekBar, progress: Int, progressFloat: Float, fromUser: Boolean) {
            }

            // Saving happens only on release, not in onProgressChanged while dragging, so each
            // gesture writes the preference once. The save happens even when no listener is set.
            override fun getProgressOnActionUp(bubbleSeekBar: BubbleSeekBar, progress: Int, progressFloat: Float) {
                SystemShared.saveValue(context!!, "fontSize", progress)
                weakReferenceListener?.get()?.progressChange(progress)
            }

            override fun getProgressOnFinally(bubbleSeekBar: BubbleSeekBar, progress: Int, progressFloat: Float, fromUser: Boolean) {
            }
        })
        return view
    }
}
