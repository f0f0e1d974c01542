/*
 * Pairs an event string with an id string, both required non-null.
 */
package com.seldato.bean

data class NotifyThreadBean(
    val event: String,
    val id: String
)
