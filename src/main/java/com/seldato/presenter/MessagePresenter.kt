/*
 * Loads the message overview for MessageActivity: the notice chat list, a notice preview, and chat
 * data for one partner. The three calls share no state. Each forwards its bean to the matching
 * view method on code 0 and the server message to onError otherwise.
 */
package com.seldato.presenter

import com.seldato.activity.MessageActivity
import com.seldato.basic.base.BaseBean
import com.seldato.basic.net.Callback
import com.seldato.bean.NoticeChatListBean
import com.seldato.bean.NoticePreviewBean
import com.seldato.net.ApiModel

class MessagePresenter : BasicPresenter<MessageActivity>() {

    /**
     * The result reaches the view only while mView is non-null, because it is read with a safe
     * call.
     */
    fun getNoticeChatList() {
        requestData(ApiModel.getInstance().getNoticeChatList(), object : Callback<NoticeChatListBean>() {
            override fun onSuceess(data: NoticeChatListBean) {
                when(data.status.code) {
                    0 -> mView?.getNoticeChatList(data)
                    else -> mView?.onError(data.status.message)
                }
            }
        })
    }

    fun getNoticePreview() {
        requestData(ApiModel.getInstance().getNoticePreview(), object : Callback<NoticePreviewBean>() {
            override fun onSuceess(data: NoticePreviewBean) {
                when(data.status.code) {
                    0 -> mView?.getNoticePreview(data)
                    else -> mView?.onError(data.status.message)
                }
            }
        })
    }

    /**
     * chatWith is passed unchanged to the API. The reply is typed only as BaseBean, so the view
     * gets no list-specific fields from it.
     */
    fun chatList(chatWith: String) {
        requestData(ApiModel.getInstance().chatList(chatWith), object : Callback<BaseBean>() {
            override fun onSuceess(data: BaseBean) {
                when(data.status.code) {
                    0 -> mView?.chatList(data)
                    else -> mView?.onError(data.status.message)
                }
            }
        })
    }

}
