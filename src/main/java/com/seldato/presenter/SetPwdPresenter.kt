/*
 * Presenter bound to SetPwdActivity that adds no requests of its own.
 */
package com.seldato.presenter

import com.seldato.activity.SetPwdActivity

class SetPwdPresenter : BasicPresenter<SetPwdActivity>() {
}
