// A small working replacement for FlycoTabLayout's SlidingScaleTabLayout (com.flyco.tablayout),
// written for this app: a scrollable tab bar built on material's TabLayout, bound to a ViewPager
// with a title per page; the selected title is drawn larger and darker.
package com.flyco.tablayout

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout

/**
 * Tab text sizes and colours are fixed in style here and attrs go only to TabLayout; the library
 * reads them from its own XML attributes.
 */
class SlidingScaleTabLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : TabLayout(context, attrs) {

    private var viewPager: ViewPager? = null
    private var pageListener: TabLayoutOnPageChangeListener? = null
    private var tabListener: ViewPagerOnTabSelectedListener? = null

    init {
        tabMode = MODE_SCROLLABLE
        addOnTabSelectedListener(object : OnTabSelectedListener {
            override fun onTabSelected(tab: Tab) = style(tab, true)
            override fun onTabUnselected(tab: Tab) = style(tab, false)
            override fun onTabReselected(tab: Tab) {}
        })
    }

    /**
     * Shows one tab per title; a tap on a tab turns the pager to that page and a swipe of the
     * pager moves the selection. Binding again replaces the tabs and the earlier binding.
     */
    fun setViewPager(vp: ViewPager, titles: Array<String>) {
        pageListener?.let { viewPager?.removeOnPageChangeListener(it) }
        tabListener?.let { removeOnTabSelectedListener(it) }
        viewPager = vp
        removeAllTabs()
        for (title in titles) {
            val tab = newTab().setCustomView(makeTitle(title))
            addTab(tab, false)
            style(tab, false)
        }
        val pages = TabLayoutOnPageChangeListener(this)
        vp.addOnPageChangeListener(pages)
        pageListener = pages
        val tabs = ViewPagerOnTabSelectedListener(vp)
        addOnTabSelectedListener(tabs)
        tabListener = tabs
        getTabAt(vp.currentItem)?.select()
    }

    private fun makeTitle(title: String): TextView {
        val text = TextView(context)
        text.text = title
        text.gravity = Gravity.CENTER
        text.maxLines = 1
        return text
    }

    private fun style(tab: Tab, selected: Boolean) {
        val text = tab.customView as? TextView ?: return
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, if (selected) 18f else 15f)
        text.setTextColor(Color.parseColor(if (selected) "#333333" else "#999999"))
        text.typeface = if (selected) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
    }
}
