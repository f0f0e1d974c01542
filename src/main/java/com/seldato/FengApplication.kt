/*
 * Sets up the ad SDK and then Umeng analytics and push when the process starts. Push setup
 * registers the device and installs two handlers. The message handler shows a custom message's
 * text as a toast on the main thread. The click handler parses a notification's custom payload as
 * NotifyThreadBean and uses its event field to open a browser, a thread detail, a topic or the
 * message screen. When saved user info parses, its userId is bound as the push alias so pushes can
 * reach that user.
 */
package com.seldato

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.util.Log
import android.widget.Toast
import com.bytedance.sdk.openadsdk.TTAdConfig
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.seldato.activity.DetailActivity
import com.seldato.activity.MessageActivity
import com.seldato.activity.TopicActivity
import com.seldato.basic.base.BaseApplication
import com.seldato.basic.bean.UserBaseInfo
import com.seldato.basic.util.JsonUtil
import com.seldato.basic.util.SystemShared
import com.seldato.bean.NotifyThreadBean
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.umeng.message.IUmengRegisterCallback
import com.umeng.message.PushAgent
import com.umeng.message.UTrack
import com.umeng.message.UmengMessageHandler
import com.umeng.message.UmengNotificationClickHandler
import com.umeng.message.entity.UMessage

class FengApplication : BaseApplication() {
    override fun onCreate() {
        super.onCreate()
        // Runs after super.onCreate, so the base application is set up before either SDK is given
        // the context.
        initTTAd()
        initUmeng()
    }
    private fun initTTAd() {
        TTAdSdk.init(context,
                TTAdConfig.Builder()
                        .appId("YOUR_TT_APP_ID")
                        .useTextureView(false) //是否使用TextureView控件播放视频
                        .allowShowNotify(true) //是否允许sdk展示通知栏提示
                        .allowShowPageWhenScreenLock(true) //是否在锁屏场景支持展示广告落地页
                        .directDownloadNetworkType(4, 3) //允许直接下载的网络状态集合
                        .supportMultiProcess(false) //是否支持多进程，true支持
                        .build())
    }

    private fun initUmeng() {
        // Umeng is configured here before PushAgent.getInstance below, so registration and alias
        // binding use this app key and message secret.
        UMConfigure.init(context, "YOUR_UMENG_APPKEY", "Umeng", UMConfigure.DEVICE_TYPE_PHONE,
                "YOUR_UMENG_MESSAGE_SECRET")
        // 本地日志输出
        UMConfigure.setLogEnabled(true)
        // 自动采集Activity页面信息
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)
        val mPushAgent = PushAgent.getInstance(context)
        // Registration reports the device token asynchronously; both outcomes are only logged, and
        // setup goes on without waiting for them.
        mPushAgent.register(object : IUmengRegisterCallback {
            override fun onSuccess(deviceToken: String) {
                Log.i("TAGUmeng", "注册成功：deviceToken：-------->  $deviceToken")
            }

            override fun onFailure(s: String, s1: String) {
                Log.e("TAGUmeng", "注册失败：" + "-------->  " + "s:" + s + ",s1:" + s1)
            }
        })
        val notificationClickHandler: UmengNotificationClickHandler = object : UmengNotificationClickHandler() {
            // msg.custom is parsed as NotifyThreadBean. If parsing gives null, every event
            // comparison is false and the click does nothing. An unknown event also does nothing.
            // For example, {"event":"thread_detail","id":"42"} opens DetailActivity with threadId
            // 42.
            override fun dealWithCustomAction(context: Context?, msg: UMessage) {
                Log.e("TAGUmeng", msg.custom)
                var jsonBean = JsonUtil.parseJsonToBean(msg.custom,
                        NotifyThreadBean::class.java)
                if (jsonBean?.event == "outer_link") {
                    var intent = Intent()
                    intent.action = "android.intent.action.VIEW"
                    val content_url = Uri.parse(jsonBean?.id)
                    // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the
                    // Application, not from an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.data = content_url
                    startActivity(intent)
                } else if (jsonBean?.event == "thread_detail") {
                    var intent = Intent(this@FengApplication, DetailActivity::class.java)
                    // Precondition: id must be numeric text. Non-numeric text makes toInt throw,
                    // and a missing id fails the !! check.
                    intent.putExtra("threadId", jsonBean?.id?.toInt()!!)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(intent)
                } else if (jsonBean?.event == "special_topic") {
                    var intent = Intent(this@FengApplication, TopicActivity::class.java)
                    // Unlike threadId, topicId is passed as the raw id text.
                    intent.putExtra("topicId", jsonBean?.id)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(intent)
                } else if (jsonBean?.event == "chat") {
                    // A chat event opens the message screen with no extra, so the payload's id is
                    // not used.
                    var intent = Intent(context, MessageActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(intent)
                }
            }
        }
        // messageHandler is a property, so it is built when the Application is constructed and is
        // ready before this line runs.
        mPushAgent.setMessageHandler(messageHandler)
        mPushAgent.setNotificationClickHandler(notificationClickHandler)
        // The user info is stored as JSON under "userInfo". The alias is bound only when it parses
        // to a UserBaseInfo.
        val userInfoStr = SystemShared.getValue(context, "userInfo", "")
        var jsonBean = JsonUtil.parseJsonToBean(userInfoStr, UserBaseInfo::class.java)
        if (jsonBean != null) {
            mPushAgent.addAlias(jsonBean.userId, "android", UTrack.ICallBack { isSuccess, message -> Log.e("UMLog", "LoginSuccess: $isSuccess$message") }
            )
        }
    }

    val messageHandler: UmengMessageHandler = object : UmengMessageHandler() {
        override fun dealWithCustomMessage(context: Context, msg: UMessage) {
            // The toast is posted to the main looper, so it is shown on the main thread whatever
            // thread delivers the message.
            Handler(mainLooper).post {
                //对自定义消息的处理放在这里
                UTrack.getInstance(applicationContext).trackMsgClick(msg)
                Toast.makeText(context, msg.custom, Toast.LENGTH_LONG).show()
            }
        }
    }
}
