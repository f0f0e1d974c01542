/*
 * Fetches pages of topic threads for PlateContentFragment and keeps the page number in contentPage
 * between calls.
 */
package com.seldato.presenter

import com.seldato.basic.base.BasePresenter
import com.seldato.basic.net.Callback
import com.seldato.bean.TopicThreadBean
import com.seldato.fragment.PlateContentFragment
import com.seldato.net.ApiModel

class PlateContentPresenter : BasicPresenter<PlateContentFragment>() {

    var contentPage = 1

    fun getTopicThread(order: String?, topicId: Int, labelId: Int, topicType: String, type: BasePresenter.Type) {
        when (type) {
            BasePresenter.Type.INIT -> contentPage = 1
            BasePresenter.Type.REFRESH -> contentPage = 1
            // ADD moves to the next page before the request, so INIT followed by two ADD calls
            // asks for page 3, with ten threads per page; any other type reuses the current page.
            BasePresenter.Type.ADD -> contentPage++
            else -> {
            }
        }
        requestData(ApiModel.getInstance().getTopicThread(topicId, order, topicType, labelId, contentPage, 10),  object : Callback<TopicThreadBean>() {
            override fun onSuceess(data: TopicThreadBean) {
                mView?.getTopicThread(data)
            }
        })
    }

}
