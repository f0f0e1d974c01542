/*
 * Shows a settings screen with four push-notification switches. On setup it asks the presenter to
 * load the user's configuration. userConfig stores that configuration in mData and turns each
 * switch on when its field equals "yes". A click flips the matching field in mData, sends all four
 * current values to the presenter, and setUserConfig then redraws every switch from mData. Clicks
 * do nothing until a configuration has arrived.
 */
package com.seldato.activity

import android.view.View

import com.seldato.R
import com.seldato.basic.base.BaseActivity
import com.seldato.basic.base.BaseBean
import com.seldato.bean.UserConfigBean
import com.seldato.presenter.MessagePushPresenter
import kotlinx.android.synthetic.main.activity_msg_push.*

class MessagePushActivity : BaseActivity<MessagePushActivity, MessagePushPresenter>(), View.OnClickListener {
    // Holds the last loaded configuration; onClick changes it in place before the presenter is
    // called.
    var mData: UserConfigBean? = null
    override fun initPresenter(): MessagePushPresenter {
        return MessagePushPresenter()
    }

    override fun getLayout(): Int {
        return R.layout.activity_msg_push
    }

    override fun initView() {
        super.initView()
        mPresenter?.userConfig()
        tvTopToolBarTitle.text="消息推送"
        ivTopToolBarBack.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                finish()
            }
        })
        swMsgPushAt.setOnClickListener(this)
        swMsgPushAddOne.setOnClickListener(this)
        swMsgPushPrivateLetter.setOnClickListener(this)
        swMsgPushReply.setOnClickListener(this)

    }
    // A switch shows as selected only when its stored string is exactly "yes"; any other value
    // shows it off.
    fun userConfig(data: UserConfigBean) {
        mData = data
        swMsgPushAddOne.isSelected="yes" == data.data.recSupport
        swMsgPushReply.isSelected = "yes" == data.data.recReply
        swMsgPushAt.isSelected = "yes" == data.data.recAt
        swMsgPushPrivateLetter.isSelected ="yes" == data.data.recChat
    }

    // The BaseBean argument is not read; the switches are rebuilt from mData, which onClick has
    // already changed.
    fun setUserConfig(data: BaseBean) {
        swMsgPushAddOne.isSelected = "yes" == mData!!.data.recSupport
        swMsgPushReply.isSelected = "yes" == mData!!.data.recReply
        swMsgPushAt.isSelected = "yes" == mData!!.data.recAt
        swMsgPushPrivateLetter.isSelected ="yes" == mData!!.data.recChat
    }
    override fun onClick(view: View?) {
        // Until userConfig has stored data, clicks are ignored, because every branch below
        // dereferences mData.
        if (mData==null)
            return
        if(view==swMsgPushAt){
            // Toggle rule: "yes" becomes "no" and anything else becomes "yes". All four values are
            // sent on every click, so each request carries the whole configuration, not just the
            // changed field.
            mData!!.data.recAt = if ("yes" != mData!!.data.recAt) "yes" else "no"
            mPresenter?.setUserConfig(mData!!.data.recAt, mData!!.data.recChat, mData!!.data.recReply, mData!!.data.recSupport)
        }else if (view ==swMsgPushAddOne){
            mData!!.data.recSupport = if ("yes" != mData!!.data.recSupport) "yes" else "no"
            mPresenter?.setUserConfig(mData!!.data.recAt, mData!!.data.recChat, mData!!.data.recReply, mData!!.data.recSupport)
        }else if (view ==swMsgPushPrivateLetter){
            mData!!.data.recChat = if ("yes" != mData!!.data.recChat) "yes" else "no"
            mPresenter?.setUserConfig(mData!!.data.recAt, mData!!.data.recChat, mData!!.data.recReply, mData!!.data.recSupport)
        }else if(view==swMsgPushReply){
            mData!!.data.recReply = if ("yes" != mData!!.data.recReply) "yes" else "no"
            mPresenter?.setUserConfig(mData!!.data.recAt, mData!!.data.recChat, mData!!.data.recReply, mData!!.data.recSupport)

        }

    }
}
