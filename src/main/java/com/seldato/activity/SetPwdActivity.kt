/*
 * Binds SetPwdPresenter to the password layout and adds no views, listeners or data handling of
 * its own.
 */
package com.seldato.activity

import com.seldato.R
import com.seldato.basic.base.BaseActivity
import com.seldato.presenter.SetPwdPresenter

class SetPwdActivity : BaseActivity<SetPwdActivity, SetPwdPresenter>() {

    override fun initPresenter() = SetPwdPresenter()
    override fun getLayout() = R.layout.activity_password
}
