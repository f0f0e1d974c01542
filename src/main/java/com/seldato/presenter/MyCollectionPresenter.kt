/*
 * Binds BasicPresenter to MyCollectionActivity without adding any members.
 */
package com.seldato.presenter

import com.seldato.activity.MyCollectionActivity

class MyCollectionPresenter : BasicPresenter<MyCollectionActivity>() {

}
