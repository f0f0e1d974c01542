/*
 * Ties BasicPresenter to MineVpFragment and adds no members of its own.
 */
package com.seldato.presenter

import com.seldato.fragment.MineVpFragment

class MineVpPresenter : BasicPresenter<MineVpFragment>() {

}
