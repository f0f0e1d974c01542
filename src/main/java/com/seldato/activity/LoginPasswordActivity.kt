/*
 * Collects a new password on the shared login layout, reduced to one input field. It passes the
 * phone and captcha from its own launching intent, plus the trimmed password, on to
 * LoginUserNameActivity. initView hides the unused controls and wires the button, the clear icon
 * and the text watcher. onTextChanged gates the button with StringUtils.isMatcherPassword, and
 * onClick starts the next screen for a result. An OK result from that screen is handed back, and
 * this screen closes.
 */
package com.seldato.activity

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import com.bumptech.glide.Glide
import com.seldato.R
import com.seldato.basic.util.StringUtils
import com.seldato.presenter.LoginPasswordPresenter
import kotlinx.android.synthetic.main.include_login.*

class LoginPasswordActivity : BaseLoginActivity<LoginPasswordActivity,LoginPasswordPresenter>(),
    View.OnClickListener,
    TextWatcher {
    override fun getLoginLayout(): Int {
        return R.layout.include_login
    }

    override fun initPresenter(): LoginPasswordPresenter {
        return LoginPasswordPresenter()
    }

    override fun initView() {
        super.initView()
        Glide.with(this@LoginPasswordActivity).load(this@LoginPasswordActivity.getResources().getDrawable(R.mipmap.create_pwd)).into(ivLoginLogo)
        tvLoginTitle.text = this@LoginPasswordActivity.resources.getString(R.string.create_pwd)
        tvLoginContent.visibility = View.VISIBLE
        llLoginEditTwo.visibility = View.GONE
        tvLoginContent.text = this@LoginPasswordActivity.resources.getString(R.string.create_pwd_rule)
        tvLogin.text = "下一步"
        tvLoginQuickLogin.visibility = View.GONE
        tvLoginForgetPwd.visibility = View.GONE
        tvLoginAccountQA.visibility = View.GONE
        tvLogin.setOnClickListener(this)
        // Starts unclickable; onTextChanged enables it only once the trimmed text passes
        // StringUtils.isMatcherPassword.
        // Set after the listener, which would make it clickable.
        tvLogin.isClickable = false
        agree.visibility = View.VISIBLE
        ivOneClouse.setOnClickListener(this)
        etLoginEditOne.addTextChangedListener(this)
        etLoginEditOne.hint = this@LoginPasswordActivity.resources.getString(R.string.input_pwd)
    }

    override fun onClick(v: View?) {
        if (v == tvLogin) {
            // Phone and captcha are copied from this screen's extras unchanged, so missing ones
            // arrive as null; LoginUserNameActivity then skips registration.
            var intent: Intent = Intent(this@LoginPasswordActivity, LoginUserNameActivity::class.java)
            intent.putExtra("phone", this@LoginPasswordActivity.intent.getStringExtra("phone"))
            intent.putExtra("captcha", this@LoginPasswordActivity.intent.getStringExtra("captcha"))
            intent.putExtra("password", etLoginEditOne.text.toString().trim())
            startActivityForResult(intent, 999)
        } else if (v == ivOneClouse) {
            // Clearing the text fires onTextChanged, which hides the success mark and disables the
            // button again.
            etLoginEditOne.setText("")
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Reads the field rather than s and trims it, so leading or trailing spaces neither help
        // nor hurt the match.
        if (StringUtils.isMatcherPassword(etLoginEditOne.text.toString().trim())) {
            tvValidationSuccessful.visibility = View.VISIBLE
            tvLogin.background = resources.getDrawable(R.drawable.blue_bg)
            tvLogin.isClickable = true
        } else {
            tvValidationSuccessful.visibility = View.GONE
            tvLogin.background = resources.getDrawable(R.drawable.login_btn_bg)
            tvLogin.isClickable = false
        }
    }

    override fun afterTextChanged(s: Editable?) {
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any request code is accepted; a cancelled or other result leaves this screen open for
        // another try.
        if (resultCode == Activity.RESULT_OK){
            // Passes success up, so the screen that started this one also sees RESULT_OK.
            setResult(Activity.RESULT_OK)
            finish()
        }
    }
}
