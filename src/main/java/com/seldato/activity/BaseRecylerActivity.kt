/*
 * Base activity that gives every subclass the shared recycler layout.
 */
package com.seldato.activity

import com.seldato.R
import com.seldato.basic.base.BaseActivity
import com.seldato.basic.base.BasePresenter
import com.seldato.basic.base.BaseView

abstract class BaseRecylerActivity<V: BaseView, T: BasePresenter<V>> : BaseActivity<V, T>() {
    override fun getLayout(): Int {
        return R.layout.activity_base_recyler
    }
}
