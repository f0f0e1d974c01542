/*
 * Binds BasicPresenter to MyDraftActivity and declares nothing further.
 */
package com.seldato.presenter

import com.seldato.activity.MyDraftActivity

class MyDraftPresenter : BasicPresenter<MyDraftActivity>() {

}
