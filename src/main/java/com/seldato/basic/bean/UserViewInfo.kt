package com.seldato.basic.bean

import com.previewlibrary.enitity.IThumbViewInfo

/**
 * One image of the full-screen preview, given by its url.
 */
class UserViewInfo(override val url: String) : IThumbViewInfo
