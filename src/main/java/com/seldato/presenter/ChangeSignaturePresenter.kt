/*
 * Saves the user's profile fields, including the signature, and hands the reply to the view.
 */
package com.seldato.presenter

import com.seldato.activity.ChangeSignatureActivity
import com.seldato.basic.base.BaseBean
import com.seldato.basic.net.Callback
import com.seldato.net.ApiModel

class ChangeSignaturePresenter : BasicPresenter<ChangeSignatureActivity>() {

    /*
 *修改签名
 */
    fun setUserInfo(userName:String?, signature:String?, sex:String?, birthYear:Int?, birthMonth:Int?, birthDay:Int?) {
        // All six values are nullable and forwarded as given; the view gets the reply without a
        // status check.
        requestData(ApiModel.getInstance().setUserInfo(userName,signature,sex,birthYear,birthMonth,birthDay),
            object : Callback<BaseBean>(){
                override fun onSuceess(data: BaseBean) {
                    mView?.setUserInfo(data)
                }
            })
    }
}
