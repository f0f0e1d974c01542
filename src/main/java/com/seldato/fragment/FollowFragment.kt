/*
 * Shows one of five scrolling lists, picked by the integer "type" argument: followed content (0,
 * which needs a stored access token), recommended content with a banner header (1), excellent
 * content (2), specials (3) and the content of one category named by an "id" argument (4).
 * initView reads the arguments, wires pull-to-refresh and load-more on rvFollow and builds the
 * adapter for the type; initData and the loading callbacks then go through requestData, which asks
 * FollowPresenter for data. The public get methods take the loaded beans and fill two shared
 * lists. dataList is what the adapter shows, and loaded express ads are inserted into it at fixed
 * slots. threadList holds one id per row that is not an ad, so a click can open a detail or
 * special page. For type 0, onActivityResult rechecks the token after the login screen and reloads
 * when the token changed.
 */
package com.seldato.fragment

import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.seldato.R
import com.seldato.activity.DetailActivity
import com.seldato.activity.LoginActivity
import com.seldato.activity.MainActivity
import com.seldato.activity.SpecialActivity
import com.seldato.adapter.FollowAdapter
import com.seldato.adapter.MyBannerAdapter
import com.seldato.basic.base.BaseFragment
import com.seldato.basic.base.BasePresenter
import com.seldato.basic.base.RecyclerViewHolder
import com.seldato.basic.base.recycler.ItemViewDelegate
import com.seldato.basic.base.recycler.RecyclerMultiAdapter
import com.seldato.basic.util.StringUtils
import com.seldato.basic.util.SystemShared
import com.seldato.basic.util.ToastUtil
import com.seldato.bean.ContentBean
import com.seldato.bean.ExcellentBean
import com.seldato.bean.FeedUserBean
import com.seldato.bean.FollowBean
import com.seldato.bean.HomeTypeBean
import com.seldato.bean.RecommendBean
import com.seldato.bean.SpecialBean
import com.seldato.bean.TypeContentBean
import com.seldato.bean.YesListBean
import com.seldato.presenter.FollowPresenter
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.youth.banner.Banner
import com.youth.banner.indicator.RectangleIndicator

/**
 * Also acts as the item click listener: the data callbacks register this fragment on
 * defaultFollowAdapter, while type 1 installs its own listener in setRecommendAdapter.
 */
class FollowFragment : BaseFragment<FollowFragment, FollowPresenter, MainActivity>(),
    RecyclerMultiAdapter.OnItemClickListener {
    /**
     * Adapter over dataList, replaced each time setDefaultAdapter runs; null until setRecylerView
     * has run, and every use here is null-safe.
     */
    var defaultFollowAdapter: FollowAdapter? = null
    /**
     * List kind, 0 to 4, read from the "type" argument in initView; any other value builds no
     * adapter and requests nothing.
     */
    var type: Int = 0
    /**
     * Passed, wrapped in a one-item list, to setBroccoli before each type 2 request.
     */
    var banner: View? = null
    /**
     * Token stored in SystemShared under "accessToken"; an empty value means logged out, and for
     * type 0 that shows the login prompt instead of requesting.
     */
    var accessToken: String? = null


    override fun initPresenter(): FollowPresenter? {
        return FollowPresenter()
    }

    /**
     * One HomeTypeBean per row of dataList that is not an ad, in the same order; its first
     * argument (0 or 1) decides between the detail page and the special page on click.
     */
    var threadList: ArrayList<HomeTypeBean> = ArrayList()
    /**
     * Rows the adapter shows: whatever beans the callbacks supply, plus TTNativeExpressAd items
     * inserted by bindAdListener.
     */
    val dataList = ArrayList<Any>()

    override fun initView(view: View) {
        super.initView(view)
        // Must be set before setRecylerView, because addAd for types 1, 2 and 4 dereferences
        // mTTAdNative with !!.
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(context)

        // The arguments must be present; a fragment created without arguments fails here
        // rather than showing an empty list.
        type = this.arguments?.getInt("type",0) ?: throw NullPointerException()
        requireView().findViewById<XRecyclerView>(R.id.rvFollow).layoutManager =
            LinearLayoutManager(context)
        requireView().findViewById<XRecyclerView>(R.id.rvFollow).isLoadingMoreEnabled = true
        requireView().findViewById<XRecyclerView>(R.id.rvFollow).isPullRefreshEnabled = true
        // Read once here; onActivityResult compares the stored value against this one to notice a
        // login or logout.
        accessToken = SystemShared.getValue(context, "accessToken", "")
        requireView().findViewById<XRecyclerView>(R.id.rvFollow)
            .setLoadingListener(object : XRecyclerView.LoadingListener {
                // Both lists are cleared first because getFollowData, getExcellent,
                // getSpecialBeanSuccess and getTypeContentSuccess append rather than replace.
                override fun onRefresh() {
                    threadList.clear()
                    dataList.clear()
                    defaultFollowAdapter?.notifyDataSetChanged()
                    requestData(BasePresenter.Type.REFRESH)
                }

                override fun onLoadMore() {
                    // Load-more keeps the rows and sends Type.ADD; only getContentList looks at
                    // the mode, and the other callbacks append whatever arrives.
                    requestData(BasePresenter.Type.ADD)
                }

            })
        errorView = requireView().findViewById<LinearLayout>(R.id.llNotNet)
        requireView().findViewById<TextView>(R.id.tvRefreshNet).setOnClickListener {
            // The retry loads page 1 again and the callbacks append, so as in onRefresh both
            // lists start empty.
            threadList.clear()
            dataList.clear()
            defaultFollowAdapter?.notifyDataSetChanged()
            requestData(BasePresenter.Type.INIT)
        }

        // Depends on type having been read above, since it chooses the adapter layout and ad slots
        // from it.
        setRecylerView()

        // Request code 1001 leads to onActivityResult, which checks the token whatever the code or
        // result.
        requireView().findViewById<TextView>(R.id.tvFollowLogin).setOnClickListener {
            startActivityForResult(
                Intent(context, LoginActivity::class.java),
                1001
            )
        }
    }


    /**
     * Clears both lists and sends the first request; for type 0, requestData itself hides or shows
     * the login prompt from accessToken.
     */
    override fun initData() {
        super.initData()
        dataList.clear()
        threadList.clear()
        requestData(BasePresenter.Type.INIT)
        // Brings rvFollow and the login prompt in line with the token: a stored token shows the
        // list, an empty one shows the prompt.
        if (type == 0) {
            if (requireView().findViewById<View>(R.id.toLogin).visibility == View.VISIBLE && !StringUtils.isEmpty(
                    accessToken
                )
            ) {
                mPresenter?.getFollowData(BasePresenter.Type.INIT)
                requireView().findViewById<XRecyclerView>(R.id.rvFollow).visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.toLogin).visibility = View.GONE

            } else {
                if (!StringUtils.isEmpty(accessToken)) {
                    requireView().findViewById<XRecyclerView>(R.id.rvFollow).visibility = View.VISIBLE
                    requireView().findViewById<View>(R.id.toLogin).visibility = View.GONE
                } else {
                    requireView().findViewById<XRecyclerView>(R.id.rvFollow).visibility = View.GONE
                    requireView().findViewById<View>(R.id.toLogin).visibility = View.VISIBLE

                }
            }
        }
    }

    /**
     * Builds the adapter for the current type and, for types 1, 2 and 4, starts loading ads and
     * records the dataList indices they go to. The slots are used in the order added, one per ad,
     * by bindAdListener; for example type 1 places its first ad at index 4 and its second at 11.
     */
    private fun setRecylerView() {
        when (type) {
            0 ->
                setDefaultAdapter(R.layout.item_follow_content_list)
            1 -> {
                // addAd sets an accepted view size only when the height is 120, so this 1080 by
                // 120 size is applied, while type 2's 240 height is not.
                addAd(
                    "AD_CODE_ID_LIST",
                    1080f,
                    120f
                )
                adIndexList.add(4)
                adIndexList.add(11)
                adIndexList.add(24)
                adIndexList.add(34)
                // Uses the default adapter with item_recommend and then adds the special-row
                // delegate and its own click handling.
                setRecommendAdapter()
            }
            2 -> {
                addAd(
                    "AD_CODE_ID_EXCELLENT",
                    1080f,
                    240f
                )
                adIndexList.add(4)
                adIndexList.add(11)
                adIndexList.add(21)
                adIndexList.add(29)
                setDefaultAdapter(R.layout.item_follow_content_list)
            }
            3 ->
                setDefaultAdapter(R.layout.item_special)
            4 -> {
                addAd(
                    "AD_CODE_ID_TYPE_CONTENT",
                    1080f,
                    120f
                )
                adIndexList.add(4)
                adIndexList.add(11)
                adIndexList.add(24)
                adIndexList.add(34)
                setDefaultAdapter(R.layout.item_recommend)
            }
        }
    }

    /**
     * The parameter type is the load mode (INIT, REFRESH or ADD); this.type is the list kind that
     * picks the request.
     */
    private fun requestData(type: BasePresenter.Type) {
        when (this.type) {
            0 -> {
                // Without a token nothing is requested and only the login prompt is shown.
                if (!StringUtils.isEmpty(accessToken)) {
                    Log.e("TAG", "initView111: ")
                    requireView().findViewById<View>(R.id.toLogin).visibility = View.GONE
                    mPresenter?.getFollowData(type)
                } else {
                    requireView().findViewById<View>(R.id.toLogin).visibility = View.VISIBLE
                }

            }
            1 -> {
                // Type 1 asks for the content rows and, separately, the banner data that
                // getYesList turns into a header.
                mPresenter?.getContentList(null, type)
                mPresenter?.getYesList()
            }
            2 -> {
                val bannerList = ArrayList<View?>()
                bannerList.add(banner)
                setBroccoli(bannerList)
                // getExcellent takes no load mode, and its callback appends whatever arrives.
                mPresenter?.getExcellent()
            }
            3 -> mPresenter?.getSpecialList(type)
            4 -> {
                // A fragment without arguments throws here; a missing "id" key gives 0 from
                // Bundle.getInt.
                val id = this.arguments?.getInt("id")
                mPresenter?.getTypeContentList("0", id ?: throw NullPointerException(), type)
            }
        }
    }


    /**
     * Type 1 rows: the recommend layout for content, item_special for rows whose ContentBean has a
     * specialListItem, and a click handler that reads the ContentBean's own type.
     */
    private fun setRecommendAdapter() {
        setDefaultAdapter(R.layout.item_recommend)
        defaultFollowAdapter?.setOnItemClickListener(object : RecyclerMultiAdapter.OnItemClickListener {
            override fun onItemClick(view: View, holder: RecyclerViewHolder, position: Int) {
                // This adapter sits under both the refresh header and the banner header added in
                // getYesList, so its positions are offset by 2 against dataList.
                val index = threadIndex(position - 2)
                // Only ContentBean rows react. A ContentBean type of "special" opens
                // SpecialActivity with "id", any other opens DetailActivity with "threadId".
                // Example: position 7 is dataList[5]; with one ad at index 4 above it, index is 4.
                if (dataList[position - 2] is ContentBean) {
                    if ((dataList[position - 2] as ContentBean).type == "special") {
                        val intent = Intent(context, SpecialActivity::class.java)
                        intent.putExtra("id", threadList[index].id)
                        startActivity(intent)
                    } else {
                        val intent = Intent(context, DetailActivity::class.java)
                        intent.putExtra("threadId", threadList[index].id)
                        startActivity(intent)
                    }
                }
            }

            override fun onItemLongClick(view: View, holder: RecyclerViewHolder, position: Int): Boolean {
                return false
            }

        })
        // Chooses item_special by scanning dataList for a row at this position whose ContentBean
        // has a specialListItem, so each lookup walks the whole list; convert binds nothing into
        // the layout.
        defaultFollowAdapter?.addItemViewDelegate(object : ItemViewDelegate<Any> {
            override fun isForViewType(item: Any, position: Int): Boolean {
                for (i in 0 until dataList.size) {
                    if (dataList[i] is ContentBean) {
                        if ((dataList[i] as ContentBean).specialListItem != null) {
                            if (position == i) return true
                        }
                    }
                }
                return false
            }

            override fun convert(holder: RecyclerViewHolder, t: Any, position: Int) {
            }

            override fun getItemViewLayoutId(): Int {
                return R.layout.item_special
            }

        })
    }

    /**
     * Builds a new FollowAdapter over dataList, so the callbacks only need notifyDataSetChanged
     * after changing dataList. A detached fragment has no activity and throws NullPointerException
     * here.
     */
    private fun setDefaultAdapter(layoutId: Int) {
        defaultFollowAdapter = FollowAdapter(activity ?: throw NullPointerException(), dataList, layoutId, type,
            object : FollowAdapter.OnDeleteAdListener {
                // The delete callback does nothing, so an ad row stays in dataList until
                // bindAdListener overwrites it or the list is cleared.
                override fun deleteAd(position: Int) {

                }
            })
        // Gives every TTNativeExpressAd row the item_ad layout; convert binds nothing.
        defaultFollowAdapter?.addItemViewDelegate(object : ItemViewDelegate<Any> {

            override fun isForViewType(item: Any, position: Int): Boolean {
                return item is TTNativeExpressAd
            }

            override fun convert(holder: RecyclerViewHolder, t: Any, position: Int) {

            }

            override fun getItemViewLayoutId(): Int {
                return R.layout.item_ad
            }

        })
        requireView().findViewById<XRecyclerView>(R.id.rvFollow).adapter = defaultFollowAdapter
    }

    /**
     * Each call appends to both lists; clearing for a refresh happens in the caller. threadList
     * holds one entry per item other than an ad, in the same order, so a click can resolve the
     * thread id.
     */
    fun getFollowData(bean: FollowBean) {
        // Calling both completion methods stops whichever indicator, refresh or load-more, is
        // running.
        requireView().findViewById<XRecyclerView>(R.id.rvFollow).refreshComplete()
        requireView().findViewById<XRecyclerView>(R.id.rvFollow).loadMoreComplete()
        for (x in bean.data.dataList) {
            threadList.add(HomeTypeBean(0, x.tid))
        }

        dataList.addAll(bean.data.dataList)
        defaultFollowAdapter?.notifyDataSetChanged()
        // Registered after each load, so the fragment stays the listener on whatever
        // defaultFollowAdapter currently is.
        defaultFollowAdapter?.setOnItemClickListener(this)
    }

    /**
     * Puts a fresh adapter over the user list straight onto rvFollow; defaultFollowAdapter keeps
     * pointing at the earlier adapter, and neither dataList nor threadList changes.
     */
    fun getFeedUser(data: FeedUserBean) {
        requireView().findViewById<XRecyclerView>(R.id.rvFollow).refreshComplete()
        requireView().findViewById<XRecyclerView>(R.id.rvFollow).loadMoreComplete()
        Log.e("TAG", "getFeedUser: ")
        // activity!! throws when the fragment is no longer attached.
        val userAdapter = FollowAdapter(activity!!, data.data.dataList, R.layout.item_follow_list, type, null)
        requireView().findViewById<XRecyclerView>(R.id.rvFollow).adapter = userAdapter
    }

    fun getContentList(data: RecommendBean, type: BasePresenter.Type) {
        requireView().findViewById<XRecyclerView>(R.id.rvFollow).refreshComplete()
        requireView().findViewById<XRecyclerView>(R.id.rvFollow).loadMoreComplete()
        Log.e("TAG", "getContentList: ")
        // INIT and REFRESH replace the rows; ADD keeps them and appends.
        if (type != BasePresenter.Type.ADD) {
            dataList.clear()
            threadList.clear()
        }
        // indexList gives the mixed order: each entry takes the next special or the next content
        // item, with separate counters j and i. Example: entries content, special, content yield
        // contentsList[0], specialList[0], contentsList[1], recorded in threadList as types 0, 1,
        // 0. Special entries are asserted non-null.
        if (data.data.dataList != null) {
            var i = 0
            var j = 0
            for (item in data.data.dataList.indexList) {
                if (item.type == "special") {
                    dataList.add(data.data.dataList.specialList[j]!!)
                    threadList.add(HomeTypeBean(1, data.data.dataList.specialList[j]!!.tid))
                    j++
                } else {
                    dataList.add(data.data.dataList.contentsList[i])
                    threadList.add(HomeTypeBean(0, data.data.dataList.contentsList[i].tid))
                    i++
                }
            }
        }
        // Reinserts the loaded ads, since clearing for INIT or REFRESH removed them; slots are
        // checked against the list size at this moment.
        bindAdListener(mAds, adIndexList)
        defaultFollowAdapter?.notifyDataSetChanged()
    }

    /**
     * Builds the banner header only when the first group has a dataList; removeAllHeaderView first
     * keeps repeated loads from stacking banners.
     */
    fun getYesList(data: YesListBean) {
        if (data.data.dataList[0].dataList != null) {
            requireView().findViewById<XRecyclerView>(R.id.rvFollow).removeAllHeaderView()
            val banner =
                LayoutInflater.from(context).inflate(R.layout.item_banner, requireView().findViewById(R.id.rlFollow), false)
            requireView().findViewById<XRecyclerView>(R.id.rvFollow).addHeaderView(banner)
            banner.findViewById<RectangleIndicator>(R.id.itRecommend).visibility = View.VISIBLE
            banner.findViewById<Banner<*, *>>(R.id.bnRecommend).visibility = View.VISIBLE
            banner.findViewById<Banner<*, *>>(R.id.bnRecommend).setBannerGalleryEffect(0, 16, 0, 0.9f)
            banner.findViewById<Banner<YesListBean.DataXX, MyBannerAdapter>>(R.id.bnRecommend)
                .setAdapter(MyBannerAdapter(data.data.dataList[0].dataList, context))
            banner.findViewById<Banner<*, *>>(R.id.bnRecommend)
                .setIndicator(banner.findViewById<RectangleIndicator>(R.id.itRecommend), false)
        }

    }

    /**
     * Appends, reinserts ads, then records thread ids; threadList never holds ads, so the order of
     * these steps does not change threadIndex.
     */
    fun getExcellent(data: ExcellentBean) {
        requireView().findViewById<XRecyclerView>(R.id.rvFollow).refreshComplete()
        requireView().findViewById<XRecyclerView>(R.id.rvFollow).loadMoreComplete()
        dataList.addAll(data.data.dataList)
        bindAdListener(mAds, adIndexList)
        defaultFollowAdapter?.notifyDataSetChanged()
        defaultFollowAdapter?.setOnItemClickListener(this)
        for (item in data.data.dataList) {
            threadList.add(HomeTypeBean(0, item.tid))
        }
        defaultFollowAdapter?.setOnItemClickListener(this)
    }

    /**
     * Specials are recorded with type 1 and their specialId, so onItemClick opens SpecialActivity
     * for them.
     */
    fun getSpecialBeanSuccess(data: SpecialBean) {
        requireView().findViewById<XRecyclerView>(R.id.rvFollow).refreshComplete()
        requireView().findViewById<XRecyclerView>(R.id.rvFollow).loadMoreComplete()
        dataList.addAll(data.data.dataList)
        defaultFollowAdapter?.notifyDataSetChanged()
        defaultFollowAdapter?.setOnItemClickListener(this)
        for (item in data.data.dataList) {
            threadList.add(HomeTypeBean(1, item.specialId))
        }
        defaultFollowAdapter?.setOnItemClickListener(this)
    }

    fun getTypeContentSuccess(data: TypeContentBean) {
        requireView().findViewById<XRecyclerView>(R.id.rvFollow).refreshComplete()
        requireView().findViewById<XRecyclerView>(R.id.rvFollow).loadMoreComplete()
        // The items are nested one level deeper here, under data.data.data.
        dataList.addAll(data.data.data.dataList)
        bindAdListener(mAds, adIndexList)
        defaultFollowAdapter?.notifyDataSetChanged()
        defaultFollowAdapter?.setOnItemClickListener(this)
        for (item in data.data.data.dataList) {
            threadList.add(HomeTypeBean(0, item.tid))
        }
    }

    /** The threadList entry of dataList[row]: ads are in dataList only, so those above it are left out. */
    private fun threadIndex(row: Int) = row - dataList.subList(0, row).count { it is TTNativeExpressAd }

    /**
     * The position counts the list's pull-to-refresh header, so the row is dataList[position - 1].
     * Ads are in dataList only: an ad row opens nothing here, and the matching threadList entry
     * of any other row leaves out the ads above it. threadList.type 0 opens a detail page with
     * "threadId"; any other value opens a special page with "id".
     */
    override fun onItemClick(view: View, holder: RecyclerViewHolder, position: Int) {
        val index = threadIndex(position - 1)
        if (dataList[position - 1] !is TTNativeExpressAd && threadList.size > index) {
            if (threadList[index].type == 0) {
                val intent = Intent(context, DetailActivity::class.java)
                intent.putExtra("threadId", threadList[index].id)
                startActivity(intent)
            } else {
                val intent = Intent(context, SpecialActivity::class.java)
                intent.putExtra("id", threadList[index].id)
                startActivity(intent)
            }
        }
    }

    override fun onItemLongClick(view: View, holder: RecyclerViewHolder, position: Int): Boolean {
        return false
    }

    /**
     * Every ad loaded so far; bindAdListener places them in this order, and the list is never
     * cleared in this class.
     */
    var mAds = ArrayList<TTNativeExpressAd>()
    /**
     * Target dataList indices for ads, filled once in setRecylerView for the current type.
     */
    var adIndexList = ArrayList<Int>()
    var mTTAdNative: TTAdNative? = null

    /**
     * Sends two loads with the same slot, each asking for two ads. Each success appends to mAds
     * and runs bindAdListener over all of mAds, so the second arrival places the earlier ads again
     * first and overwrites ads already sitting in the slots. Errors are only logged.
     */
    fun addAd(codeId: String, w: Float, h: Float) {
        val adSlot = AdSlot.Builder()
            .setCodeId(codeId).setAdCount(2)
        // Only a height of exactly 120 sets the accepted size; any other height leaves it unset on
        // the builder.
        if (h == 120f) adSlot.setExpressViewAcceptedSize(w, h) //期望模板广告view的size
        val adSlotBuilt = adSlot.build()
        mTTAdNative!!.loadNativeExpressAd(
            adSlotBuilt,
            object : TTAdNative.NativeExpressAdListener {
                override fun onError(code: Int, message: String) {
                    Log.e("TAG123123", "onError: $message")
                }

                override fun onNativeExpressAdLoad(ads: List<TTNativeExpressAd>) {
                    mAds.addAll(ads)
                    bindAdListener(mAds, adIndexList)
                }
            })
        mTTAdNative!!.loadNativeExpressAd(
            adSlotBuilt,
            object : TTAdNative.NativeExpressAdListener {
                override fun onError(code: Int, message: String) {
                    Log.e("TAG123123", "onError: $message")
                }

                override fun onNativeExpressAdLoad(ads: List<TTNativeExpressAd>) {
                    mAds.addAll(ads)
                    bindAdListener(mAds, adIndexList)
                }
            })
    }

    /**
     * Places ads into dataList at the slot indices in slots, in order. size is taken once before
     * any insertion, so a slot must lie inside the original list to be used. For example, with 10
     * items and slots 4 and 11, the first ad goes to 4 and the second is skipped because 11 is not
     * below 10. index advances only when a slot is filled, so an unfitting slot blocks every later
     * slot for the rest of this call.
     */
    private fun bindAdListener(ads: List<TTNativeExpressAd>, slots: ArrayList<Int>) {
        val size = dataList.size
        var index = 0
        for (item in ads) {
            if (index < slots.size) {
                if (slots[index] < size) {
                    Log.e("TAG", "bindAdListener: $slots")
                    // A slot already holding an ad is overwritten, so repeated calls replace ads
                    // instead of adding rows; any other row is pushed down by one by the insert.
                    if (dataList[slots[index]] is TTNativeExpressAd) {
                        dataList[slots[index]] = item
                    } else {
                        dataList.add(slots[index], item)
                    }
                    defaultFollowAdapter?.notifyDataSetChanged()
                    // Each placed ad gets this listener and is rendered; a successful render
                    // refreshes the list so the ad view can appear, and a failed render shows its
                    // message and code in a toast.
                    item.setExpressInteractionListener(object : TTNativeExpressAd.ExpressAdInteractionListener {
                        override fun onAdClicked(view: View?, type: Int) {

                        }

                        override fun onAdShow(view: View?, type: Int) {

                        }

                        override fun onRenderFail(view: View?, msg: String?, code: Int) {
                            ToastUtil.showToast("$msg code:$code")
                        }

                        override fun onRenderSuccess(view: View?, width: Float, height: Float) {
                            defaultFollowAdapter?.notifyDataSetChanged()
                        }


                    })
                    item.render()
                    // Advances only after a slot is filled, so an ad with no usable slot is
                    // skipped.
                    index++
                }
            }

        }
    }

    /**
     * Runs for any request code and result; only type 0 reacts, and only when the stored token
     * differs from accessToken, which covers both login and logout.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val newToken = SystemShared.getValue(context, "accessToken", "")
        if (type == 0) {
            if (accessToken != newToken) {
                // Both branches end the same way: a non-empty newToken shows the list and hides
                // the prompt, an empty one does the reverse.
                if (requireView().findViewById<View>(R.id.toLogin).visibility == View.VISIBLE && !StringUtils.isEmpty(
                        newToken
                    )
                ) {
                    requireView().findViewById<XRecyclerView>(R.id.rvFollow).visibility = View.VISIBLE
                    requireView().findViewById<View>(R.id.toLogin).visibility = View.GONE

                } else {
                    if (!StringUtils.isEmpty(newToken)) {
                        requireView().findViewById<XRecyclerView>(R.id.rvFollow).visibility = View.VISIBLE
                        requireView().findViewById<View>(R.id.toLogin).visibility = View.GONE
                    } else {
                        requireView().findViewById<XRecyclerView>(R.id.rvFollow).visibility = View.GONE
                        requireView().findViewById<View>(R.id.toLogin).visibility = View.VISIBLE
                    }
                }
                // Updated before requestData, because requestData reads accessToken to decide
                // whether to request or show the prompt.
                accessToken = newToken
                dataList.clear()
                threadList.clear()
                requestData(BasePresenter.Type.INIT)
            }
        }
    }

    /**
     * The layout must contain every id looked up here, such as rvFollow, toLogin, llNotNet,
     * tvRefreshNet, tvFollowLogin and rlFollow.
     */
    override fun getLayout(): Int {
        return R.layout.fragment_follow
    }
}
