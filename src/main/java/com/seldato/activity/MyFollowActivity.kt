/*
 * Builds a three-tab following screen. There is one MineFollowFragment per title, each receiving
 * its title as the "type" argument, and all are handed with the titles and blank counts to
 * TabFragmentAdapter behind a ViewPager. After the TabLayout is bound to the pager, each tab's
 * view is replaced with the adapter's custom view. Selection changes toggle fake bold on that
 * view's title text.
 */
package com.seldato.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.seldato.R
import com.seldato.adapter.TabFragmentAdapter
import com.seldato.basic.base.BaseActivity
import com.seldato.fragment.follow.MineFollowFragment
import com.seldato.presenter.MyFollowPresenter
import com.google.android.material.tabs.TabLayout

class MyFollowActivity : BaseActivity<MyFollowActivity,MyFollowPresenter>(),
        TabLayout.BaseOnTabSelectedListener<TabLayout.Tab> {
    override fun initView() {
        super.initView()
        val tvTopToolBarTitle =  findViewById<TextView>(R.id.tvTopToolBarTitle)
        tvTopToolBarTitle.text="我的关注"
        val ivTopToolBarBack =  findViewById<ImageView>(R.id.ivTopToolBarBack)
        ivTopToolBarBack.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                this@MyFollowActivity.finish()
            }
        })
        mTitles.add("关注")
        mTitles.add("专栏")
        mTitles.add("版块")
        mFragments = ArrayList<Fragment>()
        for (title in mTitles){
           val fragment = MineFollowFragment()
            val bundle = Bundle()
            bundle.putString("type",title)
            fragment.arguments = bundle
            mFragments.add(fragment)
        }
        // Three empty strings, one per title, keep nums index-aligned with mTitles and mFragments
        // for the adapter.
        nums.add("")
        nums.add("")
        nums.add("")
        var adapter = TabFragmentAdapter(mFragments,mTitles,nums, supportFragmentManager,this,false)
        val viewPager = findViewById<ViewPager>(R.id.vpTab)
        val tabLayout = findViewById<TabLayout>(R.id.tab)
        viewPager.adapter=adapter
        // Page 0 is made current before the tabs are bound, so the first tab starts selected.
        viewPager.currentItem=0
        tabLayout.setupWithViewPager(viewPager)
        for (i in 0 until tabLayout.tabCount){
            val tab = tabLayout.getTabAt(i)
            tab?.customView = adapter.getTabView(i)
        }
        tabLayout.addOnTabSelectedListener(this)
    }

    private lateinit var mFragments:ArrayList<Fragment>
    private val mTitles = ArrayList<String>()
    private val nums = ArrayList<String>()


    override fun getLayout(): Int {
        return R.layout.activity_tab;
    }

    override fun initPresenter(): MyFollowPresenter? {
        return MyFollowPresenter()
    }

    override fun onTabReselected(p0: TabLayout.Tab?) {}

    override fun onTabUnselected(p0: TabLayout.Tab?) {
        val tvItemMineDetailTitle = p0?.customView?.findViewById<TextView>(R.id.tvItemMineDetailTitle)!!
        val tp = tvItemMineDetailTitle.paint
        tp.isFakeBoldText = false
    }

    /**
     * Selecting a tab bolds its title by flagging the TextView's Paint rather than changing the
     * typeface, and onTabUnselected clears the same flag. The !! requires each custom view to
     * contain tvItemMineDetailTitle.
     */
    override fun onTabSelected(p0: TabLayout.Tab?) {
        val tvItemMineDetailTitle = p0?.customView?.findViewById<TextView>(R.id.tvItemMineDetailTitle)!!
        val tp = tvItemMineDetailTitle.paint
        tp.isFakeBoldText = true
    }
}
