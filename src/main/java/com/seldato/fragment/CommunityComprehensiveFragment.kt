/*
 * Shows a pull-to-refresh list of topic groups, each followed by its items, with a horizontal
 * strip of entries in a header view and native express ads at fixed list positions. initView wires
 * the views and asks the presenter for both data sets. getTopicExcellent flattens the groups into
 * list, records group rows in indexs and leaves "" placeholders at the indices in adIndexs, then
 * requests ads. bindAdListener swaps the loaded ads into those placeholders. The adapter's
 * view-type delegates read list and indexs, so both must be rebuilt together before
 * notifyDataSetChanged.
 */
package com.seldato.fragment

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.seldato.R
import com.seldato.activity.MainActivity
import com.seldato.adapter.CommunityComprehensiveAdapter
import com.seldato.adapter.CommunityHeadAdapter
import com.seldato.basic.base.BaseFragment
import com.seldato.basic.base.RecyclerViewHolder
import com.seldato.basic.base.recycler.ItemViewDelegate
import com.seldato.bean.ActiveLastBean
import com.seldato.bean.FollowingBean
import com.seldato.bean.TopicExcellentBean
import com.seldato.presenter.CommunityComprehensivePresenter
import com.jcodecraeer.xrecyclerview.XRecyclerView

class CommunityComprehensiveFragment: BaseFragment<CommunityComprehensiveFragment, CommunityComprehensivePresenter, MainActivity>(){

    var adapter : CommunityComprehensiveAdapter?= null

    /**
     * Created in initView. addAd dereferences it with !!, so ads can only be requested after
     * initView has run.
     */
    var mTTAdNative: TTAdNative? = null

    /**
     * Header view inflated in initView. getActiveLast fills its rvCommunityHead strip and hides
     * its tvCommunityEdit prompt.
     */
    var mView : View?= null

    /**
     * Flat backing list shared with the adapter. It holds TopicExcellentBean.Data group rows and
     * TopicExcellentBean.DataX items, and at ad positions either a "" placeholder or a
     * TTNativeExpressAd.
     */
    var list: ArrayList<Any> = ArrayList()
    var mAds: ArrayList<TTNativeExpressAd> = ArrayList()
    /**
     * List indices of group rows, rebuilt together with list; the type-2 delegate matches adapter
     * positions against it.
     */
    var indexs: ArrayList<Int> = ArrayList()
    /**
     * List indices reserved for ads, in ascending order. bindAdListener fills them in this order,
     * one ad per entry.
     */
    var adIndexs= arrayOf(5,15,29)

    override fun initPresenter(): CommunityComprehensivePresenter = CommunityComprehensivePresenter()

    override fun initView(view: View) {
        super.initView(view)

        setErrorView(requireView().findViewById(R.id.llNotNet))

        mTTAdNative = TTAdSdk.getAdManager().createAdNative(context)

        // Retry from the no-network view sends the same two requests as pull-to-refresh.
        requireView().findViewById<TextView>(R.id.tvRefreshNet).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                mPresenter?.getTopicExcellent()
                mPresenter?.getActiveLast()
            }
        })

        // The root is passed only for layout params and the view is not attached (false);
        // XRecyclerView attaches it as a header on the next line.
        mView = LayoutInflater.from(context).inflate(R.layout.head_community,requireView().findViewById(R.id.rlCommunityComprehensive), false)

        requireView().findViewById<XRecyclerView>(R.id.rvCommunityComprehensive).addHeaderView(mView)

        requireView().findViewById<XRecyclerView>(R.id.rvCommunityComprehensive).layoutManager = LinearLayoutManager(context)

        mPresenter?.getTopicExcellent()
        initRecylerView()

        mPresenter?.getActiveLast()

        // Load-more is switched off, so onLoadMore is left empty. Each refresh reloads both data
        // sets, and each result callback ends the refresh state.
        requireView().findViewById<XRecyclerView>(R.id.rvCommunityComprehensive).setLoadingMoreEnabled(false)
        requireView().findViewById<XRecyclerView>(R.id.rvCommunityComprehensive).setPullRefreshEnabled(true)
        requireView().findViewById<XRecyclerView>(R.id.rvCommunityComprehensive).setLoadingListener(object : XRecyclerView.LoadingListener{
            override fun onRefresh() {
                mPresenter?.getTopicExcellent()
                mPresenter?.getActiveLast()
            }

            override fun onLoadMore() {
            }
        })

    }

    private fun initRecylerView(){
        adapter = CommunityComprehensiveAdapter(context,list, R.layout.item_follow_content_list,object : CommunityComprehensiveAdapter.OnFollowListener{
            override fun onFollow(topicId: Int, status: Boolean) {
                // The flag is inverted into the request value: true sends "no", false sends "yes".
                mPresenter?.followingTopic(topicId,if(status){"no"}else{"yes"})
            }

        })

        requireView().findViewById<XRecyclerView>(R.id.rvCommunityComprehensive).adapter = adapter

        adapter?.addItemViewDelegate(2,object : ItemViewDelegate<Any>{
            override fun getItemViewLayoutId(): Int {
                return R.layout.item_plate_follow
            }

            // Matches by position, not by item: a row counts as a group row when getTopicExcellent
            // recorded its index in indexs.
            override fun isForViewType(item: Any, position: Int): Boolean {
                for (integer in indexs){
                    if(integer == position){
                        return true
                    }
                }
                return false
            }

            override fun convert(holder: RecyclerViewHolder?, t: Any?, position: Int) {

            }

        })

        adapter?.addItemViewDelegate(3,object : ItemViewDelegate<Any>{
            override fun getItemViewLayoutId(): Int {
                return R.layout.item_ad
            }

            // Ad rows are recognised by their runtime type; a slot still holding "" (no ad came
            // for it) takes the same empty ad layout, so it shows no row.
            override fun isForViewType(item: Any?, position: Int): Boolean {
                return if(item is TTNativeExpressAd || item == ""){
                    true
                }else{
                    false
                }
            }

            override fun convert(holder: RecyclerViewHolder?, t: Any?, position: Int) {

            }

        })
    }

    fun getActiveLast(data : ActiveLastBean){

        // Both refresh requests land in callbacks that end the refresh state, so whichever answers
        // first stops the spinner.
        requireView().findViewById<XRecyclerView>(R.id.rvCommunityComprehensive).refreshComplete()

        // On null or empty data the header keeps its previous strip and edit prompt unchanged.
        if(data.data.dataList != null && data.data.dataList.isNotEmpty()){
            mView?.findViewById<TextView>(R.id.tvCommunityEdit)?.visibility = View.GONE
            mView?.findViewById<RecyclerView>(R.id.rvCommunityHead)?.layoutManager = LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false)
            mView?.findViewById<RecyclerView>(R.id.rvCommunityHead)?.adapter = CommunityHeadAdapter(context,data.data.dataList,R.layout.item_community_head)
        }
    }

    fun getTopicExcellent(data : TopicExcellentBean){
        requireView().findViewById<XRecyclerView>(R.id.rvCommunityComprehensive).refreshComplete()

        // On null or empty data llEmpty is shown, but the previous list and indexs stay in place.
        if(data.dataList != null && data.dataList.isNotEmpty()){

            requireView().findViewById<LinearLayout>(R.id.llEmpty).visibility = View.GONE

            // Both lists are cleared together so the positions in indexs keep matching list.
            list.clear()
            indexs.clear()
            for(dataBean : TopicExcellentBean.Data in data.dataList){
                // The index is recorded before the row is added. For example, a first group with 3
                // items fills indices 0–3. The next group lands at index 4 and makes the size 5,
                // so a "" placeholder goes at index 5.
                indexs.add(list.size)
                list.add(dataBean)
                // a header can fill the size up to an ad position too
                if(adIndexs.contains(list.size)){
                    list.add("")
                }

                for(item : TopicExcellentBean.DataX in dataBean.dataList){
                    list.add(item)
                    // reserve a slot for an ad at the configured positions
                    if(adIndexs.contains(list.size)){
                        list.add("")
                    }
                }
            }
            adapter?.notifyDataSetChanged()
            // Ads are requested only after the placeholders exist, because bindAdListener writes
            // only into indices already in list.
            addAd("AD_CODE_ID",1080f,240f)
        }else{
            requireView().findViewById<LinearLayout>(R.id.llEmpty).visibility = View.VISIBLE
        }
    }

    /**
     * Requests up to 3 native express ads for the given code id. On success they go to
     * bindAdListener; on failure only a log line is written.
     */
    fun addAd(codeId : String,w : Float,h : Float){

        val adSlot = AdSlot.Builder()
            .setCodeId(codeId)
            .setAdCount(3)
            .build()

        mTTAdNative!!.loadNativeExpressAd(adSlot,object : TTAdNative.NativeExpressAdListener{
            override fun onError(code: Int, message: String) {
                Log.e("TAG123123","onError: $message")
            }

            override fun onNativeExpressAdLoad(ads: MutableList<TTNativeExpressAd>?) {

                bindAdListener(ads!!)

            }

        })
    }

    private fun bindAdListener(ads: MutableList<TTNativeExpressAd>) {
        // Ads only replace placeholders, so list.size stays fixed through the loop and startIndex
        // bounds the writes. For example, with 12 rows only index 5 is filled, and the second ad
        // stops the loop because 15 >= 12.
        val startIndex = list.size
        var i = 0
        for(ad : TTNativeExpressAd in ads){
            if(adIndexs[i] >= list.size || adIndexs[i] >= startIndex){
                break
            }
            // Overwrites the "" placeholder that getTopicExcellent left at this index, turning it
            // into an ad row.
            list[adIndexs[i]] = ad
            adapter?.notifyDataSetChanged()
            // The listener is attached before render() so the render result reaches it. A
            // successful render refreshes the list so the ad view is shown.
            ad.setExpressInteractionListener(object : TTNativeExpressAd.ExpressAdInteractionListener{
                override fun onAdClicked(view: View?, type: Int) {

                }

                override fun onAdShow(view: View?, type: Int) {

                }

                override fun onRenderFail(view: View?, msg: String?, code: Int) {

                }

                override fun onRenderSuccess(view: View?, width: Float, height: Float) {
                    adapter?.notifyDataSetChanged()
                }
            })

            ad.render()
            i++
        }
    }

    fun followingTopic(data : FollowingBean){

    }

    override fun getLayout(): Int = R.layout.fragment_community_comprehensive

}
