/*
 * Adapts Glide to the image selector's ImageLoader, so ChatActivity's picker loads thumbnails by
 * path; context and imageView must be non-null.
 */
package com.seldato.activity

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.yuyh.library.imgsel.common.ImageLoader

internal object GlideImageLoader : ImageLoader {
    override fun displayImage(context: Context?, path: String?, imageView: ImageView?) {
        Glide.with(context!!).load(path).into(imageView!!)
    }
}
