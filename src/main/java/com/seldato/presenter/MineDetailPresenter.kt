/*
 * Requests home page info and user permissions for MineDetailActivity. Each goes through
 * requestData with a Callback that passes the whole bean to the matching view method.
 */
package com.seldato.presenter

import com.seldato.activity.MineDetailActivity
import com.seldato.basic.base.BaseBean
import com.seldato.basic.net.Callback
import com.seldato.bean.HomePageInfoBean
import com.seldato.net.ApiModel

class MineDetailPresenter : BasicPresenter<MineDetailActivity>() {
    fun getHomePageInfo(){
        requestData(
            ApiModel.getInstance().getHomePageInfo(),
            object : Callback<HomePageInfoBean>() {
                // Unlike the paged presenters, no status code is checked here, so the view must
                // inspect the bean itself.
                override fun onSuceess(data: HomePageInfoBean) {
                    mView?.getHomePageInfo(data)
                }
            })
    }

    fun userPermissions(){
        requestData(
            ApiModel.getInstance().userPermissions(),
            object : Callback<BaseBean>() {
                override fun onSuceess(data: BaseBean) {
                    mView?.userPermissions(data)
                }
            })
    }



}
