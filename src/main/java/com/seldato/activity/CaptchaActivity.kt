/*
 * Handles the code-entry step of a phone login. It shows the number the code went to and starts
 * the 60-second resend countdown right away, since the code was sent before this screen opened.
 * When the code input is complete, it sends the phone and code to the presenter. The presenter
 * answers either with signinSuccess, which stores the login and returns RESULT_OK with success=1,
 * or with verifySuccess, which opens LoginPasswordActivity with the phone and code. A RESULT_OK
 * coming back from that child closes this screen with RESULT_OK as well.
 */
package com.seldato.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.seldato.R
import com.seldato.basic.bean.LoginBean
import com.seldato.basic.bean.RecordUserBean
import com.seldato.basic.util.JsonUtil
import com.seldato.basic.util.SystemShared
import com.seldato.basic.util.CountDownTimerUtils
import com.seldato.basic.util.ToastUtil
import com.seldato.basic.widget.PasswordView
import com.seldato.presenter.CaptchaPresenter

class CaptchaActivity:BaseLoginActivity<CaptchaActivity,CaptchaPresenter>(),View.OnClickListener,PasswordView.OnPasswordInputFinish {

    var phone = ""
    /**
     * Holds the last complete code typed. verifySuccess forwards it to the password step.
     */
    var captcha = ""

    override fun getLoginLayout(): Int {
        return R.layout.include_captcha
    }

    override fun initPresenter(): CaptchaPresenter {
        return CaptchaPresenter()
    }

    override fun initView() {
        super.initView()

        // If the "phone" extra is missing, the text "null" is appended. Likewise, phone becomes
        // "null" below rather than throwing.
        findViewById<TextView>(R.id.tvLoginContent).text = resources.getString(R.string.sent_to) + intent.getStringExtra("phone")
        findViewById<ImageView>(R.id.ivLoginLogo).visibility = View.GONE

        phone = intent.getStringExtra("phone").toString()

        CountDownTimerUtils(findViewById<TextView>(R.id.tvReGet), 60000, 1000).start()

        findViewById<TextView>(R.id.tvReGet).setOnClickListener(this)

        findViewById<PasswordView>(R.id.pvCaptcha).setOnFinishInput(this)
    }

    fun  sendSuccess(message: String)
    {
        ToastUtil.showToast("发送验证码成功")

    }

    override fun onClick(p0: View) {
        if(p0 == findViewById<TextView>(R.id.tvReGet))
        {
            // Resends using the stored phone with the "login" purpose. The countdown is not
            // restarted here.
            mPresenter?.let {
                it.autoCode(phone, "login")
            }

        }
    }

    override fun inputFinish(strPassword: String?): Boolean {
        // The entered code is sent as typed, so leading zeros are kept (for example "0123");
        // strPassword must be non-null here.
        mPresenter?.let { it.signinByToken(phone,strPassword!!) }
        if (strPassword != null) {
            captcha = strPassword
        }
        return true
    }

    fun signinSuccess(data: LoginBean.Data)
    {
        // Saved as LoginActivity saves a login: token, user and the remembered accounts.
        SystemShared.saveValue(this, "accessToken", data.accessToken)
        SystemShared.saveValue(this, "userInfo", JsonUtil.parseObjToJson(data.userInfo))
        // When the stored record is missing or parses to null, a new empty list is used.
        val record = JsonUtil.parseJsonToBean(SystemShared.getValue(this, "recordUserInfo", ""), RecordUserBean::class.java) ?: RecordUserBean(ArrayList())
        // Entries are deduplicated by userId. An account already in the list keeps its stored
        // entry and token. For example, logging in again as user 5 adds nothing if user 5 is
        // already there.
        if (record.datas!!.none { it.userInfo.userId == data.userInfo.userId }) record.datas.add(RecordUserBean.Data(data.accessToken, data.userInfo))
        SystemShared.saveValue(this, "recordUserInfo", JsonUtil.parseObjToJson(record))
        // The result carries this activity's own launch intent, so the caller gets back the
        // "phone" extra together with success=1.
        intent.putExtra("success",1)
        setResult(Activity.RESULT_OK,intent)
        finish()

    }

    fun verifySuccess(token:String)
    {
        val intent = Intent(this,LoginPasswordActivity::class.java)
        intent.putExtra("phone",phone)
        intent.putExtra("captcha",captcha)
        // Request code for the password step
        startActivityForResult(intent,997)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // requestCode is not checked, so any child that returns RESULT_OK closes this screen. Here
        // the result is sent without data, so the success extra is absent on this path.
        if (resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }
}
