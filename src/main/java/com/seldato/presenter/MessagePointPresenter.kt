/*
 * Pages through "support" notices for MessagePointActivity, keeping the current page in
 * contentPage.
 */
package com.seldato.presenter

import com.seldato.activity.MessagePointActivity
import com.seldato.basic.base.BasePresenter
import com.seldato.basic.net.Callback
import com.seldato.bean.NoticeListBean
import com.seldato.net.ApiModel

class MessagePointPresenter : BasicPresenter<MessagePointActivity>() {

    /**
     * Last page requested. It persists across calls so that ADD continues from it.
     */
    var contentPage: Int = 1

    /**
     * REFRESH from page 5 sends page 1, and ADD from 5 sends 6. Only code 0 passes the list to the
     * view; other codes go to onError.
     */
    fun getNoticeList(type: BasePresenter.Type) {
        when (type) {
            Type.ADD -> contentPage++
            Type.INIT -> contentPage = 1
            Type.REFRESH -> contentPage = 1
        }
        requestData(ApiModel.getInstance().getNoticeList("support", contentPage), object : Callback<NoticeListBean>() {
            override fun onSuceess(data: NoticeListBean) {
                when(data.status.code) {
                    0 -> mView?.getNoticeList(data)
                    else -> mView?.onError(data.status.message)
                }
            }
        })
    }

}
