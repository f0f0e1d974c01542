package com.seldato.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager

/**
 * Pages of the given ViewPager, filled after the adapter is set; every added page is kept alive
 * while the user switches between them.
 */
class FragmentViewPagerAdapter(fm: FragmentManager, private val viewPager: ViewPager) :
    HomeAdapter(fm, ArrayList()) {

    fun addFragmentList(fragments: List<Fragment>) {
        addPage(ArrayList(fragments))
        notifyDataSetChanged()
        // Set after notifyDataSetChanged so that count includes the new pages. With the limit
        // equal to the page count, no page is destroyed.
        viewPager.offscreenPageLimit = count
    }
}
