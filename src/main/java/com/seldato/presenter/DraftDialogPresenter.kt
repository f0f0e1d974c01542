/*
 * Loads the draft list in pages of 10 for DraftDialogActivity and deletes single drafts, each
 * through requestData with results delivered via the nullable mView. The list call checks
 * status.code and routes failures to onError, while the delete result is forwarded unchecked.
 */
package com.seldato.presenter

import com.seldato.basic.base.BaseBean
import com.seldato.basic.net.Callback
import com.seldato.bean.DraftsListBean
import com.seldato.dialog.DraftDialogActivity
import com.seldato.net.ApiModel

class DraftDialogPresenter : BasicPresenter<DraftDialogActivity>() {

    var contentPage = 1

    /**
     * 获取草稿箱内容
     */
    fun getDraftsList(listType: String?, type: Type) {

        // INIT and REFRESH restart at page 1 and ADD moves one page on, so INIT then ADD requests
        // page 2. listType may be null and is forwarded unchanged.
        when (type) {
            Type.ADD -> contentPage++
            Type.INIT -> contentPage = 1
            Type.REFRESH -> contentPage = 1
        }
        requestData(ApiModel.instance.getDraftsList(listType, contentPage, 10), object : Callback<DraftsListBean>() {
            override fun onSuceess(data: DraftsListBean) {

                if (data.status.code == 0) {
                    mView?.getDraftsList(data)
                } else {
                    mView?.onError(data.status.message)
                }
            }
        })
    }

    /**
     * 删除草稿
     */
    fun deleteThreadDraft(threadId: String) {

        requestData(ApiModel.instance.deleteThreadDraft(threadId), object : Callback<BaseBean>() {
            override fun onSuceess(data: BaseBean) {

                // threadId is passed back with the unchecked result so the view can match the
                // reply to the draft it asked to delete.
                mView?.deleteThreadDraft(data, threadId)
            }
        })
    }
}
