/*
 * Reads and writes the user's push settings for MessagePushActivity. userConfig fetches the
 * current values, and setUserConfig sends four flags in one request. Both route code 0 to the view
 * and other codes to onError.
 */
package com.seldato.presenter

import com.seldato.activity.MessagePushActivity
import com.seldato.basic.base.BaseBean
import com.seldato.basic.net.Callback
import com.seldato.bean.UserConfigBean
import com.seldato.net.ApiModel

class MessagePushPresenter : BasicPresenter<MessagePushActivity>() {

    fun userConfig() {
        requestData(ApiModel.getInstance().userConfig(), object : Callback<UserConfigBean>() {
            override fun onSuceess(data: UserConfigBean) {
                when(data.status.code) {
                    0 -> mView?.userConfig(data)
                    else -> mView?.onError(data.status.message)
                }
            }
        })
    }

    /**
     * All four values are strings sent together in one request, so each call carries the full set
     * of flags the caller supplies. The view gets the plain BaseBean back.
     */
    fun setUserConfig(recAt:String, recChat:String, recReply:String, recSupport:String) {
        requestData(ApiModel.getInstance().setUserConfig(recAt, recChat, recReply, recSupport), object : Callback<BaseBean>() {
            override fun onSuceess(data: BaseBean) {
                when(data.status.code) {
                    0 -> mView?.setUserConfig(data)
                    else -> mView?.onError(data.status.message)
                }
            }
        })
    }

}
