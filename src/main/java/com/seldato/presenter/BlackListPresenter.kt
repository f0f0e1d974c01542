/*
 * Loads the blocked-user list and removes users from it, handing each reply to the view as it
 * arrives.
 */
package com.seldato.presenter

import com.seldato.activity.BlackListActivity
import com.seldato.basic.base.BaseBean
import com.seldato.basic.net.Callback
import com.seldato.bean.BlackListBean
import com.seldato.net.ApiModel

class BlackListPresenter : BasicPresenter<BlackListActivity>() {

    /*
  *拉黑名单列表
  */
    fun getBlackList() {
        // There is no status check here: the view gets the bean whatever its code, apart from
        // 1001, which the base class stops before this point.
        requestData(ApiModel.getInstance().getBlackList(), object : Callback<BlackListBean>() {
            override fun onSuceess(data: BlackListBean) {
                mView?.getBlackList(data)
            }
        })
    }

    /*
  *从黑名单列表移除某个用户
  */
    fun blacklistUpdate(userId:String) {
        // The action is fixed to remove.
        requestData(ApiModel.getInstance().blacklistUpdate(userId,"remove"), object : Callback<BaseBean>(){
            override fun onSuceess(data: BaseBean) {
                mView?.blacklistUpdate(data)
            }
        })
    }
}
