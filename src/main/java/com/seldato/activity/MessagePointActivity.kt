/*
 * Shows a paged, pull-to-refresh list of rating notices, reusing the reply adapter and its row
 * layout. initView sets the toolbar, the empty-state image and text, and the no-network retry. It
 * then sends the first INIT request and attaches an XRecyclerView whose refresh and load-more
 * callbacks request REFRESH and ADD pages. getNoticeList appends each page to the shared dataList
 * and toggles the empty view. Unlike the mention screen, rows here get no click handler.
 */
package com.seldato.activity

import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager

import com.seldato.R
import com.seldato.adapter.MessageReplyAdapter
import com.seldato.basic.base.BaseActivity
import com.seldato.basic.base.BasePresenter
import com.seldato.bean.NoticeListBean
import com.seldato.presenter.MessagePointPresenter
import com.jcodecraeer.xrecyclerview.XRecyclerView
import kotlinx.android.synthetic.main.activity_base_recyler.*

class MessagePointActivity : BaseActivity<MessagePointActivity, MessagePointPresenter>() {
    override fun initPresenter(): MessagePointPresenter {
        return MessagePointPresenter()
    }

    override fun getLayout(): Int {
        return R.layout.activity_base_recyler
    }

    override fun initView() {
        super.initView()

        setLlError(this.findViewById<LinearLayout>(R.id.llNotNet))
        tvRefreshNet.setOnClickListener {
            // Held rows are cleared so the retried INIT page starts a fresh list instead of being
            // appended.
            dataList.clear()
            mPresenter?.getNoticeList(BasePresenter.Type.INIT)
        }

        ivEmpty.setImageResource(R.mipmap.img_shoucang)
        tvEmpty.setText("未有帖子被评分,好帖子需要时间沉淀")

        tvTopToolBarTitle.setText("评分")
        ivTopToolBarBack.setOnClickListener { finish() }
        mPresenter?.getNoticeList(BasePresenter.Type.INIT)
        rvBaseRecyler.layoutManager = LinearLayoutManager(this)
        adapter = MessageReplyAdapter(this, dataList, R.layout.item_reply_me)
        rvBaseRecyler.adapter = adapter
        rvBaseRecyler.setLoadingMoreEnabled(true)
        rvBaseRecyler.setPullRefreshEnabled(true)
        rvBaseRecyler.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
                // Old rows are dropped and the adapter is notified before REFRESH is requested, so
                // the reply becomes the whole list.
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
    val dataList: ArrayList<NoticeListBean.DataX> = ArrayList()

    fun getNoticeList(data: NoticeListBean) {
        // Both indicators stop here because this handler ends INIT, REFRESH and ADD loads.
        rvBaseRecyler.loadMoreComplete()
        rvBaseRecyler.refreshComplete()
        dataList.addAll(data.data.dataList)
        adapter?.notifyDataSetChanged()
        // The check uses the accumulated list. With 10 rows held, an ADD page of zero items keeps
        // llEmpty gone.
        if (dataList.isEmpty()) {
            llEmpty.visibility = View.VISIBLE
        } else {
            llEmpty.visibility = View.GONE
        }
    }
}
