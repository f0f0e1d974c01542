package com.seldato.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.inputmethod.InputMethodManager

import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.Glide
import com.seldato.R
import com.seldato.adapter.ReplyImgAdapter
import com.seldato.basic.base.BaseActivity
import com.seldato.basic.base.BaseBean
import com.seldato.basic.util.PickerViewUtil
import com.seldato.basic.util.ToastUtil
import com.seldato.bean.AttachmentImageBean
import com.seldato.bean.CategoryTopicBean
import com.seldato.bean.CreateTopicBean
import com.seldato.bean.FengTypeHotBean
import com.seldato.bean.ThreadEditBean
import com.seldato.bean.TopicBean
import com.seldato.bean.TopicLabelsBean
import com.seldato.dialog.AddLabelDialog
import com.seldato.dialog.AddTopicDialog
import com.seldato.dialog.AddVoteDialog
import com.seldato.presenter.EditPresenter
import com.seldato.util.EmojiUtil
import com.yuyh.library.imgsel.ISNav
import com.yuyh.library.imgsel.config.ISListConfig

import kotlinx.android.synthetic.main.activity_edit.*

import java.io.File

/**
 * Edits one of my threads, whose id comes as the String extra "threadId": the thread is loaded
 * with editThread, changed with PostActivity's tools and published again with threadDraftPublish.
 */
class EditActivity : BaseActivity<EditActivity, EditPresenter>(), View.OnClickListener,
        AddLabelDialog.AddLabelListener, AddTopicDialog.AddTopicListener, AddVoteDialog.AddVoteListener {

    override fun initPresenter(): EditPresenter {
        return EditPresenter()
    }

    private val REQUEST_CODE = 1001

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
        return R.layout.activity_edit
    }

    override fun initView() {
        super.initView()
        ivEditBack.setOnClickListener(this)
        tvEditRelease.setOnClickListener(this)
        llEditPlate.setOnClickListener(this)
        tvEditPhoto.setOnClickListener(this)
        tvEditEmoji.setOnClickListener(this)
        tvEditLabel.setOnClickListener(this)
        tvEditTopic.setOnClickListener(this)
        tvEditVote.setOnClickListener(this)
        ivEditEmojiWei.setOnClickListener(this)
        ivEditEmojiRabbit.setOnClickListener(this)

        emojiUtil.initEmojiPanelHeight(llEditEmojiBanner, llEditEmojiPanel, etEditContent, this)
        rvEditImg.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        adapter = ReplyImgAdapter(this, pathList, R.layout.item_reply_img,
                object : ReplyImgAdapter.OnDeleteImgListener {
                    override fun onDelete(position: Int) {
                        pathList.removeAt(position)
                        adapter?.notifyDataSetChanged()
                    }
                })
        rvEditImg.adapter = adapter
        initImage()

        mPresenter?.getCategoryTopicMap()
        mPresenter?.getFengTypeHot()
        mPresenter?.getTopicLabels()
        mPresenter?.getCreateLabels()

        threadId = intent.getStringExtra("threadId") ?: ""
        mPresenter?.getThreadEdit(threadId)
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
        if (v == ivEditBack) {
            finish()
        } else if (v == tvEditRelease) {
            release()
        } else if (v == llEditPlate) {
            choosePlate()
        } else if (v == tvEditPhoto) {
            ISNav.getInstance().toListActivity(this, config, REQUEST_CODE)
        } else if (v == tvEditEmoji) {
            llEditEmojiBanner.visibility =
                    if (llEditEmojiBanner.visibility == View.VISIBLE) View.GONE else View.VISIBLE
            llEditEmojiPanel.visibility = llEditEmojiBanner.visibility
            if (llEditEmojiBanner.visibility == View.VISIBLE) {
                hideInput()
            }
        } else if (v == ivEditEmojiWei) {
            emojiUtil.setEmojiGroup(this, true)
        } else if (v == ivEditEmojiRabbit) {
            emojiUtil.setEmojiGroup(this, false)
        } else if (v == tvEditLabel) {
            AddLabelDialog(this, topicLabels, createLabels, this).show()
        } else if (v == tvEditTopic) {
            AddTopicDialog(this, fengTypeList, this).show()
        } else if (v == tvEditVote) {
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
                tvEditPlate.text = plate.name
            }
        }
    }

    private fun release() {
        if (etEditTitle.text.toString().trim().isEmpty()) {
            ToastUtil.showToast("请输入标题")
            return
        }
        if (topicId.isEmpty()) {
            ToastUtil.showToast("请选择版块")
            return
        }
        uploadNext()
    }

    /**
     * Uploads the next image that has no tag yet; with all uploaded, the change is published.
     */
    private fun uploadNext() {
        val path = pathList.firstOrNull { !codeMap.containsKey(it) }
        if (path == null) {
            mPresenter?.threadDraftPublish(threadId, topicId, etEditTitle.text.toString(),
                    PostActivity.contentToHtml(this, etEditContent.text, pathList.map { codeMap[it]!! }),
                    if (voteList.isEmpty()) "common" else "poll", voteTitle, voteList,
                    if (voteList.isEmpty()) "" else selectNum.toString(), stopTime,
                    labelList.joinToString(",") { it.labelId.toString() }, fengTypeId)
            return
        }
        uploading = path
        mPresenter?.attachmentImage(File(path))
    }

    private fun showChoices() {
        tvEditLabelShow.text = labelList.joinToString(" ") { "#" + it.labelName }
        tvEditLabelShow.visibility = if (labelList.isEmpty()) View.GONE else View.VISIBLE
        tvEditTopicShow.text = "话题：$fengTypeName"
        tvEditTopicShow.visibility = if (fengTypeName.isEmpty()) View.GONE else View.VISIBLE
        tvEditVoteShow.text = "投票：$voteTitle（${voteList.size}项）"
        tvEditVoteShow.visibility = if (voteList.isEmpty()) View.GONE else View.VISIBLE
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
        }
    }

    /**
     * Fills the screen with the thread; a thread without vote may come without one.
     */
    fun editThread(data: ThreadEditBean) {
        val thread = data.data.thread
        etEditTitle.setText(thread.subject)
        etEditContent.setText(PostActivity.htmlToText(this, thread.message, etEditContent.lineHeight))
        pathList.clear()
        codeMap.clear()
        for ((src, tag) in PostActivity.htmlToImages(thread.message)) {
            pathList.add(src)
            codeMap[src] = tag
        }
        adapter?.notifyDataSetChanged()
        val topic: ThreadEditBean.Topic? = data.data.topic
        if (topic != null) {
            topicId = topic.topicId
            tvEditPlate.text = topic.topicName
        }
        labelList.clear()
        val labels: List<TopicBean>? = thread.threadLabel
        if (labels != null) labelList.addAll(labels)
        // The thread names its topic only; PreviewActivity sends that name as fengTypeId too.
        val fengTalkName: String? = thread.fengTalkName
        fengTypeName = fengTalkName ?: ""
        fengTypeId = fengTypeName
        voteList.clear()
        val poll: ThreadEditBean.Poll? = data.data.poll
        val options: List<ThreadEditBean.Option>? = poll?.options
        if (poll != null && options != null) {
            voteTitle = poll.pollTitle
            for (option in options) voteList.add(option.pollOption)
            selectNum = poll.maxChoices
            stopTime = poll.expiration
        }
        showChoices()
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
}
