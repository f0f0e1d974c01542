/*
 * Loads the user's security info and requests a captcha for SecurityActivity, sending replies with
 * status code 0 to the view and the messages of other codes to onError.
 */
package com.seldato.presenter

import com.seldato.activity.SecurityActivity
import com.seldato.basic.net.Callback
import com.seldato.bean.CaptchaBean
import com.seldato.bean.UserSecurityBean
import com.seldato.net.ApiModel

class SecurityPresenter : BasicPresenter<SecurityActivity>() {
    fun userInfoSecurity() {
        requestData(ApiModel.instance.userInfoSecurity(),
                object : Callback<UserSecurityBean>() {
                    override fun onSuceess(data: UserSecurityBean) {
                        if (data.status.code == 0) {
                            mView?.userInfoSecurity(data);
                        } else {
                            mView?.onError(data.status.message)
                        }
                    }
                })
    }

    /**
     * type is not sent to the API; it is handed back to the view with the captcha so the view can
     * tell which of its requests this reply answers.
     */
    fun authCaptcha(type: Int) {
        requestData(ApiModel.instance.authCaptcha(),
                object : Callback<CaptchaBean>() {
                    override fun onSuceess(data: CaptchaBean) {
                        if (data.status.code == 0) {
                            mView?.authCaptcha(data, type);
                        } else {
                            mView?.onError(data.status.message)
                        }
                    }
                })
    }
}
