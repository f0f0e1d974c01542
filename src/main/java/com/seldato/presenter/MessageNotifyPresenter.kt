/*
 * Pages through "system" notices for MessageNotifyActivity using the counter kept in contentPage.
 */
package com.seldato.presenter

import com.seldato.activity.MessageNotifyActivity
import com.seldato.basic.base.BasePresenter
import com.seldato.basic.net.Callback
import com.seldato.bean.NoticeListBean
import com.seldato.net.ApiModel

class MessageNotifyPresenter : BasicPresenter<MessageNotifyActivity>() {

    /**
     * Starts at 1. Only ADD raises it, while INIT and REFRESH reset it.
     */
    var contentPage: Int = 1

    /**
     * The counter changes first, so the updated value is what gets sent. ADD from page 3 requests
     * 4. Code 0 shows the list, and anything else shows the server message.
     */
    fun getNoticeList(type: BasePresenter.Type) {
        when (type) {
            Type.ADD -> contentPage++
            Type.INIT -> contentPage = 1
            Type.REFRESH -> contentPage = 1
        }
        requestData(ApiModel.getInstance().getNoticeList("system", contentPage), object : Callback<NoticeListBean>() {
            override fun onSuceess(data: NoticeListBean) {
                when(data.status.code) {
                    0 -> mView?.getNoticeList(data)
                    else -> mView?.onError(data.status.message)
                }
            }
        })
    }

}
