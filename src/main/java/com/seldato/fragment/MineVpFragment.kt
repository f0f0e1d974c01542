/*
 * Shows the fragment_mine_vp layout with a MineVpPresenter attached, adding nothing beyond what
 * BaseFragment provides.
 */
package com.seldato.fragment

import com.seldato.R
import com.seldato.activity.MainActivity
import com.seldato.basic.base.BaseFragment
import com.seldato.presenter.MineVpPresenter

class MineVpFragment : BaseFragment<MineVpFragment, MineVpPresenter, MainActivity>(){

    override fun initPresenter()=MineVpPresenter()

    override fun getLayout(): Int = R.layout.fragment_mine_vp
}
