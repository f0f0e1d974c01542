// A small working replacement for the com.previewlibrary (ZoomPreviewPicture) library, written for
// this app: holds the loader the preview screen shows its images with.
package com.previewlibrary

import com.previewlibrary.loader.IZoomMediaLoader

class ZoomMediaLoader private constructor() {

    internal var loader: IZoomMediaLoader? = null
        private set

    /** Set once at start, before any preview opens. */
    fun init(loader: IZoomMediaLoader) {
        this.loader = loader
    }

    companion object {
        private val instance = ZoomMediaLoader()

        @JvmStatic
        fun getInstance(): ZoomMediaLoader = instance
    }
}
