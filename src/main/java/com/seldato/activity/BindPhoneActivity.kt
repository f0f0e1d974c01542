/*
 * Collects a phone number and a verification code so the account can be bound to that number. Both
 * clickable views send their clicks to onClick, which asks the presenter either to send a code or
 * to bind. The presenter answers through sendSuccess, which starts the resend countdown, or
 * through bindPhone, which closes the screen. Views are looked up by id each time they are used,
 * and no field holds state.
 */
package com.seldato.activity

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.seldato.R
import com.seldato.basic.base.BaseActivity
import com.seldato.basic.util.CountDownTimerUtils
import com.seldato.basic.util.ToastUtil
import com.seldato.presenter.BindPhonePresenter

class BindPhoneActivity : BaseActivity<BindPhoneActivity, BindPhonePresenter>(),
    View.OnClickListener {


    override fun initPresenter(): BindPhonePresenter {
        return BindPhonePresenter()
    }

    override fun getLayout(): Int {
        return R.layout.activity_bind_phone
    }

    override fun initView() {
        super.initView()
        findViewById<TextView>(R.id.tvTopToolBarTitle).text = "绑定手机号"
        findViewById<ImageView>(R.id.ivTopToolBarBack).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })
        findViewById<TextView>(R.id.tvBindPhoneCode).setOnClickListener(this)
        findViewById<TextView>(R.id.tvBind).setOnClickListener(this)
    }

    fun  sendSuccess(message: String)
    {
        ToastUtil.showToast("验证码发送成功,请注意查收")
        // The countdown runs for 60000 ms in 1000 ms steps, which makes 60 ticks on the send-code
        // view.
        CountDownTimerUtils(findViewById<TextView>(R.id.tvBindPhoneCode), 60000, 1000).start()
    }

    override fun onClick(p0: View) {
        // The clicked view is matched by identity against the two views registered with this
        // listener in initView. A click on any other view does nothing.
        if(p0 == findViewById<TextView>(R.id.tvBindPhoneCode))
        {
            // The number is sent as typed, with no trimming or checks here. The second argument is
            // "bind", while CaptchaActivity passes "login" to the same-named presenter method.
            mPresenter?.let { it.autoCode(findViewById<EditText>(R.id.etBindPhone).text.toString(),"bind") }
        }else if(p0 == findViewById<TextView>(R.id.tvBind))
        {
            mPresenter?.let { it.bindPhone(findViewById<EditText>(R.id.etBindPhone).text.toString(),findViewById<EditText>(R.id.etBindPhoneCode).text.toString()) }
        }
    }

    fun bindPhone(message: String)
    {
        finish()

    }
}
