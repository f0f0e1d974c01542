/*
 * Second step of the password change: the user types the received code or asks for it again. Name,
 * captcha, t and the channel come from the previous screen's extras. Resend reuses them for
 * accountToken, and next sends the typed code to accountVerify. A successful verify opens
 * ReSetPwdActivity under request code 403, and its RESULT_OK is relayed to this screen's caller
 * before this screen closes.
 */
package com.seldato.activity

import android.content.Intent
import android.view.View
import com.seldato.R
import com.seldato.basic.base.BaseActivity
import com.seldato.basic.base.BaseBean
import com.seldato.basic.util.CountDownTimerUtils
import com.seldato.basic.util.ToastUtil
import com.seldato.presenter.ChangePwdResultPresenter
import kotlinx.android.synthetic.main.activity_change_pwd_result.*

class ChangePwdResultActivity: BaseActivity<ChangePwdResultActivity, ChangePwdResultPresenter>(),
    View.OnClickListener {
    var name = ""
    var captcha = ""
    var t=""
    // Holds "email" or "phone", derived in initView from the boolean "type" extra.
    var tokenType="";//email or phone

    override fun initPresenter(): ChangePwdResultPresenter {
        return ChangePwdResultPresenter()
    }

    override fun initView() {
        super.initView()
        tvTopToolBarTitle.text = "修改密码"
        ivTopToolBarBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                finish()
            }
        })

        // The resend countdown starts as soon as the screen opens, before any resend tap.
        val countDown = CountDownTimerUtils(
            tvChangePwdResultResend,
            60000, 1000
        )
        countDown.start()
        tvChangePwdResultResend.setOnClickListener(this)
        tvChangePwdResult.setOnClickListener(this)

        // A missing string extra becomes the text "null" through toString, not an empty string.
        name = intent.getStringExtra("name").toString()
        captcha = intent.getStringExtra("captcha").toString()
        t=intent.getStringExtra("t").toString()
        // A missing "type" extra defaults to false, which selects "phone".
        tokenType=if(intent.getBooleanExtra("type",false)){
            "email"
        }else{
            "phone"
        }
    }

    override fun getLayout(): Int {
        return R.layout.activity_change_pwd_result
    }

    /**
     * 点击事件
     */
    override fun onClick(p0: View?) {
        if (p0 == tvChangePwdResultResend) {//重新发送
            // Resend repeats the token request with the captcha and t from the previous screen; no
            // new captcha is asked for here.
            mPresenter?.accountToken(name, captcha,t,tokenType)
        } else if (p0 == tvChangePwdResult) {//下一步
            mPresenter?.accountVerify(name, etChangePwdResult.text.toString(),tokenType)
        }
    }

    /**
     * 验证码发送
     */
    fun accountToken(data: BaseBean) {
        ToastUtil.showToast("验证码已发送")
        // A new timer is built on each successful resend; the timer from initView is held only in
        // a local and is not stopped here.
        val countDown = CountDownTimerUtils(
            tvChangePwdResultResend,
            60000, 1000
        )
        countDown.start()
    }

    /**
     * 下一步
     */
    fun accountVerify(data: BaseBean) {
        val intent = Intent(this, ReSetPwdActivity::class.java)
        intent.putExtra("name", name)
        // The field is read again when verify succeeds, so its text at that moment is what gets
        // forwarded.
        intent.putExtra("code", etChangePwdResult.text.toString())
        intent.putExtra("type",tokenType)
        startActivityForResult(intent, 403)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 403 && resultCode == RESULT_OK) {
            setResult(RESULT_OK)
            finish()
        }
    }
}
