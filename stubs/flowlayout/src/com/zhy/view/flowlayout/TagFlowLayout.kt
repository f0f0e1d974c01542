// A small working replacement for the FlowLayout library (com.zhy.view.flowlayout), written for
// this app: a FlowLayout whose tags come from a TagAdapter and whose taps are reported with the
// tag's position.
package com.zhy.view.flowlayout

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue

/**
 * Taps only report the position here; the library's TagFlowLayout also keeps a selection, with
 * max_select and OnSelectListener.
 */
class TagFlowLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FlowLayout(context, attrs, defStyleAttr) {

    interface OnTagClickListener {
        fun onTagClick(view: android.view.View?, position: Int, parent: FlowLayout?): Boolean
    }

    private var onTagClickListener: OnTagClickListener? = null

    /** Setting an adapter replaces all tags with the adapter's views, in its order. */
    var adapter: TagAdapter<*>? = null
        set(value) {
            field = value
            removeAllViews()
            if (value == null) return
            val margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5f,
                resources.displayMetrics).toInt()
            for (position in 0 until value.count) {
                val tag = makeView(value, position)
                if (tag.layoutParams == null) {
                    // A tag inflated without a parent has no margins of its own.
                    val lp = generateDefaultLayoutParams() as MarginLayoutParams
                    lp.setMargins(margin, margin, margin, margin)
                    tag.layoutParams = lp
                }
                tag.setOnClickListener { onTagClickListener?.onTagClick(it, position, this) }
                addView(tag)
            }
        }

    private fun <T> makeView(adapter: TagAdapter<T>, position: Int) =
        adapter.getView(this, position, adapter.getItem(position))

    fun setOnTagClickListener(listener: OnTagClickListener?) {
        onTagClickListener = listener
    }
}
