/*
 * Handles the account-and-password login screen and what is stored after a login succeeds. The
 * text and focus listeners keep the login button and the two clear icons in step with the fields:
 * the button turns on only when the account is non-empty and the password passes
 * StringUtils.isMatcherPassword. A tap on the button hands both trimmed values to
 * LoginPresenter.login. LoginSuccess saves the token and user info, registers a push alias, adds
 * the user to a saved list of past accounts, and finishes with RESULT_OK. Screens started for
 * result with code 996 that return RESULT_OK also close this one with RESULT_OK.
 */
package com.seldato.activity

import android.content.Intent
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.EditText
import com.seldato.R
import com.seldato.basic.base.BaseApplication
import com.seldato.basic.base.BaseView
import com.seldato.basic.bean.LoginBean
import com.seldato.basic.bean.RecordUserBean
import com.seldato.basic.util.JsonUtil
import com.seldato.basic.util.StringUtils
import com.seldato.basic.util.SystemShared
import com.seldato.presenter.LoginPresenter
import com.umeng.message.PushAgent
import com.umeng.message.UTrack
import kotlinx.android.synthetic.main.include_login.*

/**
 * 登录界面
 */

class LoginActivity : BaseLoginActivity<LoginActivity, LoginPresenter>(), BaseView, View.OnClickListener, TextWatcher, View.OnFocusChangeListener {



    override fun getLoginLayout(): Int {
        return R.layout.include_login
    }

    override fun initPresenter(): LoginPresenter {
        return LoginPresenter()
    }

    override fun initView() {
        super.initView()
        tvLogin.setOnClickListener(this)
        // This comes after setOnClickListener because that call makes the view clickable again;
        // the button stays off until onTextChanged finds valid input.
        tvLogin.isClickable = false
        tvLoginQuickLogin.setOnClickListener(this)
        ivOneClouse.setOnClickListener(this)
        tvLoginForgetPwd.setOnClickListener(this)
        ivtwoClouse.setOnClickListener(this)
        tvLoginAccountQA.setOnClickListener(this)
        ivLoginShowPassword.setOnClickListener(this)
        etLoginEditOne.addTextChangedListener(this)
        etLoginEditTwo.addTextChangedListener(this)
        etLoginEditOne.onFocusChangeListener = this
        etLoginEditTwo.onFocusChangeListener = this
        etLoginEditOne.requestFocus()
    }

    override fun onClick(p0: View?) {
        if (p0 == tvLogin) {
            if (mPresenter != null) {
                val accountInput = etLoginEditOne.text.toString().trim()
                val passwordInput = etLoginEditTwo.text.toString().trim()
                mPresenter?.let {
                    it.login(accountInput, passwordInput)
                }
            }
        } else if (p0 == tvLoginQuickLogin) {
            // Quick login and the password change share request code 996; onActivityResult does
            // not tell them apart.
            startActivityForResult( Intent(this, LogonActivity::class.java),996)
        } else if (p0 == ivOneClouse) {
            etLoginEditOne.setText("")
        } else if (p0 == ivtwoClouse) {
            etLoginEditTwo.setText("")
        } else if (p0 == ivLoginShowPassword) {// 显示隐藏密码
            // Changing the input type moves the cursor, so its position is saved here and restored
            // after the switch.
            val selectionStart: Int = etLoginEditTwo.getSelectionStart()
            if (ivLoginShowPassword.isSelected()) {
                ivLoginShowPassword.setSelected(false)
                // 显示为密文
                etLoginEditTwo.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT)
            } else {
                ivLoginShowPassword.setSelected(true)
                // 显示为明文
                etLoginEditTwo.setInputType(InputType.TYPE_CLASS_TEXT)
            }
            etLoginEditTwo.setSelection(selectionStart)
        } else if (p0 == tvLoginForgetPwd) { //跳转修改密码
            startActivityForResult( Intent(this, ChangePwdActivity::class.java),996)
        } else if (p0 == tvLoginAccountQA) { //跳转账号处理
            startActivity( Intent(this, AccountQuestionActivity::class.java))
        }

    }

    // The selected state of ivLoginShowPassword means the password is shown as plain text.
    fun LoginSuccess(data: LoginBean) {
        SystemShared.saveValue(this, "accessToken", data.data.accessToken)
        SystemShared.saveValue(this, "userInfo", JsonUtil.parseObjToJson(data.data.userInfo))
        // The push alias is the user id with the type "android"; the callback only logs the
        // outcome.
        PushAgent.getInstance(BaseApplication.context).addAlias(data.data.userInfo.userId, "android", UTrack.ICallBack { isSuccess, message ->
            Log.e("UMLog", "LoginSuccess: " + isSuccess + message)
        })
        //保存登录记录
        var recordJson = SystemShared.getValue(this, "recordUserInfo", "")
        // Past logins are kept as one JSON list under "recordUserInfo"; a null result from parsing
        // is treated as having no list yet.
        var recordUserBean = JsonUtil.parseJsonToBean(recordJson, RecordUserBean::class.java)
         if(recordUserBean!=null){
            var ishave=false;
            // Entries are matched by userId, so the same user is never added twice, and an
            // existing entry keeps its old token.
            recordUserBean.datas!!.forEach {
                if(it.userInfo.userId==data.data.userInfo.userId){
                    ishave=true;
                }
            }
             // The list is written back only when a new entry was added.
             if(!ishave){
                 var newData=RecordUserBean.Data(data.data.accessToken,data.data.userInfo!!)
                 recordUserBean?.datas?.add(newData)
                 SystemShared.saveValue(this, "recordUserInfo", JsonUtil.parseObjToJson(recordUserBean))
             }
        }else{
            // The first successful login starts a new list holding only this user.
            var newRecord= RecordUserBean(ArrayList())
            var newData=RecordUserBean.Data(data.data.accessToken,data.data.userInfo!!)
            newRecord?.datas?.add(newData)
            SystemShared.saveValue(this, "recordUserInfo", JsonUtil.parseObjToJson(newRecord))
        }

        // RESULT_OK tells the screen that started this one that the login went through.
        setResult(RESULT_OK)
        finish()
    }

    override fun afterTextChanged(p0: Editable?) {
    }

    override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
    }

    // Both fields share this watcher, so every keystroke in either field re-checks both values.
    override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
        var accountInput: String = etLoginEditOne.text.toString().trim()
        var passwordInput: String = etLoginEditTwo.text.toString().trim()
        //设置登录按钮状态
        if (StringUtils.isEmpty(accountInput) || !StringUtils.isMatcherPassword(passwordInput)) {
            tvLogin.setBackground(resources.getDrawable(R.drawable.login_btn_bg))
            tvLogin.isClickable = false
        } else {
            tvLogin.setBackground(resources.getDrawable(R.drawable.login_btn_bg_ed))
            tvLogin.isClickable = true
        }
        //设置删除图标状态
        if (etLoginEditOne.isFocused)
            ivOneClouse.visibility = if (StringUtils.isEmpty(etLoginEditOne.text.toString().trim())) View.GONE else View.VISIBLE
        else
            ivtwoClouse.visibility = if (StringUtils.isEmpty(etLoginEditTwo.text.toString().trim())) View.GONE else View.VISIBLE
    }

    override fun onFocusChange(p0: View?, hasFocus: Boolean) {
        if (p0 != null) {
            // The cast holds because this listener is set only on the two EditText fields.
            var view = p0 as EditText
                if (view == etLoginEditOne) {
                    // A field that gains focus shows its clear icon only if it has text; a field
                    // that loses focus always hides its icon.
                    ivOneClouse.visibility = if (hasFocus) {
                        if (StringUtils.isEmpty(etLoginEditOne.text.toString().trim())) {
                            View.GONE
                        } else View.VISIBLE
                    } else View.GONE
                } else if (view == etLoginEditTwo) {
                    ivtwoClouse.visibility = if (hasFocus) {
                        if (StringUtils.isEmpty(etLoginEditTwo.text.toString().trim())) {
                            View.GONE
                        } else View.VISIBLE
                    } else View.GONE
                }
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any screen started for result that returns RESULT_OK counts as a finished login,
        // whatever its request code; AccountQuestionActivity is started without a result and never
        // reaches here.
        if(resultCode==RESULT_OK){
            setResult(RESULT_OK)
            finish()
        }
    }
}
