/*
 * Binds BasicPresenter to MyThreadActivity and declares no members of its own.
 */
package com.seldato.presenter

import com.seldato.activity.MyThreadActivity

class MyThreadPresenter : BasicPresenter<MyThreadActivity>() {

}
