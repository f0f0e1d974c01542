/*
 * Lists replies addressed to the user in a pull-to-refresh list and opens the related thread when
 * one is tapped. dataList is the one list shared by the adapter, the loading callbacks and
 * getNoticeList. Refresh and the retry button clear it before asking the presenter for a fresh
 * page, load-more asks for the next page, and getNoticeList appends whatever page arrives. The
 * empty-state view is shown only when the list is still empty after a page has been appended.
 */
package com.seldato.activity

import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.seldato.R
import com.seldato.adapter.MessageReplyAdapter
import com.seldato.basic.base.BaseActivity
import com.seldato.basic.base.BasePresenter
import com.seldato.basic.base.BaseRecyclerAdapter
import com.seldato.basic.base.RecyclerViewHolder
import com.seldato.bean.NoticeListBean
import com.seldato.presenter.MessageReplyPresenter
import com.jcodecraeer.xrecyclerview.XRecyclerView
import kotlinx.android.synthetic.main.activity_base_recyler.*

import java.util.ArrayList

class MessageReplyActivity : BaseActivity<MessageReplyActivity, MessageReplyPresenter>() {

    override fun initPresenter(): MessageReplyPresenter {
        return MessageReplyPresenter()
    }

    override fun getLayout(): Int {
        return R.layout.activity_base_recyler
    }
    /**
     * Passed by reference to the adapter, so adding to or clearing this list changes what the
     * adapter shows once it is notified.
     */
    val dataList: ArrayList<NoticeListBean.DataX> = ArrayList<NoticeListBean.DataX>()
    var adapter: MessageReplyAdapter?=null;
    override fun initView() {
        super.initView()
        // Registers llNotNet as the error view; the retry handler below clears the list first, so
        // the INIT page is not appended to old rows.
        setLlError(llNotNet)
        tvRefreshNet.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                dataList.clear()
                mPresenter?.getNoticeList(BasePresenter.Type.INIT)
            }
        })
        ivEmpty.setImageResource(R.mipmap.img_shoucang)
        tvEmpty.text = "未有用户回复你，快去多多互动"
        tvTopToolBarTitle.text = "回复我的"
        ivTopToolBarBack.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                finish()
            }
        })
        mPresenter?.getNoticeList(BasePresenter.Type.INIT)
        rvBaseRecyler.layoutManager = LinearLayoutManager(this)
        adapter = MessageReplyAdapter(this,dataList,R.layout.item_reply_me)
        rvBaseRecyler.adapter = adapter
        rvBaseRecyler.setLoadingMoreEnabled(true)
        rvBaseRecyler.setPullRefreshEnabled(true)
        rvBaseRecyler.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
                // Clearing and notifying before the request empties the screen at once; the new
                // page is appended later in getNoticeList.
                dataList.clear()
                adapter?.notifyDataSetChanged()
                mPresenter?.getNoticeList(BasePresenter.Type.REFRESH)
            }

            override fun onLoadMore() {
                mPresenter?.getNoticeList(BasePresenter.Type.ADD)

            }
        })
        adapter?.setOnItemClickListener (object : BaseRecyclerAdapter.OnItemClickListener{
            override fun onItemClick(view: View, holder: RecyclerViewHolder, position: Int) {

                val intent = Intent(this@MessageReplyActivity,DetailActivity::class.java)
                // the list's refresh header takes position 0
                intent.putExtra("threadId",dataList[position-1].threadId.toInt())
                startActivity(intent)
            }

        })
    }
    fun getNoticeList(data:NoticeListBean){
        // Both loading indicators are stopped whichever request type produced this page.
        rvBaseRecyler.loadMoreComplete()
        rvBaseRecyler.refreshComplete()
        // Appends rather than replaces, so INIT and REFRESH depend on the list having been cleared
        // beforehand, while ADD depends on it being kept.
        dataList.addAll(data.data.dataList)
        adapter?.notifyDataSetChanged()
        if (dataList.isEmpty()){
            llEmpty.visibility = View.VISIBLE
        }else{
            llEmpty.visibility = View.GONE
        }
    }
}
