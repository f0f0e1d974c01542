/*
 * Starts a password change from the account name. The account field is filled from the userInfo
 * JSON saved at login. The continue button is enabled only while the trimmed field is non-empty. A
 * click sends the trimmed account to the presenter. The presenter's AccountProfileBean reply is
 * passed under "bean" to ChangePwdCaptchaActivity with request code 411. A RESULT_OK from that
 * step is passed up to this screen's caller, and this screen closes.
 */
package com.seldato.activity

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.seldato.R
import com.seldato.basic.base.BaseActivity
import com.seldato.basic.bean.UserBaseInfo
import com.seldato.basic.util.JsonUtil
import com.seldato.basic.util.StringUtils
import com.seldato.basic.util.SystemShared
import com.seldato.bean.AccountProfileBean
import com.seldato.presenter.ChangePwdPresenter

class ChangePwdActivity:BaseActivity<ChangePwdActivity,ChangePwdPresenter>(),TextWatcher {

    override fun initPresenter(): ChangePwdPresenter {
        return ChangePwdPresenter()
    }

    override fun getLayout(): Int {
        return R.layout.activity_changepwd
    }

    override fun initView() {
        super.initView()
        findViewById<TextView>(R.id.tvTopToolBarTitle).text = "修改密码"
        findViewById<ImageView>(R.id.ivTopToolBarBack).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })
        // The value defaults to "" when nothing is stored. If parsing gives null, the field is
        // left empty.
        var user = SystemShared.getValue(this,"userInfo","")

        var userInfo = JsonUtil.parseJsonToBean(user,UserBaseInfo::class.java)

        if(userInfo != null)
        {
            // The text is filled before the watcher is added below. The fill therefore does not
            // run onTextChanged, and the button keeps its layout state until the first edit.
            findViewById<EditText>(R.id.etChangePwd).setText(userInfo.userName)
        }

        findViewById<TextView>(R.id.tvChangePwdSuccess).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                mPresenter?.let {
                    // The account is trimmed, so " abc " is sent as "abc". This matches the
                    // emptiness check in onTextChanged.
                    it.accountProfile( findViewById<EditText>(R.id.etChangePwd).text.toString().trim() )
                }

            }
        })

        findViewById<EditText>(R.id.etChangePwd).addTextChangedListener(this)

    }

    fun accountProfile( data: AccountProfileBean )
    {
        var intent = Intent(this,ChangePwdCaptchaActivity::class.java)
        intent.putExtra("bean",data)
        // Request code for the captcha step
        startActivityForResult(intent,411)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both values must match. Backing out of the captcha step leaves this screen open so the
        // user can try again.
        if(requestCode == 411  && resultCode == Activity.RESULT_OK)
        {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

    /**
     * The button is enabled only when the trimmed account is non-empty; otherwise it gets the
     * inactive background and stops taking clicks.
     */
    override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
        // The check runs on every edit. A field holding only spaces counts as empty: trimming "
        // " gives "", so the button is disabled.
        if(StringUtils.isEmpty(findViewById<EditText>(R.id.etChangePwd).text.toString().trim()))
        {
            findViewById<TextView>(R.id.tvChangePwdSuccess).background = resources.getDrawable(R.drawable.login_btn_bg)
            // setOnClickListener in initView made the view clickable. Turning clickable off here
            // stops clicks while the field is empty.
            findViewById<TextView>(R.id.tvChangePwdSuccess).isClickable = false
        }else
        {
            findViewById<TextView>(R.id.tvChangePwdSuccess).background = resources.getDrawable(R.drawable.login_btn_bg_ed)
            findViewById<TextView>(R.id.tvChangePwdSuccess).isClickable = true
        }
    }

    override fun afterTextChanged(p0: Editable?) {}
}
