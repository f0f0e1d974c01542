/*
 * Hosts the community screen: a ViewPager with the comprehensive page at index 0 and the plate
 * page at index 1, two title tabs, a search icon and a write icon. Tab clicks and page swipes both
 * go through selectTitle, which marks one tab selected at 24sp and the other unselected at 16sp.
 * The write icon checks for a stored access token and opens the post screen if one exists;
 * otherwise it opens login for a result.
 */
package com.seldato.fragment

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.seldato.R
import com.seldato.activity.LoginActivity
import com.seldato.activity.MainActivity
import com.seldato.activity.PostActivity
import com.seldato.activity.SearchActivity
import com.seldato.adapter.FragmentViewPagerAdapter
import com.seldato.basic.base.BaseApplication
import com.seldato.basic.base.BaseFragment
import com.seldato.basic.util.StringUtils
import com.seldato.basic.util.SystemShared
import com.seldato.presenter.CommunityPresenter

class CommunityFragment : BaseFragment<CommunityFragment, CommunityPresenter, MainActivity>(),View.OnClickListener {
    override fun initPresenter(): CommunityPresenter = CommunityPresenter()

    override fun initView(view: View) {
        super.initView(view)

        // The pages are added in this order, which fixes their indices to the 0 and 1 values used
        // in onPageSelected and onClick.
        val adapter = FragmentViewPagerAdapter(childFragmentManager,requireView().findViewById(R.id.vpCommunity))
        requireView().findViewById<ViewPager>(R.id.vpCommunity).adapter = adapter
        val list = ArrayList<Fragment>()
        list.add(CommunityComprehensiveFragment())
        list.add(CommunityPlateFragment())
        adapter.addFragmentList(list)
        requireView().findViewById<ViewPager>(R.id.vpCommunity).currentItem = 0

        requireView().findViewById<TextView>(R.id.tvCommunityComprehensive).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvCommunityPlate).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.ivCommunitySearch).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.ivPlateWrite).setOnClickListener(this)

        // Matches currentItem 0 at start. Only the selected flag is set here, not the text size.
        requireView().findViewById<TextView>(R.id.tvCommunityComprehensive).isSelected = true
        requireView().findViewById<ViewPager>(R.id.vpCommunity).addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(p0: Int) {

            }

            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {

            }

            // Keeps the tabs in step when the user swipes. Positions other than 0 and 1 are
            // ignored.
            override fun onPageSelected(p0: Int) {
                when(p0){
                    0->run{
                        selectTitle(requireView().findViewById(R.id.tvCommunityPlate),requireView().findViewById(R.id.tvCommunityComprehensive))
                    }

                    1->run{
                        selectTitle(requireView().findViewById(R.id.tvCommunityComprehensive),requireView().findViewById(R.id.tvCommunityPlate))
                    }
                }
            }
        })
    }

    /**
     * Views are matched by identity against fresh findViewById lookups.
     */
    override fun onClick(p0: View?) {
        if(p0 == requireView().findViewById<TextView>(R.id.tvCommunityComprehensive)){
            // A click on the tab that is already selected does nothing. Otherwise the tab state
            // changes first; the page switch then fires onPageSelected, which applies the same
            // state again.
            if(!requireView().findViewById<TextView>(R.id.tvCommunityComprehensive).isSelected){
                selectTitle(requireView().findViewById(R.id.tvCommunityPlate),requireView().findViewById(R.id.tvCommunityComprehensive))
                requireView().findViewById<ViewPager>(R.id.vpCommunity).currentItem = 0
            }
        }else if(p0 == requireView().findViewById<TextView>(R.id.tvCommunityPlate)){
            if(!requireView().findViewById<TextView>(R.id.tvCommunityPlate).isSelected){
                selectTitle(requireView().findViewById(R.id.tvCommunityComprehensive),requireView().findViewById(R.id.tvCommunityPlate))
                requireView().findViewById<ViewPager>(R.id.vpCommunity).currentItem = 1
            }
        }else if(p0 == requireView().findViewById<ImageView>(R.id.ivCommunitySearch)){
            startActivity(Intent(context,SearchActivity::class.java))
        }else if(p0 == requireView().findViewById<ImageView>(R.id.ivPlateWrite)){
            // Posting needs a saved access token. When StringUtils.isEmpty reports none, login is
            // opened for a result with request code 102.
            if(!StringUtils.isEmpty(SystemShared.getValue(BaseApplication.context,"accessToken",""))){
                startActivity(Intent(context,PostActivity::class.java))
            }else{ //未登录，先登录
                startActivityForResult(Intent(context, LoginActivity::class.java),102)
            }
        }
    }

    /**
     * Flips the selected flags and text sizes as a pair, so the two tabs never both show as
     * selected after a call.
     */
    private fun selectTitle(unselected: TextView,selected: TextView){
        unselected.isSelected = false
        selected.isSelected = true

        unselected.textSize = 16f
        selected.textSize = 24f
    }

    override fun getFragmentTag(): String = "CommunityFragment"

    override fun getLayout(): Int = R.layout.fragment_community

}
