/*
 * Shows a full-width dialog pinned to the bottom of the screen, listing FengTypeHotBean.DataX
 * entries in a vertical RecyclerView. Tapping an entry passes that entry to
 * AddTopicListener.addTopic and then closes the dialog, so each tap ends the dialog.
 */
package com.seldato.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.seldato.R
import com.seldato.adapter.AddTopicAdapter
import com.seldato.basic.base.RecyclerViewHolder
import com.seldato.basic.base.recycler.RecyclerMultiAdapter
import com.seldato.bean.FengTypeHotBean

class AddTopicDialog(
    context: Context, val data: ArrayList<FengTypeHotBean.DataX>,
    val listener: AddTopicListener,
) :
    Dialog(context, R.style.MyDialog), View.OnClickListener {
    init {
        this.window?.decorView?.setPadding(0, 0, 0, 0)
        // The window attributes are copied out, set to full width and bottom gravity, and written
        // back; the !! throws when there is no window.
        var layoutParams = this.window?.attributes!!
        layoutParams.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        this.window?.attributes = layoutParams
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_add_topic)
        initView()
    }

    private fun initView() {
        val rv = findViewById<RecyclerView>(R.id.rvAddTopic)
        rv.layoutManager = LinearLayoutManager(context)
        val adapter = AddTopicAdapter(context, data, R.layout.item_add_label)
        adapter.setOnItemClickListener(object : RecyclerMultiAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, holder: RecyclerViewHolder?, position: Int) {
                // position indexes data directly because the adapter is built on that same list.
                // The callback runs before dismiss.
                listener.addTopic(data[position])
                dismiss()
            }

            override fun onItemLongClick(
                view: View?,
                holder: RecyclerViewHolder?,
                position: Int
            ): Boolean {
                return false
            }
        })
        findViewById<RecyclerView>(R.id.rvAddTopic).adapter = adapter
    }

    override fun onClick(v: View?) {
        when (v) {
        }
    }

    /**
     * 添加话题监听器
     */
    interface AddTopicListener {
        fun addTopic(bean: FengTypeHotBean.DataX)
    }
}
