/*
 * Sends the account and password to ApiModel's login. When the status code is 0, it passes the
 * LoginBean to the view's LoginSuccess.
 */
package com.seldato.presenter

import com.seldato.activity.LoginActivity
import com.seldato.basic.bean.LoginBean
import com.seldato.basic.net.Callback
import com.seldato.basic.util.ToastUtil
import com.seldato.net.ApiModel

class LoginPresenter : BasicPresenter<LoginActivity>(){

    fun login(account: String,password: String){
        requestData(ApiModel.getInstance().login(account,password), object : Callback<LoginBean>(){
            override fun onSuceess(data: LoginBean) {
                if (data.status.code == 0) {
                    mView?.LoginSuccess(data)
                }else{
                    // A failure shows the server message as a toast and skips the view entirely.
                    ToastUtil.showToast(data.status.message)
                }
            }
        })
    }
}
