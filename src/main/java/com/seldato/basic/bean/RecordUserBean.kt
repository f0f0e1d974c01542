package com.seldato.basic.bean

/**
 * The accounts that have logged in on this device, saved as JSON under "recordUserInfo", one entry
 * per userId, for switching accounts.
 */
data class RecordUserBean(
    val datas: ArrayList<Data>?
) {
    /**
     * The same two fields as LoginBean.Data.
     */
    data class Data(
        val accessToken: String,
        val userInfo: UserBaseInfo
    )
}
