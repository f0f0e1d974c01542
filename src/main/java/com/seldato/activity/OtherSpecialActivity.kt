/*
 * Lists the other specials in a RecyclerView and opens SpecialActivity for the tapped one.
 * initView requests the list from the presenter. getSpecialNewsList takes a SpecialBean and
 * appends its entries to dataList, the list the adapter was built with. The retry view empties
 * dataList and requests again.
 */
package com.seldato.activity

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.seldato.R
import com.seldato.adapter.SpecialAdapter
import com.seldato.basic.base.BaseActivity
import com.seldato.basic.base.RecyclerViewHolder
import com.seldato.basic.base.recycler.RecyclerMultiAdapter
import com.seldato.bean.SpecialBean
import com.seldato.presenter.OtherSpecialPresenter
import kotlinx.android.synthetic.main.activity_base_recyler.*

/**
 * Description: This is OtherSpecialActivity 其它专栏的聚合页
 */
class OtherSpecialActivity : BaseActivity<OtherSpecialActivity, OtherSpecialPresenter>() {
    var adapter: SpecialAdapter? = null
    // Handed to the adapter; an entry's index here is one below its adapter position.
    val dataList: ArrayList<SpecialBean.DataX> = ArrayList()

    override fun getLayout(): Int {
        return R.layout.activity_base_recyler
    }

    override fun initPresenter(): OtherSpecialPresenter {
        return OtherSpecialPresenter()
    }

    override fun initView() {
        super.initView()
        setLlError(llNotNet)
        tvRefreshNet.setOnClickListener {
            // Cleared first because getSpecialNewsList only appends, so a retry would otherwise
            // repeat entries.
            dataList.clear()
            mPresenter?.getSpecialNewsList()
        }
        // Requested before the adapter is created; getSpecialNewsList tolerates a null adapter,
        // and entries already in dataList show once the adapter is built on it.
        mPresenter?.getSpecialNewsList()
        tvTopToolBarTitle.text = "全景新闻"
        ivTopToolBarBack.setOnClickListener { finish() }

        adapter = SpecialAdapter(this, dataList, R.layout.item_special)
        rvBaseRecyler.layoutManager = LinearLayoutManager(this)
        rvBaseRecyler.adapter = adapter
        adapter!!.setOnItemClickListener(object : RecyclerMultiAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, holder: RecyclerViewHolder?, position: Int) {
                // position counts the list header, hence the offset
                val intent = Intent(this@OtherSpecialActivity, SpecialActivity::class.java)
                // E.g. a tap at position 3 opens the special of dataList[2].
                intent.putExtra("id", dataList[position - 1].specialId)
                startActivity(intent)
            }

            override fun onItemLongClick(view: View?, holder: RecyclerViewHolder?, position: Int): Boolean {
                return false
            }

        })
    }

    fun getSpecialNewsList(data: SpecialBean) {
        // Appends without clearing; the retry path clears beforehand.
        dataList.addAll(data.data.dataList)
        adapter?.notifyDataSetChanged()
    }


}
