/*
 * Keeps one process-wide WebSocket client and reconnects it after it closes. Each non-null text
 * message is parsed as JSON into a WebSocketMessageBean and posted on the default EventBus. A
 * close schedules a delayed message on mHandler, which either connects or reconnects depending on
 * readyState. The GlobalConstants counters carry the attempt count and the growing delay between
 * these callbacks, and onOpen resets both and cancels any pending retry. The constructor is
 * private, so clients come from getInstance.
 */
package com.seldato.im

import android.os.Handler
import android.os.Message
import android.util.Log

import com.seldato.basic.util.JsonUtil
import com.seldato.bean.WebSocketMessageBean

import java.net.URI

import org.greenrobot.eventbus.EventBus
import org.java_websocket.client.WebSocketClient
import org.java_websocket.enums.ReadyState
import org.java_websocket.handshake.ServerHandshake

class MyWebSocketClient private constructor(serverUri: URI) : WebSocketClient(serverUri) {
    /**
     * Message code used for every scheduled retry, so removeMessages can cancel the pending one by
     * this value.
     */
    val MSG_EMPTY = 0
    val TAG = this::class.java.simpleName

    // 重连状态记录定时间
    class GlobalConstants {
        companion object {
            /**
             * Counts reconnect attempts since the last successful open; only the CLOSED or CLOSING
             * branch of the handler raises it.
             */
            var webSocketConnectNumber = 0
            /**
             * Wait before the next retry, in ms. It starts at 500, as onOpen sets it, and each
             * close doubles it (500, 1000, 2000, ...).
             */
            var RECONNECT_DELAYED_TIME = 500L
        }
    }

    // 重连机制
    private val mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            Log.i("WebSocket", "webSocketConnectNumber = ${GlobalConstants.webSocketConnectNumber}")
            // Retries go on while the count is at most 10. Once it passes 10, the singleton is
            // dropped and the count and delay start over, so a later getInstance builds a new
            // client that gets its own retries.
            if (GlobalConstants.webSocketConnectNumber <= 10) {
                instance?.run {
                    when (readyState) {
                        // A client that has never connected makes its first connection here, and
                        // that attempt is not counted; an OPEN socket falls to the empty branch
                        // and nothing happens.
                        ReadyState.NOT_YET_CONNECTED -> connect()
                        ReadyState.CLOSED, ReadyState.CLOSING -> {
                            reconnect()
                            GlobalConstants.webSocketConnectNumber++
                        }
                        else -> {}
                    }
                }
            } else {
                this.removeMessages(MSG_EMPTY)
                instance = null
                GlobalConstants.webSocketConnectNumber = 0
                GlobalConstants.RECONNECT_DELAYED_TIME = 500
            }
        }
    }

    override fun onOpen(handshakedata: ServerHandshake?) {
        Log.e(TAG, "onOpen: ")
        GlobalConstants.webSocketConnectNumber = 0
        GlobalConstants.RECONNECT_DELAYED_TIME = 500
        mHandler.removeMessages(MSG_EMPTY)
    }

    override fun onClose(code: Int, reason: String?, remote: Boolean) {
        Log.e(TAG, "onClose: $reason")
        // Dropping any pending retry first leaves at most one queued. It fires after the current
        // delay, and only then is the delay doubled, so the first retry waits 500 ms.
        mHandler.removeMessages(MSG_EMPTY)
        mHandler.sendEmptyMessageDelayed(MSG_EMPTY, GlobalConstants.RECONNECT_DELAYED_TIME)
        GlobalConstants.RECONNECT_DELAYED_TIME *= 2
    }

    override fun onMessage(message: String?) {
        Log.e(TAG, "onMessage: $message")
        message?.let {
            val messageBean = JsonUtil.parseJsonToBean(it, WebSocketMessageBean::class.java)
            EventBus.getDefault().post(messageBean)
        }
    }

    override fun onError(ex: Exception?) {
        Log.e(TAG, "onError: ")
    }

    companion object {
        @Volatile
        private var instance: MyWebSocketClient? = null

        fun getInstance(serverUri: URI): MyWebSocketClient {
            // Double-checked locking: the volatile read skips the lock once a client exists, and
            // in that case serverUri is ignored and the existing client is returned.
            return instance ?: synchronized(this) {
                instance ?: MyWebSocketClient(serverUri)
                    .also { instance = it }
            }
        }
    }
}
