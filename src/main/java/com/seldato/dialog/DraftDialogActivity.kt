/*
 * The list loads once in initView. Pull-to-refresh then empties it and reloads, and load-more
 * fetches the next page. The presenter hands each page to getDraftsList, which always appends it
 * to datas. A draft's menu opens CurrencyDialog, whose callbacks come back to this activity:
 * onEdit returns the id and closes the window, while onDeleteComment asks the presenter to delete.
 * deleteThreadDraft then drops the matching rows when the server reports success. After each
 * change to the list, showEmpty brings up the empty text when no drafts remain.
 */
package com.seldato.dialog

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.seldato.R
import com.seldato.adapter.MyDraftAdapter
import com.seldato.basic.base.BaseActivity
import com.seldato.basic.base.BaseBean
import com.seldato.basic.base.BasePresenter
import com.seldato.basic.util.ToastUtil
import com.seldato.bean.DraftsListBean
import com.seldato.presenter.DraftDialogPresenter

import kotlinx.android.synthetic.main.activity_draft_dialog.*

/**
 * My thread drafts in a dialog-styled window, opened by PostActivity for a result: a draft's menu
 * edits it (its id goes back as "threadId") or deletes it.
 */
class DraftDialogActivity : BaseActivity<DraftDialogActivity, DraftDialogPresenter>(),
        CurrencyDialog.OnDeleteCommentDialogClickListener {

    // Fragment tag under which the draft menu is shown.
    val DIALOG_DRAFT_TAG = "dialog_draft_tag"
    var adapter: MyDraftAdapter? = null
    // Backs the adapter; each change is followed by notifyDataSetChanged so the rows match.
    val datas = arrayListOf<DraftsListBean.DataX>()

    override fun initPresenter(): DraftDialogPresenter {
        return DraftDialogPresenter()
    }

    override fun getLayout(): Int {
        return R.layout.activity_draft_dialog
    }

    override fun initView() {
        super.initView()
        tvDraftDialogClose.setOnClickListener { finish() }
        rvDraftDialog.layoutManager = LinearLayoutManager(this)
        // The activity itself is the dialog's listener, as CurrencyDialog holds it only weakly.
        adapter = MyDraftAdapter(this, datas, R.layout.item_draft_theme, null,
                object : MyDraftAdapter.OnMenuClickListener {
                    override fun click(id: String?, context: Context, type: String?) {
                        CurrencyDialog.newInstance(id, "编辑草稿", "删除草稿", this@DraftDialogActivity)
                                .show(supportFragmentManager, DIALOG_DRAFT_TAG)
                    }
                })
        rvDraftDialog.adapter = adapter
        rvDraftDialog.setPullRefreshEnabled(true)
        rvDraftDialog.setLoadingMoreEnabled(true)
        rvDraftDialog.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
                // Cleared before the request because getDraftsList appends, so the refreshed page
                // replaces the old rows instead of joining them.
                datas.clear()
                adapter?.notifyDataSetChanged()
                mPresenter?.getDraftsList(null, BasePresenter.Type.REFRESH)
            }

            override fun onLoadMore() {
                mPresenter?.getDraftsList(null, BasePresenter.Type.ADD)
            }
        })
        // A null list type asks for the thread drafts, as MyDraftFragment's "主题" tab does.
        mPresenter?.getDraftsList(null, BasePresenter.Type.INIT)
    }

    fun getDraftsList(data: DraftsListBean) {
        // Both spinners are stopped, whichever of refresh or load-more was running.
        rvDraftDialog.loadMoreComplete()
        rvDraftDialog.refreshComplete()
        datas.addAll(data.data.dataList)
        adapter?.notifyDataSetChanged()
        // Load-more stays on unless isEndPage is exactly "yes".
        rvDraftDialog.setLoadingMoreEnabled(data.data.pageInfo.isEndPage != "yes")
        showEmpty()
    }

    fun deleteThreadDraft(data: BaseBean, threadId: String) {
        // Status code 0 means success; any other code toasts the server's message and leaves the
        // list as it was.
        if (data.status.code == 0) {
            ToastUtil.showToast("删除成功")
            // Every row whose thread id matches is removed, so duplicate rows of one draft all go.
            datas.removeAll { it.thread.threadId == threadId }
            adapter?.notifyDataSetChanged()
            showEmpty()
        } else {
            ToastUtil.showToast(data.status.message)
        }
    }

    private fun showEmpty() {
        tvDraftDialogEmpty.visibility = if (datas.isEmpty()) View.VISIBLE else View.GONE
    }

    override fun onEdit(commentId: String?) {
        // Without an id, no result is set and the window stays open.
        if (commentId == null) return
        // RESULT_OK carries the id, and finish hands the result to the caller.
        setResult(Activity.RESULT_OK, Intent().putExtra("threadId", commentId))
        finish()
    }

    override fun onDeleteComment(commentId: String?) {
        // The list changes only later, in deleteThreadDraft, once the server answers.
        if (commentId != null) {
            mPresenter?.deleteThreadDraft(commentId)
        }
    }
}
