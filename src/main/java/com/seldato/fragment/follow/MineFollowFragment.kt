/*
 * Shows one of three "following" lists inside MyFollowActivity, chosen by the "type" string
 * argument: followed users, topics ("专栏"), or, for any other value, a second topic list whose
 * items open PlateActivity. initView reads the type, builds a MineFollowAdapter over the shared
 * dataList, wires a click handler for that type, and asks MineFollowPresenter for the first page.
 * The presenter answers through one of the three public get… callbacks. Each callback appends the
 * page, updates the load-more and empty-view state, and stops the pull indicators. Pull-to-refresh
 * and the retry button clear dataList before requesting, while load-more only appends.
 */
package com.seldato.fragment.follow

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.seldato.R
import com.seldato.activity.HisDetailActivity
import com.seldato.activity.MyFollowActivity
import com.seldato.activity.PlateActivity
import com.seldato.activity.TopicActivity
import com.seldato.adapter.MineFollowAdapter
import com.seldato.basic.base.BaseFragment
import com.seldato.basic.base.BasePresenter
import com.seldato.basic.base.RecyclerViewHolder
import com.seldato.basic.base.recycler.RecyclerMultiAdapter
import com.seldato.bean.FollowingTopicListBean
import com.seldato.bean.FollowingUserBean
import com.seldato.presenter.MineFollowPresenter
import com.jcodecraeer.xrecyclerview.XRecyclerView

/**
 *@des 我的关注列表
 */
class MineFollowFragment : BaseFragment<MineFollowFragment, MineFollowPresenter, MyFollowActivity>(), XRecyclerView.LoadingListener {

    /**
     * Created in initView according to type and null until then, so the callbacks' adapter?. calls
     * do nothing if they arrive earlier.
     */
    var adapter: MineFollowAdapter? = null

    /**
     * Compared against "关注" and "专栏" in both initView and requestData. Any other value falls to
     * the third branch in each, so the two places must stay in agreement.
     */
    var type=""

    /**
     * The adapter is built on this same list object, so the list is cleared and appended in place,
     * never reassigned, and each change is followed by notifyDataSetChanged. It holds
     * FollowingUserBean.DataX items for the "关注" type and FollowingTopicListBean.DataX items
     * otherwise.
     */
    val dataList= arrayListOf<Any>()

    override fun initPresenter(): MineFollowPresenter? {
        return MineFollowPresenter()
    }
    override fun getLayout(): Int {
        return R.layout.layout_recylerview
    }

    override fun initView(view: View) {
        super.initView(view)
        // Registers the no-network layout with the base fragment; its tvRefreshNet button, wired
        // below, reloads from scratch.
        setErrorView(requireView().findViewById(R.id.llNotNet))
        requireView().findViewById<ImageView>(R.id.ivEmpty).setImageResource(R.mipmap.img_shoucang)
        requireView().findViewById<XRecyclerView>(R.id.rvLayout).setPullRefreshEnabled(true)
        requireView().findViewById<XRecyclerView>(R.id.rvLayout).setLoadingMoreEnabled(true)
        requireView().findViewById<XRecyclerView>(R.id.rvLayout).setLoadingListener(this)
        requireView().findViewById<XRecyclerView>(R.id.rvLayout).layoutManager = LinearLayoutManager(context)
        // Throws if the fragment was created without a "type" argument. It must be read before the
        // adapter branch and the first requestData call below.
        type  = this.arguments?.getString("type")!!

        // Retry clears first, so the INIT response replaces the list instead of adding to it.
        requireView().findViewById<TextView>(R.id.tvRefreshNet).setOnClickListener {
            dataList.clear()
            requestData(BasePresenter.Type.INIT)

        }
        if(type=="关注"){
            adapter = MineFollowAdapter(
                context, dataList,
                R.layout.item_follow_list,
                0
            )
            adapter?.setOnItemClickListener(object : RecyclerMultiAdapter.OnItemClickListener{
                //条目点击监听
                override fun onItemClick(view: View?, holder: RecyclerViewHolder?, position: Int) {
                    val intent= Intent(context, HisDetailActivity::class.java)
                    // The click position is one ahead of the dataList index, so subtracting 1 maps
                    // it back: position 1 opens dataList[0]. The cast fails if the list holds a
                    // different bean type.
                    val bean = dataList[position - 1]
                    intent.putExtra("userId",(bean as FollowingUserBean.DataX).userBaseInfo.userId)
                    startActivity(intent)
                }

                //条目长按监听
                override fun onItemLongClick(
                    view: View?,
                    holder: RecyclerViewHolder?,
                    position: Int
                ): Boolean {
                    return false
                }
            })
        }else if(type=="专栏"){
            adapter = MineFollowAdapter(
                context, dataList,
                R.layout.item_follow_list,
                1
            )
            adapter?.setOnItemClickListener(object : RecyclerMultiAdapter.OnItemClickListener{
                //条目点击监听
                override fun onItemClick(view: View?, holder: RecyclerViewHolder?, position: Int) {
                    val intent= Intent(context, TopicActivity::class.java)
                    val bean = dataList[position - 1]
                    // Sent as a String here, whereas the third branch puts topicId unconverted.
                    intent.putExtra("topicId",(bean as FollowingTopicListBean.DataX).topicId.toString())
                    startActivity(intent)
                }

                //条目长按监听
                override fun onItemLongClick(
                    view: View?,
                    holder: RecyclerViewHolder?,
                    position: Int
                ): Boolean {
                    return false
                }
            })
        }else{
            // Built the same way as the "专栏" adapter; only the click target and extra type differ.
            adapter = MineFollowAdapter(
                context, dataList,
                R.layout.item_follow_list,
                1
            )
            adapter?.setOnItemClickListener(object : RecyclerMultiAdapter.OnItemClickListener{
                override fun onItemClick(
                    view: View?,
                    holder: RecyclerViewHolder?,
                    position: Int
                ) {
                    val intent= Intent(context, PlateActivity::class.java)
                    val bean = dataList[position - 1]
                    intent.putExtra("topicId",(bean as FollowingTopicListBean.DataX).topicId)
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
        // Attached before the first request so the first page renders as soon as a callback fills
        // dataList.
        requireView().findViewById<XRecyclerView>(R.id.rvLayout).adapter = adapter
        dataList.clear()
        requestData(BasePresenter.Type.INIT)
    }

    /**
     * Picks the presenter call from type and passes loadType (INIT, REFRESH or ADD) through
     * unchanged.
     */
    private fun requestData(loadType: BasePresenter.Type) {
        //获取关注用户列表
        if(type=="关注"){
            mPresenter?.getFollowingUserList(loadType)
        }else if(type=="专栏"){//获取关注话题列表
            mPresenter?.getFollowingTopicList(loadType)
        }else{
            mPresenter?.getFollowingTopicListB(loadType)
        }
    }


    /**
     * Presenter callback for the user list: appends the page to dataList rather than replacing it.
     * For example, a first page of 0 items with isEndPage "yes" leaves load-more disabled and
     * shows llEmpty.
     */
    fun getFollowingUserList(data: FollowingUserBean){
        dataList.addAll(data.data.dataList)
        adapter?.notifyDataSetChanged()
        // Load-more is switched on again for any other value, so a refresh after reaching the end
        // re-enables paging.
        if(data.data.pageInfo.isEndPage=="yes"){
            requireView().findViewById<XRecyclerView>(R.id.rvLayout).setLoadingMoreEnabled(false)
        }else{
            requireView().findViewById< XRecyclerView>(R.id.rvLayout).setLoadingMoreEnabled(true)
        }
        if(dataList.isEmpty()){
            requireView().findViewById<LinearLayout>(R.id.llEmpty).visibility=View.VISIBLE
        }else{
            requireView().findViewById<LinearLayout>(R.id.llEmpty).visibility=View.GONE
        }
        // Both indicators are stopped because this callback serves the initial load, pull refresh
        // and load-more alike.
        requireView().findViewById<XRecyclerView>(R.id.rvLayout).loadMoreComplete()
        requireView().findViewById<XRecyclerView>(R.id.rvLayout).refreshComplete()
    }

    fun getFollowingTopicList(data: FollowingTopicListBean){
        // Unlike the user callback, a null page list is skipped, so an empty response still
        // updates the footer and empty view.
        data.data.dataList?.let { dataList.addAll(it) }
        adapter?.notifyDataSetChanged()
        if(data.data.pageInfo.isEndPage=="yes"){
            requireView().findViewById<XRecyclerView>(R.id.rvLayout).setLoadingMoreEnabled(false)
        }else{
            requireView().findViewById< XRecyclerView>(R.id.rvLayout).setLoadingMoreEnabled(true)
        }
        if(dataList.isEmpty()){
            requireView().findViewById<LinearLayout>(R.id.llEmpty).visibility=View.VISIBLE
        }else{
            requireView().findViewById<LinearLayout>(R.id.llEmpty).visibility=View.GONE
        }
        requireView().findViewById<XRecyclerView>(R.id.rvLayout).loadMoreComplete()
        requireView().findViewById<XRecyclerView>(R.id.rvLayout).refreshComplete()
    }

    /**
     * Same steps as getFollowingTopicList, used for the third type whose items open PlateActivity.
     */
    fun getFollowingTopicListB(data: FollowingTopicListBean){
        data.data.dataList?.let { dataList.addAll(it) }
        adapter?.notifyDataSetChanged()
        if(data.data.pageInfo.isEndPage=="yes"){
            requireView().findViewById<XRecyclerView>(R.id.rvLayout).setLoadingMoreEnabled(false)
        }else{
            requireView().findViewById< XRecyclerView>(R.id.rvLayout).setLoadingMoreEnabled(true)
        }
        if(dataList.isEmpty()){
            requireView().findViewById<LinearLayout>(R.id.llEmpty).visibility=View.VISIBLE
        }else{
            requireView().findViewById<LinearLayout>(R.id.llEmpty).visibility=View.GONE
        }
        requireView().findViewById<XRecyclerView>(R.id.rvLayout).loadMoreComplete()
        requireView().findViewById<XRecyclerView>(R.id.rvLayout).refreshComplete()
    }
    /**
     * No clear here, so the ADD response is appended after the rows already shown.
     */
    override fun onLoadMore() {
        requestData(BasePresenter.Type.ADD)
    }

    /**
     * Clearing and notifying before the request empties the list at once, so the REFRESH page
     * replaces the old rows rather than duplicating them.
     */
    override fun onRefresh() {
        dataList.clear()
        adapter?.notifyDataSetChanged()
        requestData(BasePresenter.Type.REFRESH)
    }
}
