/*
 * Shows a fixed list of users taken from the ThreadSupportBean in the "data" extra, titled by the
 * "type" extra (0 versus any other value). Tapping a row opens HisDetailActivity for that row's
 * uid. Refresh and load-more are turned off because the whole list comes from the intent.
 */
package com.seldato.activity

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.seldato.R
import com.seldato.adapter.GetPointAdapter
import com.seldato.basic.base.BaseActivity
import com.seldato.basic.base.RecyclerViewHolder
import com.seldato.basic.base.recycler.RecyclerMultiAdapter
import com.seldato.bean.ThreadSupportBean
import com.seldato.presenter.GetPointPresenter
import kotlinx.android.synthetic.main.activity_base_recyler.*

class GetPointActivity : BaseActivity<GetPointActivity, GetPointPresenter>() {

    override fun initPresenter(): GetPointPresenter {
        return GetPointPresenter()
    }

    override fun initView() {
        super.initView()

        llError = llNotNet

        // Callers must put a ThreadSupportBean here; the cast when building the adapter throws for
        // a missing or other-typed extra.
        val data = intent.getSerializableExtra("data")
        // Also passed to the adapter, so the same value picks both the title and the item layout
        // logic.
        val type = intent.getIntExtra("type", 0)

        ivTopToolBarBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        if (type == 0) {
            tvTopToolBarTitle.text = "获得的鼓励"
        } else {
            tvTopToolBarTitle.text = "获得的评分"
        }

        rvBaseRecyler.layoutManager = LinearLayoutManager(this@GetPointActivity)
        // After this cast, data is smart-cast to ThreadSupportBean, which lets the click listener
        // below read dataList directly.
        val adapter = GetPointAdapter(this@GetPointActivity, (data as ThreadSupportBean).dataList, R.layout.item_get_point, type)
        rvBaseRecyler.adapter = adapter
        // No paging: everything shown comes from the intent.
        rvBaseRecyler.setLoadingMoreEnabled(false)
        rvBaseRecyler.setPullRefreshEnabled(false)
        adapter.setOnItemClickListener(object : RecyclerMultiAdapter.OnItemClickListener {
            override fun onItemClick(v: View?, holder: RecyclerViewHolder?, position: Int) {
                val intent = Intent(this@GetPointActivity, HisDetailActivity::class.java)
                // The list's header row shifts positions by one
                intent.putExtra("userId", data.dataList[position - 1].uid)
                startActivity(intent)
            }

            override fun onItemLongClick(v: View?, holder: RecyclerViewHolder?, position: Int): Boolean {
                // Returning false leaves long presses unconsumed.
                return false
            }

        })
    }

    override fun getLayout(): Int {
        return R.layout.activity_base_recyler
    }
}
