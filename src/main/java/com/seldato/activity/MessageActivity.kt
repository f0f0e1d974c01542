package com.seldato.activity

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.seldato.R
import com.seldato.adapter.MessageAdapter
import com.seldato.basic.base.BaseActivity
import com.seldato.basic.base.BaseBean
import com.seldato.bean.NoticeChatListBean
import com.seldato.bean.NoticePreviewBean
import com.seldato.bean.WebSocketMessageBean
import com.seldato.presenter.MessagePresenter
import com.jcodecraeer.xrecyclerview.XRecyclerView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class MessageActivity : BaseActivity<MessageActivity, MessagePresenter>(), View.OnClickListener {

    var adapter: MessageAdapter? = null
    val dataList = ArrayList<NoticeChatListBean.DataX>()

    override fun initPresenter(): MessagePresenter {
        return MessagePresenter()
    }

    override fun initView() {
        setLlError(findViewById(R.id.llNotNet))
        // Retry after a network error reloads only the chat list. The preview counts are reloaded
        // only on start and on socket events.
        findViewById<TextView>(R.id.tvRefreshNet).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                mPresenter?.getNoticeChatList()
            }
        })
        mPresenter?.getNoticePreview()
        // The preview request is made before super.initView(), so its reply may reach
        // getNoticePreview before the rest of the screen is set up.
        super.initView()
        // Registration lasts for the whole activity and is undone in onDestroy. Without the
        // matching unregister, EventBus would keep delivering to a finished activity.
        EventBus.getDefault().register(this)
        findViewById<TextView>(R.id.tvTopToolBarTitle).text = "我的消息"
        findViewById<ImageView>(R.id.ivTopToolBarBack).setOnClickListener { finish() }
        adapter =
            MessageAdapter(this@MessageActivity, dataList, R.layout.item_message, object :
                MessageAdapter.OnDeleteChatListener {
                override fun onDelete(chatWith: String) {
                    mPresenter?.chatList(chatWith)
                }
            })
        findViewById<XRecyclerView>(R.id.rvMessage).layoutManager =
            LinearLayoutManager(this@MessageActivity)
        findViewById<XRecyclerView>(R.id.rvMessage).adapter = adapter
        findViewById<XRecyclerView>(R.id.rvMessage).setLoadingMoreEnabled(false)
        findViewById<XRecyclerView>(R.id.rvMessage).setPullRefreshEnabled(true)
        findViewById<XRecyclerView>(R.id.rvMessage)
            .setLoadingListener(object : XRecyclerView.LoadingListener {
                // Pull-to-refresh empties the list first; getNoticeChatList then replaces it.
                override fun onRefresh() {
                    dataList.clear()
                    adapter?.notifyDataSetChanged()
                    mPresenter?.getNoticeChatList()
                }

                override fun onLoadMore() {

                }
            })
        findViewById<RelativeLayout>(R.id.rlMessageNotify).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rlMessageReply).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rlMessageAt).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rlMessagePoint).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivEmpty).setImageResource(R.mipmap.img_xiaoxi)
        findViewById<TextView>(R.id.tvEmpty).text = "还没有来信哟"
    }


    override fun initData() {
        super.initData()
        dataList.clear()
        mPresenter?.getNoticeChatList()
    }

    /**
     * Ends both loading indicators, then replaces the list with the page, so replies to requests
     * that overlap (socket messages close together, a refresh) don't list a chat twice. The empty
     * view is shown only when the list has no entries.
     */
    fun getNoticeChatList(data: NoticeChatListBean) {
        findViewById<XRecyclerView>(R.id.rvMessage).loadMoreComplete()
        findViewById<XRecyclerView>(R.id.rvMessage).refreshComplete()
        dataList.clear()
        dataList.addAll(data.data.dataList)
        adapter?.notifyDataSetChanged()
        if (dataList.isEmpty()) {
            findViewById<LinearLayout>(R.id.llEmpty).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.llEmpty).visibility = View.GONE
        }
    }

    /**
     * EventBus may deliver on a background thread, so the list and view changes run on the UI
     * thread. Any incoming socket message reloads both the counters and the chat list.
     */
    @Subscribe
    fun onEvent(message: WebSocketMessageBean) {
        runOnUiThread(object : Runnable {
            override fun run() {
                dataList.clear()
                adapter?.notifyDataSetChanged()
                mPresenter?.getNoticePreview()
                mPresenter?.getNoticeChatList()
            }
        })
    }

    fun getNoticePreview(data: NoticePreviewBean) {
        // Each badge shows its count and is hidden when the count is zero or negative.
        findViewById<TextView>(R.id.tvMessageNotify).text = "${data.data.system.count}"
        findViewById<TextView>(R.id.tvMessageNotify).visibility =
            if (data.data.system.count > 0) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.tvMessageReply).text = "${data.data.reply.count}"
        findViewById<TextView>(R.id.tvMessageReply).visibility =
            if (data.data.reply.count > 0) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.tvMessageAt).text = "${data.data.at.count}"
        findViewById<TextView>(R.id.tvMessageAt).visibility =
            if (data.data.at.count > 0) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.tvMessagePoint).text = "${data.data.support.count}"
        findViewById<TextView>(R.id.tvMessagePoint).visibility =
            if (data.data.support.count > 0) View.VISIBLE else View.GONE
    }

    /**
     * Called after a chat is deleted. The data argument is not used, and the list is rebuilt from
     * the server.
     */
    fun chatList(data: BaseBean) {
        // the reloaded list replaces the current one instead of being appended to it
        dataList.clear()
        adapter?.notifyDataSetChanged()
        mPresenter?.getNoticeChatList()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Identifies the row by comparing against each RelativeLayout. A click on any other view
     * builds an intent but starts nothing.
     */
    override fun onClick(v: View?) {
        val intent: Intent = Intent()
        if (v == findViewById<RelativeLayout>(R.id.rlMessageNotify)) {
            intent.setClass(this@MessageActivity, MessageNotifyActivity::class.java)
            startActivity(intent)
        } else if (v == findViewById<RelativeLayout>(R.id.rlMessageReply)) {
            intent.setClass(this@MessageActivity, MessageReplyActivity::class.java)
            startActivity(intent)
        } else if (v == findViewById<RelativeLayout>(R.id.rlMessageAt)) {
            intent.setClass(this@MessageActivity, MessageAtActivity::class.java)
            startActivity(intent)
        } else if (v == findViewById<RelativeLayout>(R.id.rlMessagePoint)) {
            intent.setClass(this@MessageActivity, MessagePointActivity::class.java)
            startActivity(intent)
        }
    }

    override fun getLayout(): Int {
        return R.layout.activity_message
    }
}
