/*
 * Carries one page of the user's album, with images grouped by a time label, paging info and a
 * total.
 */
package com.seldato.bean

import com.seldato.basic.base.BaseBean

/**
 *
 * 我的相册
 * */
data class AlbumListBean(
    val data: Data
):BaseBean(){
    data class Data(
        val dataList: List<DataX>,
        val pageInfo: PageInfo,
        val total: Int
    )
    /**
     * One group of images that share the same time string.
     */
    data class DataX(
        val images: List<Image>,
        val time: String
    )
    /**
     * One picture with small and big image addresses; commentsCount is a String while likeCount is
     * an Int.
     */
    data class Image(
        val bigImage: String,
        val commentsCount: String,
        val content: String,
        val isLiked: Boolean,
        val likeCount: Int,
        val objId: Int,
        val picId: Int,
        val seq: Int,
        val smallImage: String,
        val type: String
    )
}
