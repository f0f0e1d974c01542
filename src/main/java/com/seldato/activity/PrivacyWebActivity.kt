/*
 * Shows the privacy policy page in a plain Activity without the app's presenter base class.
 * onCreate sets the layout, toolbar title and back action, loads the address stored under the
 * "privacyAgreement" preference, then setWebView enables JavaScript, automatic window opening and
 * wide viewport.
 */
package com.seldato.activity

import android.app.Activity
import android.os.Bundle
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView

import com.seldato.R
import com.seldato.basic.util.SystemShared

class PrivacyWebActivity : Activity() {

    var context: PrivacyWebActivity = this
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webview)

        findViewById<TextView>(R.id.tvTopToolBarTitle).text = "隐私政策"
        findViewById<ImageView>(R.id.ivTopToolBarBack).setOnClickListener {
            finish()
        }
        // 指定Url
        findViewById<WebView>(R.id.webView).loadUrl(SystemShared.getValue(this, "privacyAgreement", ""))
        setWebView()
    }


    /**
     * Each setting looks the WebView up again by id, and all of them are applied after loadUrl has
     * already been called.
     */
    fun setWebView() {
        //设置支持js可用
        findViewById<WebView>(R.id.webView).settings.javaScriptEnabled = true
        //设置js 以window.open打开的窗口，其通过window.close关闭窗口
        findViewById<WebView>(R.id.webView).settings.javaScriptCanOpenWindowsAutomatically = true
        //适配手机屏幕
        findViewById<WebView>(R.id.webView).settings.useWideViewPort = true
    }
}
