/*
 * On startup, the application stores its context in a static field and gives ZoomMediaLoader a
 * Glide-based image loader. The context field stays null until onCreate runs.
 */
package com.seldato.basic.base

import android.content.Context

import androidx.multidex.MultiDexApplication

import com.seldato.basic.controller.GlideImageLoader
import com.previewlibrary.ZoomMediaLoader

open class BaseApplication : MultiDexApplication() {

    override fun onCreate() {
        super.onCreate()

        //全局 Context
        context = applicationContext

        ZoomMediaLoader.getInstance().init(GlideImageLoader())
    }

    companion object {
        @JvmField
        var context: Context? = null
        @JvmField
        var isDebug = true
        @JvmField
        var APP_NAME = "weifeng"
    }

}
