/*
 * Runs a request observable through ScheTransFormer and subscribes one observer that turns its
 * events into view and callback calls. The subscription is kept in mCompositeSubscription. An
 * expired-token status is handled here for every presenter, so subclass callbacks see only the
 * other statuses.
 */
package com.seldato.presenter

import android.content.Intent
import android.text.TextUtils
import com.seldato.R
import com.seldato.activity.LoginActivity
import com.seldato.basic.base.BaseBean
import com.seldato.basic.base.BasePresenter
import com.seldato.basic.base.BaseView
import com.seldato.basic.net.Callback
import com.seldato.basic.net.ScheTransFormer
import com.seldato.basic.util.LgUtil
import com.seldato.basic.util.SystemShared
import rx.Observable
import rx.Observer

open class BasicPresenter<V: BaseView>: BasePresenter<V>() {
    /**
     * 请求数据
     */
    fun <N : BaseBean> requestData(observable: Observable<N>?, callback: Callback<N>) {
        // With no composite to hold it, no request is subscribed at all, so the callback never
        // fires.
        if (mCompositeSubscription != null) {
            val subscription = observable?.compose(ScheTransFormer<N>())?.subscribe(object : Observer<N> {

                override fun onCompleted() {
                    // The view hears of completion only when the callback asks for the loading
                    // state to be hidden.
                    if (callback.getHideLoding()) {
                    		mView?.onCompleted("")
                    }
                }

                override fun onError(e: Throwable?) {
                    try {
                        // The callback hears first. The view then gets the generic network error
                        // text, not the exception message, which is only logged.
                        callback.onError()
                        if (mView != null) {
                            mView?.onError(mView!!.getContext().resources.getString(R.string.net_error))
                        }
                        if (!TextUtils.isEmpty(e?.message)) {
	                        LgUtil.e(e?.message)
                        }
                    } catch (e: Exception) {
                        if (!TextUtils.isEmpty(e.message)) {
	                        LgUtil.e(e.message)
                        }
                    }
                }

                override fun onNext(t: N) {
                    // 1001: the access token is no longer valid, clear it and go back to login
                    if(t.status.code==1001) {
                        SystemShared.saveValue(mView?.context, "accessToken", "")
                        mView?.context?.startActivity(Intent(mView?.context, LoginActivity::class.java))
                    }else{
                        // Every other status, including non-zero ones, reaches the callback, so
                        // each caller checks the code itself.
                        callback.onSuceess(t)
                    }
                }
            })

            mCompositeSubscription?.add(subscription)
        }
    }

}
