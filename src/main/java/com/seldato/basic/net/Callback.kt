/*
 * Base for request callbacks: keeps the hide-loading flag given at construction (true by default)
 * and makes onError a no-op.
 */
package com.seldato.basic.net

import com.seldato.basic.base.BaseBean

/**
 * net 请求回调接口(数据 获取接口)
 */

abstract class Callback<M : BaseBean> : RequestCallback<M> {
    private var ishideLoding = true


    constructor(ishide: Boolean) {
        this.ishideLoding = ishide
    }

    constructor() {}

    override fun getHideLoding(): Boolean {
        return ishideLoding
    }

    private fun setLoading(b: Boolean) {
        this.ishideLoding = b
    }

    override fun onError() {
    }
}
