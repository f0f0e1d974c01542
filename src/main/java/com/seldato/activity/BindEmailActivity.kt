/*
 * Binds an email to the account. The code button asks the presenter to send a code for "bind", and
 * the bind button passes the email and code to the presenter. After a code is sent, the code
 * button gets a countdown. After a successful bind, a toast is shown and the screen closes.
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
import com.seldato.presenter.BindEmailPresenter

class BindEmailActivity : BaseActivity<BindEmailActivity, BindEmailPresenter>(), View.OnClickListener {

    override fun initPresenter(): BindEmailPresenter = BindEmailPresenter()

    override fun getLayout(): Int {
        return R.layout.activity_bind_mail
    }

    override fun initView() {
        super.initView()
        //头部
        findViewById<TextView>(R.id.tvTopToolBarTitle).text = "绑定邮箱"
        findViewById<ImageView>(R.id.ivTopToolBarBack).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        findViewById<TextView>(R.id.tvBindMailCode).setOnClickListener(this)
        findViewById<TextView>(R.id.tvBind).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // Both calls read the email field's current text. An empty field is still passed on to the
        // presenter.
        if (v == findViewById<TextView>(R.id.tvBindMailCode)) {
            mPresenter?.emailCode(findViewById<EditText>(R.id.etBindMail).text.toString(), "bind")
        } else if (v == findViewById<TextView>(R.id.tvBind)) {
            mPresenter?.bindEmail(findViewById<EditText>(R.id.etBindMail).text.toString(),
                    findViewById<EditText>(R.id.etBindMailCode).text.toString())
        }
    }

    /**
     * Neither sendSuccess nor bindEmail is called within this class; they are public for outside
     * callers. The message argument is not used.
     */
    fun sendSuccess(message: String) {
        ToastUtil.showToast("验证码发送成功,请注意查收")
        // A new CountDownTimerUtils is made on the code button each time. It is given 60000 and
        // 1000, which in milliseconds are 60 s and 1 s.
        CountDownTimerUtils(findViewById<TextView>(R.id.tvBindMailCode), 60000, 1000).start()

    }

    /**
     * Closing the screen after the toast returns the user to the previous screen.
     */
    fun bindEmail(message: String) {
        ToastUtil.showToast("绑定成功")
        finish()
    }
}
