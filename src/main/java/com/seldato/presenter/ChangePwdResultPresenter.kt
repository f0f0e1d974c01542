/*
 * Resends the password-reset token and verifies the code the user entered. A reply with status 0
 * is passed whole to the view, and any other status is sent to onError.
 */
package com.seldato.presenter

import com.seldato.activity.ChangePwdResultActivity
import com.seldato.basic.base.BaseBean
import com.seldato.basic.net.Callback
import com.seldato.net.ApiModel

class ChangePwdResultPresenter : BasicPresenter<ChangePwdResultActivity>() {

    /*
 *验证重新获取验证码重发接口
 */
    fun accountToken(account:String,captcha:String,t:String,tokenType:String) {
        requestData(ApiModel.getInstance().accountToken(account,captcha,t,tokenType), object : Callback<BaseBean>(){
            override fun onSuceess(data: BaseBean) {
                if (data.status.code == 0) {
                    mView?.accountToken(data)
                } else {
                    mView?.onError(data.status.message)
                }
            }
        })
    }

    /*
    *验证重置密码验证接口
    */
    fun accountVerify(account:String,code:String,tokenType:String) {
        // The API takes tokenType before code, the reverse of this method's parameter order, so
        // the arguments are reordered here; keep that order if either signature changes.
        requestData(ApiModel.getInstance().accountVerify(account,tokenType,code), object : Callback<BaseBean>(){
            override fun onSuceess(data: BaseBean) {
                if (data.status.code == 0) {
                    mView?.accountVerify(data)
                } else {
                    mView?.onError(data.status.message)
                }
            }
        })
    }
}
