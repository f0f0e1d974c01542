/*
 * Shows the about page in a WebView. The page address comes from the "aboutUrl" shared value, and
 * the toolbar back button finishes the activity.
 */
package com.seldato.activity

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import com.seldato.R
import com.seldato.basic.util.SystemShared

class AboutWebActivity : Activity() {
    var context = this
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webview)
        findViewById<TextView>(R.id.tvTopToolBarTitle).text = "关于威锋"
        findViewById<ImageView>(R.id.ivTopToolBarBack).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        val aboutUrl = SystemShared.getValue(this, "aboutUrl", "")
        // The address is the stored aboutUrl base with "service" appended.
        findViewById<WebView>(R.id.webView).loadUrl(aboutUrl + "service")
        setWebView()
    }

    /**
     * Enables JavaScript, lets scripts open windows, and turns on wide viewport for the same
     * WebView.
     */
    fun setWebView() {
        val webSettings = findViewById<WebView>(R.id.webView).getSettings()
        webSettings.javaScriptEnabled = true
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.setUseWideViewPort(true); //将图片调整到适合webview的大小
    }
}
