/*
 * Shows a web page in the activity_webview layout. onCreate sets the toolbar title, makes the back
 * icon finish the activity, configures the WebView through setWebView, and then loads a URL read
 * from SystemShared under the key "userAgreement".
 */
package com.seldato.activity

import android.app.Activity
import android.os.Bundle
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import com.seldato.R
import com.seldato.basic.util.SystemShared

class UserWebActivity : Activity() {
    /**
     * Holds the activity itself.
     */
    var context: UserWebActivity = this

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webview)
        findViewById<TextView>(R.id.tvTopToolBarTitle).text = "用户协议"
        findViewById<ImageView>(R.id.ivTopToolBarBack).setOnClickListener { finish() }
        // The settings are applied before the page starts loading.
        setWebView()
        findViewById<WebView>(R.id.webView).loadUrl(SystemShared.getValue(this, "userAgreement", ""))
    }


    fun setWebView() {
        val webView = findViewById<WebView>(R.id.webView)
        val webSettings = webView.settings
        //支持js
        webSettings.javaScriptEnabled = true
        // Lets page scripts open windows without a user gesture; useWideViewPort makes the WebView
        // follow the page's viewport meta tag.
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.useWideViewPort = true
    }


}
