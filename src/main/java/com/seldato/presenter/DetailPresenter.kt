/*
 * Runs the network calls behind the thread detail screen. Each method builds a request from
 * ApiModel.instance, passes it to requestData with a Callback, and on success hands the decoded
 * bean to the attached DetailActivity through mView. Most callbacks treat status.code 0 as success
 * and send status.message to onError otherwise. following, blacklistUpdate, deleteThread and
 * getBlackList forward the bean unchecked, so the view has to read the status itself. One
 * contentPage counter is shared by getThread and both overloads of the post and floor-owner
 * loaders, and every view call uses the nullable mView, so a reply arriving with no view attached
 * calls nothing.
 */
package com.seldato.presenter

import com.seldato.activity.DetailActivity
import com.seldato.basic.base.BaseBean
import com.seldato.basic.net.Callback
import com.seldato.bean.BlackListBean
import com.seldato.bean.FollowingBean
import com.seldato.bean.ThreadBean
import com.seldato.bean.ThreadHotPostsBean
import com.seldato.bean.ThreadLzPostBean
import com.seldato.bean.ThreadPostsBean
import com.seldato.bean.ThreadSupportBean
import com.seldato.net.ApiModel

class DetailPresenter : BasicPresenter<DetailActivity>() {

    /**
     * Current page for paged loads, starting at 1. The Type overloads set it to 1 on INIT or
     * REFRESH and add one on ADD, and the page overloads overwrite it, so INIT followed by two ADD
     * calls leaves it at 3.
     */
    var contentPage = 1

    /**
     * 获取帖子内容
     */
    fun getThread(threadId: Int, type: Type) {

        when (type) {
            Type.ADD -> contentPage++
            Type.INIT -> contentPage = 1
            Type.REFRESH -> contentPage = 1
        }

        requestData(ApiModel.instance.getThread(threadId), object : Callback<ThreadBean>() {
            override fun onSuceess(data: ThreadBean) {

                // A non-zero code comes with a server message; it goes to the view's onError
                // instead of getThread, so the view receives either data or an error for each
                // reply, not both.
                if (data.status.code == 0) {
                    mView?.getThread(data)
                } else {
                    mView?.onError(data.status.message)
                }
            }
        })
    }

    /**
     * 获取帖子点赞
     */
    fun getThreadSupport(threadId: Int) {

        requestData(ApiModel.instance.getThreadSupport(threadId), object : Callback<ThreadSupportBean>() {
            override fun onSuceess(data: ThreadSupportBean) {

                if (data.status.code == 0) {
                    mView?.getThreadSupport(data)
                } else {
                    mView?.onError(data.status.message)
                }
            }
        })
    }

    /**
     * 帖子收藏
     */
    fun collectionOperation(id: String, isCollection: Boolean) {

        // The item kind is fixed to "thread" here, while id and isCollection pass through
        // unchanged.
        requestData(ApiModel.instance.collectionOperation(id, isCollection, "thread"), object : Callback<BaseBean>() {
            override fun onSuceess(data: BaseBean) {

                if (data.status.code == 0) {
                    mView?.collectionOperation(data)
                } else {
                    mView?.onError(data.status.message)
                }
            }
        })
    }

    /**
     * 楼层点赞
     */
    fun threadSupport(threadId: String, postId: String?) {

        // postId may be null and is forwarded as is. The view's threadSupport callback carries no
        // payload, so the view learns only that the call succeeded.
        requestData(ApiModel.instance.threadSupport(threadId, postId), object : Callback<BaseBean>() {
            override fun onSuceess(data: BaseBean) {

                if (data.status.code == 0) {
                    mView?.threadSupport()
                } else {
                    mView?.onError(data.status.message)
                }
            }
        })
    }

    /**
     * 楼层反对
     */
    fun threadOppose(threadId: String, postId: String?) {

        // Mirrors threadSupport, with the same nullable postId and a payload-free success
        // callback.
        requestData(ApiModel.instance.threadOppose(threadId, postId), object : Callback<BaseBean>() {
            override fun onSuceess(data: BaseBean) {

                if (data.status.code == 0) {
                    mView?.threadOppose()
                } else {
                    mView?.onError(data.status.message)
                }
            }
        })
    }

    /**
     * 获取帖子热评
     */
    fun getThreadHotPosts(threadId: Int) {

        requestData(ApiModel.instance.getThreadHotPosts(threadId), object : Callback<ThreadHotPostsBean>() {
            override fun onSuceess(data: ThreadHotPostsBean) {

                if (data.status.code == 0) {
                    mView?.getThreadHotPosts(data)
                } else {
                    mView?.onError(data.status.message)
                }
            }
        })
    }

    /**
     * 获取帖子评论内容
     */
    fun getThreadPosts(threadId: Int, page: Int, sort: String) {

        // Overwrites the shared counter with the caller's page, so a later ADD through the Type
        // overload continues from it: loading page 4 here and then calling with ADD requests page
        // 5.
        contentPage = page

        // Asks for 10 posts per page in the given sort order, using the counter just set.
        requestData(ApiModel.instance.getThreadPosts(threadId, sort, contentPage, 10), object : Callback<ThreadPostsBean>() {
            override fun onSuceess(data: ThreadPostsBean) {

                if (data.status.code == 0) {
                    mView?.getThreadPosts(data)
                } else {
                    mView?.onError(data.status.message)
                }
            }
        })
    }

    /**
     * 获取帖子评论内容
     */
    fun getThreadPosts(threadId: Int, type: Type, sort: String) {

        // ADD advances from whatever page the last load in this presenter used. That includes a
        // floor-owner load, because both lists share contentPage, so switching lists without INIT
        // or REFRESH carries the other list's page over.
        when (type) {
            Type.ADD -> contentPage++
            Type.INIT -> contentPage = 1
            Type.REFRESH -> contentPage = 1
        }

        requestData(ApiModel.instance.getThreadPosts(threadId, sort, contentPage, 10), object : Callback<ThreadPostsBean>() {
            override fun onSuceess(data: ThreadPostsBean) {

                if (data.status.code == 0) {
                    mView?.getThreadPosts(data)
                } else {
                    mView?.onError(data.status.message)
                }
            }
        })
    }

    /**
     * 获取帖子楼主锐评
     */
    fun getThreadFloorOwnerPosts(threadId: Int, page: Int, sort: String) {

        contentPage = page
        // The second argument is always null from this presenter. Results go to the view's
        // getThreadFloorOwnerPosts, separate from the plain post list callback.
        requestData(ApiModel.instance.getThreadFloorOwnerPosts(threadId, null, sort, contentPage, 10), object : Callback<ThreadLzPostBean>() {
            override fun onSuceess(data: ThreadLzPostBean) {

                if (data.status.code == 0) {
                    mView?.getThreadFloorOwnerPosts(data)
                } else {
                    mView?.onError(data.status.message)
                }
            }
        })
    }

    /**
     * 获取帖子楼主锐评
     */
    fun getThreadFloorOwnerPosts(threadId: Int, type: Type, sort: String) {


        // Same counter rules as the post list: INIT and REFRESH restart at 1, and ADD moves one
        // page on from the shared value.
        when (type) {
            Type.ADD -> contentPage++
            Type.INIT -> contentPage = 1
            Type.REFRESH -> contentPage = 1
        }

        requestData(ApiModel.instance.getThreadFloorOwnerPosts(threadId, null, sort, contentPage, 10), object : Callback<ThreadLzPostBean>() {
            override fun onSuceess(data: ThreadLzPostBean) {

                if (data.status.code == 0) {
                    mView?.getThreadFloorOwnerPosts(data)
                } else {
                    mView?.onError(data.status.message)
                }
            }
        })
    }

    /**
     * 关注用户
     */
    fun following(userId: String, isFollowing: String) {

        // toInt throws NumberFormatException for a userId that is not a decimal integer, before
        // any request is made.
        requestData(ApiModel.instance.following(userId.toInt(), isFollowing), object : Callback<BaseBean>() {
            override fun onSuceess(data: BaseBean) {

                // No status check here: the bean reaches the view whatever its code, unlike
                // followingTopic below.
                mView?.following(data)
            }
        })
    }

    /**
     * 关注话题
     */
    fun followingTopic(topicId: Int, isFollowing: String) {

        requestData(ApiModel.instance.followingTopic(topicId, isFollowing), object : Callback<FollowingBean>() {
            override fun onSuceess(data: FollowingBean) {

                if (data.status.code == 0) {
                    // Reuses the view's following callback, here with a FollowingBean rather than
                    // the BaseBean that user follows pass.
                    mView?.following(data)
                } else {
                    mView?.onError(data.status.message)
                }
            }
        })
    }

    /**
     * 拉黑用户
     */
    fun blacklistUpdate(userId: String, op: String) {

        requestData(ApiModel.instance.blacklistUpdate(userId, op), object : Callback<BaseBean>() {
            override fun onSuceess(data: BaseBean) {

                // op is handed back together with the unchecked result, so the view can tell which
                // blacklist change this reply answers.
                mView?.blacklistUpdate(data, op)
            }
        })
    }

    /**
     * 删除帖子
     */
    fun deleteThread(tid: String) {

        requestData(ApiModel.instance.deleteThread(tid), object : Callback<BaseBean>() {
            override fun onSuceess(data: BaseBean) {

                // Forwarded without a status check; the view decides from the bean whether the
                // delete succeeded.
                mView?.deleteThread(data)
            }
        })
    }

    /**
     * 获取黑名单
     */
    fun getBlackList() {

        // With an empty uid no request is made and the view receives no callback at all.
        if (uid.isNotEmpty()) {
            requestData(ApiModel.instance.getBlackList(), object : Callback<BlackListBean>() {
                override fun onSuceess(data: BlackListBean) {

                    mView?.getBlackList(data)
                }
            })
        }
    }
}
