/*
 * Binds BasicPresenter to MyFollowActivity and declares no members of its own.
 */
package com.seldato.presenter

import com.seldato.activity.MyFollowActivity

class MyFollowPresenter : BasicPresenter<MyFollowActivity>() {

}
