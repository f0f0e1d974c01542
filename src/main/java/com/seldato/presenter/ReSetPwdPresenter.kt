/*
 * Sends account, code, codeType and the new password to ApiModel.resetPassword on behalf of
 * ReSetPwdActivity.
 */
package com.seldato.presenter

import com.seldato.activity.ReSetPwdActivity
import com.seldato.basic.base.BaseBean
import com.seldato.basic.net.Callback
import com.seldato.net.ApiModel

class ReSetPwdPresenter:BasicPresenter<ReSetPwdActivity>() {

    fun resetPassword(account: String, code: String, codeType: String, pwd: String){
        requestData(ApiModel.getInstance().resetPassword(account,code,codeType,pwd),object : Callback<BaseBean>() {
            override fun onSuceess(data: BaseBean) {
                // Status code 0 counts as success and calls resetPasswordSuccess; any other code
                // sends the server message to onError.
                if(data.status.code==0){
                    mView?.resetPasswordSuccess(data)
                }else{
                    mView?.onError(data.status.message)
                }
            }
        })
    }
}
