/*
 * Shows one thread: a WebView renders the thread body, and native views show the author or topic
 * header, support and oppose buttons, replies, related news and an ad. initView fetches the block
 * list and loads a base page. When that page finishes, the presenter is asked for the thread;
 * getThread then stores it in bean, requests replies, supporters and hot replies, and pushes the
 * thread as escaped JSON plus a font size name into the page through a javascript: URL.
 * getThreadPosts, getThreadSupport, getBlackList and similar public methods take result beans and
 * fill the views. Reply and block-list handlers append, so every reload clears its list first, and
 * most actions read bean, so they assume getThread has run.
 */
package com.seldato.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView

import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.Glide
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.seldato.R
import com.seldato.adapter.DetailNewListAdapter
import com.seldato.adapter.PlateHeadAdapter
import com.seldato.adapter.PostAdapter
import com.seldato.basic.base.BaseActivity
import com.seldato.basic.base.BaseBean
import com.seldato.basic.base.BasePresenter
import com.seldato.basic.base.RecyclerViewHolder
import com.seldato.basic.base.recycler.RecyclerMultiAdapter
import com.seldato.basic.bean.UserBaseInfo
import com.seldato.basic.util.JsonUtil
import com.seldato.basic.util.SystemShared
import com.seldato.basic.util.ToastUtil
import com.seldato.bean.BlackListBean
import com.seldato.bean.SonPostBean
import com.seldato.bean.ThreadBean
import com.seldato.bean.ThreadHotPostsBean
import com.seldato.bean.ThreadLzPostBean
import com.seldato.bean.ThreadPostsBean
import com.seldato.bean.ThreadSupportBean
import com.seldato.dialog.FontDetailDialog
import com.seldato.dialog.ToPageDialog
import com.seldato.presenter.DetailPresenter
import kotlinx.android.synthetic.main.activity_detail.*

import java.util.ArrayList

/**
 * The activity is its own click listener; the clickable views route into onClick, which dispatches
 * on view identity.
 */
class DetailActivity : BaseActivity<DetailActivity, DetailPresenter>(), View.OnClickListener {
    override fun initPresenter(): DetailPresenter = DetailPresenter()
    override fun getLayout(): Int = R.layout.activity_detail

    /**
     * Read from the "threadId" extra, 0 when absent; sent as an Int to thread and reply fetches
     * and as a String to reply, support and collection requests.
     */
    var threadId: Int = 0
    var bean: ThreadBean? = null
    /**
     * True while only the thread author's replies are listed; every reload uses it to pick between
     * the two reply fetches.
     */
    var lookLZ: Boolean = false//是否只看楼主
    var isThread: Boolean = false
    /**
     * Set in getThread: 0 when otherThreadType is non-empty, 1 otherwise; picks the menu dialog
     * and is passed to the supporter screen.
     */
    var threadStatus: Int = 0//帖子类型,普通分享贴和主题吐槽贴
    /**
     * Filled by getBlackList and cleared before each refetch; scanned to tell whether the thread
     * author is blocked.
     */
    var blackList: ArrayList<BlackListBean.Data> = ArrayList()
    /**
     * Copy of the thread's news items; when the in-list ad loads, its first entry is replaced by
     * the ad object.
     */
    var newsList: ArrayList<Any> = ArrayList()
    var newsAdapter: DetailNewListAdapter? = null
    var mTTAdNative: TTAdNative? = null//广告
    /**
     * Set only on the share-thread branch of getThread, so for a normal thread it stays null and
     * threadSupport takes its else branch.
     */
    var threadType: String? = null
    /**
     * Either "asc" or "desc", set from the sort popup and passed with every reply fetch.
     */
    var sort: String = "asc"
    /**
     * Holds reply items that are ThreadPostsBean.DataX or SonPostBean, as the click handler
     * checks; shared with postAdapter, which is notified after each append.
     */
    var mPostList: ArrayList<Any> = ArrayList()
    var postAdapter: PostAdapter? = null
    override fun initView() {
        super.initView()
        setLlError(ll_NotNet)
        // threadId must be read before the adapter below is built with it, and mTTAdNative must
        // exist before addAd, which dereferences it with !!.
        threadId = intent.getIntExtra("threadId", 0)
        blackList.clear()
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(this)
        mPresenter?.getBlackList()
        postAdapter =
                PostAdapter(this, mPostList, R.layout.item_reply, threadId.toString(), PostClickListener(this))
        rvReply.layoutManager = LinearLayoutManager(this)
        rvReply.adapter = postAdapter
        postAdapter?.setOnItemClickListener(object : RecyclerMultiAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, holder: RecyclerViewHolder?, position: Int) {
                val intent = Intent(this@DetailActivity, ReplyActivity::class.java)
                intent.putExtra("threadId", threadId.toString())
                // A DataX entry opens the reply screen aimed at its first son post, so its
                // sonPosts must be non-empty; a SonPostBean is aimed at itself.
                if (mPostList[position] is ThreadPostsBean.DataX) {
                    intent.putExtra(
                        "author",
                        (mPostList[position] as ThreadPostsBean.DataX).sonPosts[0].authorName
                    )
                    intent.putExtra("postId", (mPostList[position] as ThreadPostsBean.DataX).sonPosts[0].postId)
                    intent.putExtra("rootPid", (mPostList[position] as ThreadPostsBean.DataX).sonPosts[0].rootPid)
                }
                if (mPostList[position] is SonPostBean) {
                    intent.putExtra("author", (mPostList[position] as SonPostBean).authorName)
                    intent.putExtra("postId", (mPostList[position] as SonPostBean).postId)
                    intent.putExtra("rootPid", (mPostList[position] as SonPostBean).rootPid)
                }
                // onActivityResult reloads replies on RESULT_OK without checking this request
                // code.
                startActivityForResult(intent, 3001)
            }

            // Long clicks are not consumed.
            override fun onItemLongClick(view: View?, holder: RecyclerViewHolder?, position: Int): Boolean {
                return false
            }
        })
        // Loading the page here is what starts the thread fetch, through onPageFinished.
        setWebView()
        ivTopToolBarMenu.visibility = View.VISIBLE
        ivTopToolBarMenu.setOnClickListener(this)
        ivTopToolBarBack.setOnClickListener(this)
        tvDetailSort.setOnClickListener(this)
        tvDetailReply.setOnClickListener(this)
        tvDetailJCHF.setOnClickListener(this)
        tvDetailZKLZ.setOnClickListener(this)
        ivDetailCollection.setOnClickListener(this)
        tvDetailFollow.setOnClickListener(this)

        svDetail.setOnScrollChangeListener(ScrollChangeListener())
    }

    fun setWebView() {
        // The base page URL comes from the "loadWebUrl" preference; JavaScript must be enabled
        // because the thread reaches the page by calling onTest.
        val loadWebUrl = SystemShared.getValue(this, "loadWebUrl", "")
        wvDetail.loadUrl(loadWebUrl)
        wvDetail.settings.javaScriptEnabled = true;// 设置能够解析Javascript
        wvDetail.settings.javaScriptCanOpenWindowsAutomatically = true
        wvDetail.settings.blockNetworkImage = false
        wvDetail.settings.domStorageEnabled = true
        // mixedContentMode exists only from Lollipop, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val webSettings = wvDetail.settings
            webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        }
        wvDetail.webViewClient = object : WebViewClient() {
            // Each finished page load requests the thread with Type.INIT; getThread then also
            // reloads replies, supporters and hot replies.
            override fun onPageFinished(view: WebView, url: String) {
                mPresenter?.getThread(threadId, BasePresenter.Type.INIT)
            }
        }
        wvDetail.settings.useWideViewPort = true
    }

    /**
     * ivDetailAction1, ivDetailAction2 and rlDetailToReply get this listener only in getThread, so
     * their branches can run only after a thread has loaded.
     */
    override fun onClick(v: View) {
        when (v) {
            ivTopToolBarBack -> {//返回
                finish()
            }
            tvDetailSort -> {//点击排序
                showPopupMenu(tvDetailSort)
            }
            rlDetailToReply -> {//回复与折叠
                // Toggles between replies and top: if scrollY already reaches replyView.top it
                // scrolls to 0, else to replyView.top; e.g. scrollY 1200 with replyView.top 900
                // goes back to 0. post queues the scroll on the view's message queue.
                if (svDetail.scrollY >= replyView.top) {//折叠
                    svDetail.post {
                        svDetail.scrollTo(0, 0)
                    }
                } else {//跳转至回复
                    svDetail.post {
                        svDetail.scrollTo(0, replyView.top)
                    }
                }
            }
            ivDetailAction1 -> {//顶
                // Support and oppose send threadId as a String with null as second argument; the
                // visible change happens in threadSupport and threadOppose.
                mPresenter?.threadSupport(threadId.toString(), null)
            }
            ivDetailAction2 -> {//踩
                mPresenter?.threadOppose(threadId.toString(), null)
            }
            tvDetailReply -> {
                val intent = Intent(this, ReplyActivity::class.java)
                intent.putExtra("threadId", threadId.toString())
                intent.putExtra("author", bean?.data?.thread?.authorName)
                intent.putExtra("postId", "")
                intent.putExtra("rootPid", "")
                startActivityForResult(intent, 3001)
            }
            tvDetailJCHF -> {
                // Acts only on an actual mode change; the list is cleared before the request
                // because the result handler appends.
                if (lookLZ) {
                    tvDetailJCHF.setTextColor(resources.getColor(R.color.title_black))
                    tvDetailZKLZ.setTextColor(resources.getColor(R.color.content_gray))
                    lookLZ = false
                    mPostList.clear()
                    mPresenter?.getThreadPosts(threadId, BasePresenter.Type.INIT, sort)
                }
            }
            tvDetailZKLZ -> {
                if (!lookLZ) {
                    tvDetailZKLZ.setTextColor(resources.getColor(R.color.title_black))
                    tvDetailJCHF.setTextColor(resources.getColor(R.color.content_gray))
                    lookLZ = true
                    mPostList.clear()
                    mPresenter?.getThreadFloorOwnerPosts(threadId, BasePresenter.Type.INIT, sort)
                }
            }
            ivDetailCollection -> {
                // Requests the opposite of the current selection; the icon flips only when
                // collectionOperation sees status code 0.
                mPresenter?.collectionOperation(threadId.toString(), !ivDetailCollection.isSelected)
            }
            tvDetailFollow -> {
                // Uses !! on bean, so a thread must be loaded. A share thread follows its topic,
                // sending "yes" when not yet followed and "no" otherwise; a normal thread follows
                // its author, sending "no" when followedStatus is "follow" and "yes" otherwise.
                if (bean?.data?.thread?.otherThreadType!!.isNotEmpty()) {
                    mPresenter?.followingTopic(
                        bean?.data?.topic?.topicId!!.toInt(),
                        if (!bean?.data?.topic?.isFollowTopic!!) "yes" else "no"
                    )
                } else {
                    mPresenter?.following(
                        bean?.data?.thread?.authorId!!,
                        if (bean?.data?.thread?.followedStatus == "follow") "no" else "yes"
                    )
                }
            }
            ivTopToolBarMenu -> {
                // isBlack becomes true when any block-list entry's userId equals the thread
                // author's id.
                var isBlack = false
                for (blackUser in blackList) {
                    if (blackUser.userId == bean?.data?.thread?.authorId)
                        isBlack = true
                }
                // The dialog gets 1 for share threads, 3 when the signed-in user, parsed from the
                // "userInfo" preference, is the author, and 2 otherwise; each branch's listener
                // overrides a different set of callbacks.
                if (threadStatus == 0) {//分享贴
                    val dialog = FontDetailDialog.newInstance(isBlack, 1,
                        object : DetailProgressChangeListener(bean, wvDetail) {
                            override fun onError() {//举报
                                val intent = Intent(this@DetailActivity, ErrorActivity::class.java)
                                intent.putExtra("tid", threadId)
                                startActivity(intent)
                            }
                        })
                    dialog.show(supportFragmentManager, "Topic")
                } else {
                    val userBaseInfo = JsonUtil.parseJsonToBean(
                        SystemShared.getValue(this, "userInfo", ""),
                        UserBaseInfo::class.java
                    )
                    if (bean?.data?.thread?.authorId == userBaseInfo?.userId) {//我的帖子
                        val dialog = FontDetailDialog.newInstance(isBlack, 3,
                            object : DetailProgressChangeListener(bean, wvDetail) {
                                override fun onEdit() {//编辑
                                    val intent = Intent(this@DetailActivity, EditActivity::class.java)
                                    intent.putExtra("threadId", bean?.data?.thread?.threadId)
                                    startActivity(intent)
                                }

                                override fun onDelete() {//删除
                                    mPresenter?.deleteThread(bean?.data?.thread?.threadId!!)
                                }
                            })
                        dialog.show(supportFragmentManager, "MyThread")
                    } else {
                        val dialog = FontDetailDialog.newInstance(isBlack, 2,
                            object : DetailProgressChangeListener(bean, wvDetail) {
                                override fun onError() {//举报
                                    val intent = Intent(this@DetailActivity, ReportActivity::class.java)
                                    intent.putExtra("threadId", bean?.data?.thread?.threadId)
                                    startActivity(intent)
                                }

                                // Sends "remove" when the author is already in blackList and "add"
                                // otherwise; nothing is sent if authorId is null.
                                override fun onBlack() {//加入或移出黑名单
                                    var type = "add"
                                    for (blackUser in blackList) {
                                        if (blackUser.userId == bean?.data?.thread?.authorId)
                                            type = "remove"
                                    }
                                    val authorId = bean?.data?.thread?.authorId
                                    if (authorId != null) {
                                        mPresenter?.blacklistUpdate(authorId, type)
                                    }
                                }
                            })
                        dialog.show(supportFragmentManager, "Thread")
                    }
                }
            }
        }
    }

    /**
     * 获取话题+帖子
     */
    @SuppressLint("SetTextI18n")
    fun getThread(data: ThreadBean) {
        // bean is stored first because getThreadSupport and the menu actions read it. The method
        // then reloads replies for the current mode and sort, requests supporters and hot replies,
        // fills header and buttons, and sends the thread to the page.
        bean = data

        if (lookLZ) {
            mPostList.clear()
            mPresenter?.getThreadFloorOwnerPosts(threadId, BasePresenter.Type.INIT, sort)
        } else {
            mPostList.clear()
            mPresenter?.getThreadPosts(threadId, BasePresenter.Type.INIT, sort)
        }
        mPresenter?.getThreadSupport(threadId)
        mPresenter?.getThreadHotPosts(threadId)

        // The escaped JSON sits inside single quotes of a javascript: URL. The font size
        // preference defaults to 1; 0 to 3 map to small, standard, big and super, anything else to
        // an empty string, e.g. a stored 2 gives javascript:onTest('<escaped json>','big').
        val json = escapeJsString(JsonUtil.parseObjToJson(data))
        val fontSize = SystemShared.getValue(this, "fontSize", 1)
        val url = "javascript:onTest('$json','${
            when (fontSize) {
                0 -> {
                    "small"
                }
                1 -> {
                    "standard"
                }
                2 -> {
                    "big"
                }
                3 -> {
                    "super"
                }
                else -> {
                    ""
                }
            }
        }')"
        Log.e("TAG", "getThread: $url")
        // Only two tags have an effect: "hot" shows ivDetailTag2 and "essence" shows ivDetailTag.
        data.data.thread.tag.forEach {
            if (it == "hot") {
                ivDetailTag2.visibility = View.VISIBLE
            }
            if (it == "essence") {
                ivDetailTag.visibility = View.VISIBLE
            }
        }

        calculateTag2(rlDetailTag, tvDetailTitle, data.data.thread.subject)
        // A non-empty otherThreadType marks a share thread: one encourage button with side
        // margins, the topic as header, and a head tap opening the topic. Otherwise both rating
        // buttons and the count show, with the author's avatar, level and follow state, and a head
        // tap opening the author's page.
        if (data.data.thread.otherThreadType.isNotEmpty()) {
            //分享贴
            threadStatus = 0
            ivDetailAction2.visibility = View.GONE
            tvDetailActionNum.visibility = View.GONE
            ivDetailAction1.setImageDrawable(resources.getDrawable(R.drawable.guli_selector))
            threadType = data.data.thread.threadType
            //顶按钮
            (ivDetailAction1.layoutParams as ViewGroup.MarginLayoutParams).setMargins(
                resources.getDimension(R.dimen.dp_20).toInt(), 0,
                resources.getDimension(R.dimen.dp_20).toInt(), 0
            )
            ivDetailAction1.requestLayout()
            // The count shows only when positive; getThreadSupport may later overwrite it with the
            // supporter list size.
            if (data.data.thread.supportCount > 0) {
                tvDetailEncourage.visibility = View.VISIBLE
                tvDetailEncourage.text = data.data.thread.supportCount.toString()
            }
            // An already supported share thread stops taking clicks on the button.
            if (data.data.isSupported == "yes") {
                ivDetailAction1.isClickable = false
            }
            ivDetailAuthorLevel.visibility = View.GONE
            //作者信息
            Glide.with(this).load(data.data.topic.topicIcon).into(ivDetailHead)
            tvDetailName.text = data.data.topic.topicName
            if (data.data.topic.isFollowTopic) {
                tvDetailFollow.isSelected = true
                tvDetailFollow.text = "已关注"
            } else {
                tvDetailFollow.isSelected = false
                tvDetailFollow.text = "+ 关注"
            }
            ivDetailHead.setOnClickListener {
                val intent = Intent(this, TopicActivity::class.java)
                intent.putExtra("topicId", data.data.topic.topicId)
                startActivity(intent)
            }
            tvDetailZKLZ.text = "只看作者"
        } else {
            //普通帖
            threadStatus = 1
            ivDetailAction2.visibility = View.VISIBLE
            tvDetailActionNum.visibility = View.VISIBLE
            tvDetailEncourage.visibility = View.GONE
            ivDetailAction1.setImageDrawable(resources.getDrawable(R.drawable.detail_top_selector))
            ivDetailAction2.setImageDrawable(resources.getDrawable(R.drawable.detail_down_selector))
            //作者信息
            Glide.with(this).load(data.data.thread.authorAvatar).into(ivDetailHead)
            tvDetailName.text = data.data.thread.authorName
            setLevel(ivDetailAuthorLevel, data.data.thread.authorLevel)
            if (data.data.thread.followedStatus == "follow") {
                tvDetailFollow.isSelected = true
                tvDetailFollow.text = "已关注"
            } else {
                tvDetailFollow.isSelected = false
                tvDetailFollow.text = "+ 关注"
            }
            ivDetailHead.setOnClickListener {
                val intent = Intent(this, HisDetailActivity::class.java)
                intent.putExtra("userId", data.data.thread.authorId)
                startActivity(intent)
            }
            tvDetailZKLZ.text = "只看楼主"
        }
        // isCollected, isSupported, isSupportedFull and isOpposed are compared literally with
        // "yes". The big icon replaces the support icon only when fully supported and threadType
        // is not "common".
        ivDetailCollection.isSelected = data.data.isCollected == "yes"
        tvTopToolBarTitle.text = data.data.topic.topicName
        if (data.data.isSupported == "yes") {
            ivDetailAction1.isSelected = true
            tvDetailEncourage.setTextColor(resources.getColor(R.color.main_blue))
            if (data.data.isSupportedFull == "yes" && data.data.thread.threadType != "common") {
                ivDetailAction1.setImageDrawable(resources.getDrawable(R.mipmap.ic_pijiu_da))
            }
        }
        if (data.data.isOpposed == "yes") {
            ivDetailAction2.isSelected = true
        }
        // These listeners are attached here, once thread data exists.
        ivDetailAction1.setOnClickListener(this)
        ivDetailAction2.setOnClickListener(this)
        wvDetail?.loadUrl(url)

        tvDetailType.text = data.data.thread.updateTime + " 来自" + data.data.thread.tail
        rlDetailToReply.setOnClickListener(this)
        // With news, the list shows and a viewType 1 ad sized 1080x120 is requested for it;
        // without news, the list hides and a viewType 2 ad is requested for flDetailAd. So
        // newsList is non-empty whenever bindAdListener writes its index 0.
        if (data.data.newsList.isNotEmpty()) {
            llDetailNewList.visibility = View.VISIBLE
            rvDetailNewList.layoutManager = LinearLayoutManager(this)
            newsList.clear()
            newsList.addAll(data.data.newsList)
            newsAdapter = DetailNewListAdapter(this, newsList, R.layout.item_detail_new_list)
            // News entries use a delegate registered under view type 3; the adapter is rebuilt on
            // every reload.
            newsAdapter?.addItemViewDelegate(3, ThreadNewsDelegate())
            rvDetailNewList.adapter = newsAdapter
            addAd("YOUR_NEWS_LIST_AD_CODE_ID", 1080f, 120f, 1)
        } else {
            llDetailNewList.visibility = View.GONE
            addAd("YOUR_BANNER_AD_CODE_ID", 1080f, 160f, 2)
        }
    }

    /**
     * Appends one page of replies (callers clear first) and shows the pager as current/total, e.g.
     * page 2 of 5 reads "2/5", with a tap opening the jump dialog for those values.
     * tvDetailReplyNum shows totalPage. An empty list shows the no-reply view and hides the count
     * and sort.
     */
    @SuppressLint("SetTextI18n")
    fun getThreadPosts(data: ThreadPostsBean) {
        mPostList.addAll(data.data.dataList)
        postAdapter?.notifyDataSetChanged()
        if (data.data.pageInfo.totalPage > 0) {
            tvDetailPage.visibility = View.VISIBLE
            tvDetailPage.text = "${data.data.pageInfo.currentPage}/${data.data.pageInfo.totalPage}"
            tvDetailPage.setOnClickListener {
                showToPageDialog(data.data.pageInfo.currentPage, data.data.pageInfo.totalPage)
            }
        }
        if (mPostList.isNotEmpty()) {
            //有评论,显示楼层数,筛选
            llDetailNotReply.visibility = View.GONE
            tvDetailReplyNum.visibility = View.VISIBLE
            tvDetailSort.visibility = View.VISIBLE
            tvDetailReplyNum.text = data.data.pageInfo.totalPage.toString()
        } else {
            llDetailNotReply.visibility = View.VISIBLE
            tvDetailReplyNum.visibility = View.GONE
            tvDetailSort.visibility = View.GONE
        }
    }

    /**
     * Same handling as getThreadPosts, differing only in taking the author-only result bean.
     */
    fun getThreadFloorOwnerPosts(data: ThreadLzPostBean) {
        mPostList.addAll(data.data.dataList)
        postAdapter?.notifyDataSetChanged()
        if (data.data.pageInfo.totalPage > 0) {
            tvDetailPage.visibility = View.VISIBLE
            tvDetailPage.text = "${data.data.pageInfo.currentPage}/${data.data.pageInfo.totalPage}"
            tvDetailPage.setOnClickListener {
                showToPageDialog(data.data.pageInfo.currentPage, data.data.pageInfo.totalPage)
            }
        }

        if (mPostList.isNotEmpty()) {
            llDetailNotReply.visibility = View.GONE
            tvDetailReplyNum.visibility = View.VISIBLE
            tvDetailSort.visibility = View.VISIBLE
            tvDetailReplyNum.text = data.data.pageInfo.totalPage.toString()
        } else {
            llDetailNotReply.visibility = View.VISIBLE
            tvDetailReplyNum.visibility = View.GONE
            tvDetailSort.visibility = View.GONE
        }
    }

    fun getThreadHotPosts(data: ThreadHotPostsBean) {
    }

    /**
     * Dereferences bean with !!, so it must follow getThread, where the support request is issued.
     * For 4 supporters the label reads "4 人已鼓励" on a share thread, else "4 人已评分", with the count
     * in the matching view. More than 3 heads lay out in two horizontal rows, otherwise one. A tap
     * on the label opens the supporter list with data and threadStatus; an empty list hides the
     * label.
     */
    @SuppressLint("SetTextI18n")
    fun getThreadSupport(data: ThreadSupportBean) {
        if (data.dataList.isNotEmpty()) {
            tvDetailPoint.visibility = View.VISIBLE
            val text = data.dataList.size.toString()
            if (bean!!.data.thread.otherThreadType.isNotEmpty()) {
                tvDetailEncourage.text = data.dataList.size.toString()
                tvDetailPoint.text = "$text 人已鼓励"
            } else {
                tvDetailActionNum.text = data.dataList.size.toString()
                tvDetailPoint.text = "$text 人已评分"
            }
            if (data.dataList.size > 3) {
                rvDetailPoint.layoutManager = GridLayoutManager(this, 2, LinearLayoutManager.HORIZONTAL, false)
            } else {
                rvDetailPoint.layoutManager = GridLayoutManager(this, 1, LinearLayoutManager.HORIZONTAL, false)
            }
            rvDetailPoint.adapter = PlateHeadAdapter(this, data.dataList, R.layout.item_head)
            tvDetailPoint.setOnClickListener {
                val intent = Intent(this, GetPointActivity::class.java)
                intent.putExtra("data", data)
                intent.putExtra("type", threadStatus)
                startActivity(intent)
            }
        } else {
            tvDetailPoint.visibility = View.GONE
        }
    }

    /**
     * 跳转页面
     */
    private fun showToPageDialog(currentPage: Int, totalPage: Int) {
        // ToPageDialog gets the current and total page with a DetailToPageListener bound to this
        // activity.
        val toPageDialog = ToPageDialog(this, currentPage, totalPage,
            DetailToPageListener(this))
        toPageDialog.show()
    }

    /**
     * 排序弹窗
     */
    private fun showPopupMenu(view: View) {
        // The "positive" item sets asc and any other item sets desc; either choice clears and
        // reloads the list for the current mode. Returning false reports the click as not
        // consumed.
        val popupMenu = PopupMenu(this, view)
        popupMenu.menuInflater.inflate(R.menu.sort, popupMenu.menu)
        popupMenu.setOnMenuItemClickListener(object : PopupMenu.OnMenuItemClickListener {
            override fun onMenuItemClick(item: MenuItem): Boolean {
                when (item.itemId) {
                    R.id.positive -> {
                        sort = "asc"
                        tvDetailSort.text = "正序"
                    }
                    else -> {
                        sort = "desc"
                        tvDetailSort.text = "倒序"
                    }
                }
                if (lookLZ) {
                    mPostList.clear()
                    mPresenter?.getThreadFloorOwnerPosts(threadId, BasePresenter.Type.INIT, sort)
                } else {
                    mPostList.clear()
                    mPresenter?.getThreadPosts(threadId, BasePresenter.Type.INIT, sort)
                }
                return false
            }
        })
        popupMenu.setOnDismissListener(PopupDismissListener())
        popupMenu.show()
    }

    /**
     * On a "common" thread it selects the button and adds one to the encourage label, which must
     * hold an integer, e.g. "5" becomes "6". Otherwise the first call selects the button, and a
     * call while it is already selected swaps in the big icon.
     */
    fun threadSupport() {
        if (threadType == "common") {
            ivDetailAction1.isSelected = true
            tvDetailEncourage.setTextColor(resources.getColor(R.color.main_blue))
            tvDetailEncourage.text = (tvDetailEncourage.text.toString().toInt() + 1).toString()
        } else {
            if (ivDetailAction1.isSelected) {
                ivDetailAction1.setImageDrawable(resources.getDrawable(R.mipmap.ic_pijiu_da))
            } else {
                ivDetailAction1.isSelected = true
            }
        }
    }

    /**
     * Only ever marks oppose as selected; it never clears it.
     */
    fun threadOppose() {
        if (!ivDetailAction2.isSelected) {
            ivDetailAction2.isSelected = true
        }
    }

    /**
     * One exact error text closes the screen; every other error goes to the base handling.
     */
    override fun onError(errStr: String) {
        if (errStr == "找不到页面") {
            finish()
        } else {
            super.onError(errStr)
        }
    }

    /**
     * On RESULT_OK from any started activity, clears and refetches the full reply list with the
     * current sort.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            mPostList.clear()
            mPresenter?.getThreadPosts(threadId, BasePresenter.Type.INIT, sort)
        }
    }

    /**
     * Only status code 0 flips the icon, so a failed request leaves it as it was.
     */
    fun collectionOperation(data: BaseBean) {
        if (data.status.code == 0) ivDetailCollection.isSelected = !ivDetailCollection.isSelected
    }

    /**
     * A successful follow reloads the whole thread, which rebuilds the follow button and reloads
     * replies and supporters too.
     */
    fun following(data: BaseBean) {
        if (data.status.code == 0) mPresenter?.getThread(threadId, BasePresenter.Type.INIT)
    }

    /**
     * Maps levels 1 to 18 to icons l1 to l18; any other value, including 0 or negative, falls back
     * to l1, and a null view does nothing.
     */
    private fun setLevel(iv: ImageView?, level: Int) {
        if (iv != null) {
            val icon = when (level) {
                1 -> R.mipmap.l1
                2 -> R.mipmap.l2
                3 -> R.mipmap.l3
                4 -> R.mipmap.l4
                5 -> R.mipmap.l5
                6 -> R.mipmap.l6
                7 -> R.mipmap.l7
                8 -> R.mipmap.l8
                9 -> R.mipmap.l9
                10 -> R.mipmap.l10
                11 -> R.mipmap.l11
                12 -> R.mipmap.l12
                13 -> R.mipmap.l13
                14 -> R.mipmap.l14
                15 -> R.mipmap.l15
                16 -> R.mipmap.l16
                17 -> R.mipmap.l17
                18 -> R.mipmap.l18
                else -> R.mipmap.l1
            }
            Glide.with(this).load(resources.getDrawable(icon)).into(iv)
        }
    }

    /**
     * 加入或移出黑名单
     */
    fun blacklistUpdate(data: BaseBean, op: String) {
        // The toast tells the operation that was sent (the thread's or a reply's author), and only
        // then is the list refetched.
        if (op == "remove") {
            ToastUtil.showToast("已移除黑名单")
        } else {
            ToastUtil.showToast("已加入黑名单")
        }
        // Clearing before the refetch keeps getBlackList's append from duplicating entries.
        blackList.clear()
        mPresenter?.getBlackList()
    }

    /**
     * 删除帖子
     */
    fun deleteThread(data: BaseBean) {
        // Status code 0 shows a toast and closes the screen; otherwise the server message is shown
        // and the screen stays.
        if (data.status.code == 0) {
            ToastUtil.showToast("帖子已删除")
            finish()
        } else {
            ToastUtil.showToast(data.status.message)
        }
    }

    /**
     * 黑名单
     */
    fun getBlackList(data: BlackListBean) {
        // Appends without clearing; callers clear first.
        blackList.addAll(data.data)
    }

    /**
     * Requests one express ad for codeId. Only viewType 1 passes w and h as accepted size; other
     * types ignore them. Load errors are only logged.
     */
    fun addAd(codeId: String, w: Float, h: Float, viewType: Int) {
        val adSlot =
            if (viewType == 1) {
                AdSlot.Builder()
                    .setCodeId(codeId)
                    .setAdCount(1)
                    .setExpressViewAcceptedSize(w, h)
                    .build()
            } else {
                AdSlot.Builder()
                    .setCodeId(codeId)
                    .setAdCount(1)
                    .build()
            }

        mTTAdNative!!.loadNativeExpressAd(adSlot, object : TTAdNative.NativeExpressAdListener {
            override fun onError(code: Int, message: String) {
                Log.e("TAG123123", "onError: $message")
            }

            override fun onNativeExpressAdLoad(ads: List<TTNativeExpressAd>) {
                bindAdListener(ads, viewType)
            }
        })
    }

    /**
     * 设置广告的交互
     */
    private fun bindAdListener(ads: List<TTNativeExpressAd>, viewType: Int) {
        // For viewType 1 each ad is written into newsList index 0, replacing the first news item,
        // so with several ads the last wins; other types replace flDetailAd's content. Each ad
        // then gets an interaction listener and is rendered.
        for (ad in ads) {
            if (viewType == 1) {
                newsList[0] = ad
                newsAdapter?.notifyDataSetChanged()
            } else {
                flDetailAd.removeAllViews()
                flDetailAd.addView(ad.expressAdView)
            }
            ad.setExpressInteractionListener(ExpressInteractionListener(this, viewType, ad))
            ad.render()
        }
    }

    /**
     * Base listener for the font dialog: each size change resends the bean captured at creation to
     * onTest with the chosen size name, using the same mapping as getThread; subclasses add menu
     * actions. A null bean puts the text null inside the quotes.
     */
    abstract class DetailProgressChangeListener(val bean: ThreadBean?, val wvDetail: WebView) :
        FontDetailDialog.OnProgressChangedListener() {
        override fun progressChange(index: Int?) {
            val url = "javascript:onTest('${
                if (bean != null) {
                    escapeJsString(JsonUtil.parseObjToJson(bean))
                } else {
                    null
                }
            }','${
                when (index) {
                    0 -> {
                        "small"
                    }
                    1 -> {
                        "standard"
                    }
                    2 -> {
                        "big"
                    }
                    3 -> {
                        "super"
                    }
                    else -> {
                        ""
                    }
                }
            }')"
            wvDetail?.loadUrl(url)
        }
    }
}

private fun escapeJsString(text: String?): String {
    if (text == null) return "null"
    // Starts with 16 spare characters; the builder grows as escapes lengthen the output.
    val sb = StringBuilder(text.length + 16)
    for (c in text) {
        when {
            c == '\\' -> sb.append("\\\\")
            c == '\'' -> sb.append("\\'")
            c == '"' -> sb.append("\\\"")
            c == '\n' -> sb.append("\\n")
            c == '\r' -> sb.append("\\r")
            // U+2028 and U+2029 end lines in older JavaScript string literals, so they are escaped
            // like control characters.
            c == '<' || c == '>' || c == '%' || c == '&' || c < ' ' || c == '\u2028' || c == '\u2029' ->
                sb.append(String.format("\\u%04x", c.toInt()))
            else -> sb.append(c)
        }
    }
    return sb.toString()
}
