/*
 * Describes paging position; isEndPage is held as a String, not a Boolean.
 */
package com.seldato.bean

data class PageInfo(
    val currentPage: Int,
    val isEndPage: String,
    val totalPage: Int
)
