/*
 * Binds LoginPasswordActivity to BasicPresenter and declares no requests of its own.
 */
package com.seldato.presenter

import com.seldato.activity.LoginPasswordActivity

class LoginPasswordPresenter : BasicPresenter<LoginPasswordActivity>(){

}
