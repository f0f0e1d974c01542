package com.seldato.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

/**
 * Pages of the given ViewPager, filled after the adapter is set; every added page is kept alive
 * while the user switches between them.
 */
class FragmentViewPagerAdapter(fm: FragmentManager, private val viewPager: ViewPager) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private val mFragments = ArrayList<Fragment>()

    override fun getItem(position: Int): Fragment {
        return mFragments[position]
    }

    override fun getCount(): Int {
        return mFragments.size
    }

    fun addFragmentList(fragments: List<Fragment>) {
        mFragments.addAll(fragments)
        notifyDataSetChanged()
        viewPager.offscreenPageLimit = mFragments.size
    }
}
