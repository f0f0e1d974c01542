/*
 * Shows the privacy settings screen from the activity_privacy layout; initView sets the shared top
 * toolbar title and makes its back icon close the activity.
 */
package com.seldato.activity

import android.widget.ImageView
import android.widget.TextView

import com.seldato.R
import com.seldato.basic.base.BaseActivity
import com.seldato.presenter.PrivacyPresenter

class PrivacyActivity : BaseActivity<PrivacyActivity, PrivacyPresenter>() {

    override fun initView() {
        super.initView()
        findViewById<TextView>(R.id.tvTopToolBarTitle).text = "隐私设置"
        findViewById<ImageView>(R.id.ivTopToolBarBack).setOnClickListener {
            finish()
        }
    }

    override fun initPresenter(): PrivacyPresenter {
        return PrivacyPresenter()
    }

    override fun getLayout(): Int {
        return R.layout.activity_privacy
    }
}
