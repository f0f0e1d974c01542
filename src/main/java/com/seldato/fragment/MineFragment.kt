/*
 * Drives the user profile screen. On every resume it checks the stored access token. With a token,
 * it asks the presenter for home page info and a notice preview; without one, it resets the
 * widgets to placeholder values. The callbacks getHomePageInfo, getNoticePreview, userSignIn and
 * qrcode fill the views. getHomePageInfo also keeps the reply in pageInfo and writes the user base
 * info to shared storage, which setUserInfo reads back. One click handler routes taps to
 * activities, and a scanned QR code's contents go to the presenter together with the token.
 */
package com.seldato.fragment

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import com.bumptech.glide.Glide
import com.seldato.R
import com.seldato.activity.CustomActivity
import com.seldato.activity.CustomCaptureActivity
import com.seldato.activity.LoginActivity
import com.seldato.activity.MainActivity
import com.seldato.activity.MessageActivity
import com.seldato.activity.MineDetailActivity
import com.seldato.activity.MyCollectionActivity
import com.seldato.activity.MyDraftActivity
import com.seldato.activity.MyFansActivity
import com.seldato.activity.MyFollowActivity
import com.seldato.activity.MyThreadActivity
import com.seldato.activity.SettingActivity
import com.seldato.basic.base.BaseApplication
import com.seldato.basic.base.BaseBean
import com.seldato.basic.base.BaseFragment
import com.seldato.basic.bean.UserBaseInfo
import com.seldato.basic.util.JsonUtil
import com.seldato.basic.util.StringUtils
import com.seldato.basic.util.SystemShared
import com.seldato.basic.util.ToastUtil
import com.seldato.bean.HomePageInfoBean
import com.seldato.bean.NoticePreviewBean
import com.seldato.bean.SignInBean
import com.seldato.presenter.MinePresenter
import com.google.zxing.integration.android.IntentIntegrator
import com.google.zxing.integration.android.IntentResult
import kotlinx.android.synthetic.main.fragment_mine.*

/**
 * des:我的
 */

class MineFragment : BaseFragment<MineFragment, MinePresenter, MainActivity>(), View.OnClickListener {

    // Holds the last reply whose status code was 0. It stays null until then, so onClick reads it
    // only through safe calls.
    var pageInfo: HomePageInfoBean? = null

    override fun getFragmentTag(): String = "MineFragment"

    override fun getLayout(): Int = R.layout.fragment_mine

    override fun initPresenter()=MinePresenter()

    override fun initView(view: View) {
        super.initView(view)
        // Shows the avatar, name and level from the cached user JSON before any network reply
        // arrives.
        setUserInfo()
        ivMineSetting.setOnClickListener(this)
        rlMineCollection.setOnClickListener(this)

        rlMineThread.setOnClickListener(this)
        rlMineFans.setOnClickListener(this)
        rlMineFollow.setOnClickListener(this)
        rlMineDraft.setOnClickListener(this)
        rlServiceCenter.setOnClickListener(this)
        llMineDetail.setOnClickListener(this)
        rlMineMessage.setOnClickListener(this)
        ivMineScan.setOnClickListener(this)
    }

    override fun onResume() {
        super.onResume()
        // A non-empty stored token counts as logged in. onClick and the scan path read the same
        // key.
        if (!StringUtils.isEmpty(SystemShared.getValue(BaseApplication.context, "accessToken", ""))){
            ivMineLevel.visibility=View.VISIBLE
            // These requests run on every resume, so returning from login or another screen
            // fetches the data again.
            mPresenter?.getHomePageInfo()
            mPresenter?.getNoticePreview()
        }else{
            tvMineName.text="注册/登录"
            Glide.with(context!!).load(R.mipmap.user_img_avatar).into(ivMineHead)
            tvMineMoney.text="登录查看更多信息"

            // Removes the coin icon that getHomePageInfo sets when logged in.
            tvMineMoney.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            tvMinePlate.text= "-"
            tvMineFollow.text="-"
            tvMineFans.text="-"
            tvMineMessage.text="-"

            // The level badge is hidden while logged out. The logged-in branch above makes it
            // visible again.
            ivMineLevel.visibility=View.GONE
            tvMineQiandao.text="点击签到"
            tvMineQiandao.background=context!!.resources.getDrawable(R.drawable.plate_follow_bg)
            tvMineQiandao.setCompoundDrawablesWithIntrinsicBounds(context!!.resources.getDrawable(R.mipmap.ic_rocket), null, null, null)
            tvMineQiandao.setTextColor(resources.getColor(R.color.main_blue))
            // Turning off clickability stops taps from reaching a sign-in listener that
            // getHomePageInfo may have attached earlier.
            tvMineQiandao.isClickable=false
        }
    }

    private fun setUserInfo() {
        // The empty default means nothing is cached. Any other value is parsed as UserBaseInfo.
        var userInfoJson=SystemShared.getValue(context, "userInfo", "")
        if(userInfoJson!=""){
            var userInfo=JsonUtil.parseJsonToBean(userInfoJson, UserBaseInfo::class.java)
            Glide.with(context!!).load(userInfo?.userAvatar).into(ivMineHead)
            tvMineName.text=userInfo?.userName
            // The level is converted to Int for setLevel. For example, level 5 selects the l5
            // badge.
            setLevel(ivMineLevel, userInfo?.level!!.toInt())
        }
    }

    fun getHomePageInfo(data: HomePageInfoBean) {
        // Only status code 0 updates the screen. Any other code leaves the views and pageInfo as
        // they were.
        if(data.status.code==0){
            pageInfo = data
            Glide.with(context!!).load(data.data.userBaseInfo.userAvatar).into(ivMineHead)
            // Saves the fresh base info under the key that setUserInfo reads, so later resumes
            // show it before the network replies.
            SystemShared.saveValue(context, "userInfo", JsonUtil.parseObjToJson(data.data.userBaseInfo))
            tvMineMoney.text = "威币: " + data.data.weTicket
            tvMineMoney.setCompoundDrawablesWithIntrinsicBounds(context!!.resources.getDrawable(R.mipmap.wb), null, null, null)
            tvMinePlate.text = data.data.threadCount.toString()
            // Follow and fans counts are assigned directly, while threadCount is converted with
            // toString.
            tvMineFollow.text = data.data.followCount
            tvMineFans.text = data.data.fansCount
            setLevel(ivMineLevel, data.data.userBaseInfo?.level!!.toInt())
            // When already signed in, this shows the streak with the same white, gray,
            // non-clickable styling that userSignIn applies.
            if (data.data.isSignedIn) {
                tvMineQiandao.text = "已连续签到" + data.data.signInCount + "天"
                tvMineQiandao.background=context!!.resources.getDrawable(R.color.white)
                // Passing all nulls clears the rocket icon set in the logged-out branch of
                // onResume.
                tvMineQiandao.setCompoundDrawables(null, null, null, null)
                tvMineQiandao.setTextColor(resources.getColor(R.color.gray))
                tvMineQiandao.isClickable=false
            } else {
                // Each unsigned reply attaches a new listener that replaces the previous one.
                // Tapping it asks the presenter to sign in.
                tvMineQiandao.isClickable=true
                tvMineQiandao.setOnClickListener(object : View.OnClickListener{
                    override fun onClick(v: View) {
                        mPresenter?.signIn()
                    }

                })
            }
            // Reapplies the avatar, name and level from the JSON just saved, so both paths use the
            // same cached copy.
            setUserInfo()
        }

    }

    //设置等级
    protected fun setLevel(iv: ImageView?, levelValue: Int) {
        // A null view is ignored and nothing is loaded.
        if (iv != null) {
            iv.visibility = View.VISIBLE
            var level: Int
            // Values 1 to 18 pick the matching badge. Anything else, such as 0 or 25, falls back
            // to l1.
            when (levelValue) {
                1 -> level = R.mipmap.l1
                2 -> level = R.mipmap.l2
                3 -> level = R.mipmap.l3
                4 -> level = R.mipmap.l4
                5 -> level = R.mipmap.l5
                6 -> level = R.mipmap.l6
                7 -> level = R.mipmap.l7
                8 -> level = R.mipmap.l8
                9 -> level = R.mipmap.l9
                10 -> level = R.mipmap.l10
                11 -> level = R.mipmap.l11
                12 -> level = R.mipmap.l12
                13 -> level = R.mipmap.l13
                14 -> level = R.mipmap.l14
                15 -> level = R.mipmap.l15
                16 -> level = R.mipmap.l16
                17 -> level = R.mipmap.l17
                18 -> level = R.mipmap.l18
                else -> level = R.mipmap.l1
            }
            // Glide loads the chosen badge drawable into the given view.
            Glide.with(context!!).load(context!!.resources.getDrawable(level)).into(iv)
        }
    }

    /**
     * 获取消息通知预览
     */
    public fun getNoticePreview(data: NoticePreviewBean) {
        // Shows the total notice count as text in the message counter.
        tvMineMessage.text = data.data.total.toString()
    }

    /**
     * 用户签到
     */
    fun userSignIn(data: SignInBean) {
        // The streak comes from cycleDays in the sign-in reply. The styling matches the signed-in
        // branch of getHomePageInfo.
        tvMineQiandao.text = "已连续签到"+data.data.cycleDays+"天"
        tvMineQiandao.background=context!!.resources.getDrawable(R.color.white)
        tvMineQiandao.setCompoundDrawables(null, null, null, null)
        tvMineQiandao.setTextColor(resources.getColor(R.color.gray))
        tvMineQiandao.isClickable=false
    }

    //扫描二维码后返回结果
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only successful results carrying the zxing request code are handled. Cancelled scans and
        // other requests, such as login code 104, are ignored here.
        if (resultCode == Activity.RESULT_OK && requestCode == IntentIntegrator.REQUEST_CODE) {
            //处理扫描结果
            val result: IntentResult? = IntentIntegrator.parseActivityResult(requestCode, resultCode, data)
            if (result != null) {
                // A result with no contents only shows a toast, and no request is sent.
                if (result.contents == null) {
                    Toast.makeText(context, "扫描结果为空", Toast.LENGTH_LONG).show()
                } else {
                    //扫码结果
                    val contents = result.contents
                    // The token is read again at scan time and sent with the scanned contents to
                    // the presenter's qrcode request.
                    var accessToken= SystemShared.getValue(context, "accessToken", "")
                    mPresenter?.qrcode(accessToken,contents)
                }
            }
        }
    }
    /**
     * 二维码登录成功
     */
    fun qrcode(data: BaseBean) {
        // The reply's contents are not inspected; only a toast is shown.
        ToastUtil.showToast("登录成功")
    }

    override fun onClick(v: View?) {
        // Without a token, every view except the service center and settings opens login with
        // request code 104. Views are matched by identity (===) against the instances bound in
        // initView.
        if(StringUtils.isEmpty(SystemShared.getValue(BaseApplication.context, "accessToken", "")) && v!==rlServiceCenter && v!==ivMineSetting){
            startActivityForResult(Intent(context,LoginActivity::class.java),104)
        }else{
            if(v===llMineDetail){
                startActivity(Intent(context,MineDetailActivity::class.java))
            }else if(v===rlMineMessage){
                startActivity(Intent(context,MessageActivity::class.java))
            }else if(v===ivMineSetting){
                startActivity(Intent(context,SettingActivity::class.java))
            }else if(v===rlMineThread){
                var intent=Intent(context,MyThreadActivity::class.java)
                // Both counts come from pageInfo and are null until a successful home page reply
                // has arrived.
                intent.putExtra("threadCount",pageInfo?.data?.threadCount)
                intent.putExtra("replyCount",pageInfo?.data?.replyCount)
                startActivity(intent)
            }else if(v===rlMineFans){
                startActivity(Intent(context,MyFansActivity::class.java))
            }else if(v===rlMineFollow){
                startActivity(Intent(context,MyFollowActivity::class.java))
            }else if(v===rlMineCollection){
                var intent=Intent(context,MyCollectionActivity::class.java)
                // Collection counts are added only after home page info has loaded; otherwise the
                // activity starts without these extras.
                if (pageInfo!=null){
                    intent.putExtra("collectThreadCount",pageInfo?.data?.collectThreadCount)
                    intent.putExtra("collectSpecialCount",pageInfo?.data?.collectSpecialCount)
                    intent.putExtra("collectArticleCount",pageInfo?.data?.collectArticleCount)
                    intent.putExtra("collectTransactionCount",pageInfo?.data?.collectTransactionCount)
                }
                startActivity(intent)
            }else if(v===rlMineDraft){
                startActivity(Intent(context,MyDraftActivity::class.java))
            }else if(v===rlServiceCenter){
                startActivity(Intent(context,CustomActivity::class.java))
            }else if(v===ivMineScan){
                // Starts the zxing scanner with CustomCaptureActivity as its capture screen.
                IntentIntegrator(activity).setCaptureActivity(CustomCaptureActivity::class.java).initiateScan()
            }
        }

    }
}
