/*
 * Loads a paged list of content for one topic and that topic's introduction for TopicActivity.
 * Neither reply's status code is checked; every reply is passed to the view as it arrives.
 */
package com.seldato.presenter

import com.seldato.activity.TopicActivity
import com.seldato.basic.base.BasePresenter
import com.seldato.basic.net.Callback
import com.seldato.bean.ContentIntroductionBean
import com.seldato.bean.TypeContentBean
import com.seldato.net.ApiModel

class TopicPresenter : BasicPresenter<TopicActivity>() {
    /**
     * Page number last requested by getTypeContentList; starts at 1.
     */
    var contentPage = 1
    fun getTypeContentList(topicId: String, type: BasePresenter.Type) {
        // INIT and REFRESH ask for page 1 and ADD for the next page, so INIT then ADD requests
        // page 2; any other type repeats the current page.
        when (type) {
            Type.INIT -> contentPage = 1
            Type.REFRESH -> contentPage = 1
            Type.ADD -> contentPage += 1
            else -> {
            }
        }
        // Each request asks for 10 items on the page held in contentPage.
        requestData(ApiModel.instance.getTypeContentList(0, topicId, contentPage, 10),
                object : Callback<TypeContentBean>() {
                    override fun onSuceess(data: TypeContentBean) {
                        mView?.getTypeContentSuccess(data);
                    }
                })
    }

    fun contentIntroduction(topicId: String) {
        requestData(ApiModel.instance.contentIntroduction(topicId),
                object : Callback<ContentIntroductionBean>() {
                    override fun onSuceess(data: ContentIntroductionBean) {
                        mView?.contentIntroduction(data);
                    }
                }
        )
    }
}
