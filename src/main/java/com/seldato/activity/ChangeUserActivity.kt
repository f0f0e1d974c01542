/*
 * Lists the accounts stored under "recordUserInfo" so the user can switch between them, and offers
 * a way to add another. The stored JSON is parsed as RecordUserBean and handed to
 * ChangeUserAdapter with the item layout, and the add button opens LoginActivity.
 */
package com.seldato.activity

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.seldato.R
import com.seldato.adapter.ChangeUserAdapter
import com.seldato.basic.base.BaseActivity
import com.seldato.basic.bean.RecordUserBean
import com.seldato.basic.util.JsonUtil
import com.seldato.basic.util.SystemShared
import com.seldato.presenter.ChangeUserPresenter
import kotlinx.android.synthetic.main.activity_change_user.*

/**
 * 切换账号
 */
class ChangeUserActivity:BaseActivity<ChangeUserActivity,ChangeUserPresenter>(),View.OnClickListener{
    override fun initPresenter(): ChangeUserPresenter {
        return ChangeUserPresenter()
    }

    override fun initView() {
        super.initView()
        tvTopToolBarTitle.text="切换账号"
        ivTopToolBarBack.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                finish()
            }
        })
        tvChangeUserAdd.setOnClickListener(this)
    }

    override fun initData() {
        super.initData()
        val recordJson = SystemShared.getValue(this, "recordUserInfo", "")
        // With no stored entry the default "" is parsed; if parsing yields null, the adapter
        // receives a null list.
        val bean = JsonUtil.parseJsonToBean(recordJson, RecordUserBean::class.java)
        rvChangeUser.adapter=ChangeUserAdapter(this,bean?.datas,R.layout.item_change_user)
        rvChangeUser.layoutManager=LinearLayoutManager(this)
    }
    override fun getLayout(): Int {
        return R.layout.activity_change_user
    }

    // Only tvChangeUserAdd registers this listener, so the view is not checked; this screen is not
    // finished and stays on the back stack.
    override fun onClick(p0: View?) {
        startActivity(Intent(this,LoginActivity::class.java))
    }

}
