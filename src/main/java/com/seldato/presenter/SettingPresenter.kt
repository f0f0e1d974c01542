/*
 * Presenter bound to SettingActivity that adds no requests of its own.
 */
package com.seldato.presenter

import com.seldato.activity.SettingActivity

class SettingPresenter : BasicPresenter<SettingActivity>() {

}
