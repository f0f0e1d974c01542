/*
 * Shows the blocked users in a list, with pull-to-refresh and load-more switched off. The
 * presenter fills the shared dataList through getBlackList, and the adapter renders that same
 * list. A delete in a row goes to the presenter's blacklistUpdate. When the call succeeds, the
 * whole list is cleared and fetched again. The retry view in the no-network layout does the same
 * clear-and-fetch.
 */
package com.seldato.activity

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.seldato.R
import com.seldato.adapter.BlackListAdapter
import com.seldato.basic.base.BaseActivity
import com.seldato.basic.base.BaseBean
import com.seldato.bean.BlackListBean
import com.seldato.presenter.BlackListPresenter
import com.jcodecraeer.xrecyclerview.XRecyclerView

class BlackListActivity:BaseActivity<BlackListActivity,BlackListPresenter>() {

    /**
     * Stays null until initView builds it, so the ?. calls skip the refresh for any result that
     * arrives earlier.
     */
    var adapter :BlackListAdapter ?= null
    /**
     * The adapter is given this same instance. Adding or clearing items and then calling
     * notifyDataSetChanged is how the rows change.
     */
    val dataList = ArrayList<BlackListBean.Data>()

    override fun initPresenter(): BlackListPresenter {
        return BlackListPresenter()
    }

    override fun getLayout(): Int {
        return R.layout.activity_base_recyler
    }

    override fun initView() {
        super.initView()
        findViewById<TextView>(R.id.tvTopToolBarTitle).text = "黑名单"
        findViewById<ImageView>(R.id.ivTopToolBarBack).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })
        // The list is cleared before fetching because getBlackList appends. Without the clear, a
        // retry would show each entry twice.
        findViewById<TextView>(R.id.tvRefreshNet).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                dataList.clear()
                adapter?.notifyDataSetChanged()
                mPresenter?.getBlackList()
            }
        })

        // The fetch is requested before the adapter exists. If it answered first, the items would
        // still land in dataList and appear once the adapter is built over it.
        mPresenter?.getBlackList()

        setLlError(findViewById<LinearLayout>(R.id.llNotNet))

        findViewById<XRecyclerView>(R.id.rvBaseRecyler).layoutManager = LinearLayoutManager(this)
        adapter = BlackListAdapter(this, dataList, R.layout.item_blacklist, object : BlackListAdapter.OnDeleteChatListener{
            override fun onDelete(chatWith: String) {
                mPresenter?.blacklistUpdate(chatWith)
            }
        })
        findViewById<XRecyclerView>(R.id.rvBaseRecyler).adapter = adapter
        // With both gestures off, the list loads only on open, on retry and after a removal.
        findViewById<XRecyclerView>(R.id.rvBaseRecyler).setLoadingMoreEnabled(false)
        findViewById<XRecyclerView>(R.id.rvBaseRecyler).setPullRefreshEnabled(false)
        findViewById<ImageView>(R.id.ivEmpty).setImageResource(R.mipmap.img_heimingdan)


    }

    /**
     * Appends rather than replaces. For example, 3 stale rows plus 2 returned rows gives 5, which
     * is why each caller clears first. The empty view shows only when the list has zero items
     * after the append.
     */
    fun  getBlackList(data:BlackListBean)
    {
        dataList.addAll(data.data)
        adapter?.notifyDataSetChanged()
        if(dataList.isEmpty())
        {
            findViewById<LinearLayout>(R.id.llEmpty).visibility = View.VISIBLE
        }else
        {
            findViewById<LinearLayout>(R.id.llEmpty).visibility = View.GONE
        }
    }

    fun blacklistUpdate(data:BaseBean)
    {
        // status must be non-null here. Any code other than 0 leaves the list as it is.
        if(data.status!!.code == 0)
        {
            // Clear first because getBlackList appends (and tell the list, which may lay out before
            // the answer); the list is then refetched from the server instead of removing the single
            // row locally.
            dataList.clear()
            adapter?.notifyDataSetChanged()
            mPresenter?.getBlackList()
        }
    }
}
