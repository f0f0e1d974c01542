/*
 * Sends the phone-binding requests. A reply with status 0 goes to a view success method with the
 * server message, and any other status goes to onError.
 */
package com.seldato.presenter

import com.seldato.activity.BindPhoneActivity
import com.seldato.basic.base.BaseBean
import com.seldato.basic.net.Callback
import com.seldato.net.ApiModel

class BindPhonePresenter : BasicPresenter<BindPhoneActivity>() {

    /*
   *绑定手机验证码
   */
    fun autoCode(phone:String,type:String) {
        // Phone and type are passed through unchanged, and unlike CaptchaPresenter.autoCode, no
        // status triggers a retry.
        requestData(ApiModel.getInstance().autoCode(phone,type), object : Callback<BaseBean>(){
            override fun onSuceess(data: BaseBean) {
                if (data.status.code == 0) {
                    mView?.sendSuccess(data.status.message)
                } else {
                    mView?.onError(data.status.message)
                }
            }
        })
    }

    /*
   *绑定手机
   */
    fun bindPhone(phone:String, code:String) {
        // The code is checked by the server only; nothing is validated locally before sending.
        requestData(ApiModel.getInstance().bindPhone(phone,code), object : Callback<BaseBean>(){
            override fun onSuceess(data: BaseBean) {
                if (data.status.code == 0) {
                    mView?.bindPhone(data.status.message)
                } else {
                    mView?.onError(data.status.message)
                }
            }
        })
    }

    /*
   *修改绑定手机
   */
    fun changeBindPhone( phone:String, code:String) {
        // Success is reported through bindPhone, as for a first binding, so the view handles both
        // the same way.
        requestData(ApiModel.getInstance().changeBindPhone(phone, code,""), object : Callback<BaseBean>(){
            override fun onSuceess(data: BaseBean) {
                if (data.status.code == 0) {
                    mView?.bindPhone(data.status.message)
                } else {
                    mView?.onError(data.status.message)
                }
            }
        })
    }

}
