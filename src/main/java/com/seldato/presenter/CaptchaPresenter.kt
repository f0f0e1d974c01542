/*
 * Drives the code-login flow: sending a code, signing in with it, and falling back to verifying it
 * as a register token when sign-in reports 1024. Retries and fallbacks start new requests from
 * inside the callbacks, so each reply may trigger another round trip.
 */
package com.seldato.presenter

import com.seldato.activity.CaptchaActivity
import com.seldato.basic.base.BaseBean
import com.seldato.basic.bean.LoginBean
import com.seldato.basic.net.Callback
import com.seldato.net.ApiModel

class CaptchaPresenter : BasicPresenter<CaptchaActivity>() {

    /*
   *重新发送验证码接口
   */
    fun autoCode(phone:String,type:String) {
        requestData(ApiModel.getInstance().autoCode(phone,type), object : Callback<BaseBean>(){
            override fun onSuceess(data: BaseBean) {
                if (data.status.code == 0) {
                    mView?.sendSuccess(data.status.message)
                } else if(data.status.code == 1062) {
                    // On 1062 the same phone is resent with type register. If that reply is also
                    // 1062, the method runs again with register.
                    autoCode( phone,"register")
                } else {
                    mView?.onError(data.status.message)
                }
            }
        })
    }

    /*
   *登录接口
   */
    fun signinByToken( phone:String,token:String) {
        requestData(ApiModel.getInstance().signinByToken(phone,token), object : Callback<LoginBean>(){
            override fun onSuceess(data: LoginBean) {
                if (data.status.code == 0) {
                    // Only the payload inside the login bean reaches the view, not its status.
                    mView?.signinSuccess(data.data)
                } else if(data.status.code == 1024) {
                    // On 1024 the code is verified as a register token, and verifySuccess fires
                    // only when that check passes.
                    verifyToken( phone,token,"register")
                } else {
                    mView?.onError(data.status.message)
                }
            }
        })
    }

    /*
   *验证验证码接口
   */
    fun verifyToken(phone: String, token: String,  tokenType: String) {
        requestData(ApiModel.getInstance().verifyToken(phone,token,tokenType), object : Callback<BaseBean>(){
            override fun onSuceess(data: BaseBean) {
                // Only status 0 is a passed check; any other code goes to onError with the message.
                if (data.status.code == 0) {
                    // The view gets back the token the caller passed in, not anything from the
                    // reply.
                    mView?.verifySuccess(token)
                } else mView?.onError(data.status.message)
            }
        })
    }

}
