// A small working replacement for the com.previewlibrary (ZoomPreviewPicture) library, written for
// this app: how the preview screen loads an image.
package com.previewlibrary.loader

import android.content.Context
import android.widget.ImageView

interface IZoomMediaLoader {
    /** Loads the image at [path] (a url or a file) into [imageView]. */
    fun displayImage(context: Context, path: String, imageView: ImageView)
}
