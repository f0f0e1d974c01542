/*
 * Opens the PictureSelector gallery for choosing images, and opens a preview screen for a list of
 * image paths. Single selection goes through multiple selection: selectImg asks selectImgList for
 * at most one image and forwards the first path. Each chosen item becomes a file path, taken from
 * the compressed copy when there is one, otherwise from androidQToPath on API 29 and above,
 * otherwise from the original path, and the whole list reaches the caller in one callback.
 */
package com.seldato.basic.util

import android.app.Activity
import android.os.Build
import com.seldato.basic.bean.UserViewInfo
import com.seldato.basic.manager.GlideEngine
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.previewlibrary.GPreviewBuilder

object PictureUtil {

    /**
     * 图片选择 单选
     */
    fun selectImg(activity: Activity, imgPath: (path:String) -> Unit) {
        selectImgList(activity, 1) {
            // An empty result does not call the callback.
            if (it.size > 0) {
                imgPath.invoke(it[0])
            }
        }
    }

    /**
     * 图片选择
     */
    fun selectImgList(activity: Activity, maxNum: Int, imgPathList:(pathList: java.util.ArrayList<String>) -> Unit) {
        // A new list is created for each call and filled by the listener below.
        val imageList = arrayListOf<String>()
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage())
                .loadImageEngine(GlideEngine.createGlideEngine())
                .compress(true)
                .maxSelectNum(maxNum)
                .forResult(object : OnResultCallbackListener<LocalMedia> {
                    // Cancelling does nothing, so the caller's callback is never invoked.
                    override fun onCancel() {
                        // 取消
                    }

                    // A null result skips the loop, and the callback still receives an empty list.
                    override fun onResult(result: MutableList<LocalMedia>?) {
                        result?.mapNotNull {
                            when {
                                // compress(true) is set above, so the compressed path is checked
                                // first.
                                it.isCompressed -> {
                                    imageList.add(it.compressPath)
                                }
                                Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q -> {
                                    imageList.add(it.androidQToPath)
                                }
                                else -> {
                                    imageList.add(it.path)
                                }
                            }
                        }
                        imgPathList.invoke(imageList)
                    }
                })
    }

    /**
     * 图片全屏预览
     */
    fun showPicturePreview(list: List<String>, activity: Activity) {
        // Blank strings are dropped, so the preview can hold fewer items than list, and index 0 is
        // the first non-blank path.
        val gInfoList = arrayListOf<UserViewInfo>()
        for (s in list) {
            if (s.isNotBlank()) {
                gInfoList.add(UserViewInfo(s))
            }
        }
        GPreviewBuilder.from(activity).setData(gInfoList).setCurrentIndex(0).setFullscreen(false)
            .setSingleFling(true).setDrag(false).setType(GPreviewBuilder.IndicatorType.Dot).start()
    }
}
