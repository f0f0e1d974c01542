/*
 * Shows the user's own profile page: a header filled from a HomePageInfoBean, a collapsing app bar
 * that swaps toolbar styling, and a pager with three tabs. initView starts the presenter requests,
 * and the public getHomePageInfo and userPermissions methods take their results and fill the page.
 * The tab fragments get their user id from the user info JSON stored under "userInfo", not from
 * the fetched data. onClick sends header taps to the edit screen, the avatar viewer, and the
 * follow and fan lists.
 */
package com.seldato.activity

import android.annotation.SuppressLint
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
import com.seldato.basic.bean.UserBaseInfo
import com.seldato.basic.util.JsonUtil
import com.seldato.basic.util.SystemShared
import com.seldato.bean.HomePageInfoBean
import com.seldato.fragment.detail.MineDetailFragment
import com.seldato.fragment.detail.MineDetailPhotoFragment
import com.seldato.presenter.MineDetailPresenter
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import kotlinx.android.synthetic.main.activity_mine_detail.*

class MineDetailActivity : BaseActivity<MineDetailActivity, MineDetailPresenter>(),
    TabLayout.BaseOnTabSelectedListener<TabLayout.Tab>, View.OnClickListener {
    // Tab titles, one per page. They are appended on every getHomePageInfo call and never cleared,
    // so the page expects a single call per activity instance.
    private val mTitles = ArrayList<String>()
    private var mFragments: ArrayList<Fragment>? = null
    // Records which toolbar style is applied, so icons and visibility are swapped only when the
    // offset crosses the threshold, not on every scroll event.
    private var isBlack = false
    // Badge text per tab for the adapter. It is filled with three empty strings, so no tab shows a
    // count.
    private val nums = ArrayList<String>()
    // Per-tab count strings, indexed like mTitles. They are passed to each MineDetailFragment as
    // "main" and "posts". The third entry is empty because the album tab does not read them.
    private val mainNums = ArrayList<String>()
    private val postNums = ArrayList<String>()
    // Kept for onClick. It stays null until getHomePageInfo runs, so an avatar tap before then
    // passes an empty list to the viewer.
    private var mData: HomePageInfoBean? = null
    override fun initPresenter(): MineDetailPresenter {
        return MineDetailPresenter()
    }

    override fun getLayout(): Int {
        return R.layout.activity_mine_detail
    }

    override fun initView() {
        super.initView()
        tvMineDetailTitle.text = "我的主页"
        ivMineDetailBack.setOnClickListener {
            finish()
        }
        mPresenter?.getHomePageInfo()
        mPresenter?.userPermissions()
        app_bar_layout.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {

                // verticalOffset is 0 when the bar is fully expanded and grows more negative as it
                // collapses. With height 600 and minimum visible overlap 200, the threshold is
                // -400, so an offset of -450 switches to the dark style. A null appBarLayout
                // throws here.
                if (verticalOffset < (appBarLayout?.minimumHeightForVisibleOverlappingContent
                        ?: throw NullPointerException()) - (appBarLayout?.height ?: 0)
                ) { //黑色

                    if (!isBlack) {
                        ivMineDetailBack.setImageResource(R.mipmap.nav_ic_back)
                        ivMineDetailZhuanfa.setImageResource(R.mipmap.nav_ic_share)
                        tvMineDetailTitle.visibility = View.GONE
                        tvMineDetailTitle2.visibility = View.VISIBLE
                        ivMineDetailToolBarHead.visibility = View.VISIBLE
                        isBlack = true

                    }
                } else {
                    //白色
                    if (isBlack) {
                        ivMineDetailBack.setImageResource(R.mipmap.back)
                        ivMineDetailZhuanfa.setImageResource(R.mipmap.nav_ic_share_white)
                        tvMineDetailTitle.visibility = View.VISIBLE
                        tvMineDetailTitle2.visibility = View.GONE
                        ivMineDetailToolBarHead.visibility = View.GONE
                        isBlack = false
                    }
                }
            }
        })
    }

    override fun onTabReselected(p0: TabLayout.Tab?) {
    }

    override fun onTabUnselected(p0: TabLayout.Tab?) {
        // Each tab's custom view must contain tvItemMineDetailTitle, otherwise this throws.
        // Un-bolding here pairs with the bolding in onTabSelected.
        val tvItemMineDetailTitle: TextView =
            p0?.customView?.findViewById(R.id.tvItemMineDetailTitle)
                ?: throw NullPointerException()

        tvItemMineDetailTitle.paint.isFakeBoldText = false
    }

    override fun onTabSelected(p0: TabLayout.Tab?) {
        val tvItemMainDetailTitle: TextView =
            p0?.customView?.findViewById(R.id.tvItemMineDetailTitle)
                ?: throw NullPointerException()
        tvItemMainDetailTitle.paint.isFakeBoldText = true

    }

    @SuppressLint("SetTextI18n")
    fun getHomePageInfo(data: HomePageInfoBean) {
        mData = data
        tvMineDetailName.text = data.data.userBaseInfo.userName
        tvMineDetailFollow.text = data.data.followCount
        tvMineDetailFans.text = data.data.fansCount
        tvMineDetailDay.text = data.data.joinDays
        tvMineDetailPoint.text = data.data.praisedCount
        // The signature is shown with a fixed "简介:" prefix. If the signature is null, the text
        // "null" appears after the prefix.
        tvMineDetailIntroduction.text = "简介:${data.data.userBaseInfo.signature}"

        // Only the exact strings "male" and "female" show an icon. Any other value, including a
        // different case, hides it.
        if (data.data.userBaseInfo.gender == "male") {
            ivMineDetailGender.visibility = View.VISIBLE
            ivMineDetailGender.setImageResource(R.mipmap.ic_man)
        } else if (data.data.userBaseInfo.gender == "female") {
            ivMineDetailGender.visibility = View.VISIBLE
            ivMineDetailGender.setImageResource(R.mipmap.user_homepage_ic_woman)
        } else {
            ivMineDetailGender.visibility = View.GONE
        }
        setLevel(ivMineDetailLevel, data.data.userBaseInfo.level.toInt())
        Glide.with(this).load(data.data.userBaseInfo.userAvatar).into(ivMineDetailToolBarHead)
        Glide.with(this).load(data.data.userBaseInfo.userAvatar).into(ivMineDetailHead)
        mTitles.add("帖子")
        mTitles.add("投稿")
        mTitles.add("相册")
        mFragments = ArrayList()
        // The user id sent to every tab comes from this stored JSON. If parsing yields null, the
        // fragments receive a null "uid".
        val userInfo = SystemShared.getValue(this, "userInfo", "")
        val bean = JsonUtil.parseJsonToBean(
            userInfo,
            UserBaseInfo::class.java
        )
//附属按照上面的tab
        mainNums.add(data.data.threadCount.toString())
        mainNums.add(data.data.contributeArticleCount.toString())
        mainNums.add("")
        postNums.add(data.data.replyCount.toString())
        postNums.add(data.data.contributePostCount.toString())
        postNums.add("")
        // Index 2 becomes the album fragment, which gets only uid and type 3. Indexes 0 and 1 get
        // their counts. For example, i=0 passes threadCount as main, replyCount as posts, and type
        // 1.
        for (i in 0 until mTitles.size) {
            if (i == 2) {
                val photo = MineDetailPhotoFragment()
                val bundle = Bundle()
                bundle.putString("uid", bean?.userId)
                bundle.putInt("type", i + 1)
                photo.arguments = bundle
                mFragments?.add(photo)
            } else {
                val fragment = MineDetailFragment()
                val bundle = Bundle()
                bundle.putString("uid", bean?.userId)
                bundle.putString("main", mainNums[i])
                bundle.putString("posts", postNums[i])
                bundle.putInt("type", i + 1)
                fragment.arguments = bundle
                mFragments?.add(fragment)
            }

        }

        tvMineDetailEdit.setOnClickListener(this)

        nums.add("")
        nums.add("")
        nums.add("")


        val adapter =
            TabFragmentAdapter(
                mFragments as List<Fragment>,
                mTitles,
                nums,
                supportFragmentManager,
                this,
                false
            )
        vpMineDetail.adapter = adapter
        vpMineDetail.currentItem = 0
        // setupWithViewPager builds the tabs from the adapter. Each tab's custom view is then
        // replaced with the adapter's view. This must finish before the listener is added at the
        // next step, because the select callbacks look up a view inside the custom view.
        tlMineDetailTab.setupWithViewPager(vpMineDetail)
        for (i in 0 until tlMineDetailTab.tabCount) {
            val tabView: View = adapter.getTabView(i)
            val tab = tlMineDetailTab.getTabAt(i)
            tab?.customView = tabView
        }
        tlMineDetailTab.addOnTabSelectedListener(this)
        ivMineDetailHead.setOnClickListener(this)
        tvMineDetailFollow.setOnClickListener(this)
        tvMineDetailFans.setOnClickListener(this)
        tvMineDetailFollowN.setOnClickListener(this)
        tvMineDetailFansN.setOnClickListener(this)
    }


    // Levels 1 to 18 map to their own icon. Any other value, such as 0 or 25, keeps the zi_1
    // default. A null view makes the method return without doing anything.
    private fun setLevel(iv: ImageView?, levelValue: Int) {
        if (iv == null) {
            return
        }
        var level = R.mipmap.zi_1
        when (levelValue) {
            1 -> level = R.mipmap.zi_1
            2 -> level = R.mipmap.zi_2
            3 -> level = R.mipmap.zi_3
            4 -> level = R.mipmap.zi_4
            5 -> level = R.mipmap.zi_5
            6 -> level = R.mipmap.zi_6
            7 -> level = R.mipmap.zi_7
            8 -> level = R.mipmap.zi_8
            9 -> level = R.mipmap.zi_9
            10 -> level = R.mipmap.zi_10
            11 -> level = R.mipmap.zi_11
            12 -> level = R.mipmap.zi_12
            13 -> level = R.mipmap.zi_13
            14 -> level = R.mipmap.zi_14
            15 -> level = R.mipmap.zi_15
            16 -> level = R.mipmap.zi_16
            17 -> level = R.mipmap.zi_17
            18 -> level = R.mipmap.zi_18
        }
        // The drawable is resolved here and then handed to Glide to place into the view.
        Glide.with(this).load(resources.getDrawable(level)).into(iv)
    }

    // A status code of 0 shows the manager icon. Any other code hides it.
    fun userPermissions(bean: BaseBean) {
        if (bean.status.code == 0) {
            ivMineDetailManager.visibility = View.VISIBLE
        } else {
            ivMineDetailManager.visibility = View.GONE
        }
    }

    override fun onClick(p0: View?) {
        when (p0) {
            tvMineDetailEdit -> {
                startActivity(Intent(this, EditUserActivity::class.java))
            }
            ivMineDetailHead -> {
                val imgList = ArrayList<String>()
                // At most one URL goes into the list, and the viewer opens at index 0.
                mData?.data?.userBaseInfo?.userAvatar?.let {
                    imgList.add(
                        it
                    )
                }
                ImgActivity.startImgActivity(
                    this,
                    ivMineDetailHead,
                    imgList,
                    0
                )
            }
            // The count view and its label both open the follow list, so tapping either one
            // behaves the same.
            tvMineDetailFollow, tvMineDetailFollowN -> {
                this@MineDetailActivity.startActivity(
                    Intent(
                        this,
                        MyFollowActivity::class.java
                    )
                )

            }
            tvMineDetailFans, tvMineDetailFansN -> {
                this@MineDetailActivity.startActivity(
                    Intent(
                        this,
                        MyFansActivity::class.java
                    )
                )
            }
        }
    }
}
