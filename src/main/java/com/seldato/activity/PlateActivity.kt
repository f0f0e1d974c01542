/*
 * Shows a topic board screen with a collapsing header, a tabbed pager of post lists and a follow
 * button. initView reads the topic id, wires the buttons and asks the presenter for the topic
 * detail and its labels. getTopicDetail fills the header from the detail bean, getTopicLabels
 * builds the tab pages, and followingTopic flips the follow button after a follow request. The
 * titles and fragments lists are shared between addFragment and the pager setup. isBlack and the
 * follow button's selected flag hold the current visual state between callbacks.
 */
package com.seldato.activity

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.seldato.R
import com.seldato.adapter.HomeAdapter
import com.seldato.adapter.PlateHeadAdapter
import com.seldato.basic.base.BaseApplication
import com.seldato.basic.base.BaseFragmentActivity
import com.seldato.basic.base.BaseRecyclerAdapter
import com.seldato.basic.base.RecyclerViewHolder
import com.seldato.basic.util.DisplayUtil
import com.seldato.basic.util.StringUtils
import com.seldato.basic.util.SystemShared
import com.seldato.bean.FollowingBean
import com.seldato.bean.TopicDetailBean
import com.seldato.bean.TopicLabelsBean
import com.seldato.fragment.PlateContentFragment
import com.seldato.presenter.PlatePresenter
import com.google.android.material.appbar.AppBarLayout
import jp.wasabeef.glide.transformations.BlurTransformation
import jp.wasabeef.glide.transformations.ColorFilterTransformation
import kotlinx.android.synthetic.main.activity_plate.*

class PlateActivity : BaseFragmentActivity<PlateActivity, PlatePresenter>(), View.OnClickListener, View.OnTouchListener, NestedScrollView.OnScrollChangeListener {
    // Defaults to 0 when the intent carries no "topicId". It is sent as a string to both presenter
    // requests, passed to every tab page and handed to the post screen.
    var topicId = 0
    // Stays null until getTopicDetail runs, so readers must use safe calls.
    var mData: TopicDetailBean?=null
    override fun getLayout(): Int {
        return R.layout.activity_plate
    }

    override fun initPresenter(): PlatePresenter {
        return PlatePresenter()
    }

    override fun initView() {
        super.initView()
        // This has to run before the two presenter requests below, because both send this id.
        topicId = intent.getIntExtra("topicId", 0)
        findViewById<ImageView>(R.id.ivPlateBack).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivPlateSearch).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivPlateWrite).setOnClickListener(this)
        mPresenter?.getTopicDetail(topicId.toString());
        mPresenter?.getTopicLabels(topicId.toString());
        // Both listeners only log. Returning false from onTouch leaves the touch to the scroll
        // view.
        findViewById<NestedScrollView>(R.id.svPlate).setOnTouchListener(this)
        findViewById<NestedScrollView>(R.id.svPlate).setOnScrollChangeListener(this)
        findViewById<AppBarLayout>(R.id.app_bar_layout).addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            // Swaps the title bar between the plain and the blurred look depending on how far the app bar is collapsed
            override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
                Log.e("TAG", "onOffsetChanged: " + verticalOffset + "========" + (appBarLayout!!.minimumHeightForVisibleOverlappingContent + tbPlate.height + getStatusBarHeight() - appBarLayout!!.height))
                // verticalOffset is 0 when the app bar is fully expanded and grows more negative as it
                // collapses. The threshold is the negative distance left before only the title bar
                // and status bar remain. For example, with a 600 px bar, a 0 minimum, a 150 px
                // toolbar and a 60 px status bar, the threshold is -390.
                if (verticalOffset > appBarLayout!!.minimumHeightForVisibleOverlappingContent + tbPlate.height + getStatusBarHeight() - appBarLayout!!.height) {
                    // isBlack makes the visibility changes happen only when the offset crosses the
                    // threshold, not on every offset event.
                    if (!isBlack) {

                        tvPlateName.visibility= View.GONE
                        ivPlateSmallLogo.visibility= View.GONE

                        rlPlateVague.visibility= View.VISIBLE
                        isBlack = true
                    }
                } else {
                    if (isBlack) {
                        tvPlateName.visibility= View.VISIBLE
                        ivPlateSmallLogo.visibility= View.VISIBLE

                        rlPlateVague.visibility= View.GONE
                        isBlack = false
                    }
                }
            }
        });
    }

    // titles and fragments are parallel lists, so title i labels page i. Nothing clears them, so
    // each call to getTopicLabels appends a full new set of pages.
    var titles = ArrayList<String>();
    var fragments = ArrayList<Fragment>()
    // Always adds four fixed pages with labelId -1, then one "label" page per entry in dataList
    // carrying that entry's labelId. For example, two labels give six tabs in total.
    fun getTopicLabels(data: TopicLabelsBean) {

        addFragment(PlateContentFragment(), "新回复", "newest", topicId, -1)
        addFragment(PlateContentFragment(), "新发表", "all", topicId, -1)
        addFragment(PlateContentFragment(), "热门", "hot", topicId, -1)
        addFragment(PlateContentFragment(), "精华", "essence", topicId, -1)
        if (!data.data.dataList.isEmpty()) {
            for (topicBean in data.data.dataList) {
                addFragment(PlateContentFragment(), topicBean.labelName, "label", topicId, topicBean.labelId)
            }
        }
        // The adapter and tab strip are set only after every page is added. Both read the same
        // lists, so the tab count matches the page count.
        vpPlate.adapter = HomeAdapter(supportFragmentManager, fragments);
        tlPlateTab.setViewPager(vpPlate, titles.toTypedArray())
    }

    private var isBlack = false
    // Each page receives its settings through the arguments bundle under the keys "labelId",
    // "type" and "topicId".
    private fun addFragment(fragment: Fragment, title: String, type: String, topicId: Int, labelId: Int) {
        titles.add(title);
        var bundle = Bundle()
        bundle.putInt("labelId", labelId);
        bundle.putString("type", type);
        bundle.putInt("topicId", topicId);
        fragment.arguments = bundle;
        fragments.add(fragment);
    }

    // Fills the expanded header and the title bar from the topic, then sets the moderator row and
    // the follow button. The bean is kept in mData for the write button.
    fun getTopicDetail(data: TopicDetailBean) {
        mData = data
        Glide.with(this).load(data.data.topic.topicIcon).into(ivPlateLogo)
        Glide.with(this).load(data.data.topic.topicIcon).into(ivPlateSmallLogo)
        tvPlateTitle.text = data.data.topic.topicName
        tvPlateName.text = data.data.topic.topicName
        val layoutParams = ivPlateVague.layoutParams
        // Makes the blurred background as tall as the title bar area plus 22 dp, converted to
        // pixels.
        layoutParams.height = rlPlateVague.height + DisplayUtil.dip2px(this, 22f)
        ivPlateVague.layoutParams = layoutParams;
        tvPlateMessage.text = data.data.topic.topicDescription
        tvPlateFollowNumber.text="关注: "+data.data.topic.topicFollowCount;
        tvPlateTotalPosts.text="帖子数: "+data.data.topic.threadCount
        // The topic icon is blurred and tinted with the viewfinder_mask colour to serve as the
        // title bar background.
        Glide.with(this).load(data.data.topic.topicIcon).transform(BlurTransformation(), MultiTransformation<Bitmap>(ColorFilterTransformation(resources.getColor(R.color.viewfinder_mask)))).into(ivPlateVague)


        // INVISIBLE rather than GONE keeps the label's space, so the header layout does not shift
        // when there are no moderators.
        if (data.data.moderInfos == null || data.data.moderInfos.isEmpty()) {
            tvPlateBanzhu.visibility=View.INVISIBLE
        }else{
            tvPlateBanzhu.visibility=View.VISIBLE
        }
        // Only the exact value "follow" counts as followed. Any other value shows the unfollowed
        // state.
        if (data.data.topic.followStatus == "follow") {
            tvPlateFollow.isSelected=true;
            tvPlateFollow.text = "已关注"
        } else {
            tvPlateFollow.isSelected=false;
            tvPlateFollow.text = "+ 关注"
        }
        tvPlateFollow.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Sends the opposite of the current state: a selected button sends "no" to
                // unfollow, otherwise "yes". The button itself is changed only in followingTopic.
                var status=if(tvPlateFollow.isSelected) "no" else "yes"
                mPresenter?.followingTopic(data.data.topic.topicId,status)
            }

        })
        rvPlateHead.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        // Clicking a moderator opens HisDetailActivity with that moderator's uid, as a string,
        // under "userId".
        var adapter = PlateHeadAdapter(this, data.data.moderInfos, R.layout.item_head_2)
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClick(view: View, holder: RecyclerViewHolder, position: Int) {
                var intent = Intent(this@PlateActivity, HisDetailActivity::class.java)
                intent.putExtra("userId", data.data.moderInfos.get(position).uid.toString())
                startActivity(intent)
            }
        })
        rvPlateHead.adapter = adapter


    }

    override fun onClick(v: View?) {
        // Compares the clicked view by reference to the synthetic view properties for the three
        // header buttons.
        if (v==ivPlateBack){
            finish()
        }else if (v==ivPlateSearch){
            startActivity(Intent(this,SearchActivity::class.java))
        }else if (v==ivPlateWrite){
            // The user counts as logged in when the stored "accessToken" is non-empty. Otherwise
            // LoginActivity is opened for a result with request code 202.
            if (!StringUtils.isEmpty(SystemShared.getValue(BaseApplication.context, "accessToken",""))) {
                var intent=Intent(this,PostActivity::class.java)
                // Before the topic detail has arrived there is no name yet, and the post screen
                // then leaves the board to be chosen.
                intent.putExtra("plateName",mData?.data?.topic?.topicName)
                intent.putExtra("plateId",topicId)
                startActivity(intent)
            }else{
                startActivityForResult(Intent(this,LoginActivity::class.java),202)
            }
        }
    }


    var downY = 0F
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        Log.e("TAG", "onTouch: " + event)
        return false
    }

    private var mHeight = 0
    private var mPaddingTop = 0
    private var scrollY = 0
    override fun onScrollChange(v: NestedScrollView?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        Log.e("TAG", "onScrollChange: ")

    }

    // Ignores its argument and simply toggles the selected flag and text. Each callback therefore
    // flips the button once, whatever the response says.
    fun followingTopic(data: FollowingBean) {
        if (!tvPlateFollow.isSelected) {
            tvPlateFollow.isSelected=true;
            tvPlateFollow.text = "已关注"
        } else {
            tvPlateFollow.isSelected=false;
            tvPlateFollow.text = "+ 关注"
        }
    }
}
