/*
 * Pages through the users that the current uid follows, ten per request, and passes each page to
 * the choosing activity.
 */
package com.seldato.presenter

import com.seldato.activity.ChooseUserActivity
import com.seldato.basic.base.BasePresenter
import com.seldato.basic.net.Callback
import com.seldato.bean.FollowingUserBean
import com.seldato.net.ApiModel

class ChooseUserPresenter : BasicPresenter<ChooseUserActivity>() {
    /**
     * Page counter: INIT and REFRESH reset it to 1, ADD adds one, and any other type asks for the
     * current page again.
     */
    var contentPage = 1
    fun getFollowingUserList(type: BasePresenter.Type){
        when(type){
            Type.INIT,
            Type.REFRESH->contentPage = 1
            Type.ADD->contentPage++
            else->{}
        }
        // A status code of 0 passes the page to the view, and any other code reports the server
        // message.
        requestData(ApiModel.instance.getFollowingUserList(uid,contentPage,10),object : Callback<FollowingUserBean>(){
            override fun onSuceess(data: FollowingUserBean) {
                data.apply {
                    when(status.code){
                        0->{
                            mView?.getFollowingUserList(this)
                        }
                        else-> mView?.onError(this.status.message)

                    }
                }
            }
        })
    }
}
