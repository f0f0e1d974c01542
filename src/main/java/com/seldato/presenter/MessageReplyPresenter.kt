/*
 * Pages through "reply" notices for MessageReplyActivity, with contentPage holding the page
 * between calls.
 */
package com.seldato.presenter

import com.seldato.activity.MessageReplyActivity
import com.seldato.basic.base.BasePresenter
import com.seldato.basic.net.Callback
import com.seldato.bean.NoticeListBean
import com.seldato.net.ApiModel

class MessageReplyPresenter : BasicPresenter<MessageReplyActivity>() {

    /**
     * Page sent with the last request. It starts at 1 and grows by one on each ADD.
     */
    var contentPage: Int = 1

    /**
     * The enum is named through BasePresenter here. INIT and REFRESH both send page 1, while two
     * ADDs after INIT send 2 and then 3. Code 0 passes the list to the view.
     */
    fun getNoticeList(type: BasePresenter.Type) {
        when (type) {
            BasePresenter.Type.ADD -> contentPage++
            BasePresenter.Type.INIT -> contentPage = 1
            BasePresenter.Type.REFRESH -> contentPage = 1
        }
        requestData(ApiModel.getInstance().getNoticeList("reply", contentPage), object : Callback<NoticeListBean>() {
            override fun onSuceess(data: NoticeListBean) {
                when(data.status.code) {
                    0 -> mView?.getNoticeList(data)
                    else -> mView?.onError(data.status.message)
                }
            }
        })
    }

}
