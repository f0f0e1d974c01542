/*
 * Drives PostActivity's editor. It fetches the lists the editor offers (the category-topic map,
 * the feng-type hot list, labels and create labels), passes an image File to attachmentImage, and
 * creates, saves, loads and publishes thread drafts. Each method makes one ApiModel request and
 * hands the bean to the view method of the same name. None of them checks status codes, so the
 * view must read them itself. createThreadDraft takes no threadId, while threadDraft,
 * getThreadDraft and threadDraftPublish each require one.
 */
package com.seldato.presenter

import com.seldato.activity.PostActivity
import com.seldato.basic.base.BaseBean
import com.seldato.basic.net.Callback
import com.seldato.bean.AttachmentImageBean
import com.seldato.bean.CategoryTopicBean
import com.seldato.bean.CreateThreadDraftBean
import com.seldato.bean.CreateTopicBean
import com.seldato.bean.FengTypeHotBean
import com.seldato.bean.ThreadDraftBean
import com.seldato.bean.TopicLabelsBean
import com.seldato.net.ApiModel
import java.io.File
import java.util.ArrayList

class PostPresenter:BasicPresenter<PostActivity>() {

    //获取分类列表
    fun getCategoryTopicMap(){
        requestData(ApiModel.getInstance().getCategoryTopicMap(),object :Callback<CategoryTopicBean>(){
            override fun onSuceess(data: CategoryTopicBean) {
                mView?.getCategoryTopicMap(data)
            }
        })
    }

    //获取版块分类
    fun getFengTypeHot(){
        requestData(ApiModel.getInstance().getFengTypeHot(),object :Callback<FengTypeHotBean>(){
            override fun onSuceess(data: FengTypeHotBean) {
                mView?.getFengTypeHot(data)
            }
        })
    }

    fun getTopicLabels(){
        // Always asks for labels with the fixed argument "2", unlike
        // PlatePresenter.getTopicLabels, which takes the topic id from its caller.
        requestData(ApiModel.getInstance().getTopicLabels("2"),object :Callback<TopicLabelsBean>(){
            override fun onSuceess(data: TopicLabelsBean) {
                mView?.getTopicLabels(data)
            }
        })
    }

    //获取版块数据
    fun getCreateLabels(){
        requestData(ApiModel.getInstance().getCreateLabels(),object :Callback<CreateTopicBean>(){
            override fun onSuceess(data: CreateTopicBean) {
                mView?.getCreateLabels(data)
            }
        })
    }

    /**
     * Takes the same fields as threadDraft and threadDraftPublish except threadId. Every argument,
     * polloptions included, goes to ApiModel unchanged, and the CreateThreadDraftBean reaches the
     * view as received.
     */
    fun createThreadDraft(topicId:String,subject:String,content:String,threadType:String,title:String,polloptions:ArrayList<String>,maxChoices:String,expiration:String,typeIds:String,fengTypeId:String){
        requestData(ApiModel.getInstance().createThreadDraft(topicId,subject,content,threadType,title,polloptions,maxChoices,expiration,typeIds,fengTypeId),object :Callback<CreateThreadDraftBean>(){
            override fun onSuceess(data: CreateThreadDraftBean) {
                mView?.createThreadDraft(data)
            }
        })
    }

    //保存草稿
    fun threadDraft(threadId:String,topicId:String,subject:String,content:String,threadType:String,title:String,polloptions:ArrayList<String>,maxChoices:String,expiration:String,typeIds:String,fengTypeId:String){
        // threadId leads the argument list; the other fields match createThreadDraft one for one.
        requestData(ApiModel.getInstance().threadDraft(threadId,topicId,subject,content,threadType,title,polloptions,maxChoices,expiration,typeIds,fengTypeId),object :Callback<BaseBean>(){
            override fun onSuceess(data: BaseBean) {
                mView?.threadDraft(data)
            }
        })
    }

    //获取文章草稿箱数据
    fun getThreadDraft(threadId:String){
        requestData(ApiModel.getInstance().getThreadDraft(threadId),object :Callback<ThreadDraftBean>(){
            override fun onSuceess(data: ThreadDraftBean) {
                mView?.getThreadDraft(data)
            }

        })
    }


    /**
     * Passes the File straight to ApiModel.attachmentImage; ReplyPresenter.attachmentImage makes
     * the same request.
     */
    fun attachmentImage(image: File) {
        requestData(ApiModel.getInstance().attachmentImage(image), object : Callback<AttachmentImageBean>() {
            override fun onSuceess(data: AttachmentImageBean) {
                mView?.attachmentImage(data)
            }
        })
    }

    //发布文章
    fun threadDraftPublish(threadId:String,topicId:String,subject:String,content:String,threadType:String,title:String,polloptions:ArrayList<String>,maxChoices:String,expiration:String,typeIds:String,fengTypeId:String){
        // The BaseBean is forwarded whether or not its status code signals success.
        requestData(ApiModel.getInstance().threadDraftPublish(threadId,topicId,subject,content,threadType,title,polloptions,maxChoices,expiration,typeIds,fengTypeId),object :Callback<BaseBean>(){
            override fun onSuceess(data: BaseBean) {
                mView?.threadDraftPublish(data)
            }
        })
    }

}
