/*
 * Looks up an account for the password-change flow and reports the result to the view.
 */
package com.seldato.presenter

import com.seldato.activity.ChangePwdActivity
import com.seldato.basic.net.Callback
import com.seldato.bean.AccountProfileBean
import com.seldato.net.ApiModel

class ChangePwdPresenter : BasicPresenter<ChangePwdActivity>() {

    /*
 *验证账号接口
 */
    fun accountProfile(account:String) {
        requestData(ApiModel.getInstance().accountProfile(account), object : Callback<AccountProfileBean>(){
            override fun onSuceess(data: AccountProfileBean) {
                if (data.status.code == 0) {
                    // The whole profile bean goes to the view on status 0; other statuses send
                    // only the message to onError.
                    mView?.accountProfile(data)
                } else {
                    mView?.onError(data.status.message)
                }
            }
        })
    }
}
