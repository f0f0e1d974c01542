/*
 * Shows the page at the stored customerUrl plus "service/correct" with the tid extra. After each
 * load on the same origin, it passes the stored access token and user id to the page through
 * saveAppUserInfo. The page can close the activity through AndroidFun.finish, and the back key
 * walks the web history before leaving.
 */
package com.seldato.activity

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.webkit.WebView
import android.webkit.WebViewClient
import com.seldato.R
import com.seldato.basic.base.BaseApplication
import com.seldato.basic.bean.UserBaseInfo
import com.seldato.basic.util.AppUtil
import com.seldato.basic.util.JsonUtil
import com.seldato.basic.util.SystemShared
import com.seldato.bean.HtmlUserBean
import kotlinx.android.synthetic.main.activity_custom.*

class ErrorActivity : Activity() {

    var context = this@ErrorActivity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_custom)

        val customerUrl = SystemShared.getValue(this, "customerUrl", "")
        // A missing extra sends tid=0.
        val tid = intent.getIntExtra("tid", 0)
        wvCustom.loadUrl("${customerUrl}service/correct?tid=${tid}")
        setWebView()
    }

    fun setWebView() {
        val localWebSettings = wvCustom.settings
        localWebSettings.javaScriptEnabled = true
        localWebSettings.javaScriptCanOpenWindowsAutomatically = true
        localWebSettings.useWideViewPort = true

        wvCustom.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                // Login data is injected only into pages whose scheme, host and port match
                // customerUrl; other pages load without it.
                if (!isCustomerPage(url)) {
                    return
                }
                val accessToken = SystemShared.getValue(
                    BaseApplication.context, "accessToken", ""
                )
                val userInfo = SystemShared.getValue(this@ErrorActivity, "userInfo", "")
                // The parse result is nullable, so a missing or unparsable userInfo sends an empty
                // user id instead of throwing.
                val userBaseInfo = JsonUtil.parseJsonToBean(userInfo, UserBaseInfo::class.java)
                // Hand the login state over to the page once it has loaded
                val htmlUserBean = HtmlUserBean(
                    AppUtil.getRunningEnv(BaseApplication.context), "20",
                    accessToken, userBaseInfo?.userId ?: ""
                )
                // The bean's JSON is placed inside a single-quoted JS string literal passed to the
                // page's saveAppUserInfo.
                val invokeJs: String = "javascript:saveAppUserInfo('${JsonUtil.parseObjToJson(htmlUserBean)}')"
                wvCustom.evaluateJavascript(invokeJs, object : ValueCallback<String> {
                    override fun onReceiveValue(value:String?){
                        // The script's return value is only logged.
                        Log.e("MyWebViewClient", "onReceiveValue value=$value")
                    }
                })
            }
        }
        // Exposes JSInterface to page scripts as AndroidFun; only its @JavascriptInterface method
        // is callable.
        wvCustom.addJavascriptInterface(JSInterface(this), "AndroidFun")
    }

    private fun isCustomerPage(url: String?): Boolean {
        if (url == null) return false
        val base = Uri.parse(SystemShared.getValue(this, "customerUrl", ""))
        val page = Uri.parse(url)
        return base.scheme != null && base.host != null &&
            base.scheme.equals(page.scheme, true) &&
            base.host.equals(page.host, true) &&
            base.port == page.port
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back steps through web history while there is any; only then does the default handling
        // close the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && wvCustom.canGoBack()) {
            wvCustom.goBack()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    private class JSInterface(val activity: ErrorActivity) {
        @JavascriptInterface
        fun finish() {
            activity.finish()
        }
    }
}
