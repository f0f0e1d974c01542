/*
 * Serves MyDraftFragment by paging through the user's drafts ten at a time for a listType, and by
 * deleting a draft by thread id. The list method sets contentPage by load type before requesting
 * and splits status 0 from errors.
 */
package com.seldato.presenter

import com.seldato.basic.base.BaseBean
import com.seldato.basic.base.BasePresenter
import com.seldato.basic.net.Callback
import com.seldato.bean.DraftsListBean
import com.seldato.fragment.MyDraftFragment
import com.seldato.net.ApiModel

class MyDraftFPresenter : BasicPresenter<MyDraftFragment>() {

    /**
     * 获取当前页面
     */
    var contentPage = 1

    /**
     * 获取当前用户的帖子草稿列表
     */
    fun getDraftsList(listType: String?, type: BasePresenter.Type) {
        // ADD moves page 1 to 2, and INIT and REFRESH return to 1. listType may be null and is
        // passed on unchanged.
        when (type) {
            Type.ADD -> contentPage++
            Type.INIT, Type.REFRESH -> contentPage = 1
            else -> {}
        }
        requestData(ApiModel.getInstance().getDraftsList(listType, contentPage, 10), object : Callback<DraftsListBean>() {
            override fun onSuceess(data: DraftsListBean) {
                if (data.status.code == 0) {
                    mView?.getDraftsList(data)
                } else mView?.onError(data.status.message)
            }
        })
    }

    /**
     * 删除自己的帖子草稿
     * @param threadId 帖子的id
     */
    fun deleteThreadDraft(threadId: String) {
        requestData(ApiModel.getInstance().deleteThreadDraft(threadId), object : Callback<BaseBean>() {
            override fun onSuceess(data: BaseBean) {
                // The fragment gets the bean even on a nonzero status, so it must check
                // data.status itself.
                mView?.deleteThreadDraft(data)
            }
        })
    }

}
