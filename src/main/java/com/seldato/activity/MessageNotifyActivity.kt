/*
 * Shows a paged, pull-to-refresh list of notifications using the same flow as the mention screen.
 * initView sets up the toolbar and the no-network retry, sends the first INIT request to the
 * presenter, and attaches an XRecyclerView whose refresh and load-more callbacks request REFRESH
 * and ADD pages. getNoticeList appends each received page to dataList, which the adapter shares,
 * and shows the empty view only while that list is empty. Rows on this screen have no click
 * handler.
 */
package com.seldato.activity

import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager

import com.seldato.R
import com.seldato.adapter.MessageNotifyAdapter
import com.seldato.basic.base.BaseActivity
import com.seldato.basic.base.BasePresenter
import com.seldato.bean.NoticeListBean
import com.seldato.presenter.MessageNotifyPresenter
import com.jcodecraeer.xrecyclerview.XRecyclerView
import kotlinx.android.synthetic.main.activity_base_recyler.*

class MessageNotifyActivity : BaseActivity<MessageNotifyActivity, MessageNotifyPresenter>() {
    override fun initPresenter(): MessageNotifyPresenter {
        return MessageNotifyPresenter()
    }

    override fun getLayout(): Int {
        return R.layout.activity_base_recyler
    }

    override fun initView() {
        super.initView()

        setLlError(this.findViewById<LinearLayout>(R.id.llNotNet))
        tvRefreshNet.setOnClickListener {
            // The list is emptied first so the retried INIT page does not land after rows already
            // held.
            dataList.clear()
            mPresenter?.getNoticeList(BasePresenter.Type.INIT)
        }
        tvTopToolBarTitle.setText("通知")
        ivTopToolBarBack.setOnClickListener { finish() }
        mPresenter?.getNoticeList(BasePresenter.Type.INIT)
        rvBaseRecyler.layoutManager = LinearLayoutManager(this)
        adapter = MessageNotifyAdapter(this, dataList, R.layout.item_notify, object : MessageNotifyAdapter.OnDeleteChatListener {
            override fun onDelete(chatWith: String) {

            }
        })
        rvBaseRecyler.adapter = adapter
        rvBaseRecyler.setLoadingMoreEnabled(true)
        rvBaseRecyler.setPullRefreshEnabled(true)
        rvBaseRecyler.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
                // Clearing and notifying before the REFRESH request drops the old rows, so the new
                // page replaces them.
                dataList.clear()
                adapter?.notifyDataSetChanged()
                mPresenter?.getNoticeList(BasePresenter.Type.REFRESH)
            }

            override fun onLoadMore() {
                mPresenter?.getNoticeList(BasePresenter.Type.ADD)
            }
        })
    }

    var adapter: MessageNotifyAdapter? = null
    val dataList: ArrayList<NoticeListBean.DataX> = ArrayList()

    fun getNoticeList(data: NoticeListBean) {
        // One handler finishes every load type, so both indicators are stopped here.
        rvBaseRecyler.loadMoreComplete()
        rvBaseRecyler.refreshComplete()
        dataList.addAll(data.data.dataList)
        adapter?.notifyDataSetChanged()
        // The test uses the whole accumulated list, not just the page. An empty ADD page keeps the
        // existing rows and leaves the empty view hidden.
        if (dataList.isEmpty()) {
            llEmpty.visibility = View.VISIBLE
        } else {
            llEmpty.visibility = View.GONE
        }
    }
}
