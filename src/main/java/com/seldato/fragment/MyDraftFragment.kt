/*
 * Shows one category of the user's drafts in a paged list and lets each draft be edited or deleted
 * through a dialog. The "type" argument picks the row layout and the category sent to
 * MyDraftFPresenter. The presenter's answers come back through getDraftsList and
 * deleteThreadDraft. Because getDraftsList only appends, each first-page request clears datas
 * beforehand.
 */
package com.seldato.fragment

import android.content.Context
import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.seldato.R
import com.seldato.activity.MyDraftActivity
import com.seldato.activity.PostActivity
import com.seldato.adapter.MyDraftAdapter
import com.seldato.basic.base.BaseBean
import com.seldato.basic.base.BaseFragment
import com.seldato.basic.base.BasePresenter
import com.seldato.basic.util.ToastUtil
import com.seldato.bean.DraftsListBean
import com.seldato.dialog.CurrencyDialog
import com.seldato.presenter.MyDraftFPresenter
import kotlinx.android.synthetic.main.layout_recylerview.*

class MyDraftFragment : BaseFragment<MyDraftFragment, MyDraftFPresenter, MyDraftActivity>() {

    lateinit var adapter: MyDraftAdapter
    // Category sent with every list request; the "主题" branch never assigns it, so that tab
    // requests with null.
    var type: String? = null
    // The list the adapter was built with; it is mutated in place and then followed by
    // notifyDataSetChanged.
    var datas = arrayListOf<DraftsListBean.DataX>()
    val DIALOG_DELETE_COMMENT_TAG = "dialog_delete_comment_tag"
    override fun initPresenter(): MyDraftFPresenter {
        return MyDraftFPresenter();
    }

    override fun getLayout(): Int {
        return R.layout.layout_recylerview
    }

    override fun initView(view: View) {
        super.initView(view)
        setErrorView(llNotNet)
        ivEmpty.setImageResource(R.mipmap.img_shoucang)
        tvRefreshNet.setOnClickListener {
            // Retry from the error view starts over, so old rows must go before the first page is
            // appended again.
            datas.clear()
            mPresenter?.getDraftsList(type,BasePresenter.Type.INIT)
        }

        var title = arguments?.getString("type")
        val onMenuClickListener = object : MyDraftAdapter.OnMenuClickListener {
            override fun click(id: String?, context: Context, type: String?) {
                // Contributions can only be deleted, so the edit entry is hidden for them
                val deleteCommentDialog = CurrencyDialog.newInstance(id,
                        if (type == "contribute") null else "编辑草稿",
                        "删除草稿",
                        object : CurrencyDialog.OnDeleteCommentDialogClickListener{
                            // The draft id is passed to PostActivity as "threadId"; the dialog is
                            // built with this id, so it is the one that arrives here.
                            override fun onEdit(commentId: String?) {
                                context.startActivity(Intent(context,
                                        PostActivity::class.java).apply {
                                    putExtra("threadId",commentId!!)
                                })
                            }
                            // A null id sends no request.
                            override fun onDeleteComment(commentId: String?) {
                                if (commentId != null ) {
                                    mPresenter?.deleteThreadDraft(commentId)
                                }
                            }
                        })
                // With no fragment manager (for example, once the fragment is detached) the dialog
                // is silently not shown.
                fragmentManager?.let {
                    deleteCommentDialog.show(it,
                            DIALOG_DELETE_COMMENT_TAG)
                }

            }

        }

        when (title) {
            "交易" ->{
                type = "transaction"
                adapter = MyDraftAdapter(context, datas, R.layout.item_recommend, type,onMenuClickListener)
            }
            "动态" -> {
                type = "fengTalk"
                adapter = MyDraftAdapter(context, datas, R.layout.item_draft_fengtalk, type,onMenuClickListener)
            }
            "投稿" ->{
                type = "contribute"
                adapter =  MyDraftAdapter(context, datas, R.layout.item_recommend, type,onMenuClickListener)
            }
            "主题" ->{
                // The layout differs per tab, while "交易" and "投稿" share item_recommend.
                adapter =  MyDraftAdapter(context, datas, R.layout.item_draft_theme, type,onMenuClickListener)
            }
        }

        rvLayout.layoutManager = LinearLayoutManager(context)
        rvLayout.adapter = adapter
        rvLayout.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
                // Rows are cleared and redrawn before the request so the refreshed first page is
                // not appended after stale rows.
                datas.clear()
                adapter.notifyDataSetChanged()
                mPresenter?.getDraftsList(type, BasePresenter.Type.REFRESH)
            }

            // Paging keeps the current rows; the next page is appended by getDraftsList.
            override fun onLoadMore() {
                mPresenter?.getDraftsList(type, BasePresenter.Type.ADD)
            }
        })

        // The "交易" tab makes no first request here; its list fills only on pull-to-refresh,
        // load-more or the retry button.
        if(title != "交易") {
            datas.clear()
            mPresenter?.getDraftsList(type, BasePresenter.Type.INIT)
        }
    }

    // Ends both XRecyclerView spinners whichever request this answers, then appends the page.
    fun getDraftsList(data: DraftsListBean) {
        rvLayout.loadMoreComplete()
        rvLayout.refreshComplete()
        datas.addAll(data.data.dataList)
        adapter.notifyDataSetChanged()
        // The empty view depends on the whole list, so a later empty page keeps it hidden when
        // earlier rows exist.
        if (datas.isEmpty()) {
            llEmpty.visibility = View.VISIBLE
        } else {
            llEmpty.visibility = View.GONE
        }
    }

    fun deleteThreadDraft(data: BaseBean){
                ToastUtil.showToast("删除成功")
                // The list is reloaded from page one rather than removing the single row, so it
                // matches the server after the delete.
                datas.clear()
                mPresenter?.getDraftsList(type,BasePresenter.Type.INIT)
    }



}
