/*
 * Asks ApiModel for the special news list and passes the SpecialBean to OtherSpecialActivity; if
 * mView is null at that moment, the result is simply dropped.
 */
package com.seldato.presenter

import com.seldato.activity.OtherSpecialActivity
import com.seldato.basic.net.Callback
import com.seldato.bean.SpecialBean
import com.seldato.net.ApiModel

class OtherSpecialPresenter : BasicPresenter<OtherSpecialActivity>() {

    fun getSpecialNewsList(){
        requestData(ApiModel.getInstance().getSpecialNewsList(), object : Callback<SpecialBean>(){
            override fun onSuceess(data: SpecialBean) {
                mView?.getSpecialNewsList(data)
            }
        })
    }
}
