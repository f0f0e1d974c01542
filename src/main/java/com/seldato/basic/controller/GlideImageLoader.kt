package com.seldato.basic.controller

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.previewlibrary.loader.IZoomMediaLoader

/**
 * The full-screen preview's loader: images are loaded with Glide.
 */
class GlideImageLoader : IZoomMediaLoader {
    override fun displayImage(context: Context, path: String, imageView: ImageView) {
        // Glide ties the load to context's lifecycle; for an activity it stops when that activity
        // is destroyed.
        Glide.with(context).load(path).into(imageView)
    }
}
