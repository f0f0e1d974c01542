/*
 * Keeps the editor's state in fields: board, topic, labels, vote, and the image list with its
 * upload map. It turns this state into the request values that subclasses send. Publishing runs
 * release, which checks the title and board; uploadNext and attachmentImage then alternate until
 * every path in pathList has a codeMap entry, and then send runs. fill works in the other
 * direction. It splits saved HTML into editor text with emoji spans, plus an image list whose
 * entries count as already uploaded. Presenter answers land in the public callbacks, and dialog
 * results arrive through the listener overrides.
 */
package com.seldato.activity

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.chinalwb.are.Util
import com.chinalwb.are.spans.EmojiSpan
import com.seldato.R
import com.seldato.adapter.ReplyImgAdapter
import com.seldato.basic.base.BaseActivity
import com.seldato.basic.base.BaseBean
import com.seldato.basic.base.BaseView
import com.seldato.basic.util.PickerViewUtil
import com.seldato.basic.util.ToastUtil
import com.seldato.bean.AttachmentImageBean
import com.seldato.bean.CategoryTopicBean
import com.seldato.bean.CreateTopicBean
import com.seldato.bean.FengTypeHotBean
import com.seldato.bean.TopicBean
import com.seldato.bean.TopicLabelsBean
import com.seldato.dialog.AddLabelDialog
import com.seldato.dialog.AddTopicDialog
import com.seldato.dialog.AddVoteDialog
import com.seldato.presenter.BasicPresenter
import com.seldato.util.EmojiUtil
import com.yuyh.library.imgsel.ISNav
import com.yuyh.library.imgsel.config.ISListConfig

import kotlinx.android.synthetic.main.layout_write.*

import java.io.File

/**
 * The thread editor (layout_write) that writing a thread (PostActivity) and editing one
 * (EditActivity) share: board, title, content with emoji and images, labels, topic and vote. A
 * screen asks its presenter for what the tools offer ([loadChoices]), uploads through it
 * ([upload]) and sends the thread once every image is uploaded ([send]); the presenter's answers
 * come back to the members here.
 */
abstract class WriteActivity<V : BaseView, P : BasicPresenter<V>> : BaseActivity<V, P>(), View.OnClickListener,
        AddLabelDialog.AddLabelListener, AddTopicDialog.AddTopicListener, AddVoteDialog.AddVoteListener {

    /**
     * PostActivity uses 1002 and 1003 for its own results, so the codes must stay distinct.
     */
    private val REQUEST_IMAGE_CODE = 1001

    // The board.
    var topicId = ""
    // The topic picked in AddTopicDialog; empty keeps the one the thread was saved with.
    var fengTypeId = ""
    var fengTypeName = ""
    var voteTitle = ""
    val voteList = ArrayList<String>()
    /**
     * The vote's maximum choices; it is sent only while voteList is non-empty (see maxChoices).
     */
    var selectNum = 0
    /**
     * The vote's end time, passed to AddVoteDialog and sent as it is.
     */
    var stopTime = ""
    /**
     * Labels picked in AddLabelDialog; typeIds sends their ids joined by commas.
     */
    val labelList = ArrayList<TopicBean>()

    /**
     * Null until getCategoryTopicMap answers with code 0; choosePlate depends on it.
     */
    var categoryData: CategoryTopicBean? = null
    /**
     * Choices offered by the topic and label dialogs, each replaced whole on every answer.
     */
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

    /** Asks for the boards, topics and labels the tools offer. */
    protected abstract fun loadChoices()

    /** Uploads one image; the answer comes to [attachmentImage]. */
    protected abstract fun upload(image: File)

    /** Sends the thread, every image uploaded. */
    protected abstract fun send()

    override fun initView() {
        super.initView()
        for (v in listOf(llWritePlate, tvWritePhoto, tvWriteEmoji, tvWriteLabel, tvWriteTopic, tvWriteVote,
                ivWriteEmojiWei, ivWriteEmojiRabbit)) {
            v.setOnClickListener(this)
        }
        emojiUtil.initEmojiPanelHeight(llWriteEmojiBanner, llWriteEmojiPanel, etWriteContent, this)
        rvWriteImg.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        // Deleting removes only the path; its codeMap entry stays, but content walks pathList, so
        // the removed image is not sent.
        adapter = ReplyImgAdapter(this, pathList, R.layout.item_reply_img,
                object : ReplyImgAdapter.OnDeleteImgListener {
                    override fun onDelete(position: Int) {
                        pathList.removeAt(position)
                        adapter?.notifyDataSetChanged()
                    }
                })
        rvWriteImg.adapter = adapter
        // The picker's shared instance is given its image loader before the photo button can open
        // it.
        ISNav.getInstance().init(GlideImageLoader)
        // maxNum limits a single pick to 9; onActivityResult appends each pick to pathList,
        // skipping duplicates.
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
        // Called last, once the views and picker are ready; choosePlate calls it again if the
        // categories have not arrived.
        loadChoices()
    }

    override fun onClick(v: View?) {
        when (v) {
            llWritePlate -> choosePlate()
            tvWritePhoto -> ISNav.getInstance().toListActivity(this, config, REQUEST_IMAGE_CODE)
            tvWriteEmoji -> {
                // The banner and the panel toggle together; showing them hides the keyboard so the
                // panel takes its place.
                llWriteEmojiBanner.visibility =
                        if (llWriteEmojiBanner.visibility == View.VISIBLE) View.GONE else View.VISIBLE
                llWriteEmojiPanel.visibility = llWriteEmojiBanner.visibility
                if (llWriteEmojiBanner.visibility == View.VISIBLE) Util.hideKeyboard(window.peekDecorView(), this)
            }
            ivWriteEmojiWei -> emojiUtil.setEmojiGroup(this, true)
            ivWriteEmojiRabbit -> emojiUtil.setEmojiGroup(this, false)
            tvWriteLabel -> AddLabelDialog(this, topicLabels, createLabels, this).show()
            tvWriteTopic -> AddTopicDialog(this, fengTypeList, this).show()
            // The dialog receives this screen's own voteList, which is why addVote checks whether
            // it gets the same list back.
            tvWriteVote -> AddVoteDialog(this, voteTitle, voteList, selectNum, stopTime, this).show()
        }
    }

    /**
     * Boards by category, from getCategoryTopicMap; asks again when that has not answered yet.
     */
    private fun choosePlate() {
        val categories = categoryData?.data?.dataList
        if (categories == null) {
            loadChoices()
            return
        }
        val names = ArrayList<String>()
        val plates = ArrayList<List<String>>()
        // names and plates run in parallel: plates[i] holds the board names of category i, as the
        // two-column picker expects.
        for (category in categories) {
            names.add(category.categoryName)
            plates.add(category.dataList.map { it.name })
        }
        PickerViewUtil.showWindow(this, names, plates, "选择版块") { one, two ->
            val plate = categories[one].dataList.getOrNull(two)
            // getOrNull gives null when the second column has no board, e.g. for an empty
            // category; the board then stays unchanged.
            if (plate != null) {
                topicId = plate.topicId.toString()
                tvWritePlate.text = plate.name
            }
        }
    }

    /**
     * Title and board given, uploads the images not uploaded yet, one at a time, then sends.
     */
    protected fun release() {
        // The title is trimmed only for this check; subject() still sends it untrimmed.
        if (subject().trim().isEmpty()) {
            ToastUtil.showToast("请输入标题")
            return
        }
        if (topicId.isEmpty()) {
            ToastUtil.showToast("请选择版块")
            return
        }
        // uploadNext either sends at once (no images, or all uploaded) or starts the first pending
        // upload.
        uploadNext()
    }

    private fun uploadNext() {
        // A path counts as uploaded once codeMap holds it, so images filled from a saved thread
        // and earlier uploads are skipped. E.g. pathList [a, b] with codeMap {a} uploads b next.
        val path = pathList.firstOrNull { !codeMap.containsKey(it) }
        if (path == null) {
            send()
            return
        }
        // Kept so that attachmentImage knows which path its answer belongs to; one field is enough
        // because uploads run one after another.
        uploading = path
        upload(File(path))
    }

    fun subject(): String = etWriteTitle.text.toString()

    /**
     * The content as the server takes it, in ReplyActivity's form: the text inside <p> (a paragraph
     * a line), each emoji as its smiley <img> where it stands, then the image tags.
     */
    fun content(): String {
        val text: Editable = etWriteContent.text
        val emojis = HashMap<Int, EmojiSpan>()
        // Keyed by start offset; the character at that offset is replaced by the smiley tag
        // instead of being copied.
        for (span in text.getSpans(0, text.length, EmojiSpan::class.java)) {
            emojis[text.getSpanStart(span)] = span
        }
        val html = StringBuilder("<p>")
        for (i in 0 until text.length) {
            val span = emojis[i]
            if (span == null) {
                // A newline closes the paragraph and opens the next, e.g. "a\nb" becomes
                // "<p>a</p><p>b</p>".
                html.append(if (text[i] == '\n') "</p><p>" else text[i].toString())
                continue
            }
            // e.g. "wei_12.png" -> wei_Animation/12.png, "wei_gif_3.gif" -> wei_Animation/3.gif
            val nameArray: List<String> = EmojiUtil.getResourcesName(this, span.id).split("_")
            // Any group other than wei goes to the rabbit folder.
            val emojiGroup: String = if (nameArray[0] == "wei") "wei_Animation" else "rabbit"
            val emojiName: String = if (nameArray[1] != "gif") nameArray[1] else nameArray[2]
            html.append("<img src=\"" + SMILEY_URL + emojiGroup + "/" + emojiName + "\" class=\"alignnone size-full\" alt=\"smile\">")
        }
        html.append("</p>")
        // Images follow the text in pathList order; since send runs only from uploadNext, every
        // path has a codeMap entry by then.
        for (path in pathList) html.append(codeMap[path])
        return html.toString()
    }

    /**
     * Whether there is a vote is judged by voteList alone, not by voteTitle.
     */
    fun threadType(): String = if (voteList.isEmpty()) "common" else "vote"

    /**
     * Empty when there is no vote; otherwise selectNum as text, e.g. 2 gives "2".
     */
    fun maxChoices(): String = if (voteList.isEmpty()) "" else selectNum.toString()

    /**
     * E.g. labels with ids 3 and 7 give "3,7"; no labels give an empty string.
     */
    fun typeIds(): String = labelList.joinToString(",") { it.labelId.toString() }

    /**
     * Fills the editor with a saved thread; one without board or vote may come without them. The
     * thread names its topic only, so [fengTypeId] stays empty and the topic is kept unless another
     * is picked.
     */
    protected fun fill(subject: String, message: String, topicId: String?, topicName: String?,
                       labels: List<TopicBean>?, fengTalkName: String?, pollTitle: String?,
                       options: List<String>?, maxChoices: Int, expiration: String?) {
        etWriteTitle.setText(subject)
        etWriteContent.setText(htmlToText(message))
        pathList.clear()
        codeMap.clear()
        // Only non-smiley img tags become images. Each one is stored with its own tag as already
        // uploaded, so it is not uploaded again and content writes it back unchanged.
        for (tag in IMG_TAG.findAll(message)) {
            if (tag.value.contains("alt=\"smile\"")) continue
            val src = IMG_SRC.find(tag.value)?.groupValues?.get(1) ?: continue
            pathList.add(src)
            codeMap[src] = tag.value
        }
        adapter?.notifyDataSetChanged()
        // A null topicId keeps the board already chosen, such as one preset from an intent extra.
        if (topicId != null) {
            this.topicId = topicId
            tvWritePlate.text = topicName ?: ""
        }
        labelList.clear()
        if (labels != null) labelList.addAll(labels)
        fengTypeName = fengTalkName ?: ""
        fengTypeId = ""
        voteList.clear()
        // Without options the vote's title, count and time keep their earlier values; only
        // voteList is cleared, and that is what threadType checks.
        if (options != null) {
            voteTitle = pollTitle ?: ""
            voteList.addAll(options)
            selectNum = maxChoices
            stopTime = expiration ?: ""
        }
        showChoices()
    }

    /**
     * The editor text of [html]: paragraphs become lines, smileys become emoji again, image tags
     * are left out (they show in the image list).
     */
    private fun htmlToText(html: String): SpannableStringBuilder {
        val text = SpannableStringBuilder()
        var last = 0
        for (tag in IMG_TAG.findAll(html)) {
            // The text before each tag is appended first, then last moves past the tag, so skipped
            // tags (images, unknown smileys) leave nothing in the text.
            text.append(plainText(html.substring(last, tag.range.first)))
            last = tag.range.last + 1
            if (!tag.value.contains("alt=\"smile\"")) continue
            // The last two path segments select the drawable, reversing content(): e.g.
            // .../rabbit/5.png gives rabbit_5, .../wei_Animation/3.gif gives wei_gif_3, and
            // .../wei_Animation/12.png gives wei_12.
            val parts = (IMG_SRC.find(tag.value)?.groupValues?.get(1) ?: continue).split("/")
            if (parts.size < 2) continue
            val file = parts[parts.size - 1]
            val base = file.substringBefore(".")
            val resName = when {
                parts[parts.size - 2] == "rabbit" -> "rabbit_$base"
                file.endsWith(".gif") -> "wei_gif_$base"
                else -> "wei_$base"
            }
            val resId = resources.getIdentifier(resName, "drawable", packageName)
            // A smiley with no matching drawable is dropped from the text.
            if (resId == 0) continue
            val start = text.length
            // A zero-width space carries the span, one character per emoji, which content() turns
            // back into its tag.
            text.append("\u200B")
            text.setSpan(EmojiSpan(this, resId, etWriteContent.lineHeight), start, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        text.append(plainText(html.substring(last)))
        return text
    }

    private fun plainText(html: String): String {
        // Paragraph boundaries and <br> become newlines and any remaining <p> or </p> is dropped;
        // other tags and entities stay as text.
        return html.replace(Regex("</p>\\s*<p>"), "\n").replace(Regex("<br\\s*/?>"), "\n")
                .replace("<p>", "").replace("</p>", "")
    }

    private fun showChoices() {
        // E.g. labels a and b show as "#a #b".
        tvWriteLabelShow.text = labelList.joinToString(" ") { "#" + it.labelName }
        tvWriteLabelShow.visibility = if (labelList.isEmpty()) View.GONE else View.VISIBLE
        tvWriteTopicShow.text = "话题：$fengTypeName"
        tvWriteTopicShow.visibility = if (fengTypeName.isEmpty()) View.GONE else View.VISIBLE
        tvWriteVoteShow.text = "投票：$voteTitle（${voteList.size}项）"
        tvWriteVoteShow.visibility = if (voteList.isEmpty()) View.GONE else View.VISIBLE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_IMAGE_CODE && resultCode == Activity.RESULT_OK && data != null) { // 图片选择结果回调
            // Duplicates are skipped, so picking an image already in the list does not upload it
            // twice.
            for (path in data.getStringArrayListExtra("result") ?: ArrayList<String>()) {
                if (!pathList.contains(path)) pathList.add(path)
            }
            adapter?.notifyDataSetChanged()
        }
    }

    fun getCategoryTopicMap(data: CategoryTopicBean) {
        // A failed answer keeps the earlier data (or null), so choosePlate asks again.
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
        // On failure the chain stops with the path still pending; the next release starts again
        // from that path.
        if (data.status.code != 0) {
            ToastUtil.showToast(data.status.message)
            return
        }
        // The tag records the uploaded image's raw address and server path, keyed by the local
        // path, and content emits it in that path's place.
        codeMap[uploading] = "<img src=\"" + data.data.raw + "\" data-path=\"" + data.data.path + "\" alt=\"image\">"
        // Continues the chain with the next pending image, or with send.
        uploadNext()
    }

    fun threadDraftPublish(data: BaseBean) {
        // A successful publish closes the screen with RESULT_OK for the screen that opened it.
        if (data.status.code == 0) {
            ToastUtil.showToast("发布成功")
            setResult(Activity.RESULT_OK)
            finish()
        } else {
            ToastUtil.showToast(data.status.message)
        }
    }

    override fun addLabel(dataList: ArrayList<TopicBean>) {
        // The dialog's selection replaces the labels whole.
        labelList.clear()
        labelList.addAll(dataList)
        showChoices()
    }

    override fun addTopic(bean: FengTypeHotBean.DataX) {
        // Only a pick here sets fengTypeId, which is sent; after fill it stays empty until then.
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
        /**
         * IMG_TAG matches a whole <img ...> tag; IMG_SRC captures the src value inside one.
         */
        private val IMG_TAG = Regex("<img[^>]*>")
        private val IMG_SRC = Regex("src=\"([^\"]*)\"")
    }
}
