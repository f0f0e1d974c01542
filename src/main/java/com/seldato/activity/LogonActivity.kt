/*
 * Registration screen built on the shared login layout, with two modes: phone number (the default)
 * and email, switched through tvLoginAccountQA. The isDomestic flag sets which validator in
 * onTextChanged enables the action button and which presenter call runs once the captcha dialog
 * succeeds. Pressing the button asks the presenter for a captcha, and authCaptcha then shows it in
 * a CaptchaDialog. sendSuccess opens CaptchaActivity, and an OK result from it is passed back to
 * this screen's caller before the screen closes.
 */
package com.seldato.activity

import android.content.Intent
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.seldato.R
import com.seldato.basic.util.StringUtils
import com.seldato.bean.CaptchaBean
import com.seldato.dialog.CaptchaDialog
import com.seldato.presenter.LogonPresenter

/**
 * 注册页
 * */
class LogonActivity : BaseLoginActivity<LogonActivity, LogonPresenter>(), View.OnClickListener, TextWatcher {


    override fun initPresenter(): LogonPresenter =
        LogonPresenter()

    /**
     * Kept between authCaptcha calls so that a new CaptchaBean updates the open dialog instead of
     * stacking a second one. It is reset to null on success, so the next request builds a fresh
     * dialog.
     */
    var dialog: CaptchaDialog? = null
    override fun getLoginLayout(): Int = R.layout.include_login

    /**
     * Adapts the shared login layout for registration: the second input row and forgot-password
     * link are hidden, and the agreement view is shown.
     */
    override fun initView() {
        super.initView()
        findViewById<TextView>(R.id.tvLoginTitle).text = resources.getString(R.string.quick_logon)
        findViewById<TextView>(R.id.tvLoginContent).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.llLoginEditTwo).visibility = View.GONE
        findViewById<TextView>(R.id.tvLogin).text = resources.getString(R.string.get_captcha)
        // The phone keypad matches the starting value of isDomestic, which is true.
        findViewById<EditText>(R.id.etLoginEditOne).inputType = InputType.TYPE_CLASS_PHONE
        findViewById<TextView>(R.id.tvLoginQuickLogin).text = resources.getString(R.string.account_login)
        findViewById<TextView>(R.id.tvLogin).setOnClickListener(this)
        // The action button starts disabled. onTextChanged enables it only once the trimmed input
        // is a valid phone number or email, depending on the mode.
        // Set after the listener, which would make it clickable.
        findViewById<TextView>(R.id.tvLogin).isClickable = false
        findViewById<EditText>(R.id.etLoginEditOne).hint = "请输入手机号"
        findViewById<TextView>(R.id.tvLoginQuickLogin).setOnClickListener(this)
        findViewById<View>(R.id.agree).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvLoginForgetPwd).visibility = View.GONE
        findViewById<ImageView>(R.id.ivOneClouse).setOnClickListener(this)
        findViewById<TextView>(R.id.tvLoginAccountQA).text = getString(R.string.overseas_user_login)
        findViewById<EditText>(R.id.etLoginEditOne).addTextChangedListener(this)
        findViewById<TextView>(R.id.tvLoginAccountQA).setOnClickListener(this)
    }

    /**
     * True means phone mode and false means email mode. onTextChanged and the dialog's success
     * callback both read it.
     */
    private var isDomestic = true
    /**
     * Each branch compares the clicked view with a fresh findViewById lookup of the same id.
     */
    override fun onClick(v: View?) {
        // Finishing here keeps the registration screen from staying underneath LoginActivity in
        // the back stack.
        if (v == findViewById<TextView>(R.id.tvLoginQuickLogin)) {
            startActivity(Intent(this, LoginActivity::class.java))
            this.finish()
        } else if (v == findViewById<TextView>(R.id.tvLogin)) {
            // The captcha comes back through authCaptcha(data), which shows or refreshes the
            // dialog.
            mPresenter?.authCaptcha()
        } else if (v == findViewById<ImageView>(R.id.ivOneClouse)) {
            // setText goes through this activity's TextWatcher, so the button state and the clear
            // icon are recomputed for the empty text.
            findViewById<EditText>(R.id.etLoginEditOne).setText("")
        } else if (v == findViewById<TextView>(R.id.tvLoginAccountQA)) {
            // Each tap flips the mode and switches title, keyboard type, hint, link text and the
            // content line together. Any text already entered stays in the field.
            if (isDomestic) {
                isDomestic = false
                findViewById<TextView>(R.id.tvLoginTitle).text = resources.getString(R.string.welcome)
                findViewById<EditText>(R.id.etLoginEditOne).inputType = InputType.TYPE_CLASS_TEXT
                findViewById<TextView>(R.id.tvLoginAccountQA).text = "国内用户注册"
                findViewById<TextView>(R.id.tvLoginContent).visibility = View.GONE
                findViewById<EditText>(R.id.etLoginEditOne).hint = "请输入邮箱"
            } else {
                isDomestic = true
                findViewById<TextView>(R.id.tvLoginTitle).text = resources.getString(R.string.quick_logon)
                findViewById<EditText>(R.id.etLoginEditOne).inputType = InputType.TYPE_CLASS_PHONE
                findViewById<TextView>(R.id.tvLoginAccountQA).text = "海外用户注册"
                findViewById<TextView>(R.id.tvLoginContent).visibility = View.VISIBLE
                findViewById<EditText>(R.id.etLoginEditOne).hint = "请输入手机号"
            }
        }
    }

    override fun afterTextChanged(s: Editable?) {
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    /**
     * Checks the trimmed text against the rule for the current mode, so " 13800000000 " is tested
     * as "13800000000". Clickability and the button background are always changed together.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        if (isDomestic) {
            if (StringUtils.isMobileNum(findViewById<EditText>(R.id.etLoginEditOne).text.toString().trim())) {
                findViewById<TextView>(R.id.tvLogin).isClickable = true
                findViewById<TextView>(R.id.tvLogin).background = resources.getDrawable(R.drawable.login_btn_bg_ed)
            } else {
                findViewById<TextView>(R.id.tvLogin).isClickable = false
                findViewById<TextView>(R.id.tvLogin).background = resources.getDrawable(R.drawable.login_btn_bg)
            }
            // The clear icon only changes while the field has focus. It is hidden when the trimmed
            // text is empty, so a field holding only spaces shows no icon.
            if (findViewById<EditText>(R.id.etLoginEditOne).isFocused) {
                findViewById<ImageView>(R.id.ivOneClouse).visibility = if (StringUtils.isEmpty(
                        findViewById<EditText>(
                            R.id.etLoginEditOne
                        ).text.toString().trim()
                    )
                ) View.GONE else View.VISIBLE
            }
        } else {
            // Email mode mirrors the phone branch but uses isEmailAddress as the check.
            if (StringUtils.isEmailAddress(findViewById<EditText>(R.id.etLoginEditOne).text.toString().trim())) {
                findViewById<TextView>(R.id.tvLogin).isClickable = true
                findViewById<TextView>(R.id.tvLogin).background = resources.getDrawable(R.drawable.login_btn_bg_ed)
            } else {
                findViewById<TextView>(R.id.tvLogin).isClickable = false
                findViewById<TextView>(R.id.tvLogin).background = resources.getDrawable(R.drawable.login_btn_bg)
            }
            if (findViewById<EditText>(R.id.etLoginEditOne).isFocused) {
                findViewById<ImageView>(R.id.ivOneClouse).visibility = if (StringUtils.isEmpty(
                        findViewById<EditText>(
                            R.id.etLoginEditOne
                        ).text.toString().trim()
                    )
                ) View.GONE else View.VISIBLE
            }
        }
    }

    /**
     * The trimmed input is sent under the "phone" extra in both modes. Request code 998 is the one
     * onActivityResult receives back.
     */
    fun sendSuccess(message: String) {

        val intent = Intent(this, CaptchaActivity::class.java)
        intent.putExtra("phone", findViewById<EditText>(R.id.etLoginEditOne).text.toString().trim())
        startActivityForResult(intent, 998)
    }

    /**
     * Any RESULT_OK, whatever the request code, is passed on to this activity's caller, and then
     * the screen finishes.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK)
            this.finish()
        }
    }

    /**
     * The first call creates and shows the dialog. Later calls, such as those triggered by
     * refresh, reuse it: they load the new data, reset its captcha and show it again if it was
     * dismissed.
     */
    fun authCaptcha(data: CaptchaBean) {
        if (dialog == null) {
            dialog = CaptchaDialog(this, data, object : CaptchaDialog.CaptchaListener {
                override fun refresh() {
                    // Requests a new captcha, which comes back through authCaptcha into the reuse
                    // branch.
                    mPresenter?.authCaptcha()
                }

                override fun success(captcha: String, t: String) {
                    // Clearing the reference before the code request means the next captcha
                    // request builds a new dialog.
                    dialog = null
                    // Phone mode sends only the number and "login". Email mode also sends the
                    // captcha and t values returned by the dialog.
                    if (isDomestic) {
                        mPresenter?.autoCode(
                            findViewById<EditText>(R.id.etLoginEditOne).text.toString().trim(), "login"
                        )
                    } else {
                        mPresenter?.emailCode(
                            findViewById<EditText>(R.id.etLoginEditOne).text.toString().trim(),
                            "login",
                            captcha,
                            t
                        )
                    }
                }
            })
            dialog!!.show()
        } else {
            // Reuse path: the existing dialog gets the new data, and setCaptch is called before it
            // is shown.
            dialog!!.setData(data)
            dialog!!.setCaptch()
            if (!dialog!!.isShowing)
                dialog!!.show()
        }
    }

}
