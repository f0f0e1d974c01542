/*
 * Lets the user submit a new user name. The tap handler sends the typed name through
 * ChangeUserNamePresenter, together with the other profile fields copied from the UserBean passed
 * in the intent. The presenter reports back through setUserInfo, which closes the screen with
 * RESULT_OK on success or shows the server's message.
 */
package com.seldato.activity

import android.app.Activity
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.seldato.R
import com.seldato.basic.base.BaseActivity
import com.seldato.basic.base.BaseBean
import com.seldato.basic.util.StringUtils
import com.seldato.basic.util.ToastUtil
import com.seldato.bean.UserBean
import com.seldato.presenter.ChangeUserNamePresenter

class ChangeUserNameActivity : BaseActivity<ChangeUserNameActivity, ChangeUserNamePresenter>() {

    var userBean : UserBean? = null

    override fun initPresenter(): ChangeUserNamePresenter {
        return ChangeUserNamePresenter()
    }

    override fun initView() {
        super.initView()
        val tvHeader = findViewById<TextView>(R.id.tvTopToolBarTitle)
        tvHeader.text = "修改用户名"
        findViewById<ImageView>(R.id.ivTopToolBarBack).setOnClickListener {
            finish()
        }
        // This is read only here, and the tap handler dereferences it with !!, so the starting
        // intent must carry a "userBean" extra.
        userBean = intent.getSerializableExtra("userBean") as UserBean?
        findViewById<TextView>(R.id.tvChangeUserName).setOnClickListener {
            // An empty name is ignored with no feedback; the signature, sex and birth date are
            // taken unchanged from the bean.
            if (!StringUtils.isEmpty(findViewById<EditText>(R.id.etChangeName).text.toString())) {
                mPresenter?.setUserInfo(findViewById<EditText>(R.id.etChangeName).text.toString(),
                    userBean!!.data.userBaseInfo.signature,userBean!!.data.sex.toString(),
                    userBean!!.data.birthYear,userBean!!.data.birthMonth,userBean!!.data.birthDay)
            }
        }
    }

    fun setUserInfo(data: BaseBean) {
        // Status code 0 means success and reports RESULT_OK to the starting activity; any other
        // code keeps this screen open and toasts the status message.
        if (data.status.code == 0) {
            setResult(Activity.RESULT_OK)
            finish()
        }else{
            ToastUtil.showToast(data.status.message)
        }
    }

    override fun getLayout(): Int {
        return R.layout.activity_change_name
    }
}
