package com.seldato.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.View
import android.view.inputmethod.InputMethodManager

import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.Glide
import com.chinalwb.are.spans.EmojiSpan
import com.seldato.R
import com.seldato.adapter.ReplyImgAdapter
import com.seldato.basic.base.BaseActivity
import com.seldato.basic.base.BaseBean
import com.seldato.basic.util.PickerViewUtil
import com.seldato.basic.util.ToastUtil
import com.seldato.bean.AttachmentImageBean
import com.seldato.bean.CategoryTopicBean
import com.seldato.bean.CreateThreadDraftBean
import com.seldato.bean.CreateTopicBean
import com.seldato.bean.FengTypeHotBean
import com.seldato.bean.ThreadDraftBean
import com.seldato.bean.TopicBean
import com.seldato.bean.TopicLabelsBean
import com.seldato.dialog.AddLabelDialog
import com.seldato.dialog.AddTopicDialog
import com.seldato.dialog.AddVoteDialog
import com.seldato.dialog.DraftDialogActivity
import com.seldato.presenter.PostPresenter
import com.seldato.util.EmojiUtil
import com.yuyh.library.imgsel.ISNav
import com.yuyh.library.imgsel.config.ISListConfig

import kotlinx.android.synthetic.main.activity_post.*

import java.io.File

/**
 * Writes a new thread, or goes on with the draft whose id comes as "threadId": board, title,
 * content with emoji and images, labels, topic and vote. Saving creates the draft once
 * (createThreadDraft) and updates it afterwards (threadDraft); preview and publish save first.
 * "plateName" and "plateId" (from PlateActivity) preset the board.
 */
class PostActivity : BaseActivity<PostActivity, PostPresenter>(), View.OnClickListener,
        AddLabelDialog.AddLabelListener, AddTopicDialog.AddTopicListener, AddVoteDialog.AddVoteListener {

    override fun initPresenter(): PostPresenter {
        return PostPresenter()
    }

    private val REQUEST_CODE = 1001
    private val REQUEST_DRAFT_CODE = 1002
    private val REQUEST_PREVIEW_CODE = 1003

    // What follows a successful save.
    private val ACTION_SAVE = 0
    private val ACTION_PREVIEW = 1
    private val ACTION_PUBLISH = 2
    var action = ACTION_SAVE

    // The draft's id; empty until createThreadDraft has answered.
    var threadId = ""
    // The board.
    var topicId = ""
    // The topic picked in AddTopicDialog.
    var fengTypeId = ""
    var fengTypeName = ""
    var voteTitle = ""
    val voteList = ArrayList<String>()
    var selectNum = 0
    var stopTime = ""
    val labelList = ArrayList<TopicBean>()

    var categoryData: CategoryTopicBean? = null
    val fengTypeList = ArrayList<FengTypeHotBean.DataX>()
    val topicLabels = ArrayList<TopicBean>()
    val createLabels = ArrayList<TopicBean>()

    var adapter: ReplyImgAdapter? = null
    var config: ISListConfig? = null
    // The images shown: local files still to upload, or addresses of uploaded images.
    val pathList: ArrayList<String> = ArrayList()
    // Image path or address -> its <img> tag, once uploaded.
    val codeMap = HashMap<String, String>()
    // The file whose upload is under way; uploads run one at a time.
    var uploading = ""

    val emojiUtil: EmojiUtil = EmojiUtil()

    override fun getLayout(): Int {
        return R.layout.activity_post
    }

    override fun initView() {
        super.initView()
        ivPostBack.setOnClickListener(this)
        tvPostDraftBox.setOnClickListener(this)
        tvPostSave.setOnClickListener(this)
        tvPostPreview.setOnClickListener(this)
        tvPostRelease.setOnClickListener(this)
        llPostPlate.setOnClickListener(this)
        tvPostPhoto.setOnClickListener(this)
        tvPostEmoji.setOnClickListener(this)
        tvPostLabel.setOnClickListener(this)
        tvPostTopic.setOnClickListener(this)
        tvPostVote.setOnClickListener(this)
        ivPostEmojiWei.setOnClickListener(this)
        ivPostEmojiRabbit.setOnClickListener(this)

        // PlateActivity puts the board id as an Int.
        val plateName = intent.getStringExtra("plateName")
        if (plateName != null) {
            tvPostPlate.text = plateName
            topicId = intent.getIntExtra("plateId", 0).toString()
        }

        emojiUtil.initEmojiPanelHeight(llPostEmojiBanner, llPostEmojiPanel, etPostContent, this)
        rvPostImg.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        adapter = ReplyImgAdapter(this, pathList, R.layout.item_reply_img,
                object : ReplyImgAdapter.OnDeleteImgListener {
                    override fun onDelete(position: Int) {
                        pathList.removeAt(position)
                        adapter?.notifyDataSetChanged()
                    }
                })
        rvPostImg.adapter = adapter
        initImage()

        mPresenter?.getCategoryTopicMap()
        mPresenter?.getFengTypeHot()
        mPresenter?.getTopicLabels()
        mPresenter?.getCreateLabels()

        // MyDraftFragment opens a draft to go on with it.
        val draftId = intent.getStringExtra("threadId")
        if (draftId != null) {
            threadId = draftId
            mPresenter?.getThreadDraft(draftId)
        }
    }

    private fun initImage() {
        ISNav.getInstance().init { context, path, imageView ->
            Glide.with(context!!).load(path).into(imageView)
        }
        config = ISListConfig.Builder()
                .multiSelect(true)
                .rememberSelected(false)
                .btnBgColor(resources.getColor(R.color.main_blue))
                .btnTextColor(resources.getColor(R.color.white))
                .statusBarColor(resources.getColor(R.color.transparent))
                .backResId(R.mipmap.back).title("图片")
                .titleColor(resources.getColor(R.color.white))
                .titleBgColor(resources.getColor(R.color.main_blue))
                .needCrop(false)
                .needCamera(false).maxNum(9)
                .build()
    }

    override fun onClick(v: View?) {
        if (v == ivPostBack) {
            finish()
        } else if (v == tvPostDraftBox) {
            startActivityForResult(Intent(this, DraftDialogActivity::class.java), REQUEST_DRAFT_CODE)
        } else if (v == tvPostSave) {
            save(ACTION_SAVE)
        } else if (v == tvPostPreview) {
            save(ACTION_PREVIEW)
        } else if (v == tvPostRelease) {
            save(ACTION_PUBLISH)
        } else if (v == llPostPlate) {
            choosePlate()
        } else if (v == tvPostPhoto) {
            ISNav.getInstance().toListActivity(this, config, REQUEST_CODE)
        } else if (v == tvPostEmoji) {
            llPostEmojiBanner.visibility =
                    if (llPostEmojiBanner.visibility == View.VISIBLE) View.GONE else View.VISIBLE
            llPostEmojiPanel.visibility = llPostEmojiBanner.visibility
            if (llPostEmojiBanner.visibility == View.VISIBLE) {
                hideInput()
            }
        } else if (v == ivPostEmojiWei) {
            emojiUtil.setEmojiGroup(this, true)
        } else if (v == ivPostEmojiRabbit) {
            emojiUtil.setEmojiGroup(this, false)
        } else if (v == tvPostLabel) {
            AddLabelDialog(this, topicLabels, createLabels, this).show()
        } else if (v == tvPostTopic) {
            AddTopicDialog(this, fengTypeList, this).show()
        } else if (v == tvPostVote) {
            AddVoteDialog(this, voteTitle, voteList, selectNum, stopTime, this).show()
        }
    }

    /**
     * Boards by category, from getCategoryTopicMap; asks again when that has not answered yet.
     */
    private fun choosePlate() {
        val categories = categoryData?.data?.dataList
        if (categories == null) {
            mPresenter?.getCategoryTopicMap()
            return
        }
        val names = ArrayList<String>()
        val plates = ArrayList<List<String>>()
        for (category in categories) {
            names.add(category.categoryName)
            plates.add(category.dataList.map { it.name })
        }
        PickerViewUtil.showWindow(this, names, plates, "选择版块") { one, two ->
            val plate = categories[one].dataList.getOrNull(two)
            if (plate != null) {
                topicId = plate.topicId.toString()
                tvPostPlate.text = plate.name
            }
        }
    }

    private fun save(action: Int) {
        if (etPostTitle.text.toString().trim().isEmpty()) {
            ToastUtil.showToast("请输入标题")
            return
        }
        // A draft may wait for its board; a thread to show or publish needs one.
        if (action != ACTION_SAVE && topicId.isEmpty()) {
            ToastUtil.showToast("请选择版块")
            return
        }
        this.action = action
        uploadNext()
    }

    /**
     * Uploads the next image that has no tag yet; with all uploaded, the draft is saved.
     */
    private fun uploadNext() {
        val path = pathList.firstOrNull { !codeMap.containsKey(it) }
        if (path == null) {
            saveDraft()
            return
        }
        uploading = path
        mPresenter?.attachmentImage(File(path))
    }

    private fun saveDraft() {
        if (threadId.isEmpty()) {
            mPresenter?.createThreadDraft(topicId, etPostTitle.text.toString(), content(), threadType(),
                    voteTitle, voteList, maxChoices(), stopTime, typeIds(), fengTypeId)
        } else {
            mPresenter?.threadDraft(threadId, topicId, etPostTitle.text.toString(), content(), threadType(),
                    voteTitle, voteList, maxChoices(), stopTime, typeIds(), fengTypeId)
        }
    }

    private fun content(): String {
        return contentToHtml(this, etPostContent.text, pathList.map { codeMap[it]!! })
    }

    private fun threadType(): String {
        return if (voteList.isEmpty()) "common" else "poll"
    }

    private fun maxChoices(): String {
        return if (voteList.isEmpty()) "" else selectNum.toString()
    }

    private fun typeIds(): String {
        return labelList.joinToString(",") { it.labelId.toString() }
    }

    private fun saved() {
        when (action) {
            ACTION_PREVIEW -> {
                val intent = Intent(this, PreviewActivity::class.java)
                intent.putExtra("threadId", threadId)
                intent.putExtra("type", "draft")
                startActivityForResult(intent, REQUEST_PREVIEW_CODE)
            }
            ACTION_PUBLISH -> mPresenter?.threadDraftPublish(threadId, topicId, etPostTitle.text.toString(),
                    content(), threadType(), voteTitle, voteList, maxChoices(), stopTime, typeIds(), fengTypeId)
            else -> ToastUtil.showToast("保存成功")
        }
    }

    private fun showChoices() {
        tvPostLabelShow.text = labelList.joinToString(" ") { "#" + it.labelName }
        tvPostLabelShow.visibility = if (labelList.isEmpty()) View.GONE else View.VISIBLE
        tvPostTopicShow.text = "话题：$fengTypeName"
        tvPostTopicShow.visibility = if (fengTypeName.isEmpty()) View.GONE else View.VISIBLE
        tvPostVoteShow.text = "投票：$voteTitle（${voteList.size}项）"
        tvPostVoteShow.visibility = if (voteList.isEmpty()) View.GONE else View.VISIBLE
    }

    private fun hideInput() {
        val inputmanger = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val peekDecorView: View? = window.peekDecorView()
        if (peekDecorView != null) {
            inputmanger.hideSoftInputFromWindow(peekDecorView.windowToken, 0)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) { // 图片选择结果回调
            for (path in data.getStringArrayListExtra("result") ?: ArrayList<String>()) {
                if (!pathList.contains(path)) pathList.add(path)
            }
            adapter?.notifyDataSetChanged()
        } else if (requestCode == REQUEST_DRAFT_CODE && resultCode == Activity.RESULT_OK && data != null) { // 草稿箱选择
            val draftId = data.getStringExtra("threadId")
            if (draftId != null) {
                threadId = draftId
                mPresenter?.getThreadDraft(draftId)
            }
        } else if (requestCode == REQUEST_PREVIEW_CODE && resultCode == Activity.RESULT_OK) { // 预览中已发布
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    fun getCategoryTopicMap(data: CategoryTopicBean) {
        if (data.status.code == 0) categoryData = data
    }

    fun getFengTypeHot(data: FengTypeHotBean) {
        fengTypeList.clear()
        fengTypeList.addAll(data.data.dataList)
    }

    fun getTopicLabels(data: TopicLabelsBean) {
        topicLabels.clear()
        topicLabels.addAll(data.data.dataList)
    }

    fun getCreateLabels(data: CreateTopicBean) {
        createLabels.clear()
        createLabels.addAll(data.dataList)
    }

    fun attachmentImage(data: AttachmentImageBean) {
        if (data.status.code != 0) {
            ToastUtil.showToast(data.status.message)
            return
        }
        codeMap[uploading] = "<img src=\"" + data.data.raw + "\" data-path=\"" + data.data.path + "\" alt=\"image\">"
        uploadNext()
    }

    fun createThreadDraft(data: CreateThreadDraftBean) {
        if (data.status.code == 0) {
            threadId = data.data.threadId
            saved()
        } else {
            ToastUtil.showToast(data.status.message)
        }
    }

    fun threadDraft(data: BaseBean) {
        if (data.status.code == 0) {
            saved()
        } else {
            ToastUtil.showToast(data.status.message)
        }
    }

    /**
     * Fills the screen with the draft; a draft without vote or topic may come without them.
     */
    fun getThreadDraft(data: ThreadDraftBean) {
        if (data.status.code != 0) {
            ToastUtil.showToast(data.status.message)
            return
        }
        val thread = data.data.thread
        etPostTitle.setText(thread.subject)
        etPostContent.setText(htmlToText(this, thread.message, etPostContent.lineHeight))
        pathList.clear()
        codeMap.clear()
        for ((src, tag) in htmlToImages(thread.message)) {
            pathList.add(src)
            codeMap[src] = tag
        }
        adapter?.notifyDataSetChanged()
        val topic: ThreadDraftBean.Topic? = data.data.topic
        if (topic != null) {
            topicId = topic.topicId
            tvPostPlate.text = topic.topicName ?: ""
        }
        labelList.clear()
        val labels: List<TopicBean>? = thread.threadLabel
        if (labels != null) labelList.addAll(labels)
        // The draft names its topic only; PreviewActivity sends that name as fengTypeId too.
        fengTypeName = thread.fengTalkName ?: ""
        fengTypeId = fengTypeName
        voteList.clear()
        val poll: ThreadDraftBean.Poll? = data.data.poll
        val options: List<ThreadDraftBean.Option>? = poll?.options
        if (poll != null && options != null) {
            voteTitle = poll.pollTitle
            for (option in options) voteList.add(option.pollOption)
            selectNum = poll.maxChoices
            stopTime = poll.expiration
        }
        showChoices()
    }

    fun threadDraftPublish(data: BaseBean) {
        if (data.status.code == 0) {
            ToastUtil.showToast("发布成功")
            setResult(Activity.RESULT_OK)
            finish()
        } else {
            ToastUtil.showToast(data.status.message)
        }
    }

    override fun addLabel(dataList: ArrayList<TopicBean>) {
        labelList.clear()
        labelList.addAll(dataList)
        showChoices()
    }

    override fun addTopic(bean: FengTypeHotBean.DataX) {
        fengTypeId = bean.id.toString()
        fengTypeName = bean.name
        showChoices()
    }

    override fun addVote(title: String, voteList: ArrayList<String>, selectNum: Int, stopTime: String) {
        voteTitle = title
        // The dialog edits this screen's own list in place.
        if (voteList !== this.voteList) {
            this.voteList.clear()
            this.voteList.addAll(voteList)
        }
        this.selectNum = selectNum
        this.stopTime = stopTime
        showChoices()
    }

    companion object {
        private const val SMILEY_URL = "https://bbs-att.example/static/image/smiley/"
        private val IMG_TAG = Regex("<img[^>]*>")
        private val IMG_SRC = Regex("src=\"([^\"]*)\"")

        /**
         * The content as the server takes it, in ReplyActivity's form: the text inside <p>, each
         * emoji as its smiley <img> where it stands, then the image tags.
         */
        fun contentToHtml(context: Context, text: Editable, imageTags: List<String>): String {
            val emojis = HashMap<Int, EmojiSpan>()
            for (span in text.getSpans(0, text.length, EmojiSpan::class.java)) {
                emojis[text.getSpanStart(span)] = span
            }
            val html = StringBuilder("<p>")
            for (i in 0 until text.length) {
                val span = emojis[i]
                if (span == null) {
                    html.append(text[i])
                    continue
                }
                // e.g. "wei_12.png" -> wei_Animation/12.png, "wei_gif_3.gif" -> wei_Animation/3.gif
                val nameArray: List<String> = EmojiUtil.getResourcesName(context, span.id).split("_")
                val emojiGroup: String = if (nameArray[0] == "wei") "wei_Animation" else "rabbit"
                val emojiName: String = if (nameArray[1] != "gif") nameArray[1] else nameArray[2]
                html.append("<img src=\"" + SMILEY_URL + emojiGroup + "/" + emojiName + "\" class=\"alignnone size-full\" alt=\"smile\">")
            }
            html.append("</p>")
            for (tag in imageTags) html.append(tag)
            return html.toString()
        }

        /**
         * The editor text of [html]: paragraphs become lines, smileys become emoji again, image
         * tags are left out (see [htmlToImages]).
         */
        fun htmlToText(context: Context, html: String, emojiSize: Int): SpannableStringBuilder {
            val text = SpannableStringBuilder()
            var last = 0
            for (tag in IMG_TAG.findAll(html)) {
                text.append(plainText(html.substring(last, tag.range.first)))
                last = tag.range.last + 1
                if (!tag.value.contains("alt=\"smile\"")) continue
                val parts = (IMG_SRC.find(tag.value)?.groupValues?.get(1) ?: continue).split("/")
                if (parts.size < 2) continue
                val file = parts[parts.size - 1]
                val base = file.substringBefore(".")
                val resName = when {
                    parts[parts.size - 2] == "rabbit" -> "rabbit_$base"
                    file.endsWith(".gif") -> "wei_gif_$base"
                    else -> "wei_$base"
                }
                val resId = context.resources.getIdentifier(resName, "drawable", context.packageName)
                if (resId == 0) continue
                val start = text.length
                text.append("\u200B")
                text.setSpan(EmojiSpan(context, resId, emojiSize), start, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            text.append(plainText(html.substring(last)))
            return text
        }

        /**
         * The images in [html], every <img> but the smileys: address -> tag, in order.
         */
        fun htmlToImages(html: String): LinkedHashMap<String, String> {
            val images = LinkedHashMap<String, String>()
            for (tag in IMG_TAG.findAll(html)) {
                if (tag.value.contains("alt=\"smile\"")) continue
                val src = IMG_SRC.find(tag.value)?.groupValues?.get(1) ?: continue
                images[src] = tag.value
            }
            return images
        }

        private fun plainText(html: String): String {
            return html.replace(Regex("</p>\\s*<p>"), "\n").replace(Regex("<br\\s*/?>"), "\n")
                    .replace("<p>", "").replace("</p>", "")
        }
    }
}
