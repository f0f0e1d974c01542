/*
 * Sends the logon screen's code and captcha requests through the shared ApiModel instance and
 * reports each reply to LogonActivity. Every callback branches on the status code: 0 goes to the
 * view, 1062 in the code methods leads to a second request, and any other code passes the server
 * message to onError.
 */
package com.seldato.presenter

import com.seldato.activity.LogonActivity
import com.seldato.basic.base.BaseBean
import com.seldato.basic.net.Callback
import com.seldato.bean.CaptchaBean
import com.seldato.net.ApiModel

class LogonPresenter : BasicPresenter<LogonActivity>() {

    /**
     * The phone is reused on the retry and only type changes. On code 0 the view receives the
     * server's message text rather than a bean.
     */
    fun autoCode(phone:String, type:String) {
        requestData(ApiModel.getInstance().autoCode(phone, type), object : Callback<BaseBean>() {
            override fun onSuceess(data: BaseBean) {
                when(data.status.code) {
                    0 -> mView?.sendSuccess(data.status.message)
                    // code 1062: request again with the "register" type
                    1062 -> autoCode(phone, "register")
                    else -> mView?.onError(data.status.message)
                }
            }
        })
    }

    /**
     * Takes no input and hands the whole CaptchaBean to the view on code 0.
     */
    fun authCaptcha() {
        requestData(ApiModel.getInstance().authCaptcha(), object : Callback<CaptchaBean>() {
            override fun onSuceess(data: CaptchaBean) {
                when(data.status.code) {
                    0 -> mView?.authCaptcha(data)
                    else -> mView?.onError(data.status.message)
                }
            }
        })
    }

    /**
     * Follows autoCode's pattern, but the retry also forwards email, captcha and t unchanged.
     */
    fun emailCode(email:String, type:String, captcha:String, t:String) {
        requestData(ApiModel.getInstance().emailCode(email, type, captcha, t), object : Callback<BaseBean>() {
            override fun onSuceess(data: BaseBean) {
                when(data.status.code) {
                    0 -> mView?.sendSuccess(data.status.message)
                    // code 1062: request again with the "register" type
                    1062 -> emailCode(email, "register", captcha, t)
                    else -> mView?.onError(data.status.message)
                }
            }
        })
    }

}
