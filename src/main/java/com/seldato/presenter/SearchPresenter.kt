/*
 * Loads three kinds of search-screen data for SearchActivity: recommended entries, a paged hot
 * list, and suggestions for a typed keyword. Only the hot list is paged, tracked by contentPage,
 * and only it checks the reply's status code; the other two hand every reply straight to the view.
 */
package com.seldato.presenter

import com.seldato.activity.SearchActivity
import com.seldato.basic.base.BasePresenter
import com.seldato.basic.net.Callback
import com.seldato.bean.SearchAdviceBean
import com.seldato.bean.SearchHotBean
import com.seldato.bean.SearchRecommendedBean
import com.seldato.net.ApiModel

class SearchPresenter : BasicPresenter<SearchActivity>() {
    /**
     * Page number of the hot list last asked for; starts at 1 and is changed only by getSearchHot.
     */
    var contentPage = 1

    fun getSearchRecommended() {
        requestData(ApiModel.instance.getSearchRecommended(),
                object : Callback<SearchRecommendedBean>() {
                    override fun onSuceess(data: SearchRecommendedBean) {
                        mView?.getSearchRecommended(data)
                    }
                })
    }

    fun getSearchHot(type: BasePresenter.Type) {
        // INIT and REFRESH restart at page 1 and ADD moves one page on before the request, so INIT
        // followed by two ADDs requests page 3; any other type repeats the current page.
        when (type) {
            Type.INIT -> contentPage = 1
            Type.REFRESH -> contentPage = 1
            Type.ADD -> contentPage += 1
            else -> {
            }
        }
        requestData(ApiModel.instance.getSearchHot(contentPage, 10, "min"),
                object : Callback<SearchHotBean>() {
                    override fun onSuceess(data: SearchHotBean) {
                        if (data.status.code == 0) {
                            mView?.getSearchHot(data);
                        } else {
                            mView?.onError(data.status.message)
                        }
                    }
                })
    }

    /**
     * The reply goes to the view without a status check, so a failed status still reaches
     * searchAdvice.
     */
    fun searchAdvice(keyword: String) {
        requestData(ApiModel.instance.searchAdvice(keyword, "all"),
                object : Callback<SearchAdviceBean>() {
                    override fun onSuceess(data: SearchAdviceBean) {
                        mView?.searchAdvice(data);
                    }
                })
    }
}
