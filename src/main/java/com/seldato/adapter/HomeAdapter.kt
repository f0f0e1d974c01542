package com.seldato.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * Pages of a ViewPager, one fragment each; the tab titles are bound by the tab layout, not here.
 */
open class HomeAdapter(fm: FragmentManager, fragments: ArrayList<Fragment>) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    // A copy of the list, so a caller passing its own (grown) list to addPage does not add the
    // same pages twice.
    private val mFragments = ArrayList<Fragment>(fragments)

    /**
     * FragmentPagerAdapter keys pages by position, so pages are only appended. Inserting would
     * leave a cached fragment at a shifted position.
     */
    override fun getItem(position: Int): Fragment {
        return mFragments[position]
    }

    override fun getCount(): Int {
        return mFragments.size
    }

    /**
     * Appends the fragments of the list that are not pages yet; the caller then calls
     * notifyDataSetChanged.
     */
    fun addPage(fragments: ArrayList<Fragment>) {
        for (fragment in fragments) {
            // Fragment equality is by instance, so only the very same fragment is skipped.
            if (!mFragments.contains(fragment)) {
                mFragments.add(fragment)
            }
        }
    }
}
