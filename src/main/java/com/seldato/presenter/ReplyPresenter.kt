/*
 * Serves ReplyActivity with image attachment requests and thread replies, both sent through
 * ApiModel.
 */
package com.seldato.presenter

import com.seldato.activity.ReplyActivity
import com.seldato.basic.base.BaseBean
import com.seldato.basic.net.Callback
import com.seldato.basic.util.ToastUtil
import com.seldato.bean.AttachmentImageBean
import com.seldato.net.ApiModel
import java.io.File

class ReplyPresenter:BasicPresenter<ReplyActivity>() {

    fun attachmentImage(image: File) {
        requestData(ApiModel.getInstance().attachmentImage(image), object : Callback<AttachmentImageBean>() {
            override fun onSuceess(data: AttachmentImageBean) {
                mView?.attachmentImage(data)
            }
        })
    }

    /**
     * postId and rootPid go to ApiModel exactly as given, together with the thread id and the
     * message text.
     */
    fun threadReply(threadId: String, postId: String, rootPid: String, message: String) {
        requestData(ApiModel.getInstance().threadReply(threadId, postId, rootPid, message), object : Callback<BaseBean>() {
            override fun onSuceess(data: BaseBean) {
                if (data.status.code == 0) {
                    mView?.threadReply(data)
                } else {
                    // A failure is shown directly as a toast instead of going through the view's
                    // onError as in PlatePresenter and ReSetPwdPresenter, so the activity is never
                    // told that the reply failed.
                    ToastUtil.showToast(data.status.message)
                }
            }
        })
    }
}
