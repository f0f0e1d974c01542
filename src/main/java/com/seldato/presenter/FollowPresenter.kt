/*
 * Loads the follow feed, feed users, content lists, the yes list, the excellent list, special
 * lists and typed content for FollowFragment through ApiModel. All paged calls share one counter,
 * contentPage: ADD moves it forward by one, INIT or REFRESH resets it to 1, and the page is then
 * requested with size 10. Because every paged method uses the same counter, switching to another
 * list with ADD continues from the page the previous list reached. A 1081 status from the follow
 * feed makes the presenter load feed users instead.
 */
package com.seldato.presenter

import com.seldato.basic.base.BasePresenter.Type
import com.seldato.basic.net.Callback
import com.seldato.bean.ExcellentBean
import com.seldato.bean.FeedUserBean
import com.seldato.bean.FollowBean
import com.seldato.bean.RecommendBean
import com.seldato.bean.SpecialBean
import com.seldato.bean.TypeContentBean
import com.seldato.bean.YesListBean
import com.seldato.fragment.FollowFragment
import com.seldato.net.ApiModel

class FollowPresenter : BasicPresenter<FollowFragment>(){

    /**
     * This is the page number for every paged request below. It starts at 1, and in this class
     * only the when blocks at the top of each paged method change it.
     */
    var contentPage = 1
    /**
     * For example, INIT asks for page 1, and two ADD calls after it ask for pages 2 and 3; any
     * other Type leaves the page as it is. The counter is set before the request is sent, whatever
     * the response turns out to be.
     */
    fun getFollowData(type: Type){
        when(type){
            Type.ADD -> { contentPage += 1 }
            Type.INIT -> { contentPage = 1 }
            Type.REFRESH -> { contentPage = 1 }
            else ->{}
        }
        requestData(ApiModel.getInstance().getFollowData("homepage_feed", uid, contentPage, 10), object : Callback<FollowBean>(){
            override fun onSuceess(data: FollowBean) {
                if (data.status.code == 0) {
                    mView?.getFollowData(data)
                }else if (data.status.code == 1081) {
                    getFeedUser(Type.INIT)
                }else{
                    mView?.onError(data.status.message)
                }
            }
        })
    }

    /**
     * Also serves as the 1081 fallback of getFollowData, and any non-zero status goes to onError.
     */
    fun getFeedUser(type: Type){
        when(type){
            Type.ADD -> { contentPage += 1 }
            Type.INIT -> { contentPage = 1 }
            Type.REFRESH -> { contentPage = 1 }
            else ->{}
        }
        // The second argument, topicId, is fixed at 0.
        requestData(ApiModel.getInstance().getFeedUser("week_popularity", 0, contentPage, 10), object : Callback<FeedUserBean>(){
            override fun onSuceess(data: FeedUserBean) {
                if (data.status.code == 0) {
                    mView?.getFeedUser(data)
                }else{
                    mView?.onError(data.status.message)
                }
            }
        })
    }

    fun getContentList(id : String?,type: Type){
        when(type){
            Type.ADD -> { contentPage += 1 }
            Type.INIT -> { contentPage = 1 }
            Type.REFRESH -> { contentPage = 1 }
            else ->{}
        }
        requestData(ApiModel.getInstance().getContentList(id, contentPage, 10), object : Callback<RecommendBean>(){
            override fun onSuceess(data: RecommendBean) {
                // The view gets the response together with the Type that caused it. No status
                // check is made here.
                mView?.getContentList(data,type)
            }

        })
    }

    /**
     * Takes two fixed string arguments and has no paging, so contentPage is left alone.
     */
    fun getYesList(){
        requestData(ApiModel.getInstance().getYesList("v2.0", "weiphoforumne2"), object : Callback<YesListBean>(){
            override fun onSuceess(data: YesListBean) {
                mView?.getYesList(data)
            }
        })
    }

    fun getExcellent(){
        requestData(ApiModel.getInstance().getExcellent(), object : Callback<ExcellentBean>(){
            override fun onSuceess(data: ExcellentBean) {
                if (data.status.code==0) {
                    mView?.getExcellent(data)
                }else{
                    mView?.onError(data.status.message)
                }
            }
        })
    }

    /**
     * Only page and size are sent, and the result reaches the view with no status check.
     */
    fun getSpecialList(type: Type){
        when(type){
            Type.ADD -> { contentPage += 1 }
            Type.INIT -> { contentPage = 1 }
            Type.REFRESH -> { contentPage = 1 }
            else ->{}
        }
        requestData(ApiModel.getInstance().getSpecialList(contentPage, 10), object : Callback<SpecialBean>(){
            override fun onSuceess(data: SpecialBean) {
                mView?.getSpecialBeanSuccess(data)
            }
        })
    }

    fun getTypeContentList(topicId: String,id : Int,type: Type){
        when(type){
            Type.ADD -> { contentPage += 1 }
            Type.INIT -> { contentPage = 1 }
            Type.REFRESH -> { contentPage = 1 }
            else ->{}
        }
        // ApiModel takes id before topicId, the reverse of this method's parameter order.
        requestData(ApiModel.getInstance().getTypeContentList(id, topicId,contentPage,10), object :Callback<TypeContentBean>(){
            override fun onSuceess(data: TypeContentBean) {
                mView?.getTypeContentSuccess(data)
            }
        })
    }
}
