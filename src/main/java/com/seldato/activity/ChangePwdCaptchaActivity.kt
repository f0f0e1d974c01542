/*
 * Lets the user choose phone or email for a password-change code, and puts a captcha dialog in
 * front of that request. The AccountProfileBean in the "bean" extra decides which of the two rows
 * appear. Tapping a row records byEmail and asks the presenter for a captcha, which is handled in
 * authCaptcha. When the dialog succeeds, the captcha answer and t are stored and accountToken is
 * requested with "email" or "phone". Its handler opens ChangePwdResultActivity under request code
 * 412, and a RESULT_OK from there is passed back to this screen's caller before this screen
 * closes.
 */
package com.seldato.activity

import android.content.Intent
import android.view.View
import com.seldato.R
import com.seldato.basic.base.BaseActivity
import com.seldato.basic.base.BaseBean
import com.seldato.bean.AccountProfileBean
import com.seldato.bean.CaptchaBean
import com.seldato.dialog.CaptchaDialog
import com.seldato.presenter.ChangePwdCaptchaPresenter
import kotlinx.android.synthetic.main.activity_change_captcha.*

class ChangePwdCaptchaActivity: BaseActivity<ChangePwdCaptchaActivity, ChangePwdCaptchaPresenter>(),View.OnClickListener{
    // Built on the first captcha and reused for refreshes; it is reset to null on success, so the
    // next captcha request builds a new dialog.
    var dialog:CaptchaDialog?=null
    // Read when the dialog succeeds, so the row tapped last picks the token type; it is also
    // forwarded as the boolean "type" extra.
    var byEmail=false;//true,email
    // Filled from the dialog's success callback and forwarded to the next screen together with t.
    var captcha=""
    var t=""
    lateinit var bean:AccountProfileBean
    override fun initPresenter(): ChangePwdCaptchaPresenter {
        return ChangePwdCaptchaPresenter()
    }

    override fun initView() {
        super.initView()
        tvTopToolBarTitle.text="修改密码"
        ivTopToolBarBack.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                finish()
            }
        })

        // The cast is non-null, so a missing or wrongly typed "bean" extra throws here.
        bean=intent.getSerializableExtra("bean") as AccountProfileBean
        // An empty phone or email hides its row, so only contacts the account has can be tapped.
        if(bean.data.phone.isNotEmpty()){
            llResetPhone.visibility=View.VISIBLE
            tvResetPhoneContent.text=bean.data.phone
        }else{
            llResetPhone.visibility=View.GONE
        }

        if(bean.data.email.isNotEmpty()){
            llResetEmail.visibility=View.VISIBLE
            tvResetEmailContent.text=bean.data.email
        }else{
            llResetEmail.visibility=View.GONE
        }
        llResetPhone.setOnClickListener(this)
        llResetEmail.setOnClickListener(this)
    }

    override fun getLayout(): Int {
        return R.layout.activity_change_captcha
    }


    /**
     * 点击事件
     */
    override fun onClick(p0: View?) {
        if(p0==llResetPhone){
            byEmail=false
            mPresenter?.authCaptcha()
        }else if(p0==llResetEmail){
            byEmail=true
            mPresenter?.authCaptcha()
        }

    }

    /**
     * 获取验证码成功
     */
    fun authCaptcha(data: CaptchaBean) {
        // On a refresh or a repeat tap, the open dialog gets the new captcha data instead of a
        // second dialog being stacked.
        if(dialog==null){
            dialog =CaptchaDialog(this,data,object :CaptchaDialog.CaptchaListener{
                override fun refresh() {
                    mPresenter?.authCaptcha()
                }

                override fun success(captcha:String,t:String) {
                    dialog =null
                    this@ChangePwdCaptchaActivity.captcha=captcha
                    this@ChangePwdCaptchaActivity.t=t
                    // Example: tapping the email row set byEmail to true, so the token is
                    // requested with "email".
                    if(byEmail){
                        mPresenter?.accountToken(bean.data.userName,captcha,t,"email")
                    }else{
                        mPresenter?.accountToken(bean.data.userName,captcha,t,"phone")
                    }
                }
            })
            dialog?.show()
        }else{
            dialog?.setData(data)
            dialog?.setCaptch()
            if(dialog?.isShowing!=true){
                dialog?.show();
            }
        }
    }

    /**
     * 验证码发送
     */
    fun accountToken(data: BaseBean) {
        // The response data is not read; reaching this handler is what moves the flow on, carrying
        // the stored captcha and t.
        val intent= Intent(this,ChangePwdResultActivity::class.java)
        intent.putExtra("name",bean.data.userName)
        intent.putExtra("captcha",captcha)
        intent.putExtra("t",t)
        intent.putExtra("type",byEmail)
        startActivityForResult(intent,412)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK for the 412 request closes this screen; cancelling the next screen
        // leaves the user here.
        if(requestCode==412&&resultCode== RESULT_OK){
            setResult(RESULT_OK)
            finish()
        }
    }
}
