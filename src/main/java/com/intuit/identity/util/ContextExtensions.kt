package com.intuit.identity.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.core.content.ContextCompat

/**
 * Registers [receiver] for [filter] on every API level. The broadcasts come from other apps (Play
 * services' SMS retriever, other apps answering app-to-app sign-on), so the receiver is exported.
 */
fun Context.registerReceiverCompat(receiver: BroadcastReceiver, filter: IntentFilter): Intent? =
    ContextCompat.registerReceiver(this, receiver, filter, ContextCompat.RECEIVER_EXPORTED)
