/*
 * Fetches one user's album list in pages of 20 and hands each successful result to
 * MineDetailPhotoFragment.getAlbumList. INIT or REFRESH resets contentPage to 1, and ADD advances
 * it before the request. A nonzero status code sends its message to onError instead.
 */
package com.seldato.presenter

import com.seldato.basic.net.Callback
import com.seldato.bean.AlbumListBean
import com.seldato.fragment.detail.MineDetailPhotoFragment
import com.seldato.net.ApiModel

class MineDetailPhotoPresenter : BasicPresenter<MineDetailPhotoFragment>() {

    var contentPage = 1


    fun getAlbumList(uid:String,type: Type){
        when (type) {
            Type.ADD -> contentPage++
            Type.INIT, Type.REFRESH -> contentPage = 1
        }
        requestData(
            ApiModel.getInstance().getAlbumList(uid,contentPage, 20),
            object : Callback<AlbumListBean>() {
                override fun onSuceess(data: AlbumListBean) {
                    if (data.status.code == 0) {
                        mView?.getAlbumList(data)
                    } else {
                        mView?.onError(data.status.message)
                    }
                }
            })

    }

}
