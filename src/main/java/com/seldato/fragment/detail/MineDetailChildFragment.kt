/*
 * Shows one tab of a user's detail page as a paged list with pull-to-refresh, where the integer
 * "type" argument decides what the list holds. initView reads "type" and "uid", builds a
 * MineDetailAdapter over the shared dataList and starts the first load. requestData sends each
 * load to the presenter method that matches the type. The presenter then calls back one of the
 * public get* methods, which add the page to dataList, stop the loading indicators, switch
 * load-more on or off and show the empty view. onRefresh clears dataList before it requests, while
 * onLoadMore keeps it so the next page is added to the end.
 */
package com.seldato.fragment.detail

import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.seldato.R
import com.seldato.activity.MineDetailActivity
import com.seldato.adapter.MineDetailAdapter
import com.seldato.basic.base.BaseFragment
import com.seldato.basic.base.BasePresenter.Type
import com.seldato.bean.ContributeArticlesBean
import com.seldato.bean.FengTalkBean
import com.seldato.bean.PostsBean
import com.seldato.bean.ThreadListBean
import com.seldato.bean.TransactionBean
import com.seldato.presenter.MineDetailChildPresenter
import com.jcodecraeer.xrecyclerview.XRecyclerView
import kotlinx.android.synthetic.main.layout_recylerview.*

class MineDetailChildFragment :
    BaseFragment<MineDetailChildFragment, MineDetailChildPresenter, MineDetailActivity>(),
    XRecyclerView.LoadingListener {

    // Stays null when type has no matching branch or fragmentManager is null, and every use of it
    // is null-safe.
    var adapter: MineDetailAdapter? = null

    // The adapter gets this list by reference, and the callbacks change it in place before they
    // notify, so it must never be swapped for a new list.
    val dataList = ArrayList<Any>()
    // Picks both the adapter layout and the presenter call, so the when blocks in initView and
    // requestData must agree on the same numbers.
    var type: Int = 0

    var uid: String = ""

    override fun initPresenter(): MineDetailChildPresenter? {
        return MineDetailChildPresenter()
    }

    override fun getLayout() = R.layout.layout_recylerview

    override fun initView(view: View) {
        super.initView(view)

        rlStatus.gravity = Gravity.TOP
        // layoutParams returns llNotNet's own params object, so removing CENTER_IN_PARENT changes
        // llNotNet too, and llEmpty then shares that same instance and is no longer centred.
        val params = llNotNet.layoutParams as RelativeLayout.LayoutParams
        params.removeRule(RelativeLayout.CENTER_IN_PARENT)
        llEmpty.layoutParams = params

        rvLayout.setPullRefreshEnabled(true)
        rvLayout.setLoadingMoreEnabled(true)
        rvLayout.setLoadingListener(this)

        // The !! throws if the fragment has no arguments, and the uid line also throws when "uid"
        // is absent, because getString then returns null.
        type = arguments?.getInt("type", 0)!!
        uid = arguments?.getString("uid")!!
        Log.e("TAG", "initView: $type")
        rvLayout.layoutManager = LinearLayoutManager(context)
        setErrorView(llNotNet)
        // Retry from the no-network view empties the list and reloads from the start as INIT.
        tvRefreshNet.setOnClickListener {
            dataList.clear()
            requestData(Type.INIT)
        }

        ivEmpty.setImageResource(R.mipmap.img_shoucang)

        // The adapter's display state differs from the tab type for tab 9
        adapter = when (type) {
            // Each branch passes a row layout, a display state and the fragment manager; if
            // fragmentManager is null, let yields null and no adapter is built.
            0 -> {
                fragmentManager?.let {
                    MineDetailAdapter(
                        context,
                        dataList,
                        R.layout.item_follow_content_list,
                        0,
                        it
                    )
                }
            }
            1 -> {
                fragmentManager?.let {
                    MineDetailAdapter(
                        context,
                        dataList,
                        R.layout.item_posts,
                        1,
                        it
                        )
                }
            }
            2 -> {
                fragmentManager?.let {
                    MineDetailAdapter(
                        context,
                        dataList,
                        R.layout.item_plate_content,
                        2,
                        it
                    )
                }
            }
            3 -> {
                fragmentManager?.let {
                    MineDetailAdapter(
                        context,
                        dataList,
                        R.layout.item_posts,
                        3,
                        it
                    )
                }
            }
            4 -> {
                fragmentManager?.let {
                    MineDetailAdapter(
                        context,
                        dataList,
                        R.layout.item_recommend,
                        4,
                        it
                    )
                }
            }
            5 -> {
                fragmentManager?.let {
                    MineDetailAdapter(
                        context,
                        dataList,
                        R.layout.item_posts,
                        5,
                        it
                    )
                }
            }
            9 -> {
                fragmentManager?.let {
                    MineDetailAdapter(
                        context,
                        dataList,
                        R.layout.item_posts,
                        7,
                        it
                    )
                }
            }
            else -> null
        }

        Log.e("TAG", "initView: $type")
        // Type 8 gets no adapter from the when above and no first request here; every other type,
        // unknown ones included, attaches the adapter, which may be null, and loads.
        if (type != 8) {
            rvLayout.adapter = adapter
            dataList.clear()
            requestData(Type.INIT)
        }

        tvEmpty.text = "一起交流吧"
    }

    // loadType tells the presenter whether this is INIT, REFRESH or ADD; types 4 and 5 load
    // without uid, and unknown types send nothing.
    private fun requestData(loadType: Type) {
        when (type) {
            0 -> mPresenter?.getUserFengTalk(uid, loadType)
            1 -> mPresenter?.getUserFengTalkPosts(uid, loadType)
            2 -> mPresenter?.getThreadList(uid, loadType)
            3 -> mPresenter?.getReplyList(uid, loadType)
            4 -> mPresenter?.getContributeArticles(loadType)
            5 -> mPresenter?.getContributePosts(loadType)
            8 -> mPresenter?.getTransaction(uid, loadType)
            9 -> mPresenter?.getTransactionPosts(uid, loadType)
            else -> {
            }
        }
    }

    // Callback for type 0. It stops both indicators first because the same callback answers first
    // loads, refreshes and load-more.
    fun getUserFengTalk(data: FengTalkBean) {
        rvLayout.loadMoreComplete()
        rvLayout.refreshComplete()

        dataList.addAll(data.data.dataList)
        adapter?.notifyDataSetChanged()
        // isEndPage is compared to the string "yes"; any other value, including null, keeps
        // load-more enabled.
        if (data.data.pageInfo.isEndPage == "yes") {
            rvLayout.setLoadingMoreEnabled(false)
        } else {
            rvLayout.setLoadingMoreEnabled(true)
        }

        // This check runs after the append, so it looks at all pages so far; for example, an empty
        // first page leaves size 0 and shows llEmpty.
        if (dataList.isEmpty()) {
            llEmpty.visibility = View.VISIBLE
        } else {
            llEmpty.visibility = View.GONE
        }
    }

    // Callback for type 1; the flow is the same as in getUserFengTalk but with PostsBean items.
    fun getUserFengTalkPosts(data: PostsBean) {
        rvLayout.loadMoreComplete()
        rvLayout.refreshComplete()

        dataList.addAll(data.data.dataList)
        adapter?.notifyDataSetChanged()
        if (data.data.pageInfo.isEndPage == "yes") {
            rvLayout.setLoadingMoreEnabled(false)
        } else {
            rvLayout.setLoadingMoreEnabled(true)
        }
        if (dataList.isEmpty()) {
            llEmpty.visibility = View.VISIBLE
        } else {
            llEmpty.visibility = View.GONE
        }
    }

    // Callback for type 2; it adds thread items and applies the same end-page and empty checks.
    fun getThreadList(data: ThreadListBean) {
        rvLayout.loadMoreComplete()
        rvLayout.refreshComplete()

        dataList.addAll(data.data.dataList)
        adapter?.notifyDataSetChanged()
        if (data.data.pageInfo.isEndPage == "yes") {
            rvLayout.setLoadingMoreEnabled(false)
        } else {
            rvLayout.setLoadingMoreEnabled(true)
        }
        if (dataList.isEmpty()) {
            llEmpty.visibility = View.VISIBLE
        } else {
            llEmpty.visibility = View.GONE
        }
    }

    // Callback for type 3; it reuses PostsBean and the shared append flow.
    fun getReplyList(data: PostsBean) {
        rvLayout.loadMoreComplete()
        rvLayout.refreshComplete()

        dataList.addAll(data.data.dataList)
        adapter?.notifyDataSetChanged()
        if (data.data.pageInfo.isEndPage == "yes") {
            rvLayout.setLoadingMoreEnabled(false)
        } else {
            rvLayout.setLoadingMoreEnabled(true)
        }
        if (dataList.isEmpty()) {
            llEmpty.visibility = View.VISIBLE
        } else {
            llEmpty.visibility = View.GONE
        }
    }

    // Callback for type 4; the request behind it carries no uid.
    fun getContributeArticles(data: ContributeArticlesBean) {
        rvLayout.loadMoreComplete()
        rvLayout.refreshComplete()

        dataList.addAll(data.data.dataList)
        adapter?.notifyDataSetChanged()
        if (data.data.pageInfo.isEndPage == "yes") {
            rvLayout.setLoadingMoreEnabled(false)
        } else {
            rvLayout.setLoadingMoreEnabled(true)
        }
        if (dataList.isEmpty()) {
            llEmpty.visibility = View.VISIBLE
        } else {
            llEmpty.visibility = View.GONE
        }
    }

    // Callback for type 5; like type 4, it loads without uid.
    fun getContributePosts(data: PostsBean) {
        rvLayout.loadMoreComplete()
        rvLayout.refreshComplete()

        dataList.addAll(data.data.dataList)
        adapter?.notifyDataSetChanged()
        if (data.data.pageInfo.isEndPage == "yes") {
            rvLayout.setLoadingMoreEnabled(false)
        } else {
            rvLayout.setLoadingMoreEnabled(true)
        }
        if (dataList.isEmpty()) {
            llEmpty.visibility = View.VISIBLE
        } else {
            llEmpty.visibility = View.GONE
        }
    }

    // Callback for type 8. It only stops the refresh indicator and leaves dataList and the adapter
    // unchanged.
    fun getTransaction(data: TransactionBean) {
        rvLayout.refreshComplete()
    }

    // Callback for type 9; it appends posts into the adapter built with display state 7.
    fun getTransactionPosts(data: PostsBean) {
        rvLayout.loadMoreComplete()
        rvLayout.refreshComplete()

        dataList.addAll(data.data.dataList)
        adapter?.notifyDataSetChanged()
        if (data.data.pageInfo.isEndPage == "yes") {
            rvLayout.setLoadingMoreEnabled(false)
        } else {
            rvLayout.setLoadingMoreEnabled(true)
        }
        if (dataList.isEmpty()) {
            llEmpty.visibility = View.VISIBLE
        } else {
            llEmpty.visibility = View.GONE
        }
    }

    // ADD keeps the current items, so the page the presenter returns is added after them.
    override fun onLoadMore() {
        requestData(Type.ADD)
    }

    override fun onRefresh() {
        // Clearing and notifying before the request removes the old rows at once, so the REFRESH
        // result does not land on top of stale items.
        dataList.clear()
        adapter?.notifyDataSetChanged()
        requestData(Type.REFRESH)

    }
}
