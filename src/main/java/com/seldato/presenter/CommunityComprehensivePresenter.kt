/*
 * Fetches the latest activity and the excellent topics for the community overview fragment, and
 * follows or unfollows a topic from it. Each method hands an ApiModel call to requestData. On a
 * status code of 0 the bean goes to the fragment method of the same name, and any other code sends
 * the server's message to onError. The three requests share no state within this class.
 */
package com.seldato.presenter

import com.seldato.basic.net.Callback
import com.seldato.bean.ActiveLastBean
import com.seldato.bean.FollowingBean
import com.seldato.bean.TopicExcellentBean
import com.seldato.fragment.CommunityComprehensiveFragment
import com.seldato.net.ApiModel

class CommunityComprehensivePresenter : BasicPresenter<CommunityComprehensiveFragment>() {



    fun getActiveLast(){
        requestData(ApiModel.instance.getActiveLast(),object : Callback<ActiveLastBean>(){
            override fun onSuceess(data: ActiveLastBean) {
                data.apply {
                    when(status.code){
                        0->{
                            mView?.getActiveLast(this)
                        }
                        else-> mView?.onError(this.status.message)

                    }
                }
            }
        })
    }

    fun getTopicExcellent(){
        requestData(ApiModel.instance.getTopicExcellent(),object : Callback<TopicExcellentBean>(){
            override fun onSuceess(data: TopicExcellentBean) {
                data.apply {
                    when(status.code){
                        0->{
                            mView?.getTopicExcellent(this)
                        }
                        else-> mView?.onError(this.status.message)

                    }
                }
            }
        })
    }
    /**
     * isFollowing goes to the server as given, and the fragment reads the outcome from the
     * returned FollowingBean.
     */
    fun followingTopic(topicId: Int, isFollowing: String){
        requestData(ApiModel.instance.followingTopic(topicId,isFollowing),object : Callback<FollowingBean>(){
            override fun onSuceess(data: FollowingBean) {
                data.apply {
                    when(status.code){
                        0->{
                            mView?.followingTopic(this)
                        }
                        else-> mView?.onError(this.status.message)

                    }
                }
            }
        })
    }
}
