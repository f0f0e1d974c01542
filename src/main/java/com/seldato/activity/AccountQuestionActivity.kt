/*
 * Hosts the customer-service account page in a WebView and hands the user's session to it. After
 * each page load on the customer site, it builds an HtmlUserBean from the access token, saved user
 * id and running environment. It then passes that bean as JSON to the page's saveAppUserInfo
 * function. The page can close the activity through the AndroidFun bridge. The back key first
 * walks back through the WebView's history.
 */
package com.seldato.activity

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import com.seldato.R
import com.seldato.basic.base.BaseApplication
import com.seldato.basic.bean.UserBaseInfo
import com.seldato.basic.util.AppUtil
import com.seldato.basic.util.JsonUtil
import com.seldato.basic.util.SystemShared
import com.seldato.bean.HtmlUserBean

class AccountQuestionActivity : Activity() {
    var context = this
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_custom)
        val customerUrl = SystemShared.getValue(this, "customerUrl", "")
        // The page is the stored customerUrl base plus the account service path, with
        // source=fengApp in the query.
        findViewById<WebView>(R.id.wvCustom).loadUrl(customerUrl + "service/account?source=fengApp")
        setWebView()
    }

    fun setWebView() {
        // Exposes JSInterface to page scripts under the name AndroidFun, so the page can call
        // AndroidFun.finish().
        findViewById<WebView>(R.id.wvCustom).addJavascriptInterface(JSInterface(this), "AndroidFun")
        val webSettings = findViewById<WebView>(R.id.wvCustom).getSettings()
        webSettings.javaScriptEnabled = true
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.setUseWideViewPort(true); //将图片调整到适合webview的大小
        findViewById<WebView>(R.id.wvCustom).setWebViewClient(object : WebViewClient() {
            //在覆写WebViewClient的onPageFinished时，调用底层JS方法：
            //通过UI线程来执行JS脚本
            override fun onPageFinished(view: WebView?, url: String?) {
                // Runs after each page load, including back navigation, so the page gets the user
                // info again every time; only a page of the customer site (scheme, host and port of
                // customerUrl) gets it.
                val base = Uri.parse(SystemShared.getValue(this@AccountQuestionActivity, "customerUrl", ""))
                val page = Uri.parse(url ?: "")
                if (base.host == null || !base.host.equals(page.host, true) || !base.scheme.equals(page.scheme, true) || base.port != page.port) return
                val accessToken = SystemShared.getValue(BaseApplication.context, "accessToken", "")
                val userInfoStr = SystemShared.getValue(this@AccountQuestionActivity, "userInfo", "")
                // Logged out (no saved user), the page gets an empty uid.
                val jsonBean = JsonUtil.parseJsonToBean(userInfoStr, UserBaseInfo::class.java)
                val devOs = AppUtil.getRunningEnv(BaseApplication.context)
                val bean =
                        HtmlUserBean(devOs, "20", accessToken, jsonBean?.userId ?: "")
                val json = JsonUtil.parseObjToJson(bean)
                // The JSON text is put inside single quotes as the argument of saveAppUserInfo.
                // The callback only logs what the script returns.
                val javaScript = "javascript:saveAppUserInfo('" + json.toString() + "')"
                findViewById<WebView>(R.id.wvCustom).evaluateJavascript(javaScript) { value -> Log.e("MyWebViewClient", "onReceiveValue value=$value") }
            }
        })
        findViewById<WebView>(R.id.wvCustom).addJavascriptInterface(JSInterface(this), "AndroidFun")
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The back key is consumed only while the WebView has history. Otherwise the default
        // handling runs and the activity closes.
        if (keyCode == KeyEvent.KEYCODE_BACK && findViewById<WebView>(R.id.wvCustom).canGoBack()) {
            findViewById<WebView>(R.id.wvCustom).goBack()
            //goBack()表示返回WebView的上一页面
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    //与html.js交互
    private class JSInterface(val activity: AccountQuestionActivity) {

        @JavascriptInterface
        fun finish() {
            activity.finish()
        }
    }
}
