/*
 * Edits the user's signature. The UserBean from the "userBean" extra supplies the current sex and
 * birth date, which are sent back unchanged with the new text through setUserInfo. A status code
 * of 0 closes the screen with RESULT_OK; any other code shows the returned message.
 */
package com.seldato.activity

import android.view.View
import com.seldato.R
import com.seldato.basic.base.BaseActivity
import com.seldato.basic.base.BaseBean
import com.seldato.basic.util.StringUtils
import com.seldato.basic.util.ToastUtil
import com.seldato.bean.UserBean
import com.seldato.presenter.ChangeSignaturePresenter
import kotlinx.android.synthetic.main.activity_change_signature.*

class ChangeSignatureActivity: BaseActivity<ChangeSignatureActivity, ChangeSignaturePresenter>() {
    var userBean:UserBean?=null

    override fun initPresenter(): ChangeSignaturePresenter {
        return ChangeSignaturePresenter()
    }

    override fun initView() {
        super.initView()
        tvTopToolBarTitle.text="修改签名"
        ivTopToolBarBack.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                finish()
            }
        })

        // The cast allows null, but the click handler dereferences it with !!, so a missing extra
        // throws only when saving.
        userBean=intent.getSerializableExtra("userBean") as UserBean?

        tvChangeNameSignature.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                // Empty input is ignored without any message.
                if(StringUtils.isEmpty(etChangeSignature.text.toString())){
                    return
                }
                // The first argument is passed as null, and sex is sent as its string form.
                mPresenter?.setUserInfo(null,etChangeSignature.text.toString(),"${userBean!!.data.sex}",userBean!!.data.birthYear,userBean!!.data.birthMonth,userBean!!.data.birthDay)
            }

        })
    }

    override fun getLayout(): Int {
        return R.layout.activity_change_signature
    }

    fun setUserInfo(data:BaseBean){
        if(data.status.code==0){
            setResult(RESULT_OK)
            finish()
        }else{
            ToastUtil.showToast(data.status.message)
        }
    }
}
