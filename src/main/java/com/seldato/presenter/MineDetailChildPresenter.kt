/*
 * Fetches eight kinds of paged list from ApiModel and hands each result to the matching
 * MineDetailChildFragment method. Every fetch first moves the single contentPage counter by its
 * Type, then calls requestData with an ApiModel request for that page with a page size of 10. Each
 * fetch's Callback sends a status code of 0 to the view and any other code to onError. All eight
 * fetches share one counter, so a screen should reset with INIT or REFRESH before paging with ADD.
 */
package com.seldato.presenter

import com.seldato.basic.net.Callback
import com.seldato.bean.ContributeArticlesBean
import com.seldato.bean.FengTalkBean
import com.seldato.bean.PostsBean
import com.seldato.bean.ThreadListBean
import com.seldato.bean.TransactionBean
import com.seldato.fragment.detail.MineDetailChildFragment
import com.seldato.net.ApiModel

class MineDetailChildPresenter : BasicPresenter<MineDetailChildFragment>() {
    /**
     * One page counter, starting at 1, shared by every fetch below. An ADD on one list after an
     * INIT on another continues from the other list's page.
     */
    var contentPage = 1

    /**
     * Example: INIT sets contentPage to 1 and requests page 1. Two later ADD calls raise it to 2
     * and then 3, each requesting the next page of 10. The counter moves before the request, and
     * nothing here moves it back if the response carries an error.
     */
    fun getUserFengTalk(uid: String, type: Type){
        when (type) {
            Type.ADD -> contentPage++
            Type.INIT, Type.REFRESH -> contentPage = 1
        }
        requestData(
            ApiModel.getInstance().getUserFengTalk(uid, contentPage, 10),
            object : Callback<FengTalkBean>() {
                override fun onSuceess(data: FengTalkBean) {
                    // A status code of 0 marks success. Any other code sends the server's status
                    // message to onError instead.
                    if (data.status.code == 0) {
                        // mView is nullable, so with no attached view the result is dropped
                        // without effect.
                        mView?.getUserFengTalk(data)
                    } else {
                        mView?.onError(data.status.message)
                    }
                }
            })

    }


    fun getUserFengTalkPosts(uid: String, type: Type){
        when (type) {
            Type.ADD -> contentPage++
            Type.INIT, Type.REFRESH -> contentPage = 1
        }
        requestData(
            ApiModel.getInstance().getUserFengTalkPosts(uid, contentPage, 10),
            object : Callback<PostsBean>() {
                override fun onSuceess(data: PostsBean) {
                    if (data.status.code == 0) {
                        mView?.getUserFengTalkPosts(data)
                    } else {
                        mView?.onError(data.status.message)
                    }
                }
            })

    }


    /**
     * The page size of 10 is written out in each fetch of this class, so changing it means editing
     * every call.
     */
    fun getThreadList(uid: String, type: Type){
        when (type) {
            Type.ADD -> contentPage++
            Type.INIT, Type.REFRESH -> contentPage = 1
        }
        requestData(
            ApiModel.getInstance().getThreadList(uid, contentPage, 10),
            object : Callback<ThreadListBean>() {
                override fun onSuceess(data: ThreadListBean) {
                    if (data.status.code == 0) {
                        mView?.getThreadList(data)
                    } else {
                        mView?.onError(data.status.message)
                    }
                }
            })

    }

    fun getReplyList(uid: String, type: Type){
        when (type) {
            Type.ADD -> contentPage++
            Type.INIT, Type.REFRESH -> contentPage = 1
        }
        requestData(
            ApiModel.getInstance().getReplyList(uid, contentPage, 10),
            object : Callback<PostsBean>() {
                override fun onSuceess(data: PostsBean) {
                    if (data.status.code == 0) {
                        mView?.getReplyList(data)
                    } else {
                        mView?.onError(data.status.message)
                    }
                }
            })

    }

    /**
     * This fetch takes no uid, so the request carries only the page and size. It still shares and
     * moves contentPage.
     */
    fun getContributeArticles(type: Type){
        when (type) {
            Type.ADD -> contentPage++
            Type.INIT, Type.REFRESH -> contentPage = 1
        }
        requestData(
            ApiModel.getInstance().getContributeArticles(contentPage, 10),
            object : Callback<ContributeArticlesBean>() {
                override fun onSuceess(data: ContributeArticlesBean) {
                    if (data.status.code == 0) {
                        mView?.getContributeArticles(data)
                    } else {
                        mView?.onError(data.status.message)
                    }
                }
            })

    }

    fun getContributePosts(type: Type){
        when (type) {
            Type.ADD -> contentPage++
            Type.INIT, Type.REFRESH -> contentPage = 1
        }
        requestData(
            ApiModel.getInstance().getContributePosts(contentPage, 10),
            object : Callback<PostsBean>() {
                override fun onSuceess(data: PostsBean) {
                    if (data.status.code == 0) {
                        mView?.getContributePosts(data)
                    } else {
                        mView?.onError(data.status.message)
                    }
                }
            })

    }

    fun getTransaction(uid: String, type: Type){
        when (type) {
            Type.ADD -> contentPage++
            Type.INIT, Type.REFRESH -> contentPage = 1
        }
        requestData(
            ApiModel.getInstance().getTransaction(uid, contentPage, 10),
            object : Callback<TransactionBean>() {
                override fun onSuceess(data: TransactionBean) {
                    if (data.status.code == 0) {
                        mView?.getTransaction(data)
                    } else {
                        mView?.onError(data.status.message)
                    }
                }
            })

    }

    /**
     * PostsBean results here reach getTransactionPosts. The same bean type also serves
     * getUserFengTalkPosts, getReplyList and getContributePosts, each with its own view method.
     */
    fun getTransactionPosts( uid:String,type: Type){
        when (type) {
            Type.ADD -> contentPage++
            Type.INIT, Type.REFRESH -> contentPage = 1
        }
        requestData(
            ApiModel.getInstance().getTransactionPosts(uid, contentPage, 10),
            object : Callback<PostsBean>() {
                override fun onSuceess(data: PostsBean) {
                    if (data.status.code == 0) {
                        mView?.getTransactionPosts(data)
                    } else {
                        mView?.onError(data.status.message)
                    }
                }
            })

    }

}
