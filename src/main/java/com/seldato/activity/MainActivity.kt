package com.seldato.activity

import android.app.Activity
import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView
import com.google.zxing.integration.android.IntentIntegrator
import com.seldato.R
import com.seldato.basic.base.BaseFragment
import com.seldato.basic.base.BaseFragmentActivity
import com.seldato.basic.base.BaseView
import com.seldato.basic.base.BasicFragment
import com.seldato.basic.util.SystemShared
import com.seldato.bean.AppVersionBean
import com.seldato.fragment.CommunityFragment
import com.seldato.fragment.FYQFragment
import com.seldato.fragment.HomeFragment
import com.seldato.fragment.MineFragment
import com.seldato.presenter.MainPresenter

/**
 * 描述：主页
 *
 */
class MainActivity() : BaseFragmentActivity<MainActivity, MainPresenter>(), View.OnClickListener ,BaseView {

    fun getVersionData(data: AppVersionBean) {

    }

    override fun onClick(v: View?) {
        // The cast holds because this listener is set only on the four bottom-bar LinearLayouts.
        selectTab(v as LinearLayout)
    }

    var layoutList = ArrayList<LinearLayout>()
    var textList = ArrayList<TextView>()
    var animationList = ArrayList<LottieAnimationView>()
    /**
     * jsonList, bgList, layoutList, textList and animationList are indexed together, so all must
     * keep the same tab order and length.
     */
    var jsonList = arrayOf("shouye.json","sheqv.json","fengyouquan.json","wode.json")
    var bgList = arrayOf(R.mipmap.tab_ic_shouye,R.mipmap.tab_ic_sheqv,R.mipmap.tab_ic_fengyouquan,R.mipmap.tab_ic_wode)
    private val SAVED_CURRENT_ID = "MainSelectPos"
    var fragments = arrayOfNulls<BasicFragment>(4)

    override fun initView() {
        Log.e("TAG", "initView: ")
        //初始化布局
        layoutList.add(findViewById<LinearLayout>(R.id.layout_main_bottom_bar_home))
        layoutList.add(findViewById<LinearLayout>(R.id.layout_main_bottom_bar_shequ))
        layoutList.add(findViewById<LinearLayout>(R.id.layout_main_bottom_bar_fengyouquan))
        layoutList.add(findViewById<LinearLayout>(R.id.layout_main_bottom_bar_wode))
        //初始化文字
        textList.add(findViewById(R.id.text_main_bottom_bar_home))
        textList.add(findViewById(R.id.text_main_bottom_bar_shequ))
        textList.add(findViewById(R.id.text_main_bottom_bar_fengyouquan))
        textList.add(findViewById(R.id.text_main_bottom_bar_wode))
        //初始化动画
        animationList.add(findViewById(R.id.main_bottom_bar_home))
        animationList.add(findViewById(R.id.main_bottom_bar_shequ))
        animationList.add(findViewById(R.id.main_bottom_bar_fengyouquan))
        animationList.add(findViewById(R.id.main_bottom_bar_wode))
        //点击事件
        findViewById<LinearLayout>(R.id.layout_main_bottom_bar_home).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.layout_main_bottom_bar_shequ).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.layout_main_bottom_bar_fengyouquan).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.layout_main_bottom_bar_wode).setOnClickListener(this)
        startFragment()
    }

    /**
     * Maps the clicked bar to its index by identity against the four layouts. A view that matches
     * none is ignored.
     */
    private fun selectTab(view: LinearLayout) {
        if (view == findViewById<LinearLayout>(R.id.layout_main_bottom_bar_home)) {
            setCurrentPage(0)
        } else if (view == findViewById<LinearLayout>(R.id.layout_main_bottom_bar_shequ)) {
            setCurrentPage(1)
        } else if (view == findViewById<LinearLayout>(R.id.layout_main_bottom_bar_fengyouquan)) {
            setCurrentPage(2)
        } else if (view == findViewById<LinearLayout>(R.id.layout_main_bottom_bar_wode)) {
            setCurrentPage(3)
        }
    }

    /**
     * Reuses fragments the FragmentManager kept by tag, as after recreation, and creates only the
     * missing ones. Every slot is non-null afterwards, which the !! uses rely on.
     */
    private fun resolveFragment() {
        fragments[0] = supportFragmentManager.findFragmentByTag("HomeFragment") as BaseFragment<*, *, *>?
        if (fragments[0] == null) {
            fragments[0] = HomeFragment()
        }
        fragments[1] = supportFragmentManager.findFragmentByTag("CommunityFragment") as BaseFragment<*, *, *>?
        if (fragments[1] == null) {
            fragments[1] = CommunityFragment()
        }
        fragments[2] =
            supportFragmentManager.findFragmentByTag("FYQFragment") as BaseFragment<*, *, *>?
        if (fragments[2] == null) {
            fragments[2] = FYQFragment()
        }
        fragments[3] =
            supportFragmentManager.findFragmentByTag("MineFragment") as BaseFragment<*, *, *>?
        if (fragments[3] == null) {
            fragments[3] = MineFragment()
        }
        var i = 0
        val length = fragments.size
        // Hides every fragment that is already added, so that a restored activity does not show
        // several tabs stacked before one is selected.
        while (i < length) {
            if (fragments[i]!!.isAdded) supportFragmentManager.beginTransaction().hide(
                fragments[i]!!
            ).commitAllowingStateLoss()
            i++
        }
    }

    private fun startFragment() {
        resolveFragment()
        try {
            // Restores the saved tab, 0 by default. The check admits 4 and 5, but fragments holds
            // only indexes 0 to 3.
            val select = SystemShared.getValue(this, SAVED_CURRENT_ID, 0)
            if (select < 0 || 5 < select) {
                setCurrentPage(0)
            } else {
                setCurrentPage(select)
            }
        } catch (e: Exception) {
            setCurrentPage(0)
        }
    }

    override var replaceFragmentID = R.id.flMain

    /**
     * Switches the visible tab. The slide direction follows tab order: a higher index enters from
     * the right, a lower one from the left. The first call, with currentSelectPager at -1, shows
     * the fragment with no animation and nothing to hide.
     */
    private fun setCurrentPage(showPager: Int) {
        if (currentSelectPager != showPager) {
            val fragmentHide =
                if (currentSelectPager >= 0) fragments[currentSelectPager] else null
            selectView(showPager)
            if (currentSelectPager == -1) {
                showAddFragment(null, fragments[showPager]!!, false, 0, 0, 0, 0)
            } else if (currentSelectPager < showPager) {
                showAddFragment(
                    fragmentHide,
                    fragments[showPager]!!,
                    false,
                    R.anim.in_from_right,
                    R.anim.out_to_left,
                    R.anim.in_from_right,
                    R.anim.out_to_right
                )
            } else {
                showAddFragment(
                    fragmentHide,
                    fragments[showPager]!!,
                    false,
                    R.anim.in_from_left,
                    R.anim.out_to_right,
                    R.anim.in_from_right,
                    R.anim.out_to_right
                )
            }
            // Updated only after the transaction, because the branches above read the previous
            // index to pick the fragment to hide and the slide direction.
            currentSelectPager = showPager
        }
    }

    /**
     * -1 means no tab has been shown yet. Every real index differs from it, so the first
     * setCurrentPage call always proceeds.
     */
    var currentSelectPager = -1

    private fun selectView(position: Int) {
        Log.e("TAG", "selectView: " + position)
        for (i in 0 until layoutList.size) {
            if (i == position) {
                // The selected tab plays its animation. The others show their static icon and stop
                // any running animation.
                animationList[i].setAnimation(jsonList[i])
                animationList[i].playAnimation()
                animationList[i].isSelected = true
                textList[i].isSelected = true
            } else {
                animationList[i].setImageResource(bgList[i])
                animationList[i].clearAnimation()
                animationList[i].cancelAnimation()
                animationList[i].isSelected = false
                textList[i].isSelected = false
            }
        }
    }

    override fun initPresenter(): MainPresenter {
        return MainPresenter()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Forwards only successful results: 1001 goes to the first tab and a scan's to the last.
        // Other results are not passed on.
        if (resultCode == Activity.RESULT_OK && requestCode == 1001) {
            if (fragments[0] != null) {
                fragments[0]!!.onActivityResult(requestCode, resultCode, data)
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == IntentIntegrator.REQUEST_CODE) {
            if (fragments[3] != null) {
                fragments[3]!!.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    override fun getLayout(): Int {
        return R.layout.activity_main
    }
}
