/*
 * Shows the threads of one topic and label as a paged, pull-to-refresh list, with pinned threads
 * drawn in a separate layout. initView reads the fragment arguments and issues the first request.
 * The same arguments are reused for refresh and load-more. PlateContentPresenter answers through
 * getTopicThread, which fills the list the adapter holds.
 */
package com.seldato.fragment

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.seldato.R
import com.seldato.activity.PlateActivity
import com.seldato.adapter.PlateContentAdapter
import com.seldato.basic.base.BaseFragment
import com.seldato.basic.base.BasePresenter
import com.seldato.basic.base.RecyclerViewHolder
import com.seldato.basic.base.recycler.ItemViewDelegate
import com.seldato.bean.TopicThreadBean
import com.seldato.bean.TopicThreadBean.DataX
import com.seldato.presenter.PlateContentPresenter
import com.jcodecraeer.xrecyclerview.XRecyclerView
import kotlinx.android.synthetic.main.fragment_plate_content.*

class PlateContentFragment : BaseFragment<PlateContentFragment, PlateContentPresenter, PlateActivity>() {

    var adapter :PlateContentAdapter?= null
    // Shared by reference with the adapter, so changes here show up after notifyDataSetChanged.
    val dataList = arrayListOf<DataX>()

    override fun initPresenter(): PlateContentPresenter {
        return PlateContentPresenter()
    }

    override fun getLayout(): Int {
        return R.layout.fragment_plate_content
    }

    fun getTopicThread(data: TopicThreadBean) {
        rvPlateContent.refreshComplete()
        rvPlateContent.loadMoreComplete()
        // A first page (the first load or a pull-to-refresh) replaces the rows; a later page is
        // appended after them.
        if (data.data.pageInfo.currentPage == 1) dataList.clear()
        dataList.addAll(data.data.dataList)
        // The adapter is null-checked because the first request is sent before it is created.
        adapter?.notifyDataSetChanged()
    }

    override fun initView(view: View) {
        super.initView(view)
        // The arguments bundle must be present; the non-null assertions throw if it is missing.
        val type = arguments?.getString("type")!!
        val topicId = arguments?.getInt("topicId")!!
        val labelId = arguments?.getInt("labelId")!!
        var orderType :String? = null
        // Only the "all" view asks for a post-time ordering; other types send a null order.
        if(type == "all"){
            orderType = "postTime"
        }
        mPresenter?.getTopicThread(orderType,topicId,labelId,type, BasePresenter.Type.INIT)
        adapter =
            PlateContentAdapter(context, dataList, R.layout.item_plate_content, 1)
        rvPlateContent.layoutManager = LinearLayoutManager(context)
        rvPlateContent.adapter = adapter
        // Pinned threads (tagged "top") get their own item layout
        adapter?.addItemViewDelegate(object : ItemViewDelegate<Any>{
            // Pinned rows bind nothing, so item_topping shows only its static content.
            override fun convert(holder: RecyclerViewHolder?, t: Any?, position: Int) {

            }

            override fun getItemViewLayoutId(): Int {
                return R.layout.item_topping
            }

            override fun isForViewType(item: Any?, position: Int): Boolean {
                if(item is DataX){
                    // A substring test, so any tag text containing "top" selects the pinned
                    // layout.
                    if(item.tag!= null && item.tag.isNotEmpty() && item.tag.contains("top")){
                        return true
                    }
                }
                return false
            }
        })

        rvPlateContent.setLoadingListener(object : XRecyclerView.LoadingListener{
            override fun onRefresh() {
                mPresenter?.getTopicThread(orderType,topicId,labelId,type, BasePresenter.Type.REFRESH)
            }

            override fun onLoadMore() {
                mPresenter?.getTopicThread(orderType,topicId,labelId,type, BasePresenter.Type.ADD)
            }

        })
    }

}
