/*
 * Shows another user's profile page for the "userId" intent extra. initView requests the profile
 * and the viewer's blacklist, checks permissions when an access token is stored, and wires the
 * back button, the collapsing-toolbar style switch and the blacklist menu. getUserHomePageInfo,
 * getBlackList, userPermissions, following and blacklistUpdate take response beans and update
 * views or state. getUserHomePageInfo fills the header and builds the two-tab ViewPager. The
 * shared blackList decides whether the menu offers adding or removing this user, and the follow
 * button's selected state decides which follow request is sent.
 */
package com.seldato.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.seldato.R
import com.seldato.adapter.TabFragmentAdapter
import com.seldato.basic.base.BaseActivity
import com.seldato.basic.base.BaseBean
import com.seldato.basic.util.StringUtils
import com.seldato.basic.util.SystemShared
import com.seldato.basic.util.ToastUtil
import com.seldato.bean.BlackListBean
import com.seldato.bean.HomePageInfoBean
import com.seldato.dialog.FontDetailDialog
import com.seldato.fragment.detail.MineDetailFragment
import com.seldato.fragment.detail.MineDetailPhotoFragment
import com.seldato.presenter.HisDetailPresenter
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import kotlinx.android.synthetic.main.activity_his_detail.*

class HisDetailActivity : BaseActivity<HisDetailActivity, HisDetailPresenter>(),
    TabLayout.BaseOnTabSelectedListener<TabLayout.Tab>, View.OnClickListener {

    // True while the app bar is collapsed past the threshold in the offset listener; the icons and
    // titles swap only when this flag changes, not on every offset callback.
    private var isTop = false
    // Null until getUserHomePageInfo builds it: index 0 is the posts fragment, index 1 the photo
    // fragment.
    private var mFragments: ArrayList<Fragment>? = null
    // mTitles, nums, mainNums and postNums are parallel lists indexed by tab position;
    // getUserHomePageInfo appends one entry per tab to each.
    private val mTitles = arrayListOf<String>()
    private val nums: ArrayList<String> = arrayListOf()
    private val mainNums: ArrayList<String> = arrayListOf()
    private val postNums: ArrayList<String> = arrayListOf()
    // Last loaded profile; onClick reads the chat target, follow id and avatar from it, so those
    // actions find null values before the profile arrives.
    var homePageInfoBean: HomePageInfoBean? = null
    // Blacklist entries of the current viewer; membership of this page's user is tested by
    // comparing each entry's userId with uid.
    var blackList: ArrayList<BlackListBean.Data> = arrayListOf()
    var uid: String = ""

    override fun initPresenter(): HisDetailPresenter? {
        return HisDetailPresenter()
    }

    override fun getLayout(): Int {
        return R.layout.activity_his_detail
    }

    override fun initView() {
        super.initView()
        ivHisDetailBack.setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })
        // uid is the value compared against blackList entries and sent with blacklist updates.
        uid = intent.getStringExtra("userId").toString()
        if (uid != null) {
            mPresenter?.getUserHomePageInfo(uid)

        }
        // Fetched on open so the menu can show whether this user is already blacklisted.
        mPresenter?.getBlackList()

        // The permission request is made only when a non-empty value is stored under
        // "accessToken".
        if (!StringUtils.isEmpty(SystemShared.getValue(this, "accessToken", ""))) {
            mPresenter?.userPermissions()
        }

        // The offset is 0 when fully expanded and grows negative while collapsing; e.g. height 600
        // and minimum 150 give a threshold of -450, so -500 switches to the collapsed look and
        // -400 switches back.
        his_app_bar_layout.addOnOffsetChangedListener(object :AppBarLayout.OnOffsetChangedListener{
            override fun onOffsetChanged(p0: AppBarLayout?, offset: Int) {
                if (offset < p0!!.minimumHeightForVisibleOverlappingContent - p0.height) {
                    if (!isTop) {
                        ivHisDetailBack.setImageResource(R.mipmap.nav_ic_back)
                        tvHisDetailZhuanfa.setImageResource(R.mipmap.nav_ic_share)
                        tvHisDetailMenu.setImageResource(R.mipmap.nav_ic_more)
                        tvHisDetailTitle.visibility = View.GONE
                        tvHisDetailTitle2.visibility = View.VISIBLE
                        ivHisDetailToolBarHead.visibility = View.VISIBLE
                        isTop = true
                    }
                } else {
                    if (isTop) {
                        ivHisDetailBack.setImageResource(R.mipmap.back)
                        tvHisDetailZhuanfa.setImageResource(R.mipmap.nav_ic_share_white)
                        tvHisDetailMenu.setImageResource(R.mipmap.nav_ic_more_white)
                        tvHisDetailTitle.visibility = View.VISIBLE
                        tvHisDetailTitle2.visibility = View.GONE
                        ivHisDetailToolBarHead.visibility = View.GONE
                        isTop = false
                    }

                }
            }
        })
        tvHisDetailMenu.setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                // Scans the whole list; any entry whose userId equals uid marks this user as
                // blacklisted for the dialog.
                var isBlack = false
                for (black in blackList) {
                    if (black.userId == uid) {
                        isBlack = true
                    }
                }

                FontDetailDialog.newInstance(isBlack, 4, object : FontDetailDialog.OnProgressChangedListener() {

                    override fun onBlack() {
                        // Recomputed at click time from the current blackList: "remove" if uid is
                        // listed, otherwise "add".
                        var status = "add"
                        for (black in blackList) {
                            if (black.userId == uid) {
                                status = "remove"
                            }
                        }
                        uid?.let{
                            mPresenter?.blacklistUpdate(it,status)
                        }
                    }
                }).show(supportFragmentManager, "HisDetail")
            }
        })
    }

    override fun onTabReselected(p0: TabLayout.Tab?) {

    }

    // Assumes every tab carries the custom view set in getUserHomePageInfo, which holds
    // tvItemMineDetailTitle; the title is un-bolded here and bolded in onTabSelected.
    override fun onTabUnselected(p0: TabLayout.Tab?) {
        val tv = p0?.customView?.findViewById<TextView>(R.id.tvItemMineDetailTitle)
        tv!!.paint.isFakeBoldText = false
    }

    override fun onTabSelected(p0: TabLayout.Tab?) {
        val tv = p0?.customView?.findViewById<TextView>(R.id.tvItemMineDetailTitle)
        tv!!.paint.isFakeBoldText = true
    }


    /**
     * 获取到用户主页信息
     * 就做一些关注，粉丝、接口需求相关的数据
     */
    fun getUserHomePageInfo(data: HomePageInfoBean) {
        // Kept for onClick, which needs the user id, name and avatar after this method returns.
        homePageInfoBean = data
        tvHisDetailName.text = data.data.userBaseInfo!!.userName
        tvHisDetailFollow.text = data.data.followCount
        tvHisDetailFans.text = data.data.fansCount
        tvHisDetailDay.text = data.data.joinDays
        tvHisDetailPoint.text = data.data.praisedCount
        tvHisDetailIntroduction.text = "简介:" + data.data.userBaseInfo!!.signature

        // "follow" and "followEachOther" show the followed state; any other value shows the follow
        // button.
        if (data.data.followStatus == "follow" || data.data.followStatus == "followEachOther") {
            tvHisDetailToFollow.isSelected = true
            tvHisDetailToFollow.text = "已关注"
        } else {
            tvHisDetailToFollow.isSelected = false
            tvHisDetailToFollow.text = " 关注"

        }

        // Only "male" and "female" show an icon; any other value hides the gender view.
        if (data.data.userBaseInfo!!.gender == "male") {
            ivHisDetailGender.visibility = View.VISIBLE
            ivHisDetailGender.setImageResource(R.mipmap.ic_man)
        } else if (data.data.userBaseInfo!!.gender == "female") {
            ivHisDetailGender.visibility = View.VISIBLE
            ivHisDetailGender.setImageResource(R.mipmap.user_homepage_ic_woman)
        } else {
            ivHisDetailGender.visibility = View.GONE
        }

        // setLevel maps the level to one of the zi_ images.
        setLevel(ivHisDetailLevel,data.data.userBaseInfo!!.level.toInt())

        Glide.with(this).load(data.data.userBaseInfo!!.userAvatar).into(ivHisDetailToolBarHead)
        Glide.with(this).load(data.data.userBaseInfo!!.userAvatar).into(ivHisDetailHead)

        ivHisDetailHead.setOnClickListener(this)

        // Two tabs: posts at position 0, album at position 1.
        mTitles.add("帖子")
        mTitles.add("相册")

        mFragments = arrayListOf()

        // Position 0 carries the thread and reply counts for the posts fragment; position 1 is
        // blank because the photo fragment is not given these values.
        mainNums.add(data.data.threadCount.toString())
        mainNums.add("")

        postNums.add(data.data.replyCount.toString())
        postNums.add("")


        // Both fragments receive the user id and a "type" of 1 (the photo fragment gets i, which
        // is 1 here); only the posts fragment also gets the "main" and "posts" counts.
        for (i in 0 until mTitles.size) {
            if (i == 1) {
                val frag = MineDetailPhotoFragment()
                val bundle = Bundle()
                bundle.putString("uid", data.data.userBaseInfo?.userId)
                bundle.putInt("type", i)
                frag.arguments = bundle
                mFragments!!.add(frag)
            } else {
                val frag = MineDetailFragment()
                val bundle = Bundle()
                bundle.putString("uid", data.data.userBaseInfo?.userId)
                bundle.putString("main", mainNums[i])
                bundle.putString("posts", postNums[i])
                bundle.putInt("type", 1)
                frag.arguments = bundle
                mFragments!!.add(frag)
            }
        }

        tvHisDetailPrivateLetter.setOnClickListener(this)
        tvHisDetailToFollow.setOnClickListener(this)
        // One blank number per tab, passed to the adapter alongside the titles.
        nums.add("")
        nums.add("")


        val tabFragmentAdapter = TabFragmentAdapter(mFragments!!, mTitles, nums, supportFragmentManager, this, false)
        vpHisDetail.adapter = tabFragmentAdapter

        vpHisDetail.currentItem = 0
        // setupWithViewPager creates the tabs from the adapter, so the custom tab views must be
        // set after it.
        tlHisDetailTab.setupWithViewPager(vpHisDetail)

        for (i in 0 until tlHisDetailTab.tabCount) {
            tlHisDetailTab.getTabAt(i)?.customView = tabFragmentAdapter.getTabView(i)

        }

        // Added after the custom views exist, since the selection callbacks look up the title
        // inside each tab's custom view.
        tlHisDetailTab.addOnTabSelectedListener(this)
    }

    // Status code 0 shows the manager icon; any other code hides it.
    fun userPermissions(data: BaseBean) {
        if (data.status.code == 0) {
            ivHisDetailManager.visibility = View.VISIBLE
        } else {
            ivHisDetailManager.visibility = View.GONE
        }
    }

    // On code 0 the button is flipped, matching the request onClick sent: "no" when it was
    // selected, "yes" when it was not; other codes leave it unchanged.
    fun following(data: BaseBean) {
        if (data.status.code == 0) {
            val tv = tvHisDetailToFollow
            if (!tv.isSelected) {
                tv.isSelected = true
                tv.text = "已关注"
            } else {
                tv.isSelected = false
                tv.text = " 关注"
            }
        }
    }

    fun getBlackList(data: BlackListBean) {
        // Appends to the existing list; blacklistUpdate clears the list before it requests the
        // blacklist again.
        blackList.addAll(data.data!!)
    }

    fun blacklistUpdate(data: BaseBean) {
        // Checked against the list as it was before the update, so a listed user means the update
        // was a removal and the removal message is shown.
        var isBlack = false
        for (black in blackList) {
            if (black.userId == uid) {
                isBlack = true
            }
        }
        if (isBlack) {
            ToastUtil.showToast("已移除黑名单")
        } else {
            ToastUtil.showToast("已加入黑名单")
        }
        // Cleared before the refetch so getBlackList's addAll does not duplicate entries.
        blackList.clear()
        mPresenter?.getBlackList()
    }

    // Handles the private-letter, follow and avatar clicks; the three listeners are attached in
    // getUserHomePageInfo.
    override fun onClick(view: View?) {
        if (view == tvHisDetailPrivateLetter) {
            val intent = Intent(this, ChatActivity::class.java)
            // Chat target id and display name come from the loaded profile.
            intent.putExtra("chatWith", homePageInfoBean?.data?.userBaseInfo?.userId)
            intent.putExtra("userName", homePageInfoBean?.data?.userBaseInfo?.userName)
            startActivity(intent)
        } else if (view == tvHisDetailToFollow) {
            mPresenter?.let {
                // Sends "no" to unfollow when the button is selected, otherwise "yes" to follow;
                // following then flips the button on success.
                it.following(
                    homePageInfoBean?.data?.userBaseInfo?.userId?.toInt()!!,
                    if (tvHisDetailToFollow.isSelected) "no" else "yes"
                )
            }
        } else if (view == ivHisDetailHead) {
            // Holds the avatar URL when present, otherwise stays empty; the viewer opens at index
            // 0.
            val list = ArrayList<String>()
            homePageInfoBean?.data?.userBaseInfo?.userAvatar?.let {
                list.add(
                    it
                )
            }

            ImgActivity.startImgActivity(this, ivHisDetailHead, list, 0)

        }
    }
    // Levels 1 to 18 load zi_1 through zi_18; any other value, e.g. 0 or 25, falls back to zi_1,
    // and a null view does nothing.
    private fun setLevel(iv:ImageView?,levelValue:Int){
        iv?.let {
            when(levelValue){
                1->{
                    Glide.with(this).load(resources.getDrawable(R.mipmap.zi_1)).into(it)
                }
                2->{
                    Glide.with(this).load(resources.getDrawable(R.mipmap.zi_2)).into(it)
                }
                3->{
                    Glide.with(this).load(resources.getDrawable(R.mipmap.zi_3)).into(it)
                }
                4->{
                    Glide.with(this).load(resources.getDrawable(R.mipmap.zi_4)).into(it)
                }
                5->{
                    Glide.with(this).load(resources.getDrawable(R.mipmap.zi_5)).into(it)
                }
                6->{
                    Glide.with(this).load(resources.getDrawable(R.mipmap.zi_6)).into(it)
                }
                7->{
                    Glide.with(this).load(resources.getDrawable(R.mipmap.zi_7)).into(it)
                }
                8->{
                    Glide.with(this).load(resources.getDrawable(R.mipmap.zi_8)).into(it)
                }
                9->{
                    Glide.with(this).load(resources.getDrawable(R.mipmap.zi_9)).into(it)
                }
                10->{
                    Glide.with(this).load(resources.getDrawable(R.mipmap.zi_10)).into(it)
                }
                11->{
                    Glide.with(this).load(resources.getDrawable(R.mipmap.zi_11)).into(it)
                }
                12->{
                    Glide.with(this).load(resources.getDrawable(R.mipmap.zi_12)).into(it)
                }
                13->{
                    Glide.with(this).load(resources.getDrawable(R.mipmap.zi_13)).into(it)
                }
                14->{
                    Glide.with(this).load(resources.getDrawable(R.mipmap.zi_14)).into(it)
                }
                15->{
                    Glide.with(this).load(resources.getDrawable(R.mipmap.zi_15)).into(it)
                }
                16->{
                    Glide.with(this).load(resources.getDrawable(R.mipmap.zi_16)).into(it)
                }
                17->{
                    Glide.with(this).load(resources.getDrawable(R.mipmap.zi_17)).into(it)
                }
                18->{
                    Glide.with(this).load(resources.getDrawable(R.mipmap.zi_18)).into(it)
                }
                else->{
                    Glide.with(this).load(resources.getDrawable(R.mipmap.zi_1)).into(it)
                }
            }
        }
    }
}
