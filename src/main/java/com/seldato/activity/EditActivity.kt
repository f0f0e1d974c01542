/*
 * Loads an existing thread into the shared editor and publishes it again under the same id.
 * initView reads the id and asks the presenter for the thread, whose answer comes to editThread
 * and is handed to fill. Tapping release runs WriteActivity's checks and image uploads, which end
 * in send.
 */
package com.seldato.activity

import android.view.View

import com.seldato.R
import com.seldato.bean.ThreadEditBean
import com.seldato.presenter.EditPresenter

import kotlinx.android.synthetic.main.activity_edit.*

import java.io.File

/**
 * Edits one of my threads, whose id comes as the String extra "threadId": the thread is loaded
 * with editThread, changed with the tools of [WriteActivity] and published again with
 * threadDraftPublish.
 */
class EditActivity : WriteActivity<EditActivity, EditPresenter>() {

    override fun initPresenter(): EditPresenter {
        return EditPresenter()
    }

    var threadId = ""

    override fun getLayout(): Int {
        return R.layout.activity_edit
    }

    override fun initView() {
        super.initView()
        ivEditBack.setOnClickListener(this)
        tvEditRelease.setOnClickListener(this)
        // A missing extra leaves the id empty, and the request still goes out with it.
        threadId = intent.getStringExtra("threadId") ?: ""
        mPresenter?.getThreadEdit(threadId)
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
            ivEditBack -> finish()
            tvEditRelease -> release()
            else -> super.onClick(v)
        }
    }

    override fun send() {
        // Passes the id read in initView together with the editor's current values; the answer
        // comes to threadDraftPublish in WriteActivity.
        mPresenter?.threadDraftPublish(threadId, topicId, subject(), content(), threadType(),
                voteTitle, voteList, maxChoices(), stopTime, typeIds(), fengTypeId)
    }

    fun editThread(data: ThreadEditBean) {
        val thread = data.data.thread
        // Topic and poll may be absent; their fields then reach fill as null, and maxChoices as 0.
        val topic: ThreadEditBean.Topic? = data.data.topic
        val poll: ThreadEditBean.Poll? = data.data.poll
        fill(thread.subject, thread.message, topic?.topicId, topic?.topicName, thread.threadLabel, thread.fengTalkName,
                poll?.pollTitle, poll?.options?.map { it.pollOption }, poll?.maxChoices ?: 0, poll?.expiration)
    }
}
