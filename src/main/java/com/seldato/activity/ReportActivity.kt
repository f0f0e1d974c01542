/*
 * Lets the user pick a reason and submit a report for a thread, with ReportPresenter doing the
 * requests and calling back into this activity. initView asks the presenter for the reason list,
 * and threadReportReasons builds the adapter from the result. The submit click reads the adapter's
 * selected index, so a report can only go out after the reasons have loaded. threadReport then
 * handles the server's answer.
 */
package com.seldato.activity

import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.seldato.R
import com.seldato.adapter.ReportAdapter
import com.seldato.basic.base.BaseActivity
import com.seldato.basic.base.BaseBean
import com.seldato.basic.util.ToastUtil
import com.seldato.bean.ReportBean
import com.seldato.presenter.ReportPresenter

class ReportActivity : BaseActivity<ReportActivity, ReportPresenter>() {

    override fun initPresenter(): ReportPresenter {
        return ReportPresenter()
    }

    override fun getLayout(): Int {
        return R.layout.activity_report
    }

    var adapter: ReportAdapter? = null

    override fun initView() {
        super.initView()

        this.findViewById<TextView>(R.id.tvTopToolBarTitle).text = "举报"
        this.findViewById<ImageView>(R.id.ivTopToolBarBack).setOnClickListener { finish() }

        mPresenter?.threadReportReasons()

        this.findViewById<TextView>(R.id.tvJubao).setOnClickListener {
            // No reason list loaded yet counts as nothing selected
            if ((adapter?.select ?: -1) == -1) {
                ToastUtil.showToast("请先选择举报理由")
                return@setOnClickListener
            }
            showLoading("正在提交")
            // The "threadId" extra must be present or the !! throws, while "postId" may be null;
            // the selected index picks the reason object out of the adapter's list.
            mPresenter?.threadReport(
                intent.getStringExtra("threadId")!!, intent.getStringExtra("postId"),
                adapter?.datas!![adapter?.select!!]
            )

        }


    }

    /**
     * Each call builds a new adapter, so any earlier selection is dropped.
     */
    fun threadReportReasons(data: ReportBean) {

        this.findViewById<RecyclerView>(R.id.rvJubao).layoutManager = LinearLayoutManager(this)

        adapter = ReportAdapter(
            this,
            data.data.dataList,
            R.layout.item_report
        )

        this.findViewById<RecyclerView>(R.id.rvJubao).adapter = adapter
    }

    fun threadReport(data: BaseBean) {
        // Status code 0 counts as success and closes the screen; any other code shows the server's
        // message and keeps the screen open.
        if (data.status.code == 0) {
            ToastUtil.showToast("举报成功")
            finish()
        } else {
            ToastUtil.showToast(data.status.message)
        }
    }
}
