/*
 * Shows one tab of search results for a query string, with the kind of result chosen by the "id"
 * argument: 0 mixed threads plus a top topic card, 1 sortable threads, 2 users, 3 followable
 * topics. initView reads the arguments, builds the matching adapter and click handler, and starts
 * the first request. requestData sends the matching presenter call. The presenter's result
 * callbacks append rows to the shared dataList, update the count and empty views, and refresh the
 * adapter. Every INIT request comes after dataList is cleared, while load-more (ADD) requests keep
 * the current rows.
 */
package com.seldato.fragment

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bumptech.glide.Glide
import com.seldato.R
import com.seldato.activity.DetailActivity
import com.seldato.activity.HisDetailActivity
import com.seldato.activity.PlateActivity
import com.seldato.activity.SearchResultActivity
import com.seldato.activity.TopicActivity
import com.seldato.adapter.SearchResultAdapter
import com.seldato.basic.base.BaseFragment
import com.seldato.basic.base.BasePresenter
import com.seldato.basic.base.RecyclerViewHolder
import com.seldato.basic.base.recycler.RecyclerMultiAdapter
import com.seldato.basic.widget.rounded.RoundedImageView
import com.seldato.bean.FollowingBean
import com.seldato.bean.SearchResultBean
import com.seldato.bean.SearchResultThreadBean
import com.seldato.bean.SearchResultTopicBean
import com.seldato.bean.SearchResultUserBean
import com.seldato.presenter.SearchResultFPresenter
import com.jcodecraeer.xrecyclerview.XRecyclerView

class SearchResultFragment : BaseFragment<SearchResultFragment,SearchResultFPresenter,SearchResultActivity>(){

    override fun initPresenter(): SearchResultFPresenter {
        return SearchResultFPresenter()
    }

    /**
     * Picks both the request sent by requestData and the adapter layout and click target chosen in
     * initView, so it must be set before either runs.
     */
    var typeId = 0
    /**
     * Index into the four picker labels for the type 1 tab, 0 by default; requestData turns it
     * into a sort key.
     */
    var sortType = 0
    /**
     * Query text from the "searchstr" argument, passed unchanged to every presenter request.
     */
    var searchstr: String = ""
    var adapter: SearchResultAdapter? = null
    /**
     * One list backs the adapter for every tab. Its element type depends on typeId, and the click
     * handlers and followingTopic cast rows to match.
     */
    val dataList = ArrayList<Any>()
    /**
     * The topic whose follow state was last toggled; followingTopic uses it to find the row to
     * update.
     */
    var topicId = 0

    override fun initView(view: View) {
        super.initView(view)
        setErrorView(requireView().findViewById<LinearLayout>(R.id.llNotNet))
        requireView().findViewById<TextView>(R.id.tvRefreshNet).setOnClickListener {
            // Cleared before an INIT request because the result callbacks only append; without
            // this the retried page would follow the old rows. The adapter is told at once, so no
            // row is left pointing at an item that is gone.
            dataList.clear()
            adapter?.notifyDataSetChanged()
            requestData(BasePresenter.Type.INIT)
        }
        requireView().findViewById<ImageView>(R.id.ivEmpty).setImageResource(R.mipmap.img_fensi)
        requireView().findViewById<TextView>(R.id.tvEmpty).text = "这里一片空白哦"

        // getInt falls back to 0 when the "id" key is missing, which gives the mixed tab. A
        // missing arguments bundle throws instead.
        typeId = arguments?.getInt("id",0) ?: throw NullPointerException()
        searchstr = arguments?.getString("searchstr") ?: throw NullPointerException()
        dataList.clear()
        // This first request is sent before the adapter exists. The result callbacks use adapter?.
        // so they do not fail if the adapter is still null.
        requestData(BasePresenter.Type.INIT)

        requireView().findViewById<XRecyclerView>(R.id.rvSearchResult).layoutManager = LinearLayoutManager(context)
        // Hidden by default; only the type 1 branch shows this sort selector again.
        requireView().findViewById<TextView>(R.id.tvSearchResultCorrelation).visibility = View.GONE
        requireView().findViewById<XRecyclerView>(R.id.rvSearchResult).setLoadingMoreEnabled(true)
        requireView().findViewById<XRecyclerView>(R.id.rvSearchResult).setPullRefreshEnabled(false)
        requireView().findViewById<XRecyclerView>(R.id.rvSearchResult).setLoadingListener(object : XRecyclerView.LoadingListener{
            override fun onLoadMore() {
                // ADD keeps dataList, so the next page is appended below the rows already shown.
                requestData(BasePresenter.Type.ADD)
            }

            // Left empty because pull-to-refresh is disabled just above.
            override fun onRefresh() {

            }

        })

        when(typeId){
            0->{
                requireView().findViewById<TextView>(R.id.tvSearchResultMore).visibility = View.VISIBLE
                // The same item layout as type 1, but rows here are SearchResultBean.Thread, so
                // the click cast differs.
                adapter = SearchResultAdapter(context,dataList,R.layout.item_search_result,typeId,null)
                adapter?.setOnItemClickListener(object : RecyclerMultiAdapter.OnItemClickListener{
                    override fun onItemClick(view: View?, holder: RecyclerViewHolder?, position: Int) {
                        val intent = Intent(context,DetailActivity::class.java)
                        // The click position is shifted down by one before indexing dataList. For
                        // example, position 1 reads dataList[0].
                        intent.putExtra("threadId",(dataList[position - 1] as SearchResultBean.Thread).tid)
                        startActivity(intent)
                    }

                    override fun onItemLongClick(view: View?, holder: RecyclerViewHolder?, position: Int): Boolean {
                        return false
                    }

                })
            }
            1->{
                adapter = SearchResultAdapter(context,dataList,R.layout.item_search_result,typeId,null)
                adapter?.setOnItemClickListener(object : RecyclerMultiAdapter.OnItemClickListener{
                    override fun onItemClick(view: View?, holder: RecyclerViewHolder?, position: Int) {
                        val intent = Intent(context,DetailActivity::class.java)
                        intent.putExtra("threadId",(dataList[position - 1] as SearchResultThreadBean.Thread).tid)
                        startActivity(intent)
                    }

                    override fun onItemLongClick(view: View?, holder: RecyclerViewHolder?, position: Int): Boolean {
                        return false
                    }

                })
                requireView().findViewById<TextView>(R.id.tvSearchResultCorrelation).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvSearchResultCorrelation).setOnClickListener {
                    // Choosing an option stores its index and restarts from page one. The list is
                    // cleared first so the new order does not follow the old rows.
                    val pvOptions = OptionsPickerBuilder(context,object : OnOptionsSelectListener{
                        override fun onOptionsSelect(options1: Int, option2: Int, options3: Int, v: View?) {
                            sortType = options1
                            dataList.clear()
                            adapter?.notifyDataSetChanged()
                            requestData(BasePresenter.Type.INIT)
                        }

                    }).isDialog(true).build<String>()
                    // The order of these labels must match the sortType cases in requestData,
                    // because the picker reports the position of the chosen label.
                    val list = ArrayList<String>()
                    list.add("相关度")
                    list.add("最新发帖")
                    list.add("热门贴")
                    list.add("精华帖")
                    pvOptions.setPicker(list,null,null)
                    val dialog = pvOptions.dialog
                    if (dialog != null) {
                        val dialogWindow = dialog.window
                        dialogWindow?.decorView?.setPadding(0, 0, 0, 0)

                        // full-width picker anchored at the bottom centre
                        val windowParams = dialogWindow?.attributes ?: throw NullPointerException()
                        windowParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                        windowParams.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                        // The changed attributes are written back so the window applies the new
                        // width and gravity.
                        dialogWindow?.attributes = windowParams
                    }
                    pvOptions.show()
                    // Called after show so the wheel opens on the current sort order and not on
                    // the first item.
                    pvOptions.setSelectOptions(sortType)
                }
            }
            2->{
                // Users and topics share the follow-list layout, and typeId tells the adapter
                // which kind of row to bind.
                adapter = SearchResultAdapter(context,dataList,R.layout.item_follow_list,typeId,null)
                adapter?.setOnItemClickListener(object : RecyclerMultiAdapter.OnItemClickListener{
                    override fun onItemClick(view: View?, holder: RecyclerViewHolder?, position: Int) {
                        val intent = Intent(context,HisDetailActivity::class.java)
                        intent.putExtra("userId",((dataList[position - 1] as SearchResultUserBean.DataX).userBaseInfo.userId))
                        startActivity(intent)
                    }

                    override fun onItemLongClick(view: View?, holder: RecyclerViewHolder?, position: Int): Boolean {
                        return false
                    }
                })
            }
            3->{
                adapter = SearchResultAdapter(context,dataList,R.layout.item_follow_list,typeId,object : SearchResultAdapter.OnFollowListener{
                    override fun onFollow(topId: Int, isSelect: Boolean) {
                        // A selected state sends "no" and an unselected one sends "yes", so each
                        // tap flips the current follow state.
                        mPresenter?.followingTopic(topId,if (isSelect) "no" else "yes")
                        // Stored so followingTopic can match the presenter's reply to this row.
                        topicId = topId
                    }

                })
                adapter?.setOnItemClickListener(object : RecyclerMultiAdapter.OnItemClickListener{
                    override fun onItemClick(view: View?, holder: RecyclerViewHolder?, position: Int) {
                        val intent = Intent(context,TopicActivity::class.java)
                        // TopicActivity receives the topic id as a String, while the plate card
                        // below passes its id unconverted.
                        intent.putExtra("topicId",(dataList[position - 1] as SearchResultTopicBean.DataX).topicId.toString())
                        startActivity(intent)
                    }

                    override fun onItemLongClick(view: View?, holder: RecyclerViewHolder?, position: Int): Boolean {
                        return false
                    }
                })
            }
        }
        requireView().findViewById<TextView>(R.id.tvSearchResultPlateMore).setOnClickListener {
            mActivity?.setPage(3)
        }
        requireView().findViewById<TextView>(R.id.tvSearchResultMore).setOnClickListener {
            mActivity?.setPage(1)
        }
        // The adapter is attached last, after the branch for the current typeId has created it. An
        // id outside 0–3 leaves it null.
        requireView().findViewById<XRecyclerView>(R.id.rvSearchResult).adapter = adapter
    }

    fun requestData(type: BasePresenter.Type){
        when(typeId){
            0->{
                mPresenter?.getSearchResult(searchstr,type)
            }
            1->{
                // only the explicit sort orders send the "noLimited" filter
                var filter: String? = "noLimited"
                // Maps the picker index to a sort key and also updates the selector text. For
                // example, sortType 2 sets the third label, sends sort "hot" and keeps filter
                // "noLimited". Index 0 or any unknown value sends null for both.
                val sort = when(sortType){
                    0->{
                        requireView().findViewById<TextView>(R.id.tvSearchResultCorrelation).text = "相关度"
                        filter = null
                        null
                    }
                    1->{
                        requireView().findViewById<TextView>(R.id.tvSearchResultCorrelation).text = "最新发帖"
                        "dateline"
                    }
                    2->{
                        requireView().findViewById<TextView>(R.id.tvSearchResultCorrelation).text = "热门贴"
                        "hot"
                    }
                    3->{
                        requireView().findViewById<TextView>(R.id.tvSearchResultCorrelation).text = "精华帖"
                        "essence"
                    }
                    else->{
                        filter = null
                        null
                    }
                }
                mPresenter?.getSearchResultThread(searchstr,type,sort,filter)
            }
            2->{
                mPresenter?.getSearchResultUser(searchstr,type)
            }
            3->{
                mPresenter?.getSearchResultTopic(searchstr,type)
            }
        }
    }

    fun getSearchResult(data: SearchResultBean){
        // Ends the load-more and refresh indicators whether or not the page has rows, so scrolling
        // can ask for the next page again.
        requireView().findViewById<XRecyclerView>(R.id.rvSearchResult).loadMoreComplete()
        requireView().findViewById<XRecyclerView>(R.id.rvSearchResult).refreshComplete()
        // The count comes from the server's total and not from dataList.size, so it stays the same
        // as pages are appended.
        requireView().findViewById<TextView>(R.id.tvSearchResultNum).text = "已为您找到${data.data.total}个相关结果"
        if (data.data.dataList != null){
            if (data.data.dataList.topicList != null){
                // Only the first topic in the list is shown, as a single card above the thread
                // rows. The card stays hidden when topicList is null or empty.
                if (!data.data.dataList.topicList.isEmpty()){
                    requireView().findViewById<RelativeLayout>(R.id.rlSearchResultPlate).visibility = View.VISIBLE
                    Glide.with(context).load(data.data.dataList.topicList[0].topicIcon).into(requireView().findViewById<RoundedImageView>(R.id.ivSearchResultPlate))
                    requireView().findViewById<TextView>(R.id.tvSearchResultPlateTitle).text = data.data.dataList.topicList[0].topicName
                    requireView().findViewById<TextView>(R.id.tvSearchResultPlateR).text = "${data.data.dataList.topicList[0].threadCount} 帖子"
                    requireView().findViewById<RelativeLayout>(R.id.rlSearchResultPlate).setOnClickListener {
                        val intent = Intent(context,PlateActivity::class.java)
                        // The click listener reads from this response, so the card opens the topic
                        // from the latest reply that had one.
                        intent.putExtra("topicId",data.data.dataList.topicList[0].topicId)
                        startActivity(intent)
                    }
                }
            }
            if (data.data.dataList.threadList != null){
                // Only threadList is added to dataList; topics appear only in the card above.
                dataList.addAll(data.data.dataList.threadList)
            }
        }
        // Checks the whole accumulated list, not just this page. A load-more page with no rows
        // after ten shown rows keeps the list visible.
        if (dataList.isEmpty()){
            requireView().findViewById<LinearLayout>(R.id.llEmpty).visibility = View.VISIBLE
        }else{
            requireView().findViewById<LinearLayout>(R.id.llEmpty).visibility = View.GONE
        }
        adapter?.notifyDataSetChanged()
    }

    fun getSearchResultThread(data: SearchResultThreadBean){
        requireView().findViewById<XRecyclerView>(R.id.rvSearchResult).loadMoreComplete()
        requireView().findViewById<XRecyclerView>(R.id.rvSearchResult).refreshComplete()
        requireView().findViewById<TextView>(R.id.tvSearchResultNum).text = "已为您找到${data.data.total}个相关结果"
        if (data.data.dataList != null) {
            // A null page list adds nothing; the empty view and refresh below still run.
            dataList.addAll(data.data.dataList)
        }
        if (dataList.isEmpty()){
            requireView().findViewById<LinearLayout>(R.id.llEmpty).visibility = View.VISIBLE
        }else{
            requireView().findViewById<LinearLayout>(R.id.llEmpty).visibility = View.GONE
        }
        adapter?.notifyDataSetChanged()
    }

    fun getSearchResultTopic(data: SearchResultTopicBean){
        requireView().findViewById<XRecyclerView>(R.id.rvSearchResult).loadMoreComplete()
        requireView().findViewById<XRecyclerView>(R.id.rvSearchResult).refreshComplete()
        requireView().findViewById<TextView>(R.id.tvSearchResultNum).text = "已为您找到${data.data.total}个相关结果"
        if (data.data.dataList != null) {
            dataList.addAll(data.data.dataList)
        }
        if (dataList.isEmpty()){
            requireView().findViewById<LinearLayout>(R.id.llEmpty).visibility = View.VISIBLE
        }else{
            requireView().findViewById<LinearLayout>(R.id.llEmpty).visibility = View.GONE
        }
        adapter?.notifyDataSetChanged()
    }

    /**
     * Fills the user tab (typeId 2) from the user search request. Unlike the other callbacks, its
     * name does not follow the presenter method name.
     */
    fun getSearchUserResult(data: SearchResultUserBean){
        requireView().findViewById<XRecyclerView>(R.id.rvSearchResult).loadMoreComplete()
        requireView().findViewById<XRecyclerView>(R.id.rvSearchResult).refreshComplete()
        requireView().findViewById<TextView>(R.id.tvSearchResultNum).text = "已为您找到${data.data.total}个相关结果"
        if (data.data.dataList != null) {
            dataList.addAll(data.data.dataList)
        }
        if (dataList.isEmpty()){
            requireView().findViewById<LinearLayout>(R.id.llEmpty).visibility = View.VISIBLE
        }else{
            requireView().findViewById<LinearLayout>(R.id.llEmpty).visibility = View.GONE
        }
        adapter?.notifyDataSetChanged()
    }

    fun followingTopic(data:FollowingBean){
        // Casts every row, so it works only when the list holds SearchResultTopicBean.DataX rows,
        // as in the typeId 3 tab. Each row whose topicId matches takes the server's new
        // followStatus.
        dataList.forEach {
            if ((it as SearchResultTopicBean.DataX).topicId == topicId){
                it.followStatus = data.data.followStatus
            }
        }
        adapter?.notifyDataSetChanged()
    }



    /**
     * The layout resource handed to BaseFragment. Every view id looked up in this class is
     * expected to be in it.
     */
    override fun getLayout(): Int {
        return R.layout.fragment_search_result
    }
}
