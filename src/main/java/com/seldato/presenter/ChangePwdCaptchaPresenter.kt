/*
 * Fetches a captcha for the password-change flow and then requests an account token with it.
 * Status 0 forwards the whole reply to the view, and other statuses go to onError.
 */
package com.seldato.presenter

import com.seldato.activity.ChangePwdCaptchaActivity
import com.seldato.basic.base.BaseBean
import com.seldato.basic.net.Callback
import com.seldato.bean.CaptchaBean
import com.seldato.net.ApiModel

class ChangePwdCaptchaPresenter : BasicPresenter<ChangePwdCaptchaActivity>() {
    /*
     *验证码获取接口
     */
    fun authCaptcha() {
        requestData(ApiModel.getInstance().authCaptcha(), object : Callback<CaptchaBean>() {
            override fun onSuceess(data: CaptchaBean) {
                if (data.status.code == 0) {
                    // The view receives the full CaptchaBean, status included, rather than just
                    // its data.
                    mView?.authCaptcha(data)
                } else {
                    mView?.onError(data.status.message)
                }
            }
        })
    }

    /*
 *获取验证重发码接口
 */
    fun accountToken( account: String, captcha: String,  t: String,  tokenType: String) {
        // All four arguments are passed in the same order they are received.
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
}
