/*
 * Fetches the list of report reasons and submits a report for a thread or post, passing each reply
 * to the attached ReportActivity. Both calls treat status code 0 as success and send the message
 * of any other code to the view's onError.
 */
package com.seldato.presenter

import com.seldato.activity.ReportActivity
import com.seldato.basic.base.BaseBean
import com.seldato.basic.net.Callback
import com.seldato.bean.ReportBean
import com.seldato.net.ApiModel

class ReportPresenter : BasicPresenter<ReportActivity>() {
    fun threadReportReasons() {
        // The view is reached through mView?, so when mView is null the reply is dropped without
        // any call.
        requestData(ApiModel.instance.threadReportReasons(),
                object : Callback<ReportBean>() {
                    override fun onSuceess(data: ReportBean) {
                        if (data.status.code == 0) {
                            mView?.threadReportReasons(data);
                        } else {
                            mView?.onError(data.status.message)
                        }
                    }
                })
    }

    /**
     * postId may be null; it is passed on unchanged together with threadId and reason.
     */
    fun threadReport(threadId: String, postId: String?, reason: String) {
        requestData(ApiModel.instance.threadReport(threadId, postId, reason),
                object : Callback<BaseBean>() {
                    override fun onSuceess(data: BaseBean) {
                        if (data.status.code == 0) {
                            mView?.threadReport(data);
                        } else {
                            mView?.onError(data.status.message)
                        }
                    }
                })
    }
}
