// A small working replacement for the com.yuyh.library.imgsel (ImageSelector) library, written for
// this app: sets the thumbnail loader and opens the image picker (ISListActivity).
package com.yuyh.library.imgsel

import android.app.Activity
import android.content.Intent
import com.yuyh.library.imgsel.common.ImageLoader
import com.yuyh.library.imgsel.config.ISListConfig
import com.yuyh.library.imgsel.ui.ISListActivity

/**
 * Only an Activity can open the picker here; the library also accepts a Fragment.
 */
class ISNav private constructor() {

    internal var imageLoader: ImageLoader? = null
        private set

    /** The loader the picker shows its thumbnails with. */
    fun init(loader: ImageLoader) {
        imageLoader = loader
    }

    /**
     * Opens the picker; the chosen files come back to [activity]'s onActivityResult under
     * [requestCode] as the string list extra "result" of absolute paths.
     */
    fun toListActivity(activity: Activity, config: ISListConfig?, requestCode: Int) {
        val intent = Intent(activity, ISListActivity::class.java)
        intent.putExtra(ISListActivity.EXTRA_CONFIG, config ?: ISListConfig.Builder().build())
        activity.startActivityForResult(intent, requestCode)
    }

    companion object {
        private val instance = ISNav()

        @JvmStatic
        fun getInstance(): ISNav = instance
    }
}
