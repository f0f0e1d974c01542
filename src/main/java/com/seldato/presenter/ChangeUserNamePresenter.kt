/*
 * Sends profile edits (name, signature, sex and birth date) to the server and hands the reply to
 * the attached activity.
 */
package com.seldato.presenter

import com.seldato.activity.ChangeUserNameActivity
import com.seldato.basic.base.BaseBean
import com.seldato.basic.net.Callback
import com.seldato.net.ApiModel

/**
 * Presenter for ChangeUserNameActivity, reached through mView.
 */
class ChangeUserNamePresenter : BasicPresenter<ChangeUserNameActivity>() {



    fun setUserInfo(userName: String?, signature: String?, sex: String?, birthYear: Int?, birthMonth: Int?, birthDay: Int?){
        requestData(ApiModel.instance.setUserInfo(userName,signature,sex,birthYear,birthMonth,birthDay),object :Callback<BaseBean>(){
            override fun onSuceess(data: BaseBean) {
                // Unlike the presenters that check status codes, this one gives the bean to the
                // view whatever its code, so the view must inspect it.
                mView?.setUserInfo(data)
            }
        })
    }
}
