/*
 * Shows a paged, pull-to-refresh list of notices in which the user was mentioned, and opens the
 * matching thread when a row is tapped. initView sets up the toolbar and the empty and no-network
 * views, then sends the first INIT request to the presenter. It also attaches an XRecyclerView
 * whose refresh and load-more callbacks request REFRESH and ADD pages. getNoticeList appends each
 * received page to dataList, which the adapter and the click handler also read, and then shows or
 * hides the empty view.
 */
package com.seldato.activity

import android.content.Intent
import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager

import com.seldato.R
import com.seldato.adapter.MessageReplyAdapter
import com.seldato.basic.base.BaseActivity
import com.seldato.basic.base.BasePresenter
import com.seldato.basic.base.BaseRecyclerAdapter
import com.seldato.basic.base.RecyclerViewHolder
import com.seldato.bean.NoticeListBean
import com.seldato.presenter.MessageAtPresenter
import com.jcodecraeer.xrecyclerview.XRecyclerView
import kotlinx.android.synthetic.main.activity_base_recyler.*

class MessageAtActivity : BaseActivity<MessageAtActivity, MessageAtPresenter>() {
    override fun initPresenter(): MessageAtPresenter {
        return MessageAtPresenter()
    }

    override fun getLayout(): Int {
        return R.layout.activity_base_recyler
    }

    override fun initView() {
        super.initView()

        setLlError(this.findViewById<LinearLayout>(R.id.llNotNet))
        tvRefreshNet.setOnClickListener {
            // Clearing before the INIT request stops the retried first page from being appended
            // after rows the list already holds.
            dataList.clear()
            mPresenter?.getNoticeList(BasePresenter.Type.INIT)
        }

        ivEmpty.setImageResource(R.mipmap.img_shoucang)
        tvEmpty.setText("未有用户@你,快去多多互动")

        tvTopToolBarTitle.setText("@我的")
        ivTopToolBarBack.setOnClickListener { finish() }
        mPresenter?.getNoticeList(BasePresenter.Type.INIT)
        rvBaseRecyler.layoutManager = LinearLayoutManager(this)
        adapter = MessageReplyAdapter(this, dataList, R.layout.item_reply_me)
        adapter?.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClick(view: View, holder: RecyclerViewHolder, position: Int) {
                val intent: Intent = Intent(this@MessageAtActivity, DetailActivity::class.java)
                // the list's refresh header takes position 0
                intent.putExtra("threadId", Integer.parseInt(dataList.get(position - 1).threadId))
                startActivity(intent)
            }
        })
        rvBaseRecyler.adapter = adapter
        rvBaseRecyler.setLoadingMoreEnabled(true)
        rvBaseRecyler.setPullRefreshEnabled(true)
        rvBaseRecyler.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
                // Rows are cleared and the adapter is notified before the request, so old rows
                // disappear and the REFRESH page replaces them instead of extending them.
                dataList.clear()
                adapter?.notifyDataSetChanged()
                mPresenter?.getNoticeList(BasePresenter.Type.REFRESH)
            }

            override fun onLoadMore() {
                mPresenter?.getNoticeList(BasePresenter.Type.ADD)
            }
        })
    }

    var adapter: MessageReplyAdapter? = null
    // This list is shared with the adapter and the click handler. Only getNoticeList adds to it,
    // and only refresh and retry empty it.
    val dataList: ArrayList<NoticeListBean.DataX> = ArrayList()

    fun getNoticeList(data: NoticeListBean) {
        // Both indicators are stopped because this one method ends INIT, REFRESH and ADD loads
        // alike.
        rvBaseRecyler.loadMoreComplete()
        rvBaseRecyler.refreshComplete()
        dataList.addAll(data.data.dataList)
        adapter?.notifyDataSetChanged()
        // The check runs on the whole list after appending. An ADD page with zero items on top of
        // 20 held rows leaves the empty view hidden, and only a list that is still empty shows it.
        if (dataList.isEmpty()) {
            llEmpty.visibility = View.VISIBLE
        } else {
            llEmpty.visibility = View.GONE
        }
    }
}
