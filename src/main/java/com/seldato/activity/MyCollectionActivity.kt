/*
 * Builds a three-tab collection screen. For each tab title it creates a MyCollectionFragment that
 * receives the title as its "type" argument, pairs the titles with count strings read from the
 * launching intent, and hands fragments, titles and counts to TabFragmentAdapter behind a
 * ViewPager. The TabLayout is bound to that pager and each tab then gets a custom view from the
 * adapter. The activity listens for selection changes to switch that view's title text between
 * bold and normal weight.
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
import com.seldato.fragment.collection.MyCollectionFragment
import com.seldato.presenter.MyCollectionPresenter
import com.google.android.material.tabs.TabLayout

class MyCollectionActivity : BaseActivity<MyCollectionActivity,MyCollectionPresenter>(),
        TabLayout.BaseOnTabSelectedListener<TabLayout.Tab> {
    override fun initView() {
        super.initView()
        val tvTopToolBarTitle =  findViewById<TextView>(R.id.tvTopToolBarTitle)
        tvTopToolBarTitle.text="我的收藏"
        val ivTopToolBarBack =  findViewById<ImageView>(R.id.ivTopToolBarBack)
        ivTopToolBarBack.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                this@MyCollectionActivity.finish()
            }
        })
        mTitles.add("主题")
        mTitles.add("专题")
        mTitles.add("文章")
        // mFragments is lateinit and first assigned here, so nothing may read it before initView
        // runs. Fragments, titles and counts must stay in the same index order, because the
        // adapter receives them as parallel lists.
        mFragments = ArrayList<Fragment>()
        for (title in mTitles){
           val fragment = MyCollectionFragment()
            val bundle = Bundle()
            // The fragment gets the displayed title text itself under "type", so renaming a tab
            // also changes what its fragment receives.
            bundle.putString("type",title)
            fragment.arguments = bundle
            mFragments.add(fragment)
        }
        // getStringExtra yields null when the extra is missing, and the template turns that into
        // the text "null" on the tab. The article count is read as an Int instead, so a String-typed
        // extra there falls back to 0.
        nums.add("${intent.getStringExtra("collectThreadCount")}")
        nums.add("${intent.getStringExtra("collectSpecialCount")}")
        nums.add(intent.getIntExtra("collectArticleCount",0).toString())
        var adapter = TabFragmentAdapter(mFragments,mTitles,nums, supportFragmentManager,this,false)
        val viewPager = findViewById<ViewPager>(R.id.vpTab)
        val tabLayout = findViewById<TabLayout>(R.id.tab)
        viewPager.adapter=adapter
        viewPager.currentItem=0
        // setupWithViewPager rebuilds the tabs from the pager's adapter, so the custom views below
        // have to be attached after this call or they would be discarded.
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

    override fun initPresenter(): MyCollectionPresenter? {
        return MyCollectionPresenter()
    }

    override fun onTabReselected(p0: TabLayout.Tab?) {}

    override fun onTabUnselected(p0: TabLayout.Tab?) {
        val tvItemMineDetailTitle = p0?.customView?.findViewById<TextView>(R.id.tvItemMineDetailTitle)!!
        val tp = tvItemMineDetailTitle.paint
        tp.isFakeBoldText = false
    }

    /**
     * Both selection callbacks use !!, so every tab's custom view must contain
     * tvItemMineDetailTitle or a selection change throws.
     */
    override fun onTabSelected(p0: TabLayout.Tab?) {
        val tvItemMineDetailTitle = p0?.customView?.findViewById<TextView>(R.id.tvItemMineDetailTitle)!!
        val tp = tvItemMineDetailTitle.paint
        tp.isFakeBoldText = true
    }
}
