/*
 * Shows the about screen. It sets the toolbar title and back button, shows the app version after a
 * fixed prefix, and hides the thanks row. Taps on three entries open the about, privacy and user
 * agreement web pages. AboutPresenter is supplied to the base activity through initPresenter.
 */
package com.seldato.activity

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.seldato.R
import com.seldato.basic.base.BaseActivity
import com.seldato.basic.util.AppUtil
import com.seldato.presenter.AboutPresenter

class AboutActivity : BaseActivity<AboutActivity, AboutPresenter>(), View.OnClickListener {

    override fun initPresenter(): AboutPresenter = AboutPresenter()

    override fun getLayout(): Int {
        return R.layout.activity_about
    }

    override fun initView() {
        super.initView()
        //头部
        findViewById<TextView>(R.id.tvTopToolBarTitle).text = "关于我们"
        findViewById<ImageView>(R.id.ivTopToolBarBack).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        // The version label is the fixed prefix followed by the version name that AppUtil reads
        // for this context.
        findViewById<TextView>(R.id.tvAboutVersion).text = "威锋" + AppUtil.getVersionName(this)
        findViewById<RelativeLayout>(R.id.rlAboutThank).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.rlAboutFeng).setOnClickListener(this)
        findViewById<TextView>(R.id.tvAboutClause).setOnClickListener(this)
        findViewById<TextView>(R.id.tvAboutAgreement).setOnClickListener(this)
    }


    /**
     * The clicked view is compared with each registered view in turn. Any other view, including
     * null, starts nothing.
     */
    override fun onClick(v: View?) {
        if (v == findViewById<RelativeLayout>(R.id.rlAboutFeng)) {
            startActivity(Intent(this, AboutWebActivity::class.java))
        } else if (v == findViewById<TextView>(R.id.tvAboutClause)) {
            startActivity(Intent(this, PrivacyWebActivity::class.java))
        } else if (v == findViewById<TextView>(R.id.tvAboutAgreement)) {
            startActivity(Intent(this, UserWebActivity::class.java))
        }
    }
}
