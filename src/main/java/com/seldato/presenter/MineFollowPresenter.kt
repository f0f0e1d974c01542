/*
 * Loads the paged lists behind MineFollowFragment: followed users and two variants of followed
 * hot-list topics, ten items per page. Each method first moves contentPage by the load type, then
 * hands the ApiModel call and a callback to requestData. The callback routes status code 0 to the
 * matching view method and any other code to onError with the server message. All three methods
 * share one contentPage, so a refresh of any list restarts the count at 1 for the others.
 */
package com.seldato.presenter

import com.seldato.basic.base.BasePresenter
import com.seldato.basic.net.Callback
import com.seldato.bean.FollowingTopicListBean
import com.seldato.bean.FollowingUserBean
import com.seldato.fragment.follow.MineFollowFragment
import com.seldato.net.ApiModel

class MineFollowPresenter : BasicPresenter<MineFollowFragment>() {

    /**
     * 获取当前页面
     */
    var contentPage = 1

    /**
     * 获取用户关注列表
     */
    fun getFollowingUserList(type: BasePresenter.Type) {
        // ADD turns page 3 into page 4 before the request, and INIT and REFRESH reset it to 1. Any
        // other Type leaves the page as it is, so the same page is fetched again.
        when (type) {
            Type.ADD -> contentPage++
            Type.INIT, Type.REFRESH -> contentPage = 1
            else -> {}
        }
        requestData(ApiModel.getInstance().getFollowingUserList(uid, contentPage, 10), object : Callback<FollowingUserBean>() {
            override fun onSuceess(data: FollowingUserBean) {
                if (data.status.code == 0) {
                    // mView is reached through a safe call, so a result that arrives while no view
                    // is set is dropped.
                    mView?.getFollowingUserList(data)
                } else mView?.onError(data.status.message)
            }
        })
    }

    /**
     * 获取关注的热榜列表
     */
    fun getFollowingTopicList(type: BasePresenter.Type) {
        when (type) {
            Type.ADD -> contentPage++
            Type.INIT, Type.REFRESH -> contentPage = 1
            else -> {}
        }
        requestData(ApiModel.getInstance().getFollowingTopicList(uid, contentPage, 10), object : Callback<FollowingTopicListBean>() {
            override fun onSuceess(data: FollowingTopicListBean) {
                if (data.status.code == 0) {
                    mView?.getFollowingTopicList(data)
                } else mView?.onError(data.status.message)
            }
        })
    }

    /**
     * 获取关注的热榜列表（B 接口）
     */
    fun getFollowingTopicListB(type: BasePresenter.Type) {
        when (type) {
            Type.ADD -> contentPage++
            Type.INIT, Type.REFRESH -> contentPage = 1
            else -> {}
        }
        requestData(ApiModel.getInstance().getFollowingTopicListB(uid, contentPage, 10), object : Callback<FollowingTopicListBean>() {
            override fun onSuceess(data: FollowingTopicListBean) {
                if (data.status.code == 0) {
                    mView?.getFollowingTopicListB(data)
                } else mView?.onError(data.status.message)
            }
        })
    }
}
