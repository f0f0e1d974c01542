/*
 * Feeds MineThreadFragment with the user's threads and replies, ten per page, and deletes a thread
 * by its id. The two list methods move the shared contentPage by load type before requesting, so a
 * refresh of either list resets the page for both. Every callback sends status code 0 to the
 * view's matching method and any other code to onError with the server message.
 */
package com.seldato.presenter

import com.seldato.basic.base.BaseBean
import com.seldato.basic.base.BasePresenter
import com.seldato.basic.net.Callback
import com.seldato.bean.PostsBean
import com.seldato.bean.ThreadListBean
import com.seldato.fragment.threaad.MineThreadFragment
import com.seldato.net.ApiModel

class MineThreadPresenter : BasicPresenter<MineThreadFragment>() {

    /**
     * 获取当前页面
     */
    var contentPage = 1

    /**
     * 获取当前用户或指定用户的主题列表
     */
    fun getThreadList(type: BasePresenter.Type) {
        // ADD from page 1 requests page 2, and INIT and REFRESH request page 1. Other Type values
        // fetch the current page again.
        when (type) {
            Type.ADD -> contentPage++
            Type.INIT, Type.REFRESH -> contentPage = 1
            else -> {}
        }
        requestData(ApiModel.getInstance().getThreadList(uid, contentPage, 10), object : Callback<ThreadListBean>() {
            override fun onSuceess(data: ThreadListBean) {
                if (data.status.code == 0) {
                    mView?.getThreadList(data)
                } else mView?.onError(data.status.message)
            }
        })
    }

    /**
     * 获取当前用户或指定用户的回复列表
     */
    fun getReplyList(type: BasePresenter.Type) {
        when (type) {
            Type.ADD -> contentPage++
            Type.INIT, Type.REFRESH -> contentPage = 1
            else -> {}
        }
        requestData(ApiModel.getInstance().getReplyList(uid, contentPage, 10), object : Callback<PostsBean>() {
            override fun onSuceess(data: PostsBean) {
                if (data.status.code == 0) {
                    mView?.getReplyList(data)
                } else mView?.onError(data.status.message)
            }
        })
    }

    /**
     * 删除自己的帖子
     */
    fun deleteThread(tid: String) {
        // Deletion leaves contentPage untouched.
        requestData(ApiModel.getInstance().deleteThread(tid), object : Callback<BaseBean>() {
            override fun onSuceess(data: BaseBean) {
                if (data.status.code == 0) {
                    mView?.deleteThread(data)
                } else mView?.onError(data.status.message)
            }
        })
    }
}
