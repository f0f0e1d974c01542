/*
 * Binds FYQFragment to BasicPresenter and declares no requests of its own.
 */
package com.seldato.presenter

import com.seldato.fragment.FYQFragment

class FYQPresenter : BasicPresenter<FYQFragment>() {
}
