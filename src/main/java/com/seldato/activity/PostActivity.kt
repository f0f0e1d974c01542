/*
 * Drives the new-thread screen on top of the shared editor. It decides whether a save creates or
 * updates the draft, and what follows once the server confirms it. threadId is the state that
 * links these steps: it is set from an intent extra, a drafts-dialog pick or the create answer.
 * preview chooses between a toast and opening PreviewActivity. A publish done in preview closes
 * this screen with RESULT_OK.
 */
package com.seldato.activity

import android.app.Activity
import android.content.Intent
import android.view.View

import com.seldato.R
import com.seldato.basic.base.BaseBean
import com.seldato.basic.util.ToastUtil
import com.seldato.bean.CreateThreadDraftBean
import com.seldato.bean.ThreadDraftBean
import com.seldato.dialog.DraftDialogActivity
import com.seldato.presenter.PostPresenter

import kotlinx.android.synthetic.main.activity_post.*
import kotlinx.android.synthetic.main.layout_write.*

import java.io.File

/**
 * Writes a new thread, or goes on with the draft whose id comes as "threadId" (or is picked in
 * the drafts dialog), with the tools of [WriteActivity]. Saving creates the draft once
 * (createThreadDraft) and updates it afterwards (threadDraft); preview saves first, and the
 * thread is published from PreviewActivity. "plateName" and "plateId" (from PlateActivity)
 * preset the board.
 */
class PostActivity : WriteActivity<PostActivity, PostPresenter>() {

    override fun initPresenter(): PostPresenter {
        return PostPresenter()
    }

    /**
     * Distinct from WriteActivity's image request code 1001, so the result handlers here and in
     * the base class can tell results apart.
     */
    private val REQUEST_DRAFT_CODE = 1002
    private val REQUEST_PREVIEW_CODE = 1003

    // The draft's id; empty until createThreadDraft has answered.
    var threadId = ""
    // Whether PreviewActivity opens once the draft is saved.
    var preview = false

    override fun getLayout(): Int {
        return R.layout.activity_post
    }

    override fun initView() {
        super.initView()
        ivPostBack.setOnClickListener(this)
        tvPostDraftBox.setOnClickListener(this)
        tvPostSave.setOnClickListener(this)
        tvPostPreview.setOnClickListener(this)

        // PlateActivity puts the board id as an Int.
        val plateName = intent.getStringExtra("plateName")
        if (plateName != null) {
            tvWritePlate.text = plateName
            // With no plateId extra the id falls back to "0", which still passes release's board
            // check.
            topicId = intent.getIntExtra("plateId", 0).toString()
        }

        // MyDraftFragment opens a draft to go on with it.
        val draftId = intent.getStringExtra("threadId")
        if (draftId != null) {
            threadId = draftId
            // The answer comes to getThreadDraft, which fills the editor; since threadId is
            // already set, later saves update this draft instead of creating one.
            mPresenter?.getThreadDraft(draftId)
        }
    }

    override fun loadChoices() {
        mPresenter?.getCategoryTopicMap()
        mPresenter?.getFengTypeHot()
        mPresenter?.getTopicLabels()
        mPresenter?.getCreateLabels()
    }

    override fun upload(image: File) {
        mPresenter?.attachmentImage(image)
    }

    override fun onClick(v: View?) {
        when (v) {
            ivPostBack -> finish()
            // The dialog returns the chosen draft's id as "threadId"; onActivityResult picks it
            // up.
            tvPostDraftBox -> startActivityForResult(Intent(this, DraftDialogActivity::class.java), REQUEST_DRAFT_CODE)
            tvPostSave, tvPostPreview -> {
                // Both buttons save; the flag only decides whether the preview opens after the
                // save succeeds.
                preview = v == tvPostPreview
                release()
            }
            else -> super.onClick(v)
        }
    }

    override fun send() {
        // An empty threadId means nothing is saved yet. The first save creates the draft and
        // createThreadDraft stores its id, so a second tap updates that same draft.
        if (threadId.isEmpty()) {
            mPresenter?.createThreadDraft(topicId, subject(), content(), threadType(),
                    voteTitle, voteList, maxChoices(), stopTime, typeIds(), fengTypeId)
        } else {
            mPresenter?.threadDraft(threadId, topicId, subject(), content(), threadType(),
                    voteTitle, voteList, maxChoices(), stopTime, typeIds(), fengTypeId)
        }
    }

    /**
     * Called only after a successful create or update, so PreviewActivity always receives the id
     * of a saved draft.
     */
    private fun saved() {
        if (preview) {
            val intent = Intent(this, PreviewActivity::class.java)
            intent.putExtra("threadId", threadId)
            intent.putExtra("type", "draft")
            startActivityForResult(intent, REQUEST_PREVIEW_CODE)
        } else {
            ToastUtil.showToast("保存成功")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // super runs first so that WriteActivity still handles the image picker's result.
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_DRAFT_CODE && resultCode == Activity.RESULT_OK && data != null) { // 草稿箱选择
            val draftId = data.getStringExtra("threadId")
            if (draftId != null) {
                // The id is replaced before loading, so later saves go to the picked draft, and
                // fill overwrites the editor's content.
                threadId = draftId
                mPresenter?.getThreadDraft(draftId)
            }
        } else if (requestCode == REQUEST_PREVIEW_CODE && resultCode == Activity.RESULT_OK) { // 预览中已发布
            // Passes the publish done in PreviewActivity on to whoever opened this screen.
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    fun createThreadDraft(data: CreateThreadDraftBean) {
        if (data.status.code == 0) {
            // Keeping the id here is what turns the next save into an update.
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

    fun getThreadDraft(data: ThreadDraftBean) {
        // On failure the editor keeps its content, and threadId keeps the id that was requested.
        if (data.status.code != 0) {
            ToastUtil.showToast(data.status.message)
            return
        }
        val thread = data.data.thread
        val topic: ThreadDraftBean.Topic? = data.data.topic
        val poll: ThreadDraftBean.Poll? = data.data.poll
        fill(thread.subject, thread.message, topic?.topicId, topic?.topicName, thread.threadLabel, thread.fengTalkName,
                poll?.pollTitle, poll?.options?.map { it.pollOption }, poll?.maxChoices ?: 0, poll?.expiration)
    }
}
