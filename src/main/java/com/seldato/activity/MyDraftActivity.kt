/*
 * Builds a two-tab drafts screen. There is one MyDraftFragment per title, each given its title as
 * the "type" argument, and all are wired through TabFragmentAdapter to a ViewPager and TabLayout.
 * Both count strings are empty. Tab selection toggles fake bold on the title text inside each
 * tab's custom view.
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
import com.seldato.fragment.MyDraftFragment
import com.seldato.presenter.MyDraftPresenter
import com.google.android.material.tabs.TabLayout

class MyDraftActivity : BaseActivity<MyDraftActivity,MyDraftPresenter>(),
        TabLayout.BaseOnTabSelectedListener<TabLayout.Tab> {
    override fun initView() {
        super.initView()
        val tvTopToolBarTitle =  findViewById<TextView>(R.id.tvTopToolBarTitle)
        tvTopToolBarTitle.text="我的草稿"
        val ivTopToolBarBack =  findViewById<ImageView>(R.id.ivTopToolBarBack)
        ivTopToolBarBack.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                this@MyDraftActivity.finish()
            }
        })
        val tvTopToolBarMenu =  findViewById<TextView>(R.id.tvTopToolBarMenu)
        tvTopToolBarMenu.visibility= View.VISIBLE
        mTitles.add("主题")
        mTitles.add("投稿")
        mFragments = ArrayList<Fragment>()
        for (title in mTitles){
           val fragment = MyDraftFragment()
            val bundle = Bundle()
            bundle.putString("type",title)
            fragment.arguments = bundle
            mFragments.add(fragment)
        }
        // One empty count per title keeps nums the same length as mTitles, and an empty string is
        // what the adapter receives for each tab's count.
        nums.add("")
        nums.add("")
        var adapter = TabFragmentAdapter(mFragments,mTitles,nums, supportFragmentManager,this,false)
        val viewPager = findViewById<ViewPager>(R.id.vpTab)
        val tabLayout = findViewById<TabLayout>(R.id.tab)
        viewPager.adapter=adapter
        viewPager.currentItem=0
        tabLayout.setupWithViewPager(viewPager)
        // Runs after setupWithViewPager, which replaces the tabs, so the adapter's custom views
        // are not discarded.
        for (i in 0 until tabLayout.tabCount){
            val tab = tabLayout.getTabAt(i)
            tab?.customView = adapter.getTabView(i)
        }
        // The listener is added after the tabs exist and tab 0 is already current, so the initial
        // selection produces no onTabSelected call here.
        tabLayout.addOnTabSelectedListener(this)
    }

    private lateinit var mFragments:ArrayList<Fragment>
    private val mTitles = ArrayList<String>()
    private val nums = ArrayList<String>()


    override fun getLayout(): Int {
        return R.layout.activity_tab;
    }

    override fun initPresenter(): MyDraftPresenter? {
        return MyDraftPresenter()
    }

    override fun onTabReselected(p0: TabLayout.Tab?) {}

    /**
     * Assumes every tab has a custom view holding tvItemMineDetailTitle; otherwise the !! throws a
     * NullPointerException during the selection change.
     */
    override fun onTabUnselected(p0: TabLayout.Tab?) {
        val tvItemMineDetailTitle = p0?.customView?.findViewById<TextView>(R.id.tvItemMineDetailTitle)!!
        val tp = tvItemMineDetailTitle.paint
        tp.isFakeBoldText = false
    }

    override fun onTabSelected(p0: TabLayout.Tab?) {
        val tvItemMineDetailTitle = p0?.customView?.findViewById<TextView>(R.id.tvItemMineDetailTitle)!!
        val tp = tvItemMineDetailTitle.paint
        tp.isFakeBoldText = true
    }
}
