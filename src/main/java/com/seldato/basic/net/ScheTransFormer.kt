/*
 * Applied with compose: runs subscription and unsubscription of the upstream on the io scheduler
 * and delivers every emission on the Android main thread.
 */
package com.seldato.basic.net

import com.seldato.basic.base.BaseBean
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * 处理线程工具类
 */
class ScheTransFormer<T: BaseBean> : Observable.Transformer<T, T> {
    override fun call(tObservable: Observable<T>): Observable<T> {
        return tObservable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }
}
