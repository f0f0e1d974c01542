/*
 * Runs the home tab: a ViewPager of FollowFragment pages with a tab strip, the user avatar, a
 * search hint, and the start-up network configuration. initView fires three presenter requests,
 * and the replies come back through getContentTypes, getSearchRecommendedBean and getUrlconfig;
 * onResume adds getHomePageInfo. Config values and the user profile are saved through
 * SystemShared. The websocket config request waits for a profile: getUrlconfig asks for it if a
 * profile is already stored, otherwise getHomePageInfo asks once it stores one. getSystemConfig
 * then builds the socket URL and connects the shared client if it has not connected yet.
 */
package com.seldato.fragment

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View

import androidx.fragment.app.Fragment

import com.bumptech.glide.Glide
import com.seldato.R
import com.seldato.activity.MainActivity
import com.seldato.activity.MineDetailActivity
import com.seldato.activity.SearchActivity
import com.seldato.adapter.HomeAdapter
import com.seldato.basic.base.BaseFragment
import com.seldato.basic.bean.UserBaseInfo
import com.seldato.basic.util.JsonUtil
import com.seldato.basic.util.StringUtils
import com.seldato.basic.util.SystemShared.getValue
import com.seldato.basic.util.SystemShared.saveValue
import com.seldato.bean.ConfigBean
import com.seldato.bean.ContentTypesBean
import com.seldato.bean.HomePageInfoBean
import com.seldato.bean.SearchRecommendedBean
import com.seldato.bean.SystemConfigBean
import com.seldato.im.MyWebSocketClient
import com.seldato.presenter.HomePresenter

import java.net.URI

import kotlinx.android.synthetic.main.fragment_home.*

import org.java_websocket.enums.ReadyState

class HomeFragment : BaseFragment<HomeFragment, HomePresenter, MainActivity>(), View.OnClickListener {

    var adapter: HomeAdapter? = null
    /**
     * titles and fragments are parallel lists filled only by addFragment, so index i of one is the
     * tab title for index i of the other.
     */
    var titles: ArrayList<String> = arrayListOf()
    var fragments: ArrayList<Fragment> = arrayListOf()
    // Set when the url config came in before any profile was saved: the socket config is then
    // requested once getHomePageInfo has saved the profile.
    var socketConfigPending = false

    override fun getFragmentTag(): String {
        return "HomeFragment"
    }

    override fun initView(view: View) {
        super.initView(view)
        // The reply to getUrlConfig, through getUrlconfig, is what starts the websocket setup.
        mPresenter?.getUrlConfig()
        mPresenter?.getTabData()  // 类型参数
        mPresenter?.getSearchRecommended() //搜索框提示语

        //添加静态tab
        addFragment(FollowFragment(), "关注", 0, 0)
        addFragment(FollowFragment(), "推荐", 1, 0)
        addFragment(FollowFragment(), "热帖", 2, 0)
        addFragment(FollowFragment(), "专题", 3, 0)
        // The four static pages use types 0 to 3 with id 0; server content types are appended
        // later with type 4 and their own id, after the adapter already holds these four.
        adapter = HomeAdapter(childFragmentManager, fragments)
        vpHome.adapter = adapter
        // The strip gets an array copy of titles, so it has to be bound again whenever pages are
        // added, as getContentTypes does.
        tlHomeTab.setViewPager(vpHome, titles.toTypedArray())

        main_search_layout.setOnClickListener(this)
    }

    override fun onResume() {
        super.onResume()
        // The home page info is fetched again on every resume while an access token is stored, so
        // a token saved elsewhere leads to a profile fetch on return.
        if (!StringUtils.isEmpty(getValue(context, "accessToken", ""))) {
            mPresenter?.getHomePageInfo()
        }
    }


    override fun initPresenter(): HomePresenter {
        return HomePresenter()
    }


    override fun getLayout(): Int {
        return R.layout.fragment_home
    }

    /**
     * 获取tab数据源
     */
    fun getContentTypes(data: ContentTypesBean) {
        // Each content type becomes a type 4 page keyed by its id; for example, two types give six
        // tabs in total.
        if (data.dataList != null && data.dataList.isNotEmpty()) {
            for (contentType in data.dataList) {
                addFragment(FollowFragment(), contentType.name, 4, contentType.id)
            }
        }
        // This also runs when no types came back, which rebinds the strip with just the four
        // static titles.
        adapter?.addPage(fragments)
        adapter?.notifyDataSetChanged()
        tlHomeTab.setViewPager(vpHome, titles.toTypedArray())
    }

    /**
     * Pages learn their type and id only through the arguments set here; the title and the page
     * are added together so the two lists stay aligned.
     */
    private fun addFragment(fragment: Fragment, title: String, type: Int, id: Int) {
        titles.add(title)
        val bundle = Bundle()
        bundle.putInt("type", type)
        bundle.putInt("id", id)
        fragment.arguments = bundle
        fragments.add(fragment)
    }

    override fun onClick(v: View?) {
        // ivHomeHead gets this listener only after a successful getHomePageInfo, so tapping the
        // avatar does nothing before that.
        if (v == ivHomeHead) {
            //跳转个人详情
            startActivity(Intent(context, MineDetailActivity::class.java))
        } else if (v == main_search_layout) {
            //点击搜索
            startActivity(Intent(context, SearchActivity::class.java))
        }
    }

    /*
        输入搜索关键词提示语
     */
    fun getSearchRecommendedBean(data: SearchRecommendedBean) {
        main_search_edit_anim.setText(data.data.keyword)
    }

    /**
     * 用户基础信息
     */
    fun getHomePageInfo(data: HomePageInfoBean) {
        // Only status code 0 updates the avatar, the saved profile and any pending socket request;
        // any other code leaves all of them unchanged.
        if (data.status.code == 0) {
            Glide.with(context).load(data.data.userBaseInfo.userAvatar).into(ivHomeHead)
            ivHomeHead.setOnClickListener(this)
            // This saved JSON is what getUrlconfig and CommunityPlateFragment read back to decide
            // whether a user profile exists.
            saveValue(context, "userInfo", JsonUtil.parseObjToJson(data.data.userBaseInfo))
            if (socketConfigPending) {
                // The flag is cleared so later resumes, which call getHomePageInfo again, do not
                // request the socket config a second time.
                socketConfigPending = false
                mPresenter?.getSystemConfig(data.data.userBaseInfo.userId)
            }
        }
    }


    /*
        获取url 配置内容
     */
    fun getUrlconfig(data: ConfigBean) {
        // Each field is stored under its own name; sockioUrl is read back in getSystemConfig as
        // the socket host.
        saveValue(context, "aboutUrl", data.data.aboutUrl)
        saveValue(context, "customerUrl", data.data.customerUrl)
        saveValue(context, "env", data.data.env)
        saveValue(context, "feedbackUrl", data.data.feedbackUrl)
        saveValue(context, "feng", data.data.feng)
        saveValue(context, "h5Url", data.data.h5Url)
        saveValue(context, "itunesUrl", data.data.itunesUrl)
        saveValue(context, "loadWebUrl", data.data.loadWebUrl)
        saveValue(context, "logUrl", data.data.logUrl)
        saveValue(context, "privacyAgreement", data.data.privacyAgreement)
        saveValue(context, "shareUserUrl", data.data.shareUserUrl)
        saveValue(context, "sockioUrl", data.data.sockioUrl)
        saveValue(context, "thankListUrl", data.data.thankListUrl)
        saveValue(context, "uploadImageUrl", data.data.uploadImageUrl)
        saveValue(context, "url", data.data.url)
        saveValue(context, "userAgreement", data.data.userAgreement)

        //请求socket配置
        var userInfo: UserBaseInfo? = null
        val userInfoJson = getValue(context, "userInfo", "")
        userInfo = JsonUtil.parseJsonToBean(userInfoJson, UserBaseInfo::class.java)
        // The socket config is requested only if profile JSON was already saved; on first launch
        // or before a login it is not there yet, and getHomePageInfo requests it once it is.
        if (userInfo != null) {
            mPresenter?.getSystemConfig(userInfo.userId)
        } else {
            socketConfigPending = true
        }
    }

    /*
   获取scoket 信息
    */
    fun getSystemConfig(data: SystemConfigBean) {
        val accessToken = getValue(context, "accessToken", "")
        val stringBuffer = StringBuffer()
        stringBuffer.apply {
            append("wss://")
            append(getValue(context, "sockioUrl", ""))
            append("/connect/")
            append(data.data.socket)
            append("?token=")
            append(accessToken)
            append("&agent=android")
        }
        val uri: URI = URI.create(stringBuffer.toString())
        val readyState = MyWebSocketClient.getInstance(uri).readyState
        Log.i("WebSocket", "getReadyState() = $readyState")
        // connect is called only while the client reports NOT_YET_CONNECTED, so a client in any
        // other state is left as it is.
        if (readyState.equals(ReadyState.NOT_YET_CONNECTED)) {
            Log.i("WebSocket", "---初始化WebSocket客户端---")
            MyWebSocketClient.getInstance(uri).connect()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                // Only RESULT_OK with request 1001 is handled; it is passed on to fragments[0],
                // the static follow page.
                1001 -> {
                    //关注 列表
                    val  mFragment = fragments.get(0)
                    if (mFragment != null) {
                        mFragment.onActivityResult(requestCode, resultCode, data)
                    }
                }
            }
        }
    }

}
