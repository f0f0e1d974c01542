/*
 * Shows a full-width dialog pinned to the bottom of the screen, where the user builds a list of
 * topic labels. The lower list shows two title rows, each followed by hotTopic or topic beans. Its
 * adapter reports adds and deletes through AddTopicListener, which change dataList and redraw the
 * horizontal strip of chosen labels above it. Tapping a chosen label removes it, and the confirm
 * text passes dataList to AddLabelListener and closes the dialog.
 */
package com.seldato.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.seldato.R
import com.seldato.adapter.AddLabelAdapter
import com.seldato.adapter.AddLabelShowAdapter
import com.seldato.basic.base.RecyclerViewHolder
import com.seldato.basic.base.recycler.ItemViewDelegate
import com.seldato.basic.base.recycler.RecyclerMultiAdapter
import com.seldato.bean.TopicBean

class AddLabelDialog(
    context: Context,
    val topic: ArrayList<TopicBean>,
    val hotTopic: ArrayList<TopicBean>,
    val listener: AddLabelListener,
) :
    Dialog(context, R.style.MyDialog), View.OnClickListener {
    /**
     * Labels chosen so far. The list starts empty for each dialog, and this same object is passed
     * to AddLabelListener.addLabel, so the receiver gets the list itself, not a copy.
     */
    val dataList = ArrayList<TopicBean>()

    init {
        this.window?.decorView?.setPadding(0, 0, 0, 0)
        // The window attributes are read, set to full width and bottom gravity, and written back;
        // the !! throws if the dialog has no window.
        var layoutParams = this.window?.attributes!!
        layoutParams.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        this.window?.attributes = layoutParams
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_add_label)
        initView()
    }

    private fun initView() {
        // Flat list for the lower RecyclerView: a title string, every hotTopic bean, a second
        // title string, then every topic bean. The beans are the same objects as in the
        // constructor lists.
        val data = ArrayList<Any>()
        data.add("推荐")
        data.addAll(hotTopic)
        data.add("热门")
        data.addAll(topic)
        val rvTopic = findViewById<RecyclerView>(R.id.rvAddLabelShow)
        rvTopic.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        val topicAdapter =
            AddLabelShowAdapter(context, dataList, R.layout.item_topic)
        topicAdapter.setOnItemClickListener(object : RecyclerMultiAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, holder: RecyclerViewHolder?, position: Int) {
                // position is the tapped index in dataList, so the label at that index is dropped
                // and the whole strip is redrawn.
                dataList.removeAt(position)
                topicAdapter.notifyDataSetChanged()
            }

            override fun onItemLongClick(
                view: View?,
                holder: RecyclerViewHolder?,
                position: Int
            ): Boolean {
                return false
            }
        })
        findViewById<RecyclerView>(R.id.rvAddLabelShow).adapter = topicAdapter

        val rvTop = findViewById<RecyclerView>(R.id.rvAddLabel)
        rvTop.layoutManager = LinearLayoutManager(context)
        val topAdapter = AddLabelAdapter(context, data, R.layout.item_add_topic, object :
            AddLabelAdapter.AddTopicListener {
            override fun addTopic(data: TopicBean) {
                // The bean is appended without a membership check, so adding the same bean twice
                // leaves it in dataList twice.
                dataList.add(data)
                topicAdapter.notifyDataSetChanged()
            }

            override fun deleteTopic(data: TopicBean) {
                // Only the first entry equal to data is removed, as decided by TopicBean's equals.
                if (dataList.contains(data))
                    dataList.remove(data)
                topicAdapter.notifyDataSetChanged()
            }
        })
        findViewById<RecyclerView>(R.id.rvAddLabel).adapter = topAdapter
        topAdapter.addItemViewDelegate(object : ItemViewDelegate<Any> {
            override fun isForViewType(item: Any?, position: Int): Boolean {
                // The title strings sit at index 0 and right after the hot beans. With three
                // hotTopic beans the list is title, h0, h1, h2, title, so the titles are at 0 and
                // 4.
                return position == 0 || position == hotTopic.size + 1
            }

            override fun convert(holder: RecyclerViewHolder?, t: Any?, position: Int) {
            }

            override fun getItemViewLayoutId(): Int {
                return R.layout.item_add_topic_title
            }
        })
        findViewById<TextView>(R.id.tvAddLabelSuccess).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v) {
            findViewById<TextView>(R.id.tvAddLabelSuccess) -> {
                listener.addLabel(dataList)
                dismiss()
            }
        }
    }

    /**
     * 监听器
     */
    interface AddLabelListener {
        fun addLabel(dataList: ArrayList<TopicBean>)
    }
}
