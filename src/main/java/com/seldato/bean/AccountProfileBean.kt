/*
 * Holds an account's email, phone, user id and user name inside a BaseBean response.
 */
package com.seldato.bean

import com.seldato.basic.base.BaseBean
import java.io.Serializable

data class AccountProfileBean(
    val data: Data
):BaseBean(),Serializable{
    /**
     * Data must also be Serializable, or serializing the outer bean fails on this field.
     */
    data class Data(
        val email: String,
        val phone: String,
        val userId: String,
        val userName: String
    ):Serializable
}
