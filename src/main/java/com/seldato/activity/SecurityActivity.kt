/*
 * Shows the account's bound phone and e-mail and starts rebinding them behind a captcha. initView
 * asks the presenter for security info and wires every row to onClick. userInfoSecurity fills the
 * phone and e-mail labels from a UserSecurityBean. After a confirmation, the phone and e-mail rows
 * request a captcha with type 0 or 1. authCaptcha shows it in a single reused CaptchaDialog, and
 * on success opens BindPhoneActivity or BindEmailActivity for that type.
 */
package com.seldato.activity

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.seldato.R
import com.seldato.basic.base.BaseActivity
import com.seldato.bean.CaptchaBean
import com.seldato.bean.UserSecurityBean
import com.seldato.dialog.CaptchaDialog
import com.seldato.presenter.SecurityPresenter

class SecurityActivity : BaseActivity<SecurityActivity, SecurityPresenter>(), View.OnClickListener {
    /**
     * Null means the next authCaptcha builds a new dialog; success sets it back to null.
     */
    var dialog: CaptchaDialog? = null
    // The binding the captcha is asked for (0 phone, 1 e-mail); the reused dialog's listener reads it.
    private var captchaType = 0
    override fun initPresenter() = SecurityPresenter()
    override fun getLayout() = R.layout.activity_security

    override fun initView() {
        super.initView()
        findViewById<TextView>(R.id.tvTopToolBarTitle).text = "账号与安全"
        findViewById<ImageView>(R.id.ivTopToolBarBack).setOnClickListener {
            finish()
        }
        // Nothing is shown here; the labels are filled only when userInfoSecurity receives a
        // UserSecurityBean.
        mPresenter?.userInfoSecurity()
        findViewById<RelativeLayout>(R.id.rlSecurityBindPhone).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rlSecurityChangePwd).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rlSecurityBindMail).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rlSecurityWechat).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rlSecurityQQ).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // Each branch compares the clicked view with the row found again by id; a view matching no
        // row does nothing.
        if (v == findViewById<RelativeLayout>(R.id.rlSecurityBindPhone)) {
            // Only the confirm choice's block requests a captcha, type 0 for the phone binding.
            showDialog("确定要更换绑定吗？", "取消", "确定") {
                mPresenter?.authCaptcha(0)
            }
        } else if (v == findViewById<RelativeLayout>(R.id.rlSecurityChangePwd)) {
            startActivity(Intent(this, ChangePwdActivity::class.java))
        } else if (v == findViewById<RelativeLayout>(R.id.rlSecurityBindMail)) {
            showDialog("确定要更换绑定吗？", "取消", "确定") {
                // Same flow as the phone row, but with type 1, so success opens BindEmailActivity.
                mPresenter?.authCaptcha(1)
            }
        } else if (v == findViewById<RelativeLayout>(R.id.rlSecurityWechat)) {

        } else if (v == findViewById<RelativeLayout>(R.id.rlSecurityQQ)) {

        }
    }

    fun userInfoSecurity(data: UserSecurityBean) {
        val emailState = data.data.emailIsBind
        val phoneState = data.data.phoneIsBind
        // An empty phone string shows the placeholder text instead. The e-mail line below follows
        // the same rule.
        findViewById<TextView>(R.id.tvSecurityPhone).text = if (data.data.phone.isNotEmpty()) data.data.phone else "未绑定"
        findViewById<TextView>(R.id.tvSecurityEmail).text = if (data.data.email.isNotEmpty()) data.data.email else "未绑定"
    }

    /**
     * Only one CaptchaDialog is kept; later calls, such as a refresh, reuse it with new data
     * rather than stacking dialogs, and for the binding of the latest call.
     */
    fun authCaptcha(data: CaptchaBean, type: Int) {
        // Set before either branch, so refresh and success on an existing dialog act on the latest
        // type. For example, a phone request followed by an e-mail request leaves type 1.
        captchaType = type
        if (dialog == null) {
            dialog = CaptchaDialog(this, data, object : CaptchaDialog.CaptchaListener {
                override fun refresh() {
                    // Asks again with the current type; the new CaptchaBean then takes the else
                    // branch below and updates the same dialog.
                    mPresenter?.authCaptcha(captchaType)
                }

                override fun success(captcha: String, token: String) {
                    // Cleared first so a later request builds a fresh dialog. The captcha and
                    // token are not passed on to the bind screens.
                    dialog = null
                    if (captchaType == 0) {
                        val intent = Intent(this@SecurityActivity, BindPhoneActivity::class.java)
                        startActivity(intent)
                    } else if (captchaType == 1) {
                        val intent = Intent(this@SecurityActivity, BindEmailActivity::class.java)
                        startActivity(intent)
                    }
                }
            }).apply {
                show()
            }
        } else {
            // The reused dialog gets the new data before setCaptch is called.
            dialog!!.setData(data)
            dialog!!.setCaptch()

            // Shown again only if it was dismissed, so an open dialog is not shown twice.
            if (!dialog!!.isShowing) {
                dialog!!.show()
            }
        }
    }
}
