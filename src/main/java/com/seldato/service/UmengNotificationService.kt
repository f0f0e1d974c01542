/*
 * Receives Umeng push messages and reads each intent's body text.
 */
package com.seldato.service

import android.content.Context
import android.content.Intent

import com.umeng.message.UmengMessageService

class UmengNotificationService : UmengMessageService() {
    override fun onMessage(context: Context, intent: Intent?) {
        // A missing intent or extra gives the text "null", not null.
        val msg = intent?.getStringExtra("body").toString()

    }
}
