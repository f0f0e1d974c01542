/*
 * Sends the email-binding requests and reads each reply's status. Status 0 goes to the matching
 * success method on the view, and anything else goes to onError with the server's message.
 */
package com.seldato.presenter

import com.seldato.activity.BindEmailActivity
import com.seldato.basic.base.BaseBean
import com.seldato.basic.net.Callback
import com.seldato.net.ApiModel

class BindEmailPresenter : BasicPresenter<BindEmailActivity>() {

    /*
   *邮箱绑定验证码
   */
    fun emailCode(email:String,type:String) {
        // The last two arguments are passed as null; only the email and the code type come from
        // the caller.
        requestData(ApiModel.getInstance().emailCode(email,type,null,null), object : Callback<BaseBean>(){
            override fun onSuceess(data: BaseBean) {
                if (data.status.code == 0) {
                    // The server's message is the text handed to the view on success too.
                    mView?.sendSuccess(data.status.message)
                } else {
                    mView?.onError(data.status.message)
                }
            }
        })
    }

    /*
   *邮箱绑定
   */
    fun bindEmail(email:String,code:String) {
        // Reports through bindEmail, the same view method that changeBindEmail uses, so the view
        // cannot tell the two apart by callback.
        requestData(ApiModel.getInstance().bindEmail(email,code), object : Callback<BaseBean>(){
            override fun onSuceess(data: BaseBean) {
                if (data.status.code == 0) {
                    mView?.bindEmail(data.status.message)
                } else {
                    mView?.onError(data.status.message)
                }
            }
        })
    }

    /*
   *修改绑定邮箱
   */
    fun changeBindEmail(email:String,code:String) {
        // The empty third argument is sent as given; only email and code come from the screen.
        requestData(ApiModel.getInstance().changeBindEmail(email,code,""), object : Callback<BaseBean>(){
            override fun onSuceess(data: BaseBean) {
                if (data.status.code == 0) {
                    mView?.bindEmail(data.status.message)
                } else {
                    mView?.onError(data.status.message)
                }
            }
        })
    }
}
