/*
 * Loads the topic categories and pages through the topics that the current uid follows, ten per
 * request, for the plate fragment. Both results reach the fragment only on a status code of 0, and
 * other codes go to onError.
 */
package com.seldato.presenter

import com.seldato.basic.base.BasePresenter
import com.seldato.basic.net.Callback
import com.seldato.bean.FollowingTopicListBean
import com.seldato.bean.TopicCategoryBean
import com.seldato.fragment.CommunityPlateFragment
import com.seldato.net.ApiModel

class CommunityPlatePresenter : BasicPresenter<CommunityPlateFragment>() {
    /**
     * INIT and REFRESH reset the page to 1 and ADD advances it, so a refresh followed by two loads
     * asks for pages 1, 2 and 3. Other types repeat the current page.
     */
    var contentPage = 1
    fun getFollowData(type: BasePresenter.Type){
        when(type){
            Type.INIT,
            Type.REFRESH->contentPage = 1
            Type.ADD->contentPage++
            else->{}
        }
        requestData(ApiModel.instance.getFollowingTopicListB(uid,contentPage,10),object : Callback<FollowingTopicListBean>(){
            override fun onSuceess(data: FollowingTopicListBean) {
                data.apply {
                    when(status.code){
                        0->{
                            mView?.getFollowingTopicList(this)
                        }
                        else-> mView?.onError(this.status.message)

                    }
                }
            }
        })
    }

    fun getTopicCategory(){
        requestData(ApiModel.instance.getTopicCategory(),object : Callback<TopicCategoryBean>(){
            override fun onSuceess(data: TopicCategoryBean) {
                data.apply {
                    when(status.code){
                        0->{
                            mView?.getTopicCategory(this)
                        }
                        else-> mView?.onError(this.status.message)

                    }
                }
            }
        })
    }
}
