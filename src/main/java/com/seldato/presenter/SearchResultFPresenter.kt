/*
 * Runs keyword searches for SearchResultFragment in four forms, a combined result and separate
 * thread, topic and user lists, and also follows or unfollows a topic. Each search first adjusts
 * the one shared contentPage from its Type and then asks for that page at 10 items per page. A
 * reply with status code 0 goes to the matching view method; any other code sends its message to
 * onError.
 */
package com.seldato.presenter

import com.seldato.basic.base.BasePresenter
import com.seldato.basic.net.Callback
import com.seldato.bean.FollowingBean
import com.seldato.bean.SearchResultBean
import com.seldato.bean.SearchResultThreadBean
import com.seldato.bean.SearchResultTopicBean
import com.seldato.bean.SearchResultUserBean
import com.seldato.fragment.SearchResultFragment
import com.seldato.net.ApiModel

class SearchResultFPresenter : BasicPresenter<SearchResultFragment>() {
    /**
     * One counter serves all four search methods, so an ADD in one list continues from the page
     * last reached by any of them; for example, after user search reaches page 3, an ADD on thread
     * search asks for thread page 4.
     */
    var contentPage = 1
    fun getSearchResult(keyword: String, type: BasePresenter.Type) {
        // INIT and REFRESH reset to page 1, ADD advances by one before the request is made, and
        // any other type reuses the current page.
        when (type) {
            Type.INIT -> contentPage = 1
            Type.REFRESH -> contentPage = 1
            Type.ADD -> contentPage += 1
            else -> {
            }
        }
        requestData(ApiModel.instance.getSearchResult(keyword, contentPage, 10),
                object : Callback<SearchResultBean>() {
                    override fun onSuceess(data: SearchResultBean) {
                        if (data.status.code == 0) {
                            mView?.getSearchResult(data);
                        } else {
                            mView?.onError(data.status.message)
                        }
                    }
                })
    }

    /**
     * order and timeLimit may be null and are passed through with the keyword and page.
     */
    fun getSearchResultThread(keyword: String, type: BasePresenter.Type ,order:String?,timeLimit:String?) {
        when (type) {
            Type.INIT -> contentPage = 1
            Type.REFRESH -> contentPage = 1
            Type.ADD -> contentPage += 1
            else -> {
            }
        }
        requestData(ApiModel.instance.getSearchResultThread(keyword, contentPage, 10,order,timeLimit),
                object : Callback<SearchResultThreadBean>() {
                    override fun onSuceess(data: SearchResultThreadBean) {
                        if (data.status.code == 0) {
                            mView?.getSearchResultThread(data);
                        } else {
                            mView?.onError(data.status.message)
                        }
                    }
                })
    }

    /**
     * Topic search shares contentPage with the other searches, so starting a new keyword with INIT
     * or REFRESH is what brings it back to page 1.
     */
    fun getSearchResultTopic(keyword: String, type: BasePresenter.Type) {
        when (type) {
            Type.INIT -> contentPage = 1
            Type.REFRESH -> contentPage = 1
            Type.ADD -> contentPage += 1
            else -> {
            }
        }
        requestData(ApiModel.instance.getSearchResultTopic(keyword, contentPage, 10),
                object : Callback<SearchResultTopicBean>() {
                    override fun onSuceess(data: SearchResultTopicBean) {
                        if (data.status.code == 0) {
                            mView?.getSearchResultTopic(data);
                        } else {
                            mView?.onError(data.status.message)
                        }
                    }
                })
    }

    fun getSearchResultUser(keyword: String, type: BasePresenter.Type) {
        when (type) {
            Type.INIT -> contentPage = 1
            Type.REFRESH -> contentPage = 1
            Type.ADD -> contentPage += 1
            else -> {
            }
        }
        requestData(ApiModel.instance.getSearchResultUser(keyword, contentPage, 10),
                object : Callback<SearchResultUserBean>() {
                    override fun onSuceess(data: SearchResultUserBean) {
                        if (data.status.code == 0) {
                            // User results arrive at getSearchUserResult, whose word order differs
                            // from this method's name.
                            mView?.getSearchUserResult(data);
                        } else {
                            mView?.onError(data.status.message)
                        }
                    }
                })
    }

    /**
     * isFollowing is a string passed unchanged to the API; this call does not touch contentPage.
     */
    fun followingTopic(topicId: Int, isFollowing: String) {
        requestData(ApiModel.instance.followingTopic(topicId, isFollowing),
                object : Callback<FollowingBean>() {
                    override fun onSuceess(data: FollowingBean) {
                        if (data.status.code == 0) {
                            mView?.followingTopic(data);
                        } else {
                            mView?.onError(data.status.message)
                        }
                    }
                })
    }
}
