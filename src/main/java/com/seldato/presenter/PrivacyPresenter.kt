/*
 * Binds PrivacyActivity to BasicPresenter and adds no requests of its own.
 */
package com.seldato.presenter

import com.seldato.activity.PrivacyActivity

class PrivacyPresenter : BasicPresenter<PrivacyActivity>() {


}
