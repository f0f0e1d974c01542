/*
 * Sends the given version name to the server and hands the reply straight to MainActivity with no
 * status-code check, so the view has to inspect it.
 */
package com.seldato.presenter

import com.seldato.activity.MainActivity
import com.seldato.basic.net.Callback
import com.seldato.bean.AppVersionBean
import com.seldato.net.ApiModel

class MainPresenter : BasicPresenter<MainActivity>() {

    fun checkVersion(versionName:String?){
        requestData(ApiModel.getInstance().checkAppVersion(versionName),object : Callback<AppVersionBean>() {
            override fun onSuceess(data: AppVersionBean) {
                mView?.getVersionData(data)
            }
        })
    }

}
