/*
 * Shows the customer service web page in a WebView and passes the signed-in user's details into
 * it. onCreate loads the stored customerUrl with "service" appended. Each time a page on the same
 * origin as customerUrl finishes loading, the client builds JSON holding the running environment,
 * access token and user id and passes it to the page's saveAppUserInfo function. The page can
 * close the activity through the AndroidFun bridge, and the back key walks the web history first.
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
import kotlinx.android.synthetic.main.activity_custom.*
import org.json.JSONObject

class CustomActivity:Activity() {

    var context = this;

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_custom)
        wvCustom.loadUrl(SystemShared.getValue(this,"customerUrl","")+"service")
        setWebView()
    }

    fun setWebView(){
        wvCustom.addJavascriptInterface(JSInterface(this),"AndroidFun")
        wvCustom.settings.javaScriptEnabled = true
        wvCustom.settings.javaScriptCanOpenWindowsAutomatically = true
        wvCustom.settings.useWideViewPort = true
        wvCustom.webViewClient = object:WebViewClient(){

            override fun onPageFinished(view: WebView?, url: String?) {
                if (!isCustomerPage(url)) {
                    return
                }
                val accessToken = SystemShared.getValue(BaseApplication.context,"accessToken","")
                val userBaseInfo:UserBaseInfo? = JsonUtil.parseJsonToBean(SystemShared.getValue(this@CustomActivity,"userInfo",""), UserBaseInfo::class.java)
                val runningEnv = AppUtil.getRunningEnv(BaseApplication.context)
                val userId = userBaseInfo?.userId
                // Logged out (no stored userInfo), the page gets an empty uid.
                val json = JsonUtil.parseObjToJson(HtmlUserBean(runningEnv,"20",accessToken,userId ?: ""))
                // JSONObject.quote turns the JSON into a quoted, escaped JavaScript string
                // literal, so saveAppUserInfo receives one string argument rather than an object.
                val invokeJs = "javascript:saveAppUserInfo(" + JSONObject.quote(json) + ")"
                wvCustom.evaluateJavascript(invokeJs) {
                    Log.e("MyWebViewClient","onReceiveValue value="+it)
                }
            }

        }
        wvCustom.addJavascriptInterface(JSInterface(this), "AndroidFun")
    }

    /**
     * Checks that the page shares the stored customerUrl's origin. Scheme and host compare
     * case-insensitively and ports must match exactly. Uri reports -1 for a missing port, so an
     * explicit default port does not match an omitted one. An empty or relative customerUrl has no
     * scheme or host and rejects every page.
     */
    private fun isCustomerPage(url: String?): Boolean {
        if (url == null) return false
        val base = Uri.parse(SystemShared.getValue(this, "customerUrl", ""))
        val page = Uri.parse(url)
        val baseScheme = base.scheme ?: return false
        val baseHost = base.host ?: return false
        return baseScheme.equals(page.scheme, true) &&
                baseHost.equals(page.host, true) &&
                base.port == page.port
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back is consumed while the WebView has history; otherwise the activity handles it as
        // usual.
        if((keyCode == KeyEvent.KEYCODE_BACK) && wvCustom.canGoBack()){
            wvCustom.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * 定义H5可用的方法接口
     */
    private class JSInterface(val activity: CustomActivity) {

        @JavascriptInterface
        fun finish(){
            activity.finish()
        }

    }
}
