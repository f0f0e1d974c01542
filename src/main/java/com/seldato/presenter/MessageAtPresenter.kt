/*
 * Loads pages of "at" notices for MessageAtActivity. contentPage keeps the page between calls so
 * later calls can continue the list.
 */
package com.seldato.presenter

import com.seldato.activity.MessageAtActivity
import com.seldato.basic.base.BasePresenter
import com.seldato.basic.net.Callback
import com.seldato.bean.NoticeListBean
import com.seldato.net.ApiModel

class MessageAtPresenter : BasicPresenter<MessageAtActivity>() {

    var contentPage: Int = 1

    /**
     * The page is adjusted before the request is built. For example, INIT then two ADDs asks for
     * pages 1, 2 and 3. Code 0 hands the list on.
     */
    fun getNoticeList(type: BasePresenter.Type) {
        when (type) {
            Type.ADD -> contentPage++
            Type.INIT -> contentPage = 1
            Type.REFRESH -> contentPage = 1
        }
        requestData(ApiModel.getInstance().getNoticeList("at", contentPage), object : Callback<NoticeListBean>() {
            override fun onSuceess(data: NoticeListBean) {
                when(data.status.code) {
                    0 -> mView?.getNoticeList(data)
                    else -> mView?.onError(data.status.message)
                }
            }
        })
    }

}
