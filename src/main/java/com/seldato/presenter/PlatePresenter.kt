/*
 * Serves PlateActivity with a topic's labels and details and sends a change of following state
 * given by isFollowing. Each method makes one ApiModel request and forwards the bean to the view
 * method of the same name.
 */
package com.seldato.presenter

import com.seldato.activity.PlateActivity
import com.seldato.basic.net.Callback
import com.seldato.bean.FollowingBean
import com.seldato.bean.TopicDetailBean
import com.seldato.bean.TopicLabelsBean
import com.seldato.net.ApiModel

class PlatePresenter : BasicPresenter<PlateActivity>() {

    fun getTopicLabels(topicId: String) {
        requestData(ApiModel.getInstance().getTopicLabels(topicId),  object : Callback<TopicLabelsBean>() {
            override fun onSuceess(data: TopicLabelsBean) {
                mView?.getTopicLabels(data)
            }
        })
    }

    fun getTopicDetail(topicId: String) {
        requestData(ApiModel.getInstance().getTopicDetail(topicId),  object : Callback<TopicDetailBean>() {
            override fun onSuceess(data: TopicDetailBean) {
                mView?.getTopicDetail(data)
            }
        })
    }

    fun followingTopic(topicId: Int,isFollowing:String) {
        requestData(ApiModel.getInstance().followingTopic(topicId,isFollowing),  object : Callback<FollowingBean>() {
            override fun onSuceess(data: FollowingBean) {
               // Only status code 0 reaches followingTopic; any other code sends the server's
               // status message to onError, so the view never gets a failed bean.
               if(data.status.code==0){
                   mView?.followingTopic(data)
               }else{
                   mView?.onError(data.status.message)
               }
            }
        })
    }
}
