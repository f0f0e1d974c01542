/*
 * Loads every image PictureSelector needs through Glide, from one shared engine that
 * createGlideEngine hands out, since the constructor is private. Plain loads go straight into the
 * ImageView. The preview first loads a Bitmap so that its width and height can decide between the
 * plain view and the zoomable long-image view, and it reports start and end through the callback.
 * Folder covers and grid cells are decoded at fixed small sizes and centre-cropped.
 */
package com.seldato.basic.manager

import android.content.Context
import android.graphics.Bitmap
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.ImageViewTarget
import com.luck.picture.lib.engine.ImageEngine
import com.luck.picture.lib.listener.OnImageCompleteCallback
import com.luck.picture.lib.tools.MediaUtils
import com.luck.picture.lib.widget.longimage.ImageSource
import com.luck.picture.lib.widget.longimage.ImageViewState
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView

/**
 * The image loader PictureSelector draws its grid, folders and previews with, done by Glide.
 */
class GlideEngine private constructor() : ImageEngine {

    override fun loadImage(context: Context, url: String, imageView: ImageView) {
        Glide.with(context).load(url).into(imageView)
    }

    /**
     * Preview of one picture: a long picture goes to the zoomable longImageView, any other to
     * imageView; the callback shows a spinner while it loads.
     */
    override fun loadImage(context: Context, url: String, imageView: ImageView,
                           longImageView: SubsamplingScaleImageView?, callback: OnImageCompleteCallback?) {
        Glide.with(context).asBitmap().load(url).into(object : ImageViewTarget<Bitmap>(imageView) {
            override fun onLoadStarted(placeholder: Drawable?) {
                super.onLoadStarted(placeholder)
                callback?.onShowLoading()
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                super.onLoadFailed(errorDrawable)
                callback?.onHideLoading()
            }

            // Glide calls this with the decoded bitmap; the spinner is hidden first, so it goes
            // away even when resource is null.
            override fun setResource(resource: Bitmap?) {
                callback?.onHideLoading()
                if (resource == null) {
                    return
                }
                // A picture counts as long only when a longImageView was given and
                // MediaUtils.isLongImg judges its width and height; otherwise it always goes to
                // imageView.
                val isLong = longImageView != null && MediaUtils.isLongImg(resource.width, resource.height)
                if (isLong) {
                    // Both branches set both views' visibility, so whichever view showed the last
                    // picture is hidden.
                    longImageView!!.visibility = View.VISIBLE
                    imageView.visibility = View.GONE
                    longImageView.setQuickScaleEnabled(true)
                    longImageView.setZoomEnabled(true)
                    longImageView.setDoubleTapZoomStyle(SubsamplingScaleImageView.ZOOM_FOCUS_CENTER)
                    longImageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP)
                    // Hands over the bitmap Glide already decoded instead of loading url a second
                    // time.
                    longImageView.setImage(ImageSource.cachedBitmap(resource), ImageViewState(0f, PointF(0f, 0f), 0))
                } else {
                    longImageView?.visibility = View.GONE
                    imageView.visibility = View.VISIBLE
                    imageView.setImageBitmap(resource)
                }
            }
        })
    }

    override fun loadFolderImage(context: Context, url: String, imageView: ImageView) {
        // override(180, 180) times sizeMultiplier 0.5 decodes about 90 by 90 pixels.
        Glide.with(context).asBitmap().load(url).override(180, 180).centerCrop().sizeMultiplier(0.5f).into(imageView)
    }

    override fun loadGridImage(context: Context, url: String, imageView: ImageView) {
        Glide.with(context).load(url).override(200, 200).centerCrop().into(imageView)
    }

    companion object {
        /**
         * Built on first use by lazy, whose default initialization is synchronized, so every
         * caller shares one engine.
         */
        private val instance by lazy { GlideEngine() }

        @JvmStatic
        fun createGlideEngine(): GlideEngine {
            return instance
        }
    }
}
