// A small working replacement for the com.previewlibrary (ZoomPreviewPicture) library, written for
// this app: one image handed to the preview screen.
package com.previewlibrary.enitity

interface IThumbViewInfo {
    /** Where the image is loaded from. */
    val url: String
}
