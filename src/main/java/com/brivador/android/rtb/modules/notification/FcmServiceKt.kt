/*
 * Converts a string map into a Bundle of string extras for FCM notification payloads.
 */
@file:JvmName("FcmServiceKt")

package com.brivador.android.rtb.modules.notification

import android.os.Bundle

fun Map<String, String>.toBundle(): Bundle {
    val bundle = Bundle()
    for (entry in entries) {
        bundle.putString(entry.key, entry.value)
    }
    return bundle
}
