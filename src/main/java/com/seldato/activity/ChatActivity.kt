/*
 * Shows a conversation with one peer, taken from the "chatWith" extra, in a pull-to-refresh list,
 * and sends text or image messages through ChatPresenter. History pages come back through
 * getChatLog and are put at the front of the list, while the peer's live messages arrive over
 * EventBus and are appended. Text goes straight to sendIM. An image goes from the picker to
 * onActivityResult, then to the presenter's upload, then to attachmentImage and sendIM, and the
 * sendIM callback appends the local copy. contentType and attachmentImageBean carry state between
 * these steps, and both send buttons are disabled while a request is outstanding.
 */
package com.seldato.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.chinalwb.are.Util
import com.chinalwb.are.styles.toolitems.styles.ARE_Style_Image
import com.seldato.R
import com.seldato.adapter.ChatAdapter
import com.seldato.basic.base.BaseActivity
import com.seldato.basic.base.BaseBean
import com.seldato.bean.AttachmentImageBean
import com.seldato.bean.ChatLogBean
import com.seldato.bean.WebSocketMessageBean
import com.seldato.presenter.ChatPresenter
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.yuyh.library.imgsel.ISNav
import com.yuyh.library.imgsel.config.ISListConfig
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.io.File

class ChatActivity : BaseActivity<ChatActivity, ChatPresenter>(), View.OnClickListener {

    /**
     * This list is shared with ChatAdapter: index 0 is the oldest message shown, and newer ones
     * are appended at the end.
     */
    val dataList = ArrayList<WebSocketMessageBean>()
    var adapter: ChatAdapter? = null
    var chatWith: String? = null
    /**
     * onClick sets this to "text" and attachmentImage sets it to "image" before sendIM is called.
     * The sendIM callback reads it to choose which local message to add, so it must still hold the
     * type of the request in flight.
     */
    var contentType: String = "text"
    /**
     * This holds the result of the last upload; the sendIM callback takes its big value, width and
     * height for the local image message.
     */
    var attachmentImageBean: AttachmentImageBean? = null
    var imgPath: String? = null
    /**
     * The picker is limited to one image, with no crop step and no camera.
     */
    var config: ISListConfig? = null

    override fun initPresenter(): ChatPresenter {
        return ChatPresenter()
    }

    override fun initView() {
        super.initView()
        // The picker library draws its thumbnails through this loader, so it is set before
        // toListActivity can be called.
        ISNav.getInstance().init(GlideImageLoader)
        config = ISListConfig.Builder()
                .multiSelect(true)
                .rememberSelected(false)
                .btnBgColor(resources.getColor(R.color.main_blue))
                .btnTextColor(resources.getColor(R.color.white))
                .statusBarColor(resources.getColor(R.color.transparent))
                .backResId(R.mipmap.back)
                .title("图片")
                .titleColor(resources.getColor(R.color.white))
                .titleBgColor(resources.getColor(R.color.main_blue))
                .cropSize(1, 1, 200, 200)
                .needCrop(false)
                .needCamera(false)
                .maxNum(1)
                .build()
        EventBus.getDefault().register(this)
        val tvHeader = findViewById<TextView>(R.id.tvTopToolBarTitle)
        tvHeader.text = intent.getStringExtra("userName")
        findViewById<ImageView>(R.id.ivTopToolBarBack).setOnClickListener {
            finish()
        }
        findViewById<ImageView>(R.id.ivTopToolBarMenu).visibility = View.VISIBLE
        chatWith = intent.getStringExtra("chatWith")
        adapter = ChatAdapter(this, dataList, R.layout.message_adapter_item_content, chatWith)
        val mLayoutManager = LinearLayoutManager(this)
        // Stacking from the end keeps the newest messages at the bottom of the screen.
        mLayoutManager.setStackFromEnd(true)
        findViewById<XRecyclerView>(R.id.rvChat).layoutManager = mLayoutManager
        findViewById<XRecyclerView>(R.id.rvChat).adapter = adapter
        findViewById<XRecyclerView>(R.id.rvChat).setPullRefreshEnabled(true)
        // Loading more at the bottom is off, because the peer's new messages are appended from
        // EventBus instead.
        findViewById<XRecyclerView>(R.id.rvChat).setLoadingMoreEnabled(false)
        findViewById<XRecyclerView>(R.id.rvChat).setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
                if (chatWith != null) {
                    mPresenter?.getChatLog(chatWith!!, "next")
                }
            }

            override fun onLoadMore() {

            }
        })
        if (chatWith != null) {
            // This is the initial history load; with no chatWith extra nothing is fetched and the
            // list starts empty.
            mPresenter?.getChatLog(chatWith!!, "prev")
        }
        findViewById<ImageView>(R.id.ivChatImg).setOnClickListener(this)
        findViewById<TextView>(R.id.tvChatSend).setOnClickListener(this)
    }

    fun getChatLog(data: ChatLogBean) {
        // Both indicators are stopped before the page is added, whatever the page holds.
        findViewById<XRecyclerView>(R.id.rvChat).refreshComplete()
        findViewById<XRecyclerView>(R.id.rvChat).loadMoreComplete()
        // The page is reversed (oldest first) and put before the messages already shown, which are
        // newer: an older page arrives on pull-to-refresh.
        dataList.addAll(0, data.data.dataList.reversed())
        adapter?.notifyDataSetChanged()
        // With 10 items this scrolls to position 8; with fewer than 2 items no scroll is made.
        if (adapter?.itemCount!! >= 2)
            findViewById<XRecyclerView>(R.id.rvChat).scrollToPosition(adapter?.itemCount!! - 2)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == ARE_Style_Image.REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    // maxNum(1) lets the picker return one path, so only the first entry is used.
                    val pathList = data.getStringArrayListExtra("result")
                    imgPath = pathList?.get(0)
                    // Uploading comes first; its result returns through attachmentImage, which
                    // then sends the message.
                    mPresenter?.attachmentImage(File(imgPath))
                    showLoading("图片发送中")
                }
            } else {
                // The picker was cancelled: nothing is sent, so the buttons take taps again.
                findViewById<ImageView>(R.id.ivChatImg).isClickable = true
                findViewById<TextView>(R.id.tvChatSend).isClickable = true
            }
        }
    }

    override fun onClick(v: View?) {
        // Both buttons stay disabled until sendIM or onError re-enables them, so a request can't
        // be sent twice. Picking an image disables them too, until the picker is cancelled.
        if (v == findViewById<ImageView>(R.id.ivChatImg)) {
            // Reusing ARE_Style_Image.REQUEST_CODE lets onActivityResult recognise the picker's
            // result.
            ISNav.getInstance().toListActivity(this, config, ARE_Style_Image.REQUEST_CODE);
            findViewById<ImageView>(R.id.ivChatImg).isClickable = false
            findViewById<TextView>(R.id.tvChatSend).isClickable = false
        } else if (v == findViewById<TextView>(R.id.tvChatSend)) {
            Util.hideKeyboard(currentFocus, this)
            contentType = "text"
            if (chatWith != null) {
                // The EditText is read again when the sendIM callback builds the local copy, so
                // the field is cleared only there.
                mPresenter?.sendIM(findViewById<EditText>(R.id.etChat).text.toString(), chatWith!!, contentType,
                        "", "")
            }
            findViewById<ImageView>(R.id.ivChatImg).isClickable = false
            findViewById<TextView>(R.id.tvChatSend).isClickable = false
        }

    }

    @Subscribe
    fun onEvent(message: WebSocketMessageBean) {
        // Only the peer's messages count: our own are added by sendIM, so one the socket echoes
        // back would show twice.
        if (message.header.senderUid == chatWith) {
            // With the default thread mode the event arrives on the posting thread, which may not
            // be the UI thread, so the list and adapter are changed on the UI thread.
            runOnUiThread {
                dataList.add(message)
                findViewById<XRecyclerView>(R.id.rvChat).scrollToPosition(dataList.size)
                adapter?.notifyDataSetChanged()
            }
        }
    }

    fun sendIM(data: BaseBean) {
        // On success a local copy is built according to contentType. Text uses the input field
        // with zero width and height; an image uses the uploaded big value and its dimensions.
        if (data.status.code == 0) {
            if (contentType == "text") {
                dataList.add(WebSocketMessageBean.create(this,
                        findViewById<EditText>(R.id.etChat).text.toString(), 0, 0, contentType, chatWith!!))
            } else if (attachmentImageBean != null) {
                dataList.add(WebSocketMessageBean.create(this,
                        attachmentImageBean!!.data.big, attachmentImageBean!!.data.width, attachmentImageBean!!.data.height,
                        contentType, chatWith!!))
            }
            findViewById<EditText>(R.id.etChat).text.clear()
            findViewById<XRecyclerView>(R.id.rvChat).scrollToPosition(dataList.size)
            adapter?.notifyDataSetChanged()
        }
        // The buttons are re-enabled whatever the status code, so a failed send can be retried.
        findViewById<ImageView>(R.id.ivChatImg).isClickable = true
        findViewById<TextView>(R.id.tvChatSend).isClickable = true
    }

    fun attachmentImage(data: AttachmentImageBean) {
        contentType = "image"
        attachmentImageBean = data
        if (chatWith != null) {
            // Height and width go as strings here; the local copy later uses the int values kept
            // in attachmentImageBean.
            mPresenter?.sendIM(data.data.big, chatWith!!, contentType, data.data.height.toString(),
                    data.data.width.toString())
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // This pairs with register in initView; without it EventBus would keep a reference to the
        // finished activity and go on delivering to it.
        EventBus.getDefault().unregister(this)
    }

    override fun getLayout(): Int {
        return R.layout.activity_chat
    }

    /**
     * A failed request also re-enables both buttons that onClick disabled, so the user can try
     * again.
     */
    override fun onError(errStr: String) {
        super.onError(errStr)
        findViewById<ImageView>(R.id.ivChatImg).isClickable = true
        findViewById<TextView>(R.id.tvChatSend).isClickable = true
    }
}
