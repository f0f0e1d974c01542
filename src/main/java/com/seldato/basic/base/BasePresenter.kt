package com.seldato.basic.base

import com.seldato.basic.bean.UserBaseInfo
import com.seldato.basic.util.JsonUtil
import com.seldato.basic.util.SystemShared
import rx.subscriptions.CompositeSubscription

/**
 * Presenter base: holds its view between register and unRegister, and the subscriptions of the
 * requests it made, which unRegister cancels.
 */
open class BasePresenter<V : BaseView> {

    var mView: V? = null

    var mCompositeSubscription: CompositeSubscription? = null

    /**
     * The logged-in user's id, read from the saved "userInfo" on every use, so a login or a switch
     * of account made elsewhere is seen; "" when nobody is logged in.
     */
    val uid: String
        get() {
            val json = SystemShared.getValue(BaseApplication.context, "userInfo", "")
            // A missing or unreadable entry also gives "".
            return JsonUtil.parseJsonToBean(json, UserBaseInfo::class.java)?.userId ?: ""
        }

    fun register(view: V) {
        mView = view
        // A fresh one each time: once unRegister has unsubscribed a CompositeSubscription, it
        // cancels anything later added to it.
        mCompositeSubscription = CompositeSubscription()
    }

    fun unRegister() {
        mCompositeSubscription?.unsubscribe()
        mCompositeSubscription = null
        mView = null
    }

    /**
     * How a list request was started: first load, pull to refresh, or load the next page.
     */
    enum class Type {
        INIT, REFRESH, ADD
    }
}
