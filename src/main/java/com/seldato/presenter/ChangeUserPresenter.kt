/*
 * Binds ChangeUserActivity to the presenter base and adds no requests.
 */
package com.seldato.presenter

import com.seldato.activity.ChangeUserActivity

class ChangeUserPresenter : BasicPresenter<ChangeUserActivity>() {



}
