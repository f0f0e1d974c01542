/*
 * Loads MyCollectionFragment's collection list for one listType, ten items per page. It moves
 * contentPage by load type first, then sends status 0 to getCollectionList and any other code to
 * onError.
 */
package com.seldato.presenter

import com.seldato.basic.base.BasePresenter
import com.seldato.basic.net.Callback
import com.seldato.bean.CollectionBean
import com.seldato.fragment.collection.MyCollectionFragment
import com.seldato.net.ApiModel

class MyCollectionFPresenter : BasicPresenter<MyCollectionFragment>() {

    /**
     * 获取当前页面
     */
    var contentPage = 1

    /**
     * 获取用户的收藏列表
     */
    fun getCollectionList(listType: String, type: BasePresenter.Type) {
        // ADD from page 2 asks for page 3, and INIT and REFRESH ask for page 1. listType is passed
        // on as given.
        when (type) {
            Type.ADD -> contentPage++
            Type.INIT, Type.REFRESH -> contentPage = 1
            else -> {}
        }
        requestData(ApiModel.getInstance().getCollectionList(uid, listType, contentPage, 10), object : Callback<CollectionBean>() {
            override fun onSuceess(data: CollectionBean) {
                if (data.status.code == 0) {
                    mView?.getCollectionList(data)
                } else mView?.onError(data.status.message)
            }
        })
    }

}
