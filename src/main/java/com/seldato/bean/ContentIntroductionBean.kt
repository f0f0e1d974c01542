/*
 * Holds one content item's introduction: name, icon, description, counts and follow state.
 */
package com.seldato.bean

import com.seldato.basic.base.BaseBean

data class ContentIntroductionBean(val data: Data) : BaseBean() {
    /**
     * Every field is declared non-null, including both strings and counts.
     */
    data class Data(
	val articleCount: Int,
	val authorAbstract: String,
	val description: String,
	val followCount: Int,
	val followStatus: String,
	val icon: String,
	val id: Int,
	val isContributor: Boolean,
	val name: String
    )
}
