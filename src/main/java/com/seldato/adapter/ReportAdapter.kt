/*
 * Renders report reasons as radio buttons that act as one single-choice group.
 */
package com.seldato.adapter

import android.content.Context
import android.view.View
import android.widget.RadioButton

import com.seldato.R
import com.seldato.basic.base.RecyclerViewHolder

/**
 * @Description: report adapter
 */
class ReportAdapter(mContext: Context, mDatas: List<String>?, mLayoutId: Int) : BaseRecylerSingleAdapter<String>(mContext, mLayoutId, mDatas) {
    /**
     * Position of the checked row; -1 means none is checked.
     */
    var select = -1
    override fun convert(holder: RecyclerViewHolder?, t: String?, position: Int) {
        val rbTitle = holder?.getView(R.id.rbReport) as RadioButton?
        rbTitle?.isChecked = position == select
        rbTitle?.text = t
        rbTitle?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                // Clicking row 0 while select is 2 sets select to 0; the full rebind then unchecks
                // row 2 and checks row 0.
                select = position
                notifyDataSetChanged()
            }
        })
    }
}
