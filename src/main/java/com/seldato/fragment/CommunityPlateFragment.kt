/*
 * Shows the community sections screen: a pull-to-refresh list of all topic categories, with a
 * header that holds a horizontal strip of followed topics. initView builds the header and asks the
 * presenter for the category list. It asks for the followed list only when a saved profile with a
 * non-empty userId exists. The presenter answers through getFollowingTopicList and
 * getTopicCategory, which end the refresh animation and fill the adapters. headDateList is shared
 * with headAdapter, so it is changed in place and the adapter is then notified.
 */
package com.seldato.fragment

import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.seldato.R
import com.seldato.activity.MainActivity
import com.seldato.adapter.CommunityHeadAdapter
import com.seldato.adapter.CommunityPlateAdapter
import com.seldato.basic.base.BaseFragment
import com.seldato.basic.base.BasePresenter
import com.seldato.basic.bean.UserBaseInfo
import com.seldato.basic.util.JsonUtil
import com.seldato.basic.util.SystemShared.getValue
import com.seldato.bean.FollowingTopicListBean
import com.seldato.bean.TopicCategoryBean
import com.seldato.presenter.CommunityPlatePresenter
import com.jcodecraeer.xrecyclerview.XRecyclerView

import kotlinx.android.synthetic.main.fragment_community_plate.*

class CommunityPlateFragment : BaseFragment<CommunityPlateFragment, CommunityPlatePresenter, MainActivity>() {

    // Replaced with a new instance on every category result, so it always wraps the latest list
    // only.
    var adapter: CommunityPlateAdapter? = null
    var headAdapter: CommunityHeadAdapter? = null
    // Handed to headAdapter when that adapter is built, so additions and clears here show up after
    // notifyDataSetChanged.
    val headDateList: ArrayList<FollowingTopicListBean.DataX> = arrayListOf()
    // The list header; initView inflates it before any presenter request, so the callbacks'
    // lookups through it find the header views.
    var mView: View? = null

    override fun initPresenter(): CommunityPlatePresenter {
        return CommunityPlatePresenter()
    }

    override fun getLayout(): Int {
        return R.layout.fragment_community_plate
    }



    override fun initView(view: View) {
        super.initView(view)

        setErrorView(llNotNet)

        // Retrying from the no-network view reloads only the category list; the followed list is
        // reloaded by pull-to-refresh.
        tvRefreshNet.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                mPresenter?.getTopicCategory() //获取data 刷新列表
            }
        })

        // Inflated with rlCommunityPlate as parent only for layout params and not attached
        // (false), because XRecyclerView adds it as its own header.
        mView = LayoutInflater.from(context).inflate(R.layout.head_community, rlCommunityPlate, false)

        mView!!.findViewById<TextView>(R.id.tvCommunityHead).text = "我关注的版块"
        rvCommunityPlate.addHeaderView(mView)

        rvCommunityPlate.layoutManager = LinearLayoutManager(context)

        // userInfo is read once here and captured by onRefresh, so a profile saved after initView
        // is not seen by later refreshes.
        var userInfo: UserBaseInfo? = null
        val userInfoJson = getValue(mView?.context, "userInfo", "")
        userInfo = JsonUtil.parseJsonToBean(userInfoJson, UserBaseInfo::class.java)
        if (userInfo != null && userInfo.userId.length > 0) {
            mPresenter?.getFollowData(BasePresenter.Type.INIT)
        } else {
            mView?.findViewById<RelativeLayout>(R.id.rlCommunityTop)?.visibility = View.GONE
        }

        headAdapter = CommunityHeadAdapter(context, headDateList, R.layout.item_community_head)
        mView?.findViewById<RecyclerView>(R.id.rvCommunityHead)?.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        mView?.findViewById<RecyclerView>(R.id.rvCommunityHead)?.adapter = headAdapter

        mView?.findViewById<TextView>(R.id.tvCommunityEdit)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Flips the strip between normal and edit mode; the !! relies on headAdapter
                // having been assigned just above.
                headAdapter?.isEdit = !headAdapter?.isEdit!!
                headAdapter?.notifyDataSetChanged()
            }
        })


        // The category list is requested whether or not a user profile exists.
        mPresenter?.getTopicCategory()


        // Only pull-to-refresh is active, which is why onLoadMore is left empty.
        rvCommunityPlate.setLoadingMoreEnabled(false)
        rvCommunityPlate.setPullRefreshEnabled(true)
        rvCommunityPlate.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
                // Cleared before reloading because getFollowingTopicList appends; without it a
                // refresh would duplicate entries. headAdapter is told at once, so the strip shows
                // no entry that is gone.
                headDateList.clear()
                headAdapter?.notifyDataSetChanged()

                // Pull-to-refresh only reloads the followed list, not the category list; with
                // nothing to reload the refresh ends here.
                if (userInfo != null && userInfo.userId.length > 0) {
                    mPresenter?.getFollowData(BasePresenter.Type.INIT)
                } else {
                    mView?.findViewById<RelativeLayout>(R.id.rlCommunityTop)?.visibility = View.GONE
                    rvCommunityPlate.refreshComplete()
                }
            }

            override fun onLoadMore() {

            }
        })


    }

    /**
     * 关注列表数据
     */
    fun getFollowingTopicList(data: FollowingTopicListBean) {
        // The refresh is ended first, so the spinner stops even when the followed list comes back
        // empty.
        rvCommunityPlate.refreshComplete()

        // Entries are appended, not replaced, and onRefresh clears the list beforehand; a null or
        // empty list hides the whole followed block.
        if (data.data.dataList != null && !data.data.dataList.isEmpty()) {
            mView?.findViewById<RelativeLayout>(R.id.rlCommunityTop)?.visibility = View.VISIBLE
            headDateList.addAll(data.data.dataList)
            headAdapter?.notifyDataSetChanged()
        }else{
            mView?.findViewById<RelativeLayout>(R.id.rlCommunityTop)?.visibility = View.GONE
        }
    }

    /**
     * 所有版块
     */
    fun getTopicCategory(data: TopicCategoryBean) {
        // An empty result still replaces the adapter below, so old rows disappear while the empty
        // view shows.
        if (data.data.dataList.isEmpty()) {
            llEmpty.visibility = View.VISIBLE
        } else {
            llEmpty.visibility = View.GONE
        }
        rvCommunityPlate.refreshComplete()

        adapter = CommunityPlateAdapter(context, data.data.dataList, R.layout.item_community_plate)
        rvCommunityPlate.adapter = adapter
    }


}
