/*
 * Shows a pull-to-refresh, paged list of the current user's threads or replies, chosen once by the
 * "type" argument. initView wires the XRecyclerView, builds the adapter for that mode and starts
 * the first load. requestData sends each load to the presenter, and the results come back through
 * getThreadList or getReplyList. Both callbacks only append to the shared dataList, so every
 * refresh path clears it first. An item's menu opens a CurrencyDialog whose edit action starts
 * EditActivity with the item id and whose delete action, in thread mode, goes to the presenter.
 */
package com.seldato.fragment.threaad

import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.seldato.R
import com.seldato.activity.EditActivity
import com.seldato.activity.MyThreadActivity
import com.seldato.adapter.MineThreadAdapter
import com.seldato.basic.base.BaseBean
import com.seldato.basic.base.BaseFragment
import com.seldato.basic.base.BasePresenter
import com.seldato.bean.PostsBean
import com.seldato.bean.ThreadListBean
import com.seldato.dialog.CurrencyDialog
import com.seldato.presenter.MineThreadPresenter
import com.jcodecraeer.xrecyclerview.XRecyclerView
import kotlinx.android.synthetic.main.layout_recylerview.*

class MineThreadFragment :
    BaseFragment<MineThreadFragment, MineThreadPresenter, MyThreadActivity>(),
    XRecyclerView.LoadingListener {
    // Passed to the adapter as its data. Load callbacks only append to it, so refresh paths must
    // clear it before reloading.
    val dataList = arrayListOf<Any>()
    var adapter: MineThreadAdapter? = null
    // Read from the arguments in initView, then compared with "主题" there and in requestData to
    // pick threads or replies.
    var type = ""

    override fun initPresenter(): MineThreadPresenter {
        return MineThreadPresenter()
    }

    override fun getLayout(): Int {
        return R.layout.layout_recylerview
    }

    override fun initView(view: View) {
        super.initView(view)
        rvLayout.layoutManager = LinearLayoutManager(context)
        rvLayout.setPullRefreshEnabled(true)
        rvLayout.setLoadingMoreEnabled(true)
        rvLayout.setLoadingListener(this)
        // A missing "type" argument throws NullPointerException at once, so the fragment must be
        // created with that argument set.
        type = arguments?.getString("type") ?: throw NullPointerException()
        setErrorView(llNotNet)
        ivEmpty.setImageResource(R.mipmap.img_shoucang)
        tvEmpty.text = "快去发布帖子"
        // Retrying after a network error drops whatever was shown and reloads from the first page
        // with INIT.
        tvRefreshNet.setOnClickListener {
            dataList.clear()
            requestData(BasePresenter.Type.INIT)
        }
        requestData(BasePresenter.Type.INIT)
        // "主题" lists the user's own threads, anything else lists the user's replies
        if (type == "主题") {
            // In thread mode the adapter gets the item_theme layout and flag 0, and the dialog
            // handles both edit and delete.
            adapter =
                MineThreadAdapter(context,
                    dataList,
                    R.layout.item_theme,
                    0,
                    object : MineThreadAdapter.OnMenuClickListener {
                        override fun menuClick(id: Int, canEdit: Boolean, canDelete: Boolean) {
                            // Each option label is passed only when the adapter reports that
                            // permission for this item; otherwise null goes in its place.
                            CurrencyDialog.newInstance(
                                id.toString(),
                                if (canEdit) "编辑" else null,
                                if (canDelete) "删除" else null, object :
                                    CurrencyDialog.OnDeleteCommentDialogClickListener {
                                    override fun onEdit(commentId: String?) {
                                        var intent = Intent(context, EditActivity::class.java)
                                        intent.putExtra(
                                            "threadId",
                                            commentId ?: throw NullPointerException()
                                        )
                                        startActivity(intent)
                                    }

                                    override fun onDeleteComment(commentId: String?) {
                                        // A null id sends nothing; otherwise the id string goes to
                                        // the presenter's deleteThread.
                                        mPresenter?.deleteThread(commentId ?: return)
                                    }

                                }).show(fragmentManager ?: return, "MyThread")
                        }
                    })
        } else {
            // In reply mode the adapter gets item_posts and flag 1; its edit action still opens
            // EditActivity with the id under "threadId".
            adapter =
                MineThreadAdapter(context,
                    dataList,
                    R.layout.item_posts,
                    1,
                    object : MineThreadAdapter.OnMenuClickListener {
                        override fun menuClick(id: Int, canEdit: Boolean, canDelete: Boolean) {
                            CurrencyDialog.newInstance(
                                id.toString(),
                                if (canEdit) "编辑" else null,
                                if (canDelete) "删除" else null, object :
                                    CurrencyDialog.OnDeleteCommentDialogClickListener {
                                    override fun onEdit(commentId: String?) {
                                        var intent = Intent(context, EditActivity::class.java)
                                        intent.putExtra(
                                            "threadId",
                                            commentId ?: throw NullPointerException()
                                        )
                                        startActivity(intent)
                                    }

                                    override fun onDeleteComment(commentId: String?) {}

                                }).show(fragmentManager ?: return, "MyThread")
                        }
                    })
        }
        rvLayout.adapter = adapter
    }


    // BasePresenter.Type tells the presenter whether this is the first load, a refresh or the next
    // page; the mode picks which list is fetched.
    private fun requestData(loadType: BasePresenter.Type) {
        if (type == "主题") {
            mPresenter?.getThreadList(loadType)
        } else {
            mPresenter?.getReplyList(loadType)
        }

    }

    fun getThreadList(data: ThreadListBean) {
        rvLayout.loadMoreComplete()
        rvLayout.refreshComplete()
        // Appends rather than replaces. ADD keeps earlier pages, so 20 loaded items plus a 20-item
        // page gives 40, while REFRESH relies on onRefresh having cleared the list.
        dataList.addAll(data.data.dataList)
        adapter?.notifyDataSetChanged()
        // Only the exact value "yes" marks the last page and turns load-more off; any other value
        // keeps it on.
        if (data.data.pageInfo.isEndPage == "yes") {
            rvLayout.setLoadingMoreEnabled(false)
        } else {
            rvLayout.setLoadingMoreEnabled(true)
        }
        // Checked after appending, so the empty view shows only when the whole list is empty, for
        // example a first page with zero items.
        if (dataList.isEmpty()) {
            llEmpty.visibility = View.VISIBLE
        } else {
            llEmpty.visibility = View.GONE
        }
    }

    // Same append, paging and empty-view rules as getThreadList, applied to reply pages from
    // PostsBean.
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

    // XRecyclerView calls this on reaching the end of the list, but only while load-more is
    // enabled.
    override fun onLoadMore() {
        requestData(BasePresenter.Type.ADD)
    }

    override fun onRefresh() {
        // Cleared and redrawn before the request, so the old items vanish and the REFRESH page
        // isn't appended after them.
        dataList.clear()
        adapter?.notifyDataSetChanged()
        requestData(BasePresenter.Type.REFRESH)
    }

    // The deleted thread leaves the list by reloading it from the first page.
    fun deleteThread(data: BaseBean) {
        onRefresh()
    }

}
