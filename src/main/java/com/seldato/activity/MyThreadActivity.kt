/*
 * Shows the user's own threads as two tabs, 主题 and 回复, and each tab is a MineThreadFragment that
 * learns which tab it belongs to from its "type" argument. The tab counts come from the launching
 * intent. The adapter builds both the pages and the tab views. This activity is also the tab
 * listener, and it bolds the title of whichever tab is selected.
 */
package com.seldato.activity

import android.os.Bundle
import android.text.TextPaint
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.seldato.R
import com.seldato.adapter.TabFragmentAdapter
import com.seldato.basic.base.BaseActivity
import com.seldato.fragment.threaad.MineThreadFragment
import com.seldato.presenter.MyThreadPresenter
import com.google.android.material.tabs.TabLayout
import kotlinx.android.synthetic.main.activity_tab.*

/**
 * Description: This is MyThreadActivity 我的帖子
 */
class MyThreadActivity : BaseActivity<MyThreadActivity, MyThreadPresenter>(), TabLayout.BaseOnTabSelectedListener<TabLayout.Tab> {
    // Filled in initView with one fragment per entry of mTitles, in the same order, so index i in
    // both lists describes one tab.
    private var mFragments: ArrayList<Fragment>? = null
    private val mTitles = ArrayList<String>()
    // Count text per tab, aligned by index with mTitles: index 0 is the thread count, index 1 the
    // reply count.
    private val nums = ArrayList<String>()

    override fun getLayout(): Int = R.layout.activity_tab

    override fun initPresenter() = MyThreadPresenter()

    override fun initView() {
        super.initView()
        tvTopToolBarTitle.text = "我的帖子"
        ivTopToolBarBack.setOnClickListener { finish() }
        mTitles.add("主题")
        mTitles.add("回复")
        //构造适配器
        mFragments = ArrayList()
        for (title in mTitles) {
            val fragment = MineThreadFragment()
            val bundle = Bundle()
            // Each fragment receives its tab title as "type", e.g. "回复" for the second tab.
            bundle.putString("type", title)
            fragment.arguments = bundle
            mFragments!!.add(fragment)
        }
        // A missing "threadCount" falls back to 0 and is shown as "0".
        nums.add(intent.getIntExtra("threadCount", 0).toString())
        // If "replyCount" is absent, the template turns the null result into the text "null",
        // which is then shown as the count.
        nums.add("${intent.getStringExtra("replyCount")}")

        //ViewPager适配器
        val mAdapter = TabFragmentAdapter(mFragments!!, mTitles, nums, supportFragmentManager, this, false)
        vpTab.adapter = mAdapter
        vpTab.currentItem = 0

        //TabLayout适配ViewPager
        tab.setupWithViewPager(vpTab)
        //给每一个Tab设置view
        for (i in 0 until tab.tabCount) {
            // This local tab shadows the TabLayout of the same name only inside the loop; getTabAt
            // returns tabs here because setupWithViewPager has just created one per adapter page.
            val tab: TabLayout.Tab? = tab.getTabAt(i)
            tab?.customView = mAdapter.getTabView(i)
        }
        // Registered after setup, so the selection of page 0 made during setup does not reach
        // onTabSelected.
        tab.addOnTabSelectedListener(this)
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        // Finds the title view inside the custom view set in initView and turns on fake bold in
        // its paint; onTabUnselected turns it off again.
        val tv: TextView? = tab?.customView?.findViewById<View>(R.id.tvItemMineDetailTitle) as TextView
        val tp: TextPaint? = tv?.paint
        tp?.setFakeBoldText(true)
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
        val tv: TextView? = tab?.customView?.findViewById<View>(R.id.tvItemMineDetailTitle) as TextView
        val tp: TextPaint? = tv?.paint
        tp?.setFakeBoldText(false)
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {

    }
}
