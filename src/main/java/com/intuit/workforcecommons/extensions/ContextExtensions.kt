/*
 * Registers a broadcast receiver on any Android version and does nothing when the Context is null.
 */
package com.intuit.workforcecommons.extensions

import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import android.os.Build

fun Context?.registerReceiverWithApiCheck(receiver: BroadcastReceiver?, filter: IntentFilter) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        // From Android 13 the overload that takes an export flag is used, and it passes
        // RECEIVER_EXPORTED.
        this?.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED)
    } else {
        this?.registerReceiver(receiver, filter)
    }
}
