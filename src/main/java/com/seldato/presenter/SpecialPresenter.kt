/*
 * Loads one special's detail for SpecialActivity, passing it to the view when the status code is
 * 0.
 */
package com.seldato.presenter

import com.seldato.activity.SpecialActivity
import com.seldato.basic.net.Callback
import com.seldato.basic.util.ToastUtil
import com.seldato.bean.SpecialDetailBean
import com.seldato.net.ApiModel

class SpecialPresenter : BasicPresenter<SpecialActivity>() {
    fun getSpecialDetail(specialId: String) {
        requestData(ApiModel.instance.getSpecialDetail(specialId),
                object : Callback<SpecialDetailBean>() {
                    override fun onSuceess(data: SpecialDetailBean) {
                        if (data.status.code == 0) {
                            mView?.getSpecialDetail(data)
                        } else {
                            // A failed status shows a toast directly here instead of calling the
                            // view's onError.
                            ToastUtil.showToast(data.status.message)
                        }
                    }
                })
    }
}
