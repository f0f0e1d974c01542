/*
 * Shows a two-tab pager of child list fragments for a user, with tab labels picked by a numeric
 * page type. onCreate must run before initView: it reads type, uid and the two counts from the
 * arguments and builds the title, count and fragment lists that initView hands to
 * TabFragmentAdapter. initView then links the TabLayout to the ViewPager, swaps in custom tab
 * views and registers this fragment so that the selected tab's title is drawn in fake bold.
 */
package com.seldato.fragment.detail

import android.os.Bundle
import android.text.TextPaint
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.seldato.R
import com.seldato.activity.MineDetailActivity
import com.seldato.adapter.TabFragmentAdapter
import com.seldato.basic.base.BaseFragment
import com.seldato.presenter.MineDetailFPresenter
import com.google.android.material.tabs.TabLayout

class MineDetailFragment : BaseFragment<MineDetailFragment, MineDetailFPresenter, MineDetailActivity>(), TabLayout.BaseOnTabSelectedListener<TabLayout.Tab> {


    override fun initPresenter(): MineDetailFPresenter {
        return MineDetailFPresenter()
    }

    private var mFragments: ArrayList<Fragment>? = null
    private val mTitles = ArrayList<String>()
    private val nums = ArrayList<String>()

    override fun getLayout(): Int {
        return R.layout.layout_child_tab
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments are required, and a missing bundle or uid throws here. Types 0, 1, 2 and 4
        // each give two titles; any other type leaves mTitles empty, so no child fragments are
        // made.
        val type = arguments!!.getInt("type", 0)
        val uid = arguments!!.getString("uid")!!
        when (type) {
            0 -> {
                mTitles.apply {
                    add("发布")
                    add("回复")
                }
            }
            1 -> {
                mTitles.apply {
                    add("主题")
                    add("回复")
                }
            }
            2 -> {
                mTitles.apply {
                    add("投稿")
                    add("回复")
                }
            }
            4 -> {
                mTitles.apply {
                    add("发布")
                    add("回复")
                }
            }
        }
        mFragments = ArrayList()
        // One child is made per title; for type 1 the second tab gets child type 1 * 2 + 1 = 3.
        for (i in 0 until mTitles.size) {
            val mFrag = MineDetailChildFragment()
            val bundle = Bundle()
            bundle.putString("uid", uid)
            // child type encodes the page type and the tab index
            bundle.putInt("type", type * 2 + i)
            mFrag.arguments = bundle
            mFragments!!.add(mFrag)
        }

        // There are always two counts, read in tab order, even when mTitles is empty; a missing
        // value throws.
        nums.apply {
            add(arguments!!.getString("main")!!)
            add(arguments!!.getString("posts")!!)
        }
    }

    override fun onTabReselected(p0: TabLayout.Tab?) {

    }

    override fun onTabUnselected(p0: TabLayout.Tab?) {
        // Relies on the custom view from getTabView holding this TextView; a tab without it throws
        // at tv!!.
        val tv: TextView? = p0?.customView?.findViewById(R.id.tvItemMineDetailTitle)
        val tp: TextPaint = tv!!.paint
        tp.isFakeBoldText = false // 不加粗样式，false
    }

    override fun onTabSelected(p0: TabLayout.Tab?) {
        val tv: TextView? = p0?.customView?.findViewById(R.id.tvItemMineDetailTitle)
        val tp: TextPaint = tv!!.paint
        tp.isFakeBoldText = true // 加粗样式，true
    }

    override fun initView(view: View) {
        super.initView(view)
        val adapter = TabFragmentAdapter(mFragments!!, mTitles, nums, childFragmentManager, context, true)
        val vp = view.findViewById<ViewPager>(R.id.vpChildTab)
        vp.setAdapter(adapter)
        vp.setCurrentItem(0)
        view.findViewById<TabLayout>(R.id.tabChildTab).setupWithViewPager(view.findViewById<ViewPager>(R.id.vpChildTab))
        // setupWithViewPager builds the tabs from the adapter, so the custom views can only be set
        // after it.
        for (i in 0 until view.findViewById<TabLayout>(R.id.tabChildTab).tabCount) {
            val tab = view.findViewById<TabLayout>(R.id.tabChildTab)?.getTabAt(i)
            tab?.customView = adapter.getTabView(i)
        }
        // The listener is registered last, so tab changes made during setup do not reach
        // onTabSelected.
        view.findViewById<TabLayout>(R.id.tabChildTab)?.addOnTabSelectedListener(this)
    }

}
