/*
 * Shows one collection of threads: initView reads the integer "id" extra, asks SpecialPresenter
 * for its details and binds specialList to SpecialContentAdapter in a vertical RecyclerView.
 * getSpecialDetail then fills the header views from the returned SpecialDetailBean, appends its
 * threads to specialList and refreshes the adapter. A scroll listener on the NestedScrollView
 * shows or hides the top bar by scroll depth. onClick sends each pair of back buttons to one
 * action and each pair of menu buttons to another.
 */
package com.seldato.activity

import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import com.bumptech.glide.Glide
import com.seldato.R
import com.seldato.adapter.SpecialContentAdapter
import com.seldato.basic.base.BaseActivity
import com.seldato.basic.base.RecyclerViewHolder
import com.seldato.basic.base.recycler.RecyclerMultiAdapter
import com.seldato.bean.SpecialDetailBean
import com.seldato.dialog.FontDetailDialog
import com.seldato.presenter.SpecialPresenter

/**
 *  ==============================
 *
 *
 *  专题文章
 *
 *  ==============================
 */
class SpecialActivity : BaseActivity<SpecialActivity, SpecialPresenter>(), View.OnClickListener {
    var adapter: SpecialContentAdapter? = null

    /**
     * Backing list handed to the adapter when it is created; getSpecialDetail appends to it, and
     * item clicks read each thread's tid from it by position.
     */
    var specialList = arrayListOf<SpecialDetailBean.Thread>()
    var DIALOG_FONT_DETAIL = "dialog_font_detail"

    override fun getLayout(): Int {
        return R.layout.activity_special
    }

    override fun initPresenter(): SpecialPresenter? {
        return SpecialPresenter()
    }

    override fun initView() {
        super.initView()
        findViewById<TextView>(R.id.tvTopToolBarTitle).text = "专题详情"
        findViewById<ImageView>(R.id.ivTopToolBarBack).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_special_back).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivTopToolBarMenu).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.ivTopToolBarMenu).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_special_more).setOnClickListener(this)

        // The bar appears once scrollY rises above the dp_260 dimension in pixels and disappears
        // once it falls below it; at exactly that value nothing changes. For example, if the
        // dimension resolves to 780 px, 800 shows the bar, 700 hides it and 780 keeps its current
        // state. The visibility checks limit each change to one crossing.
        findViewById<NestedScrollView>(R.id.svSpecial).setOnScrollChangeListener   { _, _, scrollY, _, _ ->
            // 下滑大于 260dp 顶部栏显示
            Log.e("TAG", "onScrollChange1111: "+scrollY+"========"+resources.getDimension(R.dimen.dp_260))
            if (scrollY > resources.getDimension(R.dimen.dp_260) && findViewById<View>(R.id.topBar).visibility == View.GONE) {
                findViewById<View>(R.id.topBar).visibility = View.VISIBLE
            }else if (scrollY < resources.getDimension(R.dimen.dp_260) && findViewById<View>(R.id.topBar).visibility == View.VISIBLE) {
                findViewById<View>(R.id.topBar).visibility = View.GONE
            }
        }

        // A missing extra gives 0, which is still sent to the presenter as the string "0".
        var specialId = intent.getIntExtra("id",0)
        mPresenter?.getSpecialDetail(specialId.toString())
        adapter = SpecialContentAdapter(this, specialList, R.layout.item_special_content)
        findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rvSpecial).layoutManager =
            androidx.recyclerview.widget.LinearLayoutManager(this)
        findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rvSpecial).adapter =
            adapter
        // Positions map straight onto specialList with no header offset, and the tapped thread's
        // tid goes to DetailActivity as "threadId". Long presses return false, so they are not
        // consumed.
        adapter?.setOnItemClickListener(object :
            RecyclerMultiAdapter.OnItemClickListener {
            override fun onItemClick(view: View, holder: RecyclerViewHolder, position: Int) {
                var intent = Intent(this@SpecialActivity, DetailActivity::class.java)
                intent.putExtra("threadId", specialList[position].tid)
                startActivity(intent)
            }

            override fun onItemLongClick(view: View, holder: RecyclerViewHolder, position: Int): Boolean {
                return false
            }
        })
        findViewById<TextView>(R.id.tvSpecialMore).setOnClickListener(this)

    }

    /**
     * Matches the clicked view by equality against views looked up by id. Both back buttons finish
     * the screen, and both menu icons open the same FontDetailDialog under DIALOG_FONT_DETAIL.
     */
    override fun onClick(v: View?) {
        when (v) {
            findViewById<ImageView>(R.id.ivTopToolBarBack),findViewById<ImageView>(R.id.iv_special_back) -> {
                finish()
            }
            findViewById<ImageView>(R.id.ivTopToolBarMenu),findViewById<ImageView>(R.id.iv_special_more) -> {
                FontDetailDialog.newInstance(false, 0, null).show(
                    supportFragmentManager,
                    DIALOG_FONT_DETAIL
                )
            }
            findViewById<TextView>(R.id.tvSpecialMore) -> {
                startActivity(Intent(this, OtherSpecialActivity::class.java))
            }
        }
    }

    /**
     * Each call appends the new threads after those already in specialList rather than replacing
     * them, so a repeated result would list them twice. notifyDataSetChanged then redraws the
     * whole list.
     */
    fun getSpecialDetail(data:SpecialDetailBean){
        data?.let {
            Glide.with(this@SpecialActivity).load(it.data.specialInfo.picture).into(findViewById<ImageView>(R.id.ivSpecial))
            findViewById<TextView>(R.id.tvSpecialRemen).setText(it.data.specialInfo.formattedAttend+"热度")
            findViewById<TextView>(R.id.tvSpecialTitle).setText(it.data.specialInfo.title)
            findViewById<TextView>(R.id.tvSpecialContent).setText(it.data.specialInfo.introduction)
            findViewById<TextView>(R.id.tvSpecialTime).setText(it.data.specialInfo.publishTime)
            findViewById<TextView>(R.id.tvSpecialNum).setText(it.data.specialInfo.articleCount.toString()+"篇")
            specialList.addAll(it.data.specialContent.threadList)
            adapter?.notifyDataSetChanged()
        }
    }
}
