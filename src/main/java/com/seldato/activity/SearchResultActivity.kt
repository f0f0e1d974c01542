/*
 * Shows one search string's results in four swipeable pages. initView reads the string from the
 * intent, then builds four SearchResultFragment pages, each with a Bundle holding its index under
 * "id" and the search string. The pages go to a HomeAdapter on the pager, and the tab layout is
 * bound to that pager with the matching titles. The search box is read-only; tapping it or cancel
 * finishes the activity.
 */
package com.seldato.activity

import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.seldato.R
import com.seldato.adapter.HomeAdapter
import com.seldato.basic.base.BaseActivity
import com.seldato.fragment.SearchResultFragment
import com.seldato.presenter.SearchResultPresenter
import com.flyco.tablayout.SlidingScaleTabLayout

class SearchResultActivity : BaseActivity<SearchResultActivity, SearchResultPresenter>() {
    /**
     * Must be read in initView before the addFragment calls, because each call copies the current
     * value into its page's arguments.
     */
    var searchstr: String = ""

    override fun initPresenter() = SearchResultPresenter()
    override fun getLayout() = R.layout.activity_search_result

    /**
     * Parallel to fragments: addFragment appends one entry to each, so index i is both the tab
     * title and the page.
     */
    var titles = ArrayList<String>()
    var fragments = ArrayList<Fragment>()

    override fun initView() {
        super.initView()
        // getStringExtra returns null for a missing extra, and Kotlin's toString on null gives the
        // text "null", not an empty string.
        searchstr = intent.getStringExtra("searchstr").toString()
        // labelId matches the page position, so the fourth page gets "id" 3.
        addFragment(SearchResultFragment(), "综合", 0)
        addFragment(SearchResultFragment(), "帖子", 1)
        addFragment(SearchResultFragment(), "用户", 2)
        addFragment(SearchResultFragment(), "版块", 3)
        val adapter = HomeAdapter(supportFragmentManager, fragments)
        // The tab layout is bound to this pager next, with titles copied into an array at that
        // moment in the same order as fragments.
        findViewById<ViewPager>(R.id.vpSearchResult).adapter = adapter
        //绑定
        findViewById<SlidingScaleTabLayout>(R.id.tlSearchResult).setViewPager(
            findViewById(R.id.vpSearchResult),
            titles.toTypedArray()
        )

        findViewById<EditText>(R.id.etSearch).setText(searchstr)
        // Not focusable, so the box shows the query without taking input and a tap goes to the
        // click listener.
        findViewById<EditText>(R.id.etSearch).isFocusable = false
        findViewById<EditText>(R.id.etSearch).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tvSearchCancel).setOnClickListener {
            finish()
        }
    }

    private fun addFragment(fragment: Fragment, title: String, labelId: Int) {
        titles.add(title)
        val bundle = Bundle()
        bundle.putInt("id", labelId)
        bundle.putString("searchstr", searchstr)
        fragment.arguments = bundle
        fragments.add(fragment)
    }

    /**
     * The index is the page position 0 to 3, the same value each page received as "id", and the
     * move is animated.
     */
    fun setPage(i: Int) {
        findViewById<ViewPager>(R.id.vpSearchResult).setCurrentItem(i, true)
    }
}
