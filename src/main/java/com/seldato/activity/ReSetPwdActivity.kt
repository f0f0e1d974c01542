/*
 * Lets the user set a new password after a reset. The account name, code and type arrive as intent
 * extras and are sent with the typed password to the presenter's resetPassword. One TextWatcher
 * watches both password fields, so editing either one checks again that both are non-blank and
 * equal, then switches the submit button's background and clickability. resetPasswordSuccess shows
 * a toast, clears the stored access token and user info, and finishes with RESULT_OK.
 */
package com.seldato.activity

import android.text.Editable
import android.text.TextWatcher
import android.widget.ImageView
import android.widget.TextView

import com.seldato.R
import com.seldato.basic.base.BaseActivity
import com.seldato.basic.base.BaseBean
import com.seldato.basic.util.SystemShared
import com.seldato.basic.util.ToastUtil
import com.seldato.presenter.ReSetPwdPresenter
import kotlinx.android.synthetic.main.activity_change_pwd_set.*

class ReSetPwdActivity : BaseActivity<ReSetPwdActivity, ReSetPwdPresenter>() {

    // Filled from the intent in initView and passed unchanged to resetPassword.
    var name = ""
    var code = ""
    var type = ""

    override fun initPresenter(): ReSetPwdPresenter {
        return ReSetPwdPresenter()
    }

    override fun initView() {
        super.initView()

        findViewById<TextView>(R.id.tvTopToolBarTitle).text = "设置新密码"
        findViewById<ImageView>(R.id.ivTopToolBarBack).setOnClickListener {
            finish()
        }

        name = intent.getStringExtra("name").toString()
        code = intent.getStringExtra("code").toString()
        type = intent.getStringExtra("type").toString()

        tvChangePwdSet.setOnClickListener {
            // Only the first field's text is sent; the watcher has already required the
            // confirmation field to match it.
            mPresenter?.resetPassword(name,code,type,etChangePwdSet.text.toString())
        }

        etChangePwdSet.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                val et1 = etChangePwdSet.text.toString()
                // Blankness is checked on trimmed text, but equality on the raw text: "abc" and
                // "abc" enable the button, "abc " and "abc" disable it, and "   " in both fields
                // counts as blank.
                if (et1.trim().isNotEmpty() && etChangePwdReSet.text.toString().trim().isNotEmpty()
                    && (etChangePwdSet.text.toString() == etChangePwdReSet.text.toString())) {
                    tvChangePwdSet.background = resources.getDrawable(R.drawable.login_btn_bg_ed)
                    tvChangePwdSet.isClickable = true
                } else {
                    tvChangePwdSet.background = resources.getDrawable(R.drawable.login_btn_bg)
                    tvChangePwdSet.isClickable = false
                }
            }

            override fun afterTextChanged(p0: Editable?) {
            }

        }.also { etChangePwdReSet.addTextChangedListener(it) })

    }

    override fun getLayout(): Int {
        return R.layout.activity_change_pwd_set
    }

    fun resetPasswordSuccess(data: BaseBean) {
        ToastUtil.showToast("修改成功")
        // Clearing the token and the user info leaves no stored session after the password change.
        SystemShared.saveValue(this, "accessToken", "")
        SystemShared.saveValue(this, "userInfo", "")
        setResult(RESULT_OK)
        finish()
    }
}
