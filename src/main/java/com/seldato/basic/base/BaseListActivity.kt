/*
 * Base screen for a paged, pull-to-refresh list: initView sets the title, layout manager and
 * adapter, refresh and load-more adjust mPage before calling onRefreshOrLoadMoreData, and
 * subclasses hand results back through setListData. mPage is the shared state that decides whether
 * results replace or extend mdatas and which loading indicator is stopped.
 */
package com.seldato.basic.base

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.seldato.basic.R
import com.jcodecraeer.xrecyclerview.XRecyclerView
import kotlinx.android.synthetic.main.activity_base_list.*

/**
 * 带有RecyclerView的Activity.
 */
abstract class BaseListActivity<V : BaseView, T : BasePresenter<V>, D> : BaseActivity<V, T>(),
    XRecyclerView.LoadingListener {

    protected var mPage = 1

    var mdatas: ArrayList<D> = ArrayList()
    var mAdapter: BaseRecyclerAdapter<D>? = null

    override fun getLayout(): Int
        = R.layout.activity_base_list

    override fun initView() {
        super.initView()
        head.setTitle(listTitle)
        // Load-more stays off until setListData turns it on through hasLoadMore.
        list.setLoadingMoreEnabled(false)
        list.setLoadingListener(this)
        val manager = listLayoutManger()
        if (manager != null) {
            list.layoutManager = manager
        } else {
            list.layoutManager = LinearLayoutManager(this)
        }
        val adapter = this.adapter
        if (adapter != null) {
            mAdapter = adapter
            list.adapter = mAdapter
        }
    }

    /**
     * 是否允许下拉刷新
     */
    fun setPullEnable(pull: Boolean) {
        list.setPullRefreshEnabled(pull)
    }

    /**
     * listView的manager
     */
    fun listLayoutManger(): RecyclerView.LayoutManager? {
        return null
    }

    /**
     * 标题
     */
    abstract val listTitle: String

    /**
     * 适配器
     */
    abstract val adapter: BaseRecyclerAdapter<D>?

    override fun onRefresh() {
        mPage = 1
        onRefreshOrLoadMoreData()
    }

    override fun onLoadMore() {
        mPage++
        onRefreshOrLoadMoreData()
    }

    /**
     * 刷新或者加载更多
     */
    abstract fun onRefreshOrLoadMoreData()


    fun setListData(data: List<D>, hasLoadMore: Boolean) {
        loadDataComplete()
        // Page 1 replaces the list and later pages append: after a refresh with 10 items and then
        // a load-more with 5, mdatas holds 15.
        if (mPage == 1) mdatas.clear()
        mdatas.addAll(data)
        list.setLoadingMoreEnabled(hasLoadMore)
        val adapter = list.adapter
        if (null != adapter) {
            adapter.notifyDataSetChanged()
        }
        // The empty view follows the merged list, so an empty later page keeps earlier rows on
        // screen.
        if (mdatas.size == 0) {
            tvNodata.visibility = View.VISIBLE
        } else {
            tvNodata.visibility = View.GONE
        }
    }

    fun loadDataComplete() {
        // Reads mPage as set by onRefresh or onLoadMore, so mPage must not change before the
        // result arrives.
        if (mPage == 1) {
            list.refreshComplete()
        } else {
            list.loadMoreComplete()
        }
    }
}
