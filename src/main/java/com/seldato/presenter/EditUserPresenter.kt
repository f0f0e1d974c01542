/*
 * Sends profile edits and the profile fetch from EditUserActivity to ApiModel through requestData,
 * and hands each successful response to the matching view method. Each callback reads mView with a
 * safe call, so a result is dropped when mView is null.
 */
package com.seldato.presenter

import com.seldato.activity.EditUserActivity
import com.seldato.basic.base.BaseBean
import com.seldato.basic.net.Callback
import com.seldato.bean.UserBean
import com.seldato.net.ApiModel
import java.io.File

class EditUserPresenter : BasicPresenter<EditUserActivity>(){
    fun setUserAvatar(img: File){
        requestData(ApiModel.getInstance().setUserAvatar(img), object : Callback<BaseBean>(){
            override fun onSuceess(data: BaseBean) {
                mView?.setUserAvatar(data)
            }

        })
    }

    /**
     * All six fields are nullable and go to ApiModel as given, with no checks here.
     */
    fun setUserInfo(userName: String?, signature: String?, sex: String?, birthYear: Int?, birthMonth: Int?, birthDay: Int?){
        requestData(ApiModel.getInstance().setUserInfo(userName,signature,sex,birthYear,birthMonth,birthDay), object :Callback<BaseBean>(){
            override fun onSuceess(data: BaseBean) {
                mView?.setUserInfo(data)
            }
        })
    }

    /**
     * uid comes from BasicPresenter, and the UserBean reaches the view with no status.code check.
     */
    fun getUserInfo(){
        requestData(ApiModel.getInstance().getUserInfo(uid), object : Callback<UserBean>(){
            override fun onSuceess(data: UserBean) {
                mView?.getUserInfo(data)
            }
        })
    }
}
