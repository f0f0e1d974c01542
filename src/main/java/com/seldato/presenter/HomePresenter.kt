/*
 * Fetches content types, recommended search data, home page info, URL config and system config for
 * HomeFragment through ApiModel. Each method works on its own: it sends one request and passes a
 * successful response to its view method without checking status.
 */
package com.seldato.presenter

import com.seldato.basic.net.Callback
import com.seldato.bean.ConfigBean
import com.seldato.bean.ContentTypesBean
import com.seldato.bean.HomePageInfoBean
import com.seldato.bean.SearchRecommendedBean
import com.seldato.bean.SystemConfigBean
import com.seldato.fragment.HomeFragment
import com.seldato.net.ApiModel

class HomePresenter : BasicPresenter<HomeFragment>() {

    /**
     * The name mentions tabs, but it calls getContentTypes and hands the result to the view's
     * getContentTypes.
     */
    fun getTabData(){
        requestData(ApiModel.getInstance().getContentTypes(), object : Callback<ContentTypesBean>(){
            override fun onSuceess(data: ContentTypesBean) {
                mView?.getContentTypes(data)
            }
        })
    }

    fun getSearchRecommended(){
        requestData(ApiModel.getInstance().getSearchRecommended(), object : Callback<SearchRecommendedBean>(){
            override fun onSuceess(data: SearchRecommendedBean) {
                mView?.getSearchRecommendedBean(data)
            }
        })
    }

    fun getHomePageInfo(){
        requestData(ApiModel.getInstance().getHomePageInfo(), object : Callback<HomePageInfoBean>(){
            override fun onSuceess(data: HomePageInfoBean) {
                mView?.getHomePageInfo(data)
            }
        })
    }

    fun getUrlConfig(){
        requestData(ApiModel.getInstance().getUrlconfig(), object : Callback<ConfigBean>(){
            override fun onSuceess(data: ConfigBean) {
                mView?.getUrlconfig(data)
            }
        })
    }

    /**
     * The uid parameter shadows any inherited uid, so the caller's value is the one that is sent.
     */
    fun getSystemConfig(uid: String){
        requestData(ApiModel.getInstance().getSystemConfig(uid), object : Callback<SystemConfigBean>(){
            override fun onSuceess(data: SystemConfigBean) {
                mView?.getSystemConfig(data)
            }
        })
    }
}
