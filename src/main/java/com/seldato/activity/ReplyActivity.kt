/*
 * Lets the user write a reply to a thread post with emoji, @-mentions and up to nine picked
 * images, and sends it as HTML through the presenter. Tapping release clears codeList and uploads
 * each path in pathList through the presenter. Each upload result reaches attachmentImage, which
 * adds one img tag and calls sendReply once codeList is as long as pathList; with no images,
 * sendReply runs at once. sendReply builds the body and calls the presenter's threadReply, and the
 * threadReply callback closes the screen with RESULT_OK. onError turns the release button back on,
 * so the whole send can be tried again.
 */
package com.seldato.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.Html
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.Glide
import com.chinalwb.are.spans.EmojiSpan
import com.seldato.R
import com.seldato.adapter.ReplyImgAdapter
import com.seldato.basic.base.BaseActivity
import com.seldato.basic.base.BaseBean
import com.seldato.basic.util.SoftHideKeyBoardUtil
import com.seldato.bean.AttachmentImageBean
import com.seldato.presenter.ReplyPresenter
import com.seldato.util.EmojiUtil
import com.yuyh.library.imgsel.ISNav
import com.yuyh.library.imgsel.config.ISListConfig

import kotlinx.android.synthetic.main.activity_reply.*

import java.io.File

class ReplyActivity : BaseActivity<ReplyActivity, ReplyPresenter>(), View.OnClickListener {
    override fun initPresenter(): ReplyPresenter {
        return ReplyPresenter()
    }

    var adapter: ReplyImgAdapter? = null
    var config: ISListConfig? = null
    /**
     * True while rlReplyMain is stretched to MATCH_PARENT; only the ivReplyZhankai branch of
     * onClick flips it.
     */
    var isZhankai = false
    var showKeyboard = false;

    private val REQUEST_CODE = 1001
    private val REQUEST_AT_CODE = 1002

    /**
     * Local file paths of the picked images; the adapter shows this same list, so any change here
     * needs a notifyDataSetChanged.
     */
    var pathList: ArrayList<String> = ArrayList()
    /**
     * One img tag per finished upload, in completion order; sendReply is triggered when its size
     * equals pathList's size.
     */
    var codeList: ArrayList<String> = ArrayList()
    var threadId: String = ""
    var author: String = ""
    var postId: String = ""
    var rootPid: String = ""

    val emojiUtil: EmojiUtil = EmojiUtil()
    /**
     * Number of characters added to the body before the current emoji position; sendReply sets it
     * back to 3 before every build.
     */
    var offset = 3

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        SoftHideKeyBoardUtil.assistActivity(this, getStatusBarHeight());
    }

    override fun getLayout(): Int {
        return R.layout.activity_reply
    }

    override fun initView() {
        super.initView()
        rlReply.setOnClickListener(this)
        rlReplyMain.setOnClickListener(this)
        ivReplyPhoto.setOnClickListener(this)
        ivReplyEmoji.setOnClickListener(this)
        ivReplyAt.setOnClickListener(this)
        ivReplyZhankai.setOnClickListener(this)
        tvReplyRelease.setOnClickListener(this)


        // Each of the four extras must be present: `!!` throws a NullPointerException on a missing
        // one, and the screen fails during setup.
        threadId = intent.getStringExtra("threadId")!!
        author = intent.getStringExtra("author")!!
        postId = intent.getStringExtra("postId")!!
        rootPid = intent.getStringExtra("rootPid")!!
        tvReplyName.text = author
        emojiUtil.initEmojiPanelHeight(rteEmojiPanelBanner, rteEmojiPanel, etReply, this)
        etReply.isFocusable=true
        etReply.isFocusableInTouchMode = true
        etReply.requestFocus()
        rvReplyImg.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        adapter = ReplyImgAdapter(this, pathList, R.layout.item_reply_img,
                object : ReplyImgAdapter.OnDeleteImgListener {
                    override fun onDelete(position: Int) {
                        // Removes the path from the same list the adapter shows, so a later upload
                        // no longer includes that image.
                        pathList.removeAt(position)
                        adapter?.notifyDataSetChanged()
                    }

                })
        rvReplyImg.adapter = adapter
        showInput(etReply)
        initImage()
        ivReplyEmojiWei.setOnClickListener(this)
        ivReplyEmojiRabbit.setOnClickListener(this)
    }

    override fun onResume() {
        super.onResume()
        showInput(etReply)
    }

    private fun initImage() {
        // Gives the image picker a Glide-based loader for its thumbnails; it must be set before
        // toListActivity opens the picker.
        ISNav.getInstance().init { context, path, imageView ->
            Glide.with(context!!).load(path).into(imageView);
        };
        config = ISListConfig.Builder()
                .multiSelect(true) // 是否多选
                // 是否记住上次选中记录
                .rememberSelected(false)
                .btnBgColor(resources.getColor(R.color.main_blue)) // 确定按钮背景色
                .btnTextColor(resources.getColor(R.color.white))
                .statusBarColor(resources.getColor(R.color.transparent)) // 配置状态栏颜色，为ColorInt值
                .backResId(R.mipmap.back).title("图片")
                .titleColor(resources.getColor(R.color.white))
                .titleBgColor(resources.getColor(R.color.main_blue)) // 配置裁剪尺寸， 宽、高、输出宽、输出高
                .cropSize(1, 1, 200, 200).needCrop(true)
                .needCamera(false).maxNum(9) // 配置最大选择数
                .build();
    }

    override fun onClick(v: View?) {
        if (v == rlReply) {
            finish()
        } else if (v == ivReplyEmoji) {
            // The two panels are toggled separately and stay in step only while both start with
            // the same visibility.
            rteEmojiPanelBanner.visibility =
                    if (rteEmojiPanelBanner.visibility == View.VISIBLE) View.GONE else
                        View.VISIBLE
            rteEmojiPanel.visibility =
                    if (rteEmojiPanel.visibility == View.VISIBLE) View.GONE else
                        View.VISIBLE
            // Shown panel hides the keyboard; hiding the panel brings the keyboard back, so the
            // two take turns in the same space.
            if (rteEmojiPanelBanner.visibility == View.VISIBLE) {
                hideInput()
            } else {
                showInput(etReply)
            }
        } else if (v == ivReplyPhoto) {
            // The chosen paths come back in onActivityResult under REQUEST_CODE.
            ISNav.getInstance().toListActivity(this, config, REQUEST_CODE)
        } else if (v == rlReplyMain) {
            // 消费点击，避免触发外层关闭
        } else if (v == ivReplyAt) {
            // The chosen user's "name" extra comes back in onActivityResult under REQUEST_AT_CODE.
            startActivityForResult(Intent(this, ChooseUserActivity::class.java), REQUEST_AT_CODE)
        } else if (v == tvReplyRelease) {
            // With images selected, each upload ends in attachmentImage, which sends the reply
            // after the last one. Only a reply with no images is sent directly here. Tags of an
            // earlier, failed send are dropped, as every image is uploaded again.
            codeList.clear()
            for (path: String in pathList) {
                mPresenter?.attachmentImage(File(path))
            }
            // While the images upload the button takes no tap: a second one would upload them
            // again and mix their tags into this send.
            tvReplyRelease.isEnabled = pathList.size == 0
            if (pathList.size == 0) {
                sendReply()
            }
        } else if (v == ivReplyEmojiWei) {
            emojiUtil.setEmojiGroup(this, true)
        } else if (v == ivReplyEmojiRabbit) {
            emojiUtil.setEmojiGroup(this, false)
        } else if (v == ivReplyZhankai) {
            if (isZhankai) {
                // Collapsing gives the panel its content height again and swaps the icon back.
                val paramsTemp: RelativeLayout.LayoutParams =
                        rlReplyMain.layoutParams as RelativeLayout.LayoutParams
                paramsTemp.height = RelativeLayout.LayoutParams.WRAP_CONTENT
                rlReplyMain.layoutParams = paramsTemp
                ivReplyZhankai.setImageResource(R.mipmap.ic_zhankai)
                isZhankai = false
            } else {
                val paramsTemp: RelativeLayout.LayoutParams =
                        rlReplyMain.layoutParams as RelativeLayout.LayoutParams
                paramsTemp.height = RelativeLayout.LayoutParams.MATCH_PARENT
                rlReplyMain.layoutParams = paramsTemp
                ivReplyZhankai.setImageResource(R.mipmap.ic_shouqi)
                isZhankai = true
            }
        }
    }

    private fun sendReply() {
        offset = 3
        // Reached when no upload is pending, so the button takes taps again.
        tvReplyRelease.isEnabled = true
        Log.e("TAG", "attachmentImage: " + Html.fromHtml(etReply.text.toString()))
        // 获取文字中的表情,并替换为图片标签：
        val spans: Array<EmojiSpan> = etReply.text.getSpans(0, etReply.text.length, EmojiSpan::class.java)
        val emojiStr = StringBuilder();
        emojiStr.append("<p>");
        emojiStr.append(etReply.text.toString().trim());
        for (span: EmojiSpan in spans) {
            val start: Int = etReply.text.getSpanStart(span)
            val end: Int = etReply.text.getSpanEnd(span)
            val groupName: String = EmojiUtil.getResourcesName(this, span.id)
            // The resource name is split on "_": for a name "wei_gif_smile" the group is
            // "wei_Animation" and the name "smile", since the second part is "gif"; for
            // "rabbit_happy" they are "rabbit" and "happy". A name with fewer parts than this
            // needs throws an IndexOutOfBoundsException.
            val nameArray: List<String> = groupName.split("_")
            val emojiGroup: String = if (nameArray[0] == "wei") "wei_Animation" else "rabbit"
            val emojiName: String = if (nameArray[1] != "gif") nameArray[1] else nameArray[2]
            val str = "<img src=\"https://bbs-att.example/static/image/smiley/" + emojiGroup + "/" + emojiName + "\" class=\"alignnone size-full\" alt=\"smile\">";
            // The offset starts at 3, the length of the leading "<p>", and grows by each inserted
            // tag's length, so span positions taken from the raw text land in the right place
            // after earlier insertions. The offset starts again at 3 on every send.
            emojiStr.insert(start + offset, str);
            // Example: for "ab" followed by an emoji span at 2, the tag goes in at 2 + 3 = 5, just
            // after "<p>ab"; a tag of 80 characters then raises the offset to 83 for the next
            // span.
            offset += str.length;
        }
        emojiStr.append("</p>");
        // Image tags follow the closing paragraph tag, in the order their uploads finished rather
        // than the order the images were picked.
        for (code: String in codeList) {
            emojiStr.append(code)
        }
        Log.e("TAG", "insertEmoji: $emojiStr")
        mPresenter?.threadReply(threadId, postId, rootPid, emojiStr.toString())
    }

    fun showInput(et: EditText) {
        // Runs 100 ms later on the main thread; focus is requested again because other code may
        // have moved it in the meantime.
        Handler().postDelayed({
            et.requestFocus();
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(et, InputMethodManager.SHOW_IMPLICIT);
        }, 100)
    }

    protected fun hideInput() {
        val inputmanger = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // The decor view can still be null while the window is being built; the keyboard is then
        // left as it is.
        val peekDecorView: View? = window.peekDecorView()
        if (peekDecorView != null) {
            inputmanger.hideSoftInputFromWindow(peekDecorView.windowToken, 0)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick, or one with no data, leaves the current images as they are.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) { // 图片选择结果回调
            pathList.clear()
            // A new selection replaces the old list rather than adding to it.
            pathList.addAll(data.getStringArrayListExtra("result") as ArrayList<String>)
            adapter?.notifyDataSetChanged()
        } else if (requestCode == REQUEST_AT_CODE && resultCode == Activity.RESULT_OK && data != null) { // @用户选择结果回调
            val index: Int = etReply.selectionStart
            val end: Int = etReply.selectionEnd
            // The mention is inserted at the cursor start with a trailing space; any selected text
            // stays in place.
            etReply.text.insert(index, "@" + data.getStringExtra("name") + " ")

        }
    }

    fun attachmentImage(data: AttachmentImageBean) {
        // Built from the raw address and path in the upload response; the data-path attribute
        // carries the path along with the image.
        codeList.add(
                "<img src=\"" + data.data.raw + "\" data-path=\"" + data.data.path + "\" alt=\"image\">")
        // Example: with three images picked, the first two results only store their tags and the
        // third one sends the reply.
        if (codeList.size == pathList.size) {
            sendReply()
        }
    }

    override fun onError(errStr: String) {
        super.onError(errStr)
        // A failed upload ends this send; the reply can be sent again.
        tvReplyRelease.isEnabled = true
    }

    fun threadReply(data: BaseBean) {
        // RESULT_OK tells the activity that opened this screen that the reply was posted.
        setResult(Activity.RESULT_OK)
        finish()
    }
}
