/*
 * Collects a username as the last registration step and asks LoginUserNamePresenter to register
 * with the phone, captcha and password passed in the extras. The button is enabled only while the
 * trimmed name is non-empty. loginSuccess stores the access token and user info, then appends the
 * account to a JSON list saved under "recordUserInfo" unless that userId is already present. It
 * ends with RESULT_OK, which LoginPasswordActivity forwards before it also finishes.
 */
package com.seldato.activity

import android.app.Activity
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import com.bumptech.glide.Glide
import com.seldato.R
import com.seldato.basic.bean.LoginBean
import com.seldato.basic.bean.RecordUserBean
import com.seldato.basic.util.JsonUtil
import com.seldato.basic.util.SystemShared
import com.seldato.presenter.LoginUserNamePresenter
import kotlinx.android.synthetic.main.include_login.*

import java.util.ArrayList

class LoginUserNameActivity : BaseLoginActivity<LoginUserNameActivity,LoginUserNamePresenter>(),
    View.OnClickListener,
    TextWatcher {
    override fun getLoginLayout(): Int {
        return R.layout.include_login
    }

    override fun initPresenter(): LoginUserNamePresenter {
        return LoginUserNamePresenter()
    }

    override fun initView() {
        super.initView()
        Glide.with(this).load(resources.getDrawable(R.mipmap.create_pwd)).into(ivLoginLogo)
        tvLoginTitle.text = "创建用户名"
        tvLoginContent.visibility = View.VISIBLE
        llLoginEditTwo.visibility = View.GONE
        tvLogin.text = "注册"
        tvLoginContent.text = resources.getString(R.string.create_pwd_rule)
        tvLoginQuickLogin.visibility = View.GONE
        tvLoginForgetPwd.visibility = View.GONE
        tvLoginAccountQA.visibility = View.GONE
        tvLogin.setOnClickListener(this)
        // Starts unclickable; onTextChanged enables it once the trimmed username is non-empty.
        // Set after the listener, which would make it clickable.
        tvLogin.isClickable = false
        agree.visibility = View.VISIBLE
        ivOneClouse.setOnClickListener(this)
        etLoginEditOne.addTextChangedListener(this)
        etLoginEditOne.hint = "请输入用户名"
    }

    override fun onClick(v: View?) {
        if (v == tvLogin) {
            var phone = intent.getStringExtra("phone")
            var captcha = intent.getStringExtra("captcha")
            var password = intent.getStringExtra("password")
            var username = etLoginEditOne.text.toString()
            // If any extra is missing, the click does nothing and shows nothing.
            if (null!=phone&&null!=captcha&&null!=password){
                // The safe call skips registration when mPresenter is null; only the username is
                // trimmed here.
                this.mPresenter?.register(phone,captcha,password,username.trim())
            }

        } else if (v == ivOneClouse) {
            etLoginEditOne.setText("")
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        var username = etLoginEditOne.text.toString()
        // A name of only spaces counts as empty and keeps the button disabled.
        if (username.trim().length>0) {
            tvValidationSuccessful.visibility = View.VISIBLE
            tvLogin.background = resources.getDrawable(R.drawable.login_btn_bg_ed)
            tvLogin.isClickable = true
        } else {
            tvValidationSuccessful.visibility = View.GONE
            tvLogin.background = resources.getDrawable(R.drawable.login_btn_bg)
            tvLogin.isClickable = false
        }
    }


    fun loginSuccess(data:LoginBean){
        SystemShared.saveValue(this,"accessToken",data.data.accessToken)
        SystemShared.saveValue(this,"userInfo",JsonUtil.parseObjToJson(data.data.userInfo))
        // Defaults to an empty string when no list has been saved; when parsing yields null, the
        // else branch starts a fresh list.
        var recordJson = SystemShared.getValue(this,"recordUserInfo","")
        var recordBeanInfo = JsonUtil.parseJsonToBean(recordJson,RecordUserBean::class.java)
        if (recordBeanInfo!=null){
            var isContant = false
            // Requires datas to be non-null once a record has been parsed. The loop keeps scanning
            // after a match, which only sets the flag.
            for (item in recordBeanInfo.datas!!) {
                if (item.userInfo.userId==data.data.userInfo.userId){
                    isContant=true
                }
            }
            // Example: with users 1 and 2 saved, logging in as 2 writes nothing and keeps the old
            // token, while logging in as 3 saves the list 1, 2, 3.
            if (!isContant){
                // Requires userInfo to be non-null, since the record is built from it.
                var dataBean = RecordUserBean.Data(data.data.accessToken, data.data.userInfo!!)
                recordBeanInfo.datas?.add(dataBean)
                SystemShared.saveValue(this,"recordUserInfo",JsonUtil.parseObjToJson(recordBeanInfo))
            }
        }else{
            var dataList = ArrayList<RecordUserBean.Data>()
            var recordBeanInfo = RecordUserBean(dataList)
            var dataBean = RecordUserBean.Data(data.data.accessToken, data.data.userInfo!!)
            recordBeanInfo.datas?.add(dataBean)
            SystemShared.saveValue(this,"recordUserInfo",JsonUtil.parseObjToJson(recordBeanInfo))
        }
        // LoginPasswordActivity.onActivityResult reacts to this RESULT_OK by finishing as well,
        // closing both registration screens.
        setResult(Activity.RESULT_OK)
        finish()

    }

    override fun afterTextChanged(s: Editable?) {
    }

}
