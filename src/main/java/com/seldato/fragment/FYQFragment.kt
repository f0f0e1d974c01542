/*
 * Home-screen fragment that only supplies its tag, its presenter and the fengyouquan layout to
 * BaseFragment, with no logic of its own.
 */
package com.seldato.fragment

import com.seldato.R
import com.seldato.activity.MainActivity
import com.seldato.basic.base.BaseFragment
import com.seldato.presenter.FYQPresenter

/**
 * 疯友圈
 */
class FYQFragment : BaseFragment<FYQFragment, FYQPresenter, MainActivity>() {
    override fun getFragmentTag(): String {
        return "FYQFragment"
    }

    override fun initPresenter(): FYQPresenter {
        return FYQPresenter()
    }

    override fun getLayout(): Int {
        return R.layout.fragment_fengyouquan
    }
}
