/*
 * Binds MineDetailFragment to BasicPresenter and adds no requests of its own.
 */
package com.seldato.presenter

import com.seldato.fragment.detail.MineDetailFragment

class MineDetailFPresenter : BasicPresenter<MineDetailFragment>() {


}
