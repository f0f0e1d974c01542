/*
 * Groups four String values: `X-Running-Env`, statusHeight, token and uid.
 */
package com.seldato.bean

data class HtmlUserBean(
    val `X-Running-Env`: String,
    val statusHeight: String,
    val token: String,
    val uid: String
)
