/*
 * Backs MineFragment with four one-shot requests: profile info, notice preview, sign-in, and
 * QR-code login with a code and token. Each passes its ApiModel call and a callback to requestData
 * and forwards the result to the fragment's same-named method. The presenter holds no state of its
 * own.
 */
package com.seldato.presenter

import com.seldato.basic.base.BaseBean
import com.seldato.basic.net.Callback
import com.seldato.bean.HomePageInfoBean
import com.seldato.bean.NoticePreviewBean
import com.seldato.bean.SignInBean
import com.seldato.fragment.MineFragment
import com.seldato.net.ApiModel

class MinePresenter : BasicPresenter<MineFragment>() {

    /**
     * 获取个人主页信息
     */
    fun getHomePageInfo() {
        // There is no status check here, so the bean reaches the view whatever its code, and the
        // fragment's getHomePageInfo, getNoticePreview and userSignIn must read data.status
        // themselves.
        requestData(ApiModel.getInstance().getHomePageInfo(), object : Callback<HomePageInfoBean>() {
            override fun onSuceess(data: HomePageInfoBean) {
                mView?.getHomePageInfo(data)
            }
        })
    }

    /**
     * 获取消息通知预览
     */
    fun getNoticePreview() {
        requestData(ApiModel.getInstance().getNoticePreview(), object : Callback<NoticePreviewBean>() {
            override fun onSuceess(data: NoticePreviewBean) {
                mView?.getNoticePreview(data)
            }
        })
    }

    /**
     * 用户签到
     */
    fun signIn() {
        requestData(ApiModel.getInstance().userSignIn(), object : Callback<SignInBean>() {
            override fun onSuceess(data: SignInBean) {
                mView?.userSignIn(data)
            }
        })
    }

    /**
     * 扫码登录
     */
    fun qrcode(code: String, qrtoken: String) {
        requestData(ApiModel.getInstance().qrcode(code, qrtoken), object : Callback<BaseBean>() {
            override fun onSuceess(data: BaseBean) {
                // Unlike the other three methods, qrcode sends a nonzero status to onError with
                // its message.
                if (data.status.code == 0) {
                    mView?.qrcode(data)
                } else mView?.onError(data.status.message)
            }
        })
    }

}
