/*
 * Gives a ViewPager its fragments and page titles, and builds custom tab views that show a title
 * and a number. The fragments, titles and nums lists are read in parallel by position, so they
 * must line up. With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page's fragment is
 * resumed.
 */
package com.seldato.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.seldato.R

/**
 * description: 标签
 */
class TabFragmentAdapter(fragments: List<Fragment>, titles: ArrayList<String>,
                         val nums: ArrayList<String>, fm: FragmentManager, context: Context,
                         val hasBack:Boolean) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private val mTitles = titles

    private val mContext = context

    private val mFragments = fragments

    override fun getItem(position: Int): Fragment {
        return mFragments.get(position)
    }

    /**
     * The page count comes from titles, so fragments and nums need at least as many entries, or
     * getItem and getTabView throw IndexOutOfBoundsException.
     */
    override fun getCount(): Int {
        return mTitles.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return mTitles.get(position)
    }

    //指定自定义tab
    fun getTabView(position: Int): View {

        // The view is inflated with no parent, so the root's layout params apply only once the tab
        // container adds it.
        var mView = LayoutInflater.from(mContext).inflate(R.layout.item_tab_mine_detail, null)
        val mTitle = mView.findViewById<TextView>(R.id.tvItemMineDetailTitle)
        val mNum = mView.findViewById<TextView>(R.id.tvItemMineDetailNum)
        val mRootView = mView.findViewById<LinearLayout>(R.id.llTabMineDetail)

        // With hasBack, tab_selector replaces the layout's own background.
        if (hasBack){
            mRootView.background = mContext.getResources().getDrawable(R.drawable.tab_selector)
        }

        mTitle.text = mTitles.get(position)
        mNum.text = nums.get(position)

        return mView

    }

}
