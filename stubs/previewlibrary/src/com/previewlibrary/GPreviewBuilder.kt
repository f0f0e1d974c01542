// A small working replacement for the com.previewlibrary (ZoomPreviewPicture) library, written for
// this app: opens the full-screen image preview (GPreviewActivity) on a list of images.
package com.previewlibrary

import android.app.Activity
import android.content.Intent
import com.previewlibrary.enitity.IThumbViewInfo

class GPreviewBuilder private constructor(private val activity: Activity) {

    /** How the position in the list is shown below the images. */
    enum class IndicatorType {
        /** A dot per image, the current one highlighted. */
        Dot
    }

    private val intent = Intent(activity, GPreviewActivity::class.java)

    fun setData(list: List<IThumbViewInfo>): GPreviewBuilder {
        intent.putStringArrayListExtra(GPreviewActivity.EXTRA_URLS, ArrayList(list.map { it.url }))
        return this
    }

    /** The image shown first. */
    fun setCurrentIndex(index: Int): GPreviewBuilder {
        intent.putExtra(GPreviewActivity.EXTRA_INDEX, index)
        return this
    }

    /** Hides the status bar while the preview is open. */
    fun setFullscreen(fullscreen: Boolean): GPreviewBuilder {
        intent.putExtra(GPreviewActivity.EXTRA_FULLSCREEN, fullscreen)
        return this
    }

    /** A single tap on an image closes the preview. */
    fun setSingleFling(singleFling: Boolean): GPreviewBuilder {
        intent.putExtra(GPreviewActivity.EXTRA_SINGLE_FLING, singleFling)
        return this
    }

    /** Flinging an image downwards closes the preview. */
    fun setDrag(drag: Boolean): GPreviewBuilder {
        intent.putExtra(GPreviewActivity.EXTRA_DRAG, drag)
        return this
    }

    /**
     * Only Dot exists here; the library also has a Number indicator.
     */
    fun setType(type: IndicatorType): GPreviewBuilder {
        intent.putExtra(GPreviewActivity.EXTRA_TYPE, type.name)
        return this
    }

    fun start() {
        activity.startActivity(intent)
    }

    companion object {
        @JvmStatic
        fun from(activity: Activity): GPreviewBuilder = GPreviewBuilder(activity)
    }
}
