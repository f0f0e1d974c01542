// A small working replacement for the com.yuyh.library.imgsel (ImageSelector) library, written for
// this app: the settings of one opening of the image picker.
package com.yuyh.library.imgsel.config

import android.graphics.Color
import java.io.Serializable

class ISListConfig private constructor(builder: Builder) : Serializable {

    internal val multiSelect = builder.multiSelect
    internal val rememberSelected = builder.rememberSelected
    internal val btnBgColor = builder.btnBgColor
    internal val btnTextColor = builder.btnTextColor
    internal val statusBarColor = builder.statusBarColor
    internal val backResId = builder.backResId
    internal val title = builder.title
    internal val titleColor = builder.titleColor
    internal val titleBgColor = builder.titleBgColor
    internal val aspectX = builder.aspectX
    internal val aspectY = builder.aspectY
    internal val outputX = builder.outputX
    internal val outputY = builder.outputY
    internal val needCrop = builder.needCrop
    internal val maxNum = builder.maxNum

    class Builder {
        internal var multiSelect = true
        internal var rememberSelected = true
        internal var btnBgColor = Color.TRANSPARENT
        internal var btnTextColor = Color.WHITE
        internal var statusBarColor = Color.parseColor("#3F51B5")
        internal var backResId = 0
        internal var title = "图片"
        internal var titleColor = Color.WHITE
        internal var titleBgColor = Color.parseColor("#3F51B5")
        internal var aspectX = 1
        internal var aspectY = 1
        internal var outputX = 400
        internal var outputY = 400
        internal var needCrop = false
        internal var maxNum = 9

        /** Several images, up to maxNum; otherwise a tap picks one image and returns at once. */
        fun multiSelect(multiSelect: Boolean) = apply { this.multiSelect = multiSelect }

        /** Starts with the images chosen the last time the picker returned. */
        fun rememberSelected(rememberSelected: Boolean) = apply { this.rememberSelected = rememberSelected }

        /** Background colour of the confirm button. */
        fun btnBgColor(color: Int) = apply { btnBgColor = color }

        /** Text colour of the confirm button. */
        fun btnTextColor(color: Int) = apply { btnTextColor = color }

        fun statusBarColor(color: Int) = apply { statusBarColor = color }

        /** Icon of the back button. */
        fun backResId(resId: Int) = apply { backResId = resId }

        fun title(title: String) = apply { this.title = title }

        fun titleColor(color: Int) = apply { titleColor = color }

        fun titleBgColor(color: Int) = apply { titleBgColor = color }

        /** A single picked image is cut to the aspect aspectX:aspectY and scaled to outputX x outputY. */
        fun cropSize(aspectX: Int, aspectY: Int, outputX: Int, outputY: Int) = apply {
            this.aspectX = aspectX
            this.aspectY = aspectY
            this.outputX = outputX
            this.outputY = outputY
        }

        /** Whether a single picked image (maxNum 1, or no multiSelect) is cropped by cropSize. */
        fun needCrop(needCrop: Boolean) = apply { this.needCrop = needCrop }

        /** This picker offers no camera, so there is nothing to switch on; the app passes false. */
        fun needCamera(@Suppress("UNUSED_PARAMETER") needCamera: Boolean) = this

        fun maxNum(maxNum: Int) = apply { this.maxNum = maxNum }

        fun build(): ISListConfig = ISListConfig(this)
    }
}
