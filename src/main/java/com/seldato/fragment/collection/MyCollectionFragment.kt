/*
 * Shows one category of the user's saved items in a list that supports pull-to-refresh and
 * load-more. initView reads the "type" argument and maps it to a request key. It builds the
 * adapter over the shared datas list and, for most categories, wires row clicks to open a screen.
 * The presenter is asked for pages using that key with INIT, ADD or REFRESH. getCollectionList
 * takes each result, appends it to datas, ends the list's loading indicators and switches the
 * empty view on or off. Clearing datas before INIT and REFRESH is what makes those loads replace
 * the list rather than extend it.
 */
package com.seldato.fragment.collection

import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.seldato.R
import com.seldato.activity.DetailActivity
import com.seldato.activity.MyCollectionActivity
import com.seldato.activity.SpecialActivity
import com.seldato.adapter.MyCollectionAdapter
import com.seldato.basic.base.BaseFragment
import com.seldato.basic.base.BasePresenter
import com.seldato.basic.base.RecyclerViewHolder
import com.seldato.basic.base.recycler.RecyclerMultiAdapter
import com.seldato.bean.CollectionBean
import com.seldato.presenter.MyCollectionFPresenter
import com.jcodecraeer.xrecyclerview.XRecyclerView
import kotlinx.android.synthetic.main.layout_recylerview.*

class MyCollectionFragment :
    BaseFragment<MyCollectionFragment, MyCollectionFPresenter, MyCollectionActivity>() {
    // Request key passed to every presenter call. It is set once in initView from the argument
    // label and stays "" if none of the four labels match.
    var type = ""
    // Items gathered across all loaded pages. The adapter is built over this list and notified
    // after each change to it.
    var datas: ArrayList<CollectionBean.DataX> = ArrayList()
    lateinit var adapter: MyCollectionAdapter

    override fun initPresenter(): MyCollectionFPresenter {
        return MyCollectionFPresenter()
    }

    override fun initView(view: View) {
        super.initView(view)
        // Empties the list so a rebuilt view starts with no leftover rows before its first load.
        datas.clear()
        setErrorView(llNotNet)
        ivEmpty.setImageResource(R.mipmap.img_shoucang)
        // Retry action on the no-network view: it drops the current rows and reloads from the
        // first page.
        tvRefreshNet.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                datas.clear()
                mPresenter?.getCollectionList(type, BasePresenter.Type.INIT)
            }
        })
        // Each branch of the when sets the request key, the row layout and, in three cases, where
        // a row click leads.
        val title = arguments?.getString("type")
        when (title) {
            "专题" -> {
                type = "special"
                adapter = MyCollectionAdapter(context, datas, R.layout.item_special, type, fragmentManager!!)
                adapter.setOnItemClickListener(object : RecyclerMultiAdapter.OnItemClickListener {
                    override fun onItemClick(
                        view: View?,
                        holder: RecyclerViewHolder?,
                        position: Int
                    ) {
                        val intent = Intent(context, SpecialActivity::class.java)
                        // The click position is reduced by one to index into datas, so position 1
                        // reads datas[0].
                        intent.putExtra("id", datas[position - 1].tid)
                        startActivity(intent)
                    }

                    override fun onItemLongClick(
                        view: View?,
                        holder: RecyclerViewHolder?,
                        position: Int
                    ): Boolean {
                        // Returning false leaves long presses unhandled.
                        return false
                    }
                })
            }
            "主题" -> {
                type = "thread"

                adapter = MyCollectionAdapter(context, datas, R.layout.item_theme, type, fragmentManager!!)
                adapter.setOnItemClickListener(object : RecyclerMultiAdapter.OnItemClickListener {
                    override fun onItemClick(
                        view: View?,
                        holder: RecyclerViewHolder?,
                        position: Int
                    ) {
                        val intent = Intent(context, DetailActivity::class.java)
                        intent.putExtra("threadId", datas[position - 1].tid)
                        startActivity(intent)
                    }

                    override fun onItemLongClick(
                        view: View?,
                        holder: RecyclerViewHolder?,
                        position: Int
                    ): Boolean {
                        return false
                    }
                })
            }
            "交易" -> {
                type = "transaction"
                // No click listener is set for this category, so tapping its rows opens nothing
                // from this fragment.
                adapter = MyCollectionAdapter(context, datas, R.layout.item_recommend, type, fragmentManager!!)
            }
            "文章" -> {
                type = "article"
                adapter = MyCollectionAdapter(context, datas, R.layout.item_recommend, type, fragmentManager!!)
                adapter.setOnItemClickListener(object : RecyclerMultiAdapter.OnItemClickListener {
                    override fun onItemClick(
                        view: View?,
                        holder: RecyclerViewHolder?,
                        position: Int
                    ) {
                        val intent = Intent(context, DetailActivity::class.java)
                        intent.putExtra("threadId", datas[position - 1].tid)
                        startActivity(intent)
                    }

                    override fun onItemLongClick(
                        view: View?,
                        holder: RecyclerViewHolder?,
                        position: Int
                    ): Boolean {
                        return false
                    }
                })
            }
        }
        rvLayout.layoutManager = LinearLayoutManager(context)
        rvLayout.adapter = adapter
        // The transaction category gets no initial request here, so its rows come only from
        // refresh, load-more or retry.
        if (title != "交易") {
            mPresenter?.getCollectionList(type, BasePresenter.Type.INIT)
        }
        setErrorView(llNotNet)
        tvRefreshNet.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                datas.clear()
                mPresenter?.getCollectionList(type, BasePresenter.Type.INIT)
            }
        })
        rvLayout.setLoadingMoreEnabled(true)
        rvLayout.setPullRefreshEnabled(true)
        rvLayout.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onLoadMore() {
                // ADD keeps the current rows, and getCollectionList appends the next page after
                // them.
                mPresenter?.getCollectionList(type, BasePresenter.Type.ADD)
            }

            override fun onRefresh() {
                // Clearing and notifying first removes the old rows before the REFRESH response
                // arrives.
                datas.clear()
                adapter.notifyDataSetChanged()
                mPresenter?.getCollectionList(type, BasePresenter.Type.REFRESH)
            }

        })
    }

    override fun getLayout(): Int {
        return R.layout.layout_recylerview
    }

    //获取收藏列表
    fun getCollectionList(data: CollectionBean) {
        // Both indicators are ended whichever request produced this data, so neither the header
        // nor the footer keeps spinning.
        rvLayout.loadMoreComplete()
        rvLayout.refreshComplete()
        val dataList = data.data.dataList
        // A null page adds nothing, but the indicators have already been ended and the empty state
        // is still updated.
        if (dataList != null) {
            datas.addAll(dataList)
        }
        adapter.notifyDataSetChanged()
        // The empty view depends on all rows gathered so far, so an empty later page does not hide
        // rows that are already shown.
        if (datas.isEmpty()) {
            llEmpty.visibility = View.VISIBLE
        } else {
            llEmpty.visibility = View.GONE
        }
    }
}
