/*
 * Contract for request outcomes: parsed success data, error, and hide-loading flag.
 */
package com.seldato.basic.net

import com.seldato.basic.base.BaseBean

interface RequestCallback<M : BaseBean> {
    fun onSuceess(data: M)

    fun onError()

    fun getHideLoding(): Boolean
}
