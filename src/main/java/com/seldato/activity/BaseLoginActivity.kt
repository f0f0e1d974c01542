/*
 * Base for login screens. It uses a shared login frame layout, inflates each subclass's own layout
 * into the frame's container in initView, and wires the close button to finish.
 */
package com.seldato.activity

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.seldato.R
import com.seldato.basic.base.BaseActivity
import com.seldato.basic.base.BasePresenter
import com.seldato.basic.base.BaseView

abstract class BaseLoginActivity<V : BaseView, T : BasePresenter<V>> : BaseActivity<V, T>() {

    override fun getLayout(): Int {
        return R.layout.activity_login
    }

    override fun initView() {
        super.initView()
        // The inflated view is not attached at inflate time, but it takes its layout params from
        // the container. Then addView puts it in.
        findViewById<RelativeLayout>(R.id.rlLogin).addView(LayoutInflater.from(this).inflate(getLoginLayout(), findViewById<RelativeLayout>(R.id.rlLogin), false))

        findViewById<ImageView>(R.id.ivLoginClose).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
    }

    /**
     * Each subclass returns the layout resource that fills the login container.
     */
    protected abstract fun getLoginLayout(): Int
}
