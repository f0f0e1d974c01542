/*
 * Backs EditActivity. It fetches a thread's edit data and the topic and category lists the screen
 * offers, uploads one image file and publishes a draft, each via requestData with the result sent
 * to mView. Only getThreadEdit checks status.code and sends failures to onError; the other
 * callbacks forward the bean unchecked, leaving the view to read its status. The presenter keeps
 * no state of its own, so the calls do not depend on each other's order.
 */
package com.seldato.presenter

import com.seldato.activity.EditActivity
import com.seldato.basic.base.BaseBean
import com.seldato.basic.net.Callback
import com.seldato.bean.AttachmentImageBean
import com.seldato.bean.CategoryTopicBean
import com.seldato.bean.CreateTopicBean
import com.seldato.bean.FengTypeHotBean
import com.seldato.bean.ThreadEditBean
import com.seldato.bean.TopicLabelsBean
import com.seldato.net.ApiModel

import java.io.File
import java.util.ArrayList

class EditPresenter : BasicPresenter<EditActivity>() {

    /**
     * 获取帖子的编辑信息
     */
    fun getThreadEdit(threadId: String) {

        // On a zero status code the bean goes to the view's editThread; any other code sends
        // status.message to onError.
        requestData(ApiModel.instance.editThread(threadId), object : Callback<ThreadEditBean>() {
            override fun onSuceess(data: ThreadEditBean) {

                if (data.status.code == 0) {
                    mView?.editThread(data)
                } else {
                    mView?.onError(data.status.message)
                }
            }
        })
    }

    /**
     * 获取分类话题
     */
    fun getCategoryTopicMap() {

        requestData(ApiModel.instance.getCategoryTopicMap(), object : Callback<CategoryTopicBean>() {
            override fun onSuceess(data: CategoryTopicBean) {

                // Forwarded without a status check, like every remaining callback in this
                // presenter.
                mView?.getCategoryTopicMap(data)
            }
        })
    }

    /**
     * 获取疯言下的话题
     */
    fun getFengTypeHot() {
        requestData(ApiModel.instance.getFengTypeHot(), object : Callback<FengTypeHotBean>() {
            override fun onSuceess(data: FengTypeHotBean) {

                mView?.getFengTypeHot(data)
            }
        })
    }

    /**
     * 获取添加的话题
     */
    fun getTopicLabels() {

        // The "2" argument is fixed here; callers cannot request another value through this
        // method.
        requestData(ApiModel.instance.getTopicLabels("2"), object : Callback<TopicLabelsBean>() {
            override fun onSuceess(data: TopicLabelsBean) {
                mView?.getTopicLabels(data)
            }
        })

    }

    /**
     * 获取创建的话题
     */
    fun getCreateLabels() {

        requestData(ApiModel.instance.getCreateLabels(), object : Callback<CreateTopicBean>() {
            override fun onSuceess(data: CreateTopicBean) {
                mView?.getCreateLabels(data)
            }
        })
    }

    /**
     * 上传图片
     */
    fun attachmentImage(image: File) {

        // The File is handed to ApiModel unchanged, and the returned bean goes to the view's
        // attachmentImage whatever its status.
        requestData(ApiModel.instance.attachmentImage(image), object : Callback<AttachmentImageBean>() {
            override fun onSuceess(data: AttachmentImageBean) {
                mView?.attachmentImage(data)
            }
        })
    }

    /**
     * 发布草稿
     */
    fun threadDraftPublish(threadId: String, topicId: String, subject: String, content: String,
                           threadType: String, title: String, polloptions: ArrayList<String>, maxChoices: String, expiration: String,
                           typeIds: String, fengTypeId: String) {

        // The eleven values are passed positionally in the order the parameters are declared. Ten
        // of them are Strings, so swapping two would still compile; keep this order aligned with
        // ApiModel's threadDraftPublish when either side changes.
        requestData(ApiModel.instance.threadDraftPublish(threadId, topicId, subject, content,
                threadType, title, polloptions, maxChoices, expiration, typeIds, fengTypeId), object : Callback<BaseBean>() {
            override fun onSuceess(data: BaseBean) {
                mView?.threadDraftPublish(data)
            }
        })
    }
}
