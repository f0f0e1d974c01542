/*
 * Pages through the followers of the user named by uid for MyFansActivity, ten per page. Status 0
 * goes to getFollowedUserList and any other code goes to onError.
 */
package com.seldato.presenter

import com.seldato.activity.MyFansActivity
import com.seldato.basic.base.BasePresenter
import com.seldato.basic.net.Callback
import com.seldato.bean.FollowingUserBean
import com.seldato.net.ApiModel

class MyFansPresenter : BasicPresenter<MyFansActivity>() {

    /**
     * 获取当前页面
     */
    var contentPage = 1

    /**
     * 获取用户粉丝列表（被关注用户列表）
     */
    fun getFollowedUserList(type: BasePresenter.Type) {
        // ADD from page 4 requests page 5, and INIT and REFRESH request page 1. Any other Type
        // repeats the current page.
        when (type) {
            Type.ADD -> contentPage++
            Type.INIT, Type.REFRESH -> contentPage = 1
            else -> {}
        }
        requestData(ApiModel.getInstance().getFollowedUserList(uid, contentPage, 10), object : Callback<FollowingUserBean>() {
            override fun onSuceess(data: FollowingUserBean) {
                if (data.status.code == 0) {
                    mView?.getFollowedUserList(data)
                } else mView?.onError(data.status.message)
            }
        })
    }
}
