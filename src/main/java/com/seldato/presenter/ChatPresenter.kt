/*
 * Loads chat history, sends messages and uploads image attachments for the chat activity. Each
 * method hands an ApiModel call to requestData and passes the result to the activity through
 * mView, so nothing happens once the view is gone. History paging reads the activity's dataList,
 * so the request depends on what the activity already shows.
 */
package com.seldato.presenter

import com.seldato.activity.ChatActivity
import com.seldato.basic.base.BaseBean
import com.seldato.basic.net.Callback
import com.seldato.bean.AttachmentImageBean
import com.seldato.bean.ChatLogBean
import com.seldato.net.ApiModel
import java.io.File

class ChatPresenter : BasicPresenter<ChatActivity>() {
    fun getChatLog(chatWith: String, direction: String) {
        // "next" (pull-to-refresh) asks for the messages older than the first one shown; the first
        // load passes no lastUuid. Only status code 0 reaches getChatLog, and any other code sends
        // the server message to onError.
        requestData(ApiModel.instance.getChatLog(chatWith,if (direction == "next") mView?.dataList?.firstOrNull()?.header?.ID ?: "" else "",direction),object :Callback<ChatLogBean>(){
            override fun onSuceess(data: ChatLogBean) {
                data.apply {
                    when(status.code){
                        0->{
                            mView?.getChatLog(this)
                        }
                        else-> mView?.onError(this.status.message)

                    }
                }
            }
        })
    }

    fun sendIM(message: String, receiver: String, contentType: String, height: String, width: String) {
        requestData(ApiModel.instance.sendIM(message,receiver,contentType,height, width),object :Callback<BaseBean>(){
            override fun onSuceess(data: BaseBean) {
                data.apply {
                    when(status.code){
                        0->{
                            mView?.sendIM(this)
                        }
                        else-> mView?.onError(this.status.message)

                    }
                }
            }
        })
    }

    fun attachmentImage(image: File) {
        requestData(ApiModel.instance.attachmentImage(image),object :Callback<AttachmentImageBean>(){
            override fun onSuceess(data: AttachmentImageBean) {
                // Unlike the other two calls, this one checks no status code before the bean
                // reaches the view.
                mView?.attachmentImage(data)
            }
        })
    }


}
