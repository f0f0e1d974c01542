/*
 * Sends the requests behind HisDetailActivity through ApiModel and requestData: a given user's
 * home page info, permissions, following, and reading or updating the blacklist. Each success goes
 * straight to the view method of the same name with no status check here, and it is dropped when
 * mView is null.
 */
package com.seldato.presenter

import com.seldato.activity.HisDetailActivity
import com.seldato.basic.base.BaseBean
import com.seldato.basic.net.Callback
import com.seldato.bean.BlackListBean
import com.seldato.bean.HomePageInfoBean
import com.seldato.net.ApiModel

class HisDetailPresenter : BasicPresenter<HisDetailActivity>() {

    fun getUserHomePageInfo(userId: String){
        requestData(ApiModel.getInstance().getUserHomePageInfo(userId), object : Callback<HomePageInfoBean>(){
            override fun onSuceess(data: HomePageInfoBean) {
                mView?.getUserHomePageInfo(data)
            }
        })
    }

    fun userPermissions(){
        requestData(ApiModel.getInstance().userPermissions(), object : Callback<BaseBean>(){
            override fun onSuceess(data: BaseBean) {
                mView?.userPermissions(data)
            }
        })
    }

    /**
     * userId is an Int here, while the other methods take it as a String. isFollowing is sent as
     * given.
     */
    fun following(userId: Int, isFollowing: String){
        requestData(ApiModel.getInstance().following(userId, isFollowing), object : Callback<BaseBean>(){
            override fun onSuceess(data: BaseBean) {
                mView?.following(data)
            }
        })
    }

    fun getBlackList(){
        // The blacklist is requested only when uid is non-empty. Otherwise nothing is sent and the
        // view gets no callback.
        if (uid.isNotEmpty()) {
            requestData(ApiModel.getInstance().getBlackList(), object : Callback<BlackListBean>(){
                override fun onSuceess(data: BlackListBean) {
                    mView?.getBlackList(data)
                }

            })
        }
    }
    fun blacklistUpdate(userId : String,op: String){
        requestData(ApiModel.getInstance().blacklistUpdate(userId, op), object :Callback<BaseBean>(){
            override fun onSuceess(data: BaseBean) {
                mView?.blacklistUpdate(data)
            }
        })
    }

}
