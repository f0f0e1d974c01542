/*
 * Holds a user's notification and presence settings under data.
 */
package com.seldato.bean

import com.seldato.basic.base.BaseBean

data class UserConfigBean(
    val data: Data
) : BaseBean() {
    /**
     * Fields are var Strings, so settings can be edited in place on the same instance.
     */
    data class Data(
        var display: String,//显示在线 在线状态
        var recAt: String,          //接收@我消息
        var recChat: String,            //接收私聊消息
        var recReply: String,            //接收帖子回复通知
        var recSupport: String,             //接收顶和赞通知
        var shock: String,//收到新消息时是否震动
        var sound: String          //收到新消息时是否播放提示音
    )
}
