/*
 * Backs PreviewActivity. It loads a draft by thread id, loads a thread for editing and publishes a
 * draft, each through one ApiModel request whose bean goes to the view.
 */
package com.seldato.presenter

import com.seldato.activity.PreviewActivity
import com.seldato.basic.base.BaseBean
import com.seldato.basic.net.Callback
import com.seldato.bean.ThreadDraftBean
import com.seldato.bean.ThreadEditBean
import com.seldato.net.ApiModel
import java.util.ArrayList

class PrePresenter :BasicPresenter<PreviewActivity>(){

    fun getThreadDraft(threadId:String){
        requestData(ApiModel.getInstance().getThreadDraft(threadId),object : Callback<ThreadDraftBean>() {
            override fun onSuceess(data: ThreadDraftBean) {
                mView?.getThreadDraft(data)
            }

        })
    }

    //编辑文章
    fun getThreadEdit(threadId:String){
        // Calls ApiModel.editThread. Only status code 0 reaches the view's editThread; any other
        // code sends the status message to onError instead.
        requestData(ApiModel.getInstance().editThread(threadId),object : Callback<ThreadEditBean>() {
            override fun onSuceess(data: ThreadEditBean) {
                if(data.status.code==0){
                    mView?.editThread(data)
                }else{
                    mView?.onError(data.status.message)
                }
            }
        })
    }

    //发布文章
    fun threadDraftPublish(threadId:String,topicId:String,subject:String,content:String,threadType:String,title:String,polloptions:ArrayList<String>,maxChoices:String,expiration:String,typeIds:String,fengTypeId:String){
        // Makes the same request as PostPresenter.threadDraftPublish and forwards the bean without
        // a status check, so the view decides what a non-zero code means.
        requestData(ApiModel.getInstance().threadDraftPublish(threadId,topicId,subject,content,threadType,title,polloptions,maxChoices,expiration,typeIds,fengTypeId),object : Callback<BaseBean>() {
            override fun onSuceess(data: BaseBean) {
                mView?.threadDraftPublish(data)
            }
        })
    }

}
