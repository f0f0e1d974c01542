/*
 * Shows one topic: initView reads the "topicId" extra and, when it is present, asks TopicPresenter
 * for the topic's introduction and its first page of articles. contentIntroduction fills the
 * header and draws a blurred, tinted copy of the topic icon behind it. getTypeContentSuccess
 * appends articles to dataList, the list given to TopicAdapter. An AppBarLayout offset listener
 * swaps the topic name and the blurred layer as the header collapses, and isBlack records which
 * state is shown.
 */
package com.seldato.activity

import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.seldato.R
import com.seldato.adapter.TopicAdapter
import com.seldato.basic.base.BaseActivity
import com.seldato.basic.base.BasePresenter
import com.seldato.basic.base.BaseRecyclerAdapter
import com.seldato.basic.base.RecyclerViewHolder
import com.seldato.basic.widget.rounded.RoundedImageView
import com.seldato.bean.ContentBean
import com.seldato.bean.ContentIntroductionBean
import com.seldato.bean.TypeContentBean
import com.seldato.presenter.TopicPresenter
import com.google.android.material.appbar.AppBarLayout
import com.jcodecraeer.xrecyclerview.XRecyclerView
import jp.wasabeef.glide.transformations.BlurTransformation
import jp.wasabeef.glide.transformations.ColorFilterTransformation

class TopicActivity : BaseActivity<TopicActivity,TopicPresenter>(){

    /**
     * True while the name is hidden and rlTopicVague is shown, so the offset listener changes
     * views only when the threshold is crossed.
     */
    private var isBlack: Boolean = false
    var adapter: TopicAdapter? = null
    var topicId : String? =null
    var dataList = ArrayList<ContentBean>()
    override fun initPresenter(): TopicPresenter? {
        return TopicPresenter()
    }

    override fun getLayout(): Int {
        return R.layout.activity_topic
    }

    override fun initView() {
        super.initView()
        topicId = intent.getStringExtra("topicId")
        // Without the extra no request is made, and the page keeps its empty list and unfilled
        // header.
        topicId?.let {
            mPresenter?.contentIntroduction(topicId!!)
            mPresenter?.getTypeContentList(topicId!!, BasePresenter.Type.INIT)
        }
        findViewById<ImageView>(R.id.ivTopicBack).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })
        adapter = TopicAdapter(this, dataList, R.layout.item_recommend)
        adapter?.setOnItemClickListener(object  : BaseRecyclerAdapter.OnItemClickListener{
            override fun onItemClick(view: View, holder: RecyclerViewHolder, position: Int) {
                var intent  =Intent(this@TopicActivity,DetailActivity::class.java)
                // position counts the list's refresh header, hence the offset into dataList
                intent.putExtra("threadId", dataList[position - 1].tid)
                startActivity(intent)
            }
        })

        // Pull-to-refresh is turned off; the list grows only through getTypeContentSuccess.
        findViewById<XRecyclerView>(R.id.rvTopic).setPullRefreshEnabled(false)
        findViewById<XRecyclerView>(R.id.rvTopic).layoutManager = androidx.recyclerview.widget.LinearLayoutManager(this)
        findViewById<XRecyclerView>(R.id.rvTopic).adapter =adapter
        findViewById<AppBarLayout>(R.id.app_bar_layout).addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            Log.e("TAG", "onOffsetChanged: " + verticalOffset + "========" + -appBarLayout!!.minimumHeightForVisibleOverlappingContent)
            // verticalOffset is 0 when the bar is fully expanded and grows more negative as it
            // collapses. For example, with a minimum visible height of 200 px, an offset of -150
            // hides the name and shows the blurred layer, while -250 restores the name; -200
            // itself counts as collapsed.
            if (verticalOffset > -appBarLayout.minimumHeightForVisibleOverlappingContent) {
                if (!isBlack) {
                    findViewById<TextView>(R.id.tvTopicName).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.rlTopicVague).visibility =View.VISIBLE
                    isBlack = true
                }
            } else if (isBlack) {
                findViewById<TextView>(R.id.tvTopicName).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.rlTopicVague).visibility =View.GONE
                isBlack = false
            }
        })
    }

    /**
     * 获取文章列表
     */
    fun getTypeContentSuccess(data: TypeContentBean) {
        // Appends rather than replaces, so each result adds to the articles already shown before
        // the whole list is redrawn.
        dataList.addAll(data.data.data.dataList)
        adapter?.notifyDataSetChanged()
    }

    /**
     * 显示话题介绍
     */
    fun contentIntroduction(data: ContentIntroductionBean) {
        findViewById<TextView>(R.id.tvTopicName).setText(data.data.name)
        Glide.with(this@TopicActivity).load(data.data.icon).into(findViewById<RoundedImageView>(R.id.ivTopicLogo))
        findViewById<TextView>(R.id.tvTopicTitle).setText(data.data.name)
        findViewById<TextView>(R.id.tvTopicContent).setText(data.data.description)
        findViewById<TextView>(R.id.tvTopicSubscribeNumber).setText( "订阅"+data.data.followCount)
        findViewById<TextView>(R.id.tvTopicTotalThread).setText("文章"+data.data.articleCount )

        // The icon is blurred first and then tinted with the viewfinder_mask colour, giving the
        // background image of the header layer.
        Glide.with(this).load(data.data.icon)
            .transform(
                BlurTransformation(),
                MultiTransformation(
                    ColorFilterTransformation(ContextCompat.getColor(this, R.color.viewfinder_mask))
                )
            )
            .into(findViewById<ImageView>(R.id.ivTopicVague))

    }
}
