/*
 * Registers a user by sending phone, code, username and password to ApiModel. It then reports
 * success or the server message to LoginUserNameActivity.
 */
package com.seldato.presenter

import com.seldato.activity.LoginUserNameActivity
import com.seldato.basic.bean.LoginBean
import com.seldato.basic.net.Callback
import com.seldato.net.ApiModel

class LoginUserNamePresenter : BasicPresenter<LoginUserNameActivity>(){

    fun register(phone: String, code: String, username: String, password: String) {
        requestData(ApiModel.getInstance().register(phone,code,username,password), object : Callback<LoginBean>(){
            override fun onSuceess(data: LoginBean) {
                if (data.status.code == 0) {
                    mView?.loginSuccess(data)
                }else{
                    // Unlike LoginPresenter, a non-zero status goes to the view's onError rather
                    // than to a toast.
                    mView?.onError(data.status.message)
                }
            }
        })
    }
}
