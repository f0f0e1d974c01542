/*
 * Requests one splash ad through TTAdSdk and places its view in mSplashContainer. The screen is
 * left through goToMainActivity when loading fails or times out, or when the shown ad is skipped
 * or runs out. splashStatus, read from the launching intent, decides whether leaving also opens
 * MainActivity or only closes this screen.
 */
package com.seldato.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.RelativeLayout
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTSplashAd
import com.seldato.R
import com.seldato.basic.util.ToastUtil
import com.seldato.basic.widget.ProgressDialogs

/**
 *  ==============================
 *  
 *
 *  splash广告页
 *
 *  ==============================
 */

class SplashActivity : Activity() {


    var TAG = javaClass.simpleName

    /**
     * 是否 加载广告页来判断是否  跳转   MainActivity
     */
    var splashStatus = 0

    /**
     * Built on first access only.
     */
    protected val mdialog: ProgressDialogs by lazy { ProgressDialogs(this) }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        initAd()
    }

    private fun initAd() {
        // A missing extra gives 0, the value that makes goToMainActivity open MainActivity.
        splashStatus = intent.getIntExtra("splashStatus", 0)
        //创建开屏广告请求参数AdSlot
        val adSlot: AdSlot = AdSlot.Builder()
            .setCodeId("YOUR_SPLASH_CODE_ID") //广告位id
            .setImageAcceptedSize(1080, 1920)
            .build()
        //请求广告
        TTAdSdk.getAdManager().createAdNative(this).loadSplashAd(adSlot, object : TTAdNative.SplashAdListener {
                // On a load error the SDK message is logged and toasted before moving on, so a
                // failed ad still leads out of the splash.
                override fun onError(i: Int, s: String) {
                    Log.d(TAG, s)
                    ToastUtil.showToast(s)
                    goToMainActivity()
                }

                override fun onTimeout() {
                    goToMainActivity()
                }

                override fun onSplashAdLoad(ad: TTSplashAd) {
                    Log.d(TAG, "开屏广告请求成功")
                    val view: View = ad.splashView
                    //把SplashView 添加到ViewGroup中
                    findViewById<RelativeLayout>(R.id.mSplashContainer).removeAllViews()
                    // Adding the view after removeAllViews leaves the ad view as the container's
                    // only child.
                    findViewById<RelativeLayout>(R.id.mSplashContainer).addView(view)

                    //设置SplashView的交互监听器
                    ad.setSplashInteractionListener(object : TTSplashAd.AdInteractionListener {
                        // Clicks and impressions are only logged; navigation happens on skip or
                        // when the ad's time is over.
                        override fun onAdClicked(view: View?, type: Int) {
                            Log.d(TAG, "onAdClicked")
                        }

                        override fun onAdShow(view: View?, type: Int) {
                            Log.d(TAG, "onAdShow")
                        }

                        override fun onAdSkip() {
                            Log.d(TAG, "onAdSkip")
                            goToMainActivity()
                        }

                        override fun onAdTimeOver() {
                            Log.d(TAG, "onAdTimeOver")
                            goToMainActivity()
                        }
                    })
                }
            }, 3000)
    }

    /**
     * Any nonzero splashStatus just finishes, returning to whatever screen lies beneath in the
     * back stack. 0 starts MainActivity first and then finishes, so the splash is not left behind.
     */
    internal fun goToMainActivity() {
        if (splashStatus == 0) {
            val intent = Intent(this@SplashActivity, MainActivity::class.java)
            startActivity(intent)
            finish()
        } else {
            finish()
        }
    }
}
