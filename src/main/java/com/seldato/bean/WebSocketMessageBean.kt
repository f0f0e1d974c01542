/*
 * Builds outgoing chat socket messages. create reads the logged-in user's saved JSON from
 * SystemShared and parses it into UserBaseInfo. It then fills a body with the content, its type
 * and its size, and a header with sender identity, receiver, fixed flags and the current time. The
 * JvmName getters expose the capitalized JSON-mapped properties under lower-case names.
 */
package com.seldato.bean

import android.content.Context
import com.seldato.basic.bean.UserBaseInfo
import com.seldato.basic.util.JsonUtil
import com.seldato.basic.util.SystemShared

/**
 * Body and Header field names are kept as-is because they map to the socket's JSON keys; the
 * lower-case getters are how the chat screen reads them.
 */
data class WebSocketMessageBean(
    val Body: MyBody,
    val Header: MyHeader
) {
    /**
     * Without JvmName, Body and body would both compile to getBody and clash, so Java callers see
     * body() instead.
     */
    @get:JvmName("body") val body: MyBody get() = Body
    @get:JvmName("header") val header: MyHeader get() = Header

    data class MyBody(
        val contentType: String,
        val height: Int,
        val message: String,
        val receiverUid: String,
        val width: Int
    )

    /**
     * When built locally by create, most of these fields get fixed defaults or empty strings.
     */
    data class MyHeader(
        val CustomerAllege: String,
        val CustomerType: String,
        val Display: Boolean,
        val Event: String,
        val FormattedTime: String?,
        val ID: String,
        val Message: String,
        val RecAt: Boolean,
        val RecChat: Boolean,
        val RecReply: Boolean,
        val RecSupport: Boolean,
        val ReceiverGroupId: String,
        val ReceiverUid: String,
        val SenderAvatar: String?,
        val SenderName: String,
        val SenderUid: String,
        val Shock: Boolean,
        val Sound: Boolean,
        val StatusCode: Int,
        val TimeStamp: Int
    ) {
        /**
         * The same clash avoidance as body applies here, since each lower-case alias would
         * otherwise share its getter name with the capitalized field.
         */
        @get:JvmName("formattedTime") val formattedTime get() = FormattedTime
        @get:JvmName("receiverUid") val receiverUid get() = ReceiverUid
        @get:JvmName("senderAvatar") val senderAvatar get() = SenderAvatar
        @get:JvmName("senderUid") val senderUid get() = SenderUid
        @get:JvmName("timeStamp") val timeStamp get() = TimeStamp
    }

    companion object {
        /**
         * receiverUid is copied into both the body and the header.
         */
        fun create(
            context: Context,
            message: String,
            width: Int,
            height: Int,
            contentType: String,
            receiverUid: String//对方用户ID
        ): WebSocketMessageBean {
            // Falls back to an empty string when no user JSON has been stored.
            val user = SystemShared.getValue(context, "userInfo", "")
            val userInfo = JsonUtil.parseJsonToBean(user, UserBaseInfo::class.java)

            val myBody = MyBody(
                contentType = contentType,
                message = message,
                height = height,
                width = width,
                receiverUid = receiverUid
            )
            // The two !! make create throw NullPointerException when the parsed user is null or
            // lacks a name or id, while the avatar alone may stay null. FormattedTime is a fixed
            // label, not derived from TimeStamp. TimeStamp is Unix seconds, so 1,700,000,000,123
            // ms becomes 1,700,000,000.
            val myHeader = MyHeader(
                CustomerAllege = "",
                CustomerType = "",
                Display = true,
                Event = "",
                FormattedTime = "刚刚",
                ID = "",
                Message = "",
                ReceiverGroupId = "",
                ReceiverUid = receiverUid,
                SenderAvatar = userInfo?.userAvatar,
                SenderName = userInfo?.userName!!,
                SenderUid = userInfo?.userId!!,
                Shock = true,
                Sound = true,
                RecReply = true,
                RecChat = true,
                RecSupport = true,
                RecAt = true,
                StatusCode = 0,
                TimeStamp = (System.currentTimeMillis() / 1000).toInt()
            )
            return WebSocketMessageBean(myBody, myHeader)
        }
    }


}
